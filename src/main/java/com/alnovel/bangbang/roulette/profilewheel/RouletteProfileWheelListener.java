/*
 * Callbacks from the profile wheel for a change of centered item and for the end of a spin.
 * NULL_LISTENER ignores both.
 */
package com.alnovel.bangbang.roulette.profilewheel;

public interface RouletteProfileWheelListener {
	public void onCenteredItemChange(int centerItemIndex);
	public void onWheelSpinEnd();
	
	public static RouletteProfileWheelListener NULL_LISTENER = new RouletteProfileWheelListener() {	

		@Override
		public void onWheelSpinEnd() {}
		
		@Override
		public void onCenteredItemChange(int centerItemIndex) {}
	};
}
