package com.alnovel.uicontrol.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alnovel.uicontrol.StatefulUIControl;

/**
 * Super class for Activities controlled by a {@link StatefulUIControl}.
 * The Activity's lifecycle events are passed on to the control.
 */
public abstract class ControllableFragmentActivity extends FragmentActivity {

	private StatefulUIControl uiControl;

	/**
	 * Returns null until onCreate has run setUpControl().
	 */
	public StatefulUIControl uiControl() {
		return uiControl;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the view exists before the control, and initializeUI() can already reach
		// the control through uiControl().
		setUpView();
		uiControl = setUpControl();
		initializeUI();
		// The control enters STOPPED only after the UI is initialized. setUpControl() must not
		// return null, or every lifecycle call throws.
		uiControl.onControlCreate();

	}

	/**
	 * Starts function control.<br>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Each control callback runs after the matching FragmentActivity callback.
		uiControl.onControlStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		uiControl.onControlStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiControl.onControlResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiControl.onControlPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiControl.onControlDestroy();
	}

	@Override
	public void onBackPressed() {
		// in general we offer to consume the event in functional control
		if (!uiControl.onBackButtonPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Hook method which is called in {@link #onCreate(Bundle)} to be used by subclass
	 * to set up the visual component of this <code>Controllable</code>. In general it will
	 * call <code>setContentView(R.layout.layout_file)</code> or alike method to inflate
	 * the view.
	 */
	protected abstract void setUpView();

	/**
	 * Hook method to set up the <code>StatefulUIControl</code> object maintaining this <code>Controllable</code>.
	 * @return the control for this activity
	 */
	protected abstract StatefulUIControl setUpControl();

	/**
	 * Hook method to set up all listeners, forms, adapters and so forth to appropriate UI elements.
	 * It is called after <code>setUpView()</code> and <code>setUpControl()</code>, so
	 * <code>uiControl()</code> returns the control set up by the latter.
	 */
	protected abstract void initializeUI();

}
