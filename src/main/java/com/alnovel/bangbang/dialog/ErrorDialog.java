/*
 * One-button error dialog keyed by an ErrorDialogVariant carried in its arguments bundle.
 * setUpView reads the variant back, sets the title and message for it, and makes the button cancel
 * the dialog. Both the button and any other cancel therefore end in onCancel, which reports the
 * variant to the host activity cast to ErrorDialogListener, or to a no-op listener when the
 * fragment is detached.
 */
package com.alnovel.bangbang.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnovel.bangbang.R;

public class ErrorDialog extends BaseDialogFragment {

	/* VARIABLES */
	
	/* Bundle data */
	private static final String KEY_VARIANT = "KEY_VARIANT";
	/**
	 * Read back from the arguments in setUpView each time the view is created, before onCancel can
	 * use it.
	 */
	private ErrorDialogVariant variant;
	
	/* Views */
	private Button cancelButton;
	private TextView titleTextView;
	private TextView messageTextView;
	
	/* OVERRIDE SUPERCLASS METHODS */
	@Override
	@SuppressLint("InflateParams")
	protected View setUpView(LayoutInflater inflater) {
		
		/* Retrieve arguments */
		variant = (ErrorDialogVariant) getArguments().getSerializable(KEY_VARIANT);
		
		/* Inflate view */
		View view = inflater.inflate(R.layout.dialog_onebutton, null);
		
		/* Retrieve views */
		cancelButton = (Button) view.findViewById(R.id.dialog_cancelButton);
		titleTextView = (TextView) view.findViewById(R.id.dialog_titleTextView);
		messageTextView = (TextView) view.findViewById(R.id.dialog_messageTextView);
		
		/* Set up texts and listeners */
		setUpTexts();
		setUpListeners();
		
		/* Return view */
		return view;
		
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The single point where the outcome is reported, both for the button and for other
		// cancels.
		getListener().onErrorDialogCancelled(variant);
	}
	
	/* HELPER FUNCTIONS */
	private void setUpTexts() {
		
		// The variant must be non-null. The user-blocked case keeps the shared chat-ended title
		// with its own message, while the party-blocked case has its own title and message. Only
		// VERSION_TOO_OLD relabels the button, and every other case keeps the layout's label.
		switch(variant) {
		case GENERIC_ERROR: {
			titleTextView.setText(R.string.dialog_error_generic_title);
			messageTextView.setText(R.string.dialog_error_generic_message);
			break;
		}
		case NETWORK_ERROR: {
			titleTextView.setText(R.string.dialog_error_network_title);
			messageTextView.setText(R.string.dialog_error_network_message);
			break;
		}
		case SPLASH_LOGIN_ERROR: {
			titleTextView.setText(R.string.dialog_error_splashLogin_title);
			messageTextView.setText(R.string.dialog_error_splashLogin_message);
			break;
		}
		case NO_RANDOM_PICK_ERROR: {
			titleTextView.setText(R.string.dialog_error_noRandomPick_title);
			messageTextView.setText(R.string.dialog_error_noRandomPick_message);
			break;
		}
		case CHAT_ENDED_ERROR: {
			titleTextView.setText(R.string.dialog_error_chatEnded_title);
			messageTextView.setText(R.string.dialog_error_chatEnded_message);
			break;
		}
		case CHAT_ENDED_USER_BLOCKED_ERROR: {
			titleTextView.setText(R.string.dialog_error_chatEnded_title);
			messageTextView.setText(R.string.dialog_error_chatEnded_userBlocked_message);
			break;
		}
		case CHAT_ENDED_PARTY_BLOCKED_ERROR: {
			titleTextView.setText(R.string.dialog_error_chatEnded_partyBlocked_title);
			messageTextView.setText(R.string.dialog_error_chatEnded_partyBlocked_message);
			break;
		}
		case VERSION_TOO_OLD: {
			titleTextView.setText(R.string.dialog_error_updateNeeded_title);
			messageTextView.setText(R.string.dialog_error_updateNeeded_message);
			cancelButton.setText(R.string.dialog_error_updateNeeded_ok);
			break;
		}
		default: {
			break;
		}
		}
		
	}
	private void setUpListeners() {
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancels rather than dismisses so onCancel runs and the listener is told; a plain
				// dismiss would close the dialog without reporting.
				getDialog().cancel();
			}
		});
		
	}
	private ErrorDialogListener getListener() {
		Activity activity = getActivity();
		// The cast is unchecked, so the host activity must implement ErrorDialogListener. A
		// detached fragment gets the no-op listener.
		return (activity != null) ? (ErrorDialogListener) activity : ErrorDialogListener.NULL_LISTENER;
	}
	
	/* CONSTRUCTORS */
	public static ErrorDialog newInstance(ErrorDialogVariant variant) {
		
		/* Construct arguments */
		Bundle args = new Bundle();
		// Stored as a Serializable so the variant comes back with the arguments after recreation.
		args.putSerializable(KEY_VARIANT, variant);
		
		/* Instantiate subclass */
		ErrorDialog subclassInstance = new ErrorDialog();
		
		/* Initialize subclass */
		subclassInstance.setArguments(args);
		
		/* Return instance */
		return subclassInstance;
		
	}
	
}
