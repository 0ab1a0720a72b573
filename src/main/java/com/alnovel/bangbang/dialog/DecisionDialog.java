/*
 * Two-button decision dialog keyed by a DecisionDialogVariant carried in its arguments bundle.
 * newInstance stores the variant. setUpView reads it back, inflates the layout, sets the title,
 * message and both button labels for that variant, ties the two buttons' font sizes together and
 * wires the clicks. The outcome goes with the variant to the host activity, cast to
 * DecisionDialogListener, or to a no-op listener when the fragment is detached. A button reports
 * its own outcome, and cancelling the dialog itself reports a cancellation.
 */
package com.alnovel.bangbang.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.view.FontFitButton_RobotoCondensedBold;

public class DecisionDialog extends BaseDialogFragment {

	/* VARIABLES */
	
	/* Bundle data */
	private static final String KEY_VARIANT = "KEY_VARIANT";
	/**
	 * setUpView reads this back from the arguments each time the view is created, so it is set
	 * again after recreation before any callback uses it.
	 */
	private DecisionDialogVariant variant;
	
	/* Views */
	private FontFitButton_RobotoCondensedBold cancelButton;
	private FontFitButton_RobotoCondensedBold confirmButton;
	private TextView titleTextView;
	private TextView messageTextView;
	
	/* OVERRIDE SUPERCLASS METHODS */
	@Override
	@SuppressLint("InflateParams")
	protected View setUpView(LayoutInflater inflater) {
		
		/* Retrieve arguments */
		variant = (DecisionDialogVariant) getArguments().getSerializable(KEY_VARIANT);
		
		/* Inflate view */
		View view = inflater.inflate(R.layout.dialog_twobuttons, null);
		
		/* Retrieve views */
		cancelButton = (FontFitButton_RobotoCondensedBold) view.findViewById(R.id.dialog_cancelButton);
		confirmButton = (FontFitButton_RobotoCondensedBold) view.findViewById(R.id.dialog_confirmButton);
		titleTextView = (TextView) view.findViewById(R.id.dialog_titleTextView);
		messageTextView = (TextView) view.findViewById(R.id.dialog_messageTextView);
		
		/* Set equal text size for buttons */
		setEqualTextSizeForButtons();
		
		/* Set up texts and listeners */
		setUpTexts();
		setUpListeners();

		/* Return view */
		return view;
		
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The buttons call dismiss, which does not pass through onCancel, so a button press and a
		// dialog cancel each report only once.
		getListener().onDecisionDialogDismissedWithCancellation(variant);
	}
	
	/* HELPER FUNCTIONS */
	private void setEqualTextSizeForButtons() {
		
		/* On refitting either button, adjust to other button's text size, if not larger. */
		cancelButton.setRefitListener(new FontFitButton_RobotoCondensedBold.RefitListener() {
			// Returns the smaller of this button's fitted size and the confirm button's current
			// size, so neither label ends up larger than the other; fitted 18 with confirm at 14
			// gives 14, and fitted 12 with confirm at 14 gives 12.
			public float onRefittingPerformed(int originalWidth, float unconstrainedTextSize) {
				float constrainedTextSize = unconstrainedTextSize;
				if(!(confirmButton.getTextSize() > constrainedTextSize)) {
					constrainedTextSize = confirmButton.getTextSize();
				}
				return constrainedTextSize;
			}
		});
		confirmButton.setRefitListener(new FontFitButton_RobotoCondensedBold.RefitListener() {
			// Mirrors the cancel button's listener and takes the minimum against the cancel
			// button's current size.
			public float onRefittingPerformed(int originalWidth, float unconstrainedTextSize) {
				float constrainedTextSize = unconstrainedTextSize;
				if(!(cancelButton.getTextSize() > constrainedTextSize)) {
					constrainedTextSize = cancelButton.getTextSize();
				}
				return constrainedTextSize;
			}
		});
		
	}
	private void setUpTexts() {
		
		// The variant must be non-null, since a switch on null throws NullPointerException. Each
		// listed case sets all four texts, and any variant not listed keeps the layout's default
		// texts.
		switch(variant) {
		case SPLASH_RETRY: {
			cancelButton.setText(R.string.dialog_decision_splashRetry_cancel);
			confirmButton.setText(R.string.dialog_decision_splashRetry_confirm);
			titleTextView.setText(R.string.dialog_decision_splashRetry_title);
			messageTextView.setText(R.string.dialog_decision_splashRetry_message);
			break;
		}
		case LOGOUT: {
			cancelButton.setText(R.string.dialog_decision_logout_cancel);
			confirmButton.setText(R.string.dialog_decision_logout_confirm);
			titleTextView.setText(R.string.dialog_decision_logout_title);
			messageTextView.setText(R.string.dialog_decision_logout_message);
			break;
		}
		case END_CHAT: {
			cancelButton.setText(R.string.dialog_decision_chatEnd_cancel);
			confirmButton.setText(R.string.dialog_decision_chatEnd_confirm);
			titleTextView.setText(R.string.dialog_decision_chatEnd_title);
			messageTextView.setText(R.string.dialog_decision_chatEnd_message);
			break;
		}
		case ADD_CONTACT: {
			cancelButton.setText(R.string.dialog_decision_addContact_cancel);
			confirmButton.setText(R.string.dialog_decision_addContact_confirm);
			titleTextView.setText(R.string.dialog_decision_addContact_title);
			messageTextView.setText(R.string.dialog_decision_addContact_message);
			break;
		}
		case CONFIRM_CONTACT: {
			cancelButton.setText(R.string.dialog_decision_confirmContact_cancel);
			confirmButton.setText(R.string.dialog_decision_confirmContact_confirm);
			titleTextView.setText(R.string.dialog_decision_confirmContact_title);
			messageTextView.setText(R.string.dialog_decision_confirmContact_message);
			break;
		}
		case BLOCK_PROFILE: {
			cancelButton.setText(R.string.dialog_decision_blockProfile_cancel);
			confirmButton.setText(R.string.dialog_decision_blockProfile_confirm);
			titleTextView.setText(R.string.dialog_decision_blockProfile_title);
			messageTextView.setText(R.string.dialog_decision_blockProfile_message);
			break;
		}
		case BUY_PREMIUM: {
			cancelButton.setText(R.string.dialog_decision_buyPremium_cancel);
			confirmButton.setText(R.string.dialog_decision_buyPremium_confirm);
			titleTextView.setText(R.string.dialog_decision_buyPremium_title);
			messageTextView.setText(R.string.dialog_decision_buyPremium_message);
			break;
		}
		case RESTORE_ACCOUNT: {
			cancelButton.setText(R.string.dialog_decision_restoreAccount_cancel);
			confirmButton.setText(R.string.dialog_decision_restoreAccount_confirm);
			titleTextView.setText(R.string.dialog_decision_restoreAccount_title);
			messageTextView.setText(R.string.dialog_decision_restoreAccount_message);
			break;
		}
		default: {
			break;
		}
		}
		
	}
	private void setUpListeners() {
		
		/* Cancellation */
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Closes the dialog first, then reports the cancellation with the variant.
				dismiss();
				getListener().onDecisionDialogDismissedWithCancellation(variant);
			}
		});
		
		/* Continuation */
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Confirmation is reported only from this button.
				dismiss();
				getListener().onDecisionDialogDismissedWithConfirmation(variant);
			}
		});
		
	}
	private DecisionDialogListener getListener() {
		Activity activity = getActivity();
		// The cast is unchecked, so a host activity that does not implement DecisionDialogListener
		// throws ClassCastException here. A detached fragment gets the no-op listener rather than
		// null.
		return (activity != null) ? (DecisionDialogListener) activity : DecisionDialogListener.NULL_LISTENER;
	}
	
	/* CONSTRUCTORS */
	public static DecisionDialog newInstance(DecisionDialogVariant variant) {
		
		/* Construct arguments */
		Bundle args = new Bundle();
		// The enum is Serializable, so the variant is stored in the arguments bundle and comes
		// back with it when the fragment is recreated.
		args.putSerializable(KEY_VARIANT, variant);
		
		/* Instantiate subclass */
		DecisionDialog subclassInstance = new DecisionDialog();
		
		/* Initialize subclass */
		subclassInstance.setArguments(args);
		
		/* Return instance */
		return subclassInstance;
		
	}

}
