/*
 * Base for frameless dialog fragments whose subclasses build their content in setUpView. Both show
 * overloads end in DialogFragment.show with the transaction wrapped in
 * StateLossfulFragmentTransaction, and dismiss is routed to dismissAllowingStateLoss.
 */
package com.alnovel.bangbang.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {
	
	/* CONSTRUCTORS */
	public BaseDialogFragment() {
		
		/* Initialize superclass */
		super();
		
		/* Set no-frame style */
		this.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
		
	}
	
	/* OVERRIDE SUPERCLASS METHODS */
	@Override
	public void show(FragmentManager manager, String tag) {
		// Goes through the transaction overload so this variant also gets the wrapper.
		show(manager.beginTransaction(), tag);
	}
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(new StateLossfulFragmentTransaction(transaction), tag);
	}
	@Override
	public void dismiss() {
		// Does not throw when the host's state is already saved, but the dismissal may then be
		// lost on restore.
		dismissAllowingStateLoss();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setUpView(inflater);
	}
	
	/* HELPER FUNCTIONS */
	protected abstract View setUpView(LayoutInflater inflater);
	
}
