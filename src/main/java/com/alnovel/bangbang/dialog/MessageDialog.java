/*
 * Shows a one-button message dialog. The MessageDialogVariant passed to newInstance selects the
 * title and body text, and for one variant also the button label. The variant is carried in the
 * fragment's argument Bundle, read back in setUpView, and kept in a field so that onCancel can
 * report it to the hosting activity. The button cancels the dialog rather than dismissing it, so a
 * button press reaches the listener through onCancel, the same path as any other cancellation.
 */
package com.alnovel.bangbang.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnovel.bangbang.R;

public class MessageDialog extends BaseDialogFragment {
    
    private static final String KEY_VARIANT = "KEY_VARIANT";
    
    private MessageDialogVariant variant;
    private Button cancelButton;
    private TextView titleTextView;
    private TextView messageTextView;
    
    /**
     * The variant goes into the arguments rather than a constructor parameter because the
     * framework recreates fragments with the no-argument constructor and restores only their
     * arguments.
     */
    public static MessageDialog newInstance(MessageDialogVariant variant) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_VARIANT, variant);
        
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View setUpView(LayoutInflater inflater) {
        // This runs before setUpTexts and before any onCancel, both of which rely on the field. A
        // null variant would make the switch in setUpTexts throw a NullPointerException.
        variant = (MessageDialogVariant) getArguments().getSerializable(KEY_VARIANT);
        // The root is null because the dialog view has no parent yet; the SuppressLint above
        // silences the lint warning for that.
        View view = inflater.inflate(R.layout.dialog_onebutton, null);
        
        cancelButton = (Button) view.findViewById(R.id.dialog_cancelButton);
        titleTextView = (TextView) view.findViewById(R.id.dialog_titleTextView);
        messageTextView = (TextView) view.findViewById(R.id.dialog_messageTextView);
        
        // The three views must be looked up first, because both of these calls write to them.
        setUpTexts();
        setUpListeners();
        
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
 
        // getListener casts the activity, so a host activity that does not implement
        // MessageDialogListener throws a ClassCastException here.
        getListener().onMessageDialogCancelled(variant);
    }
    
    private void setUpTexts() {
        // All seven variants have a case. A variant without one would keep whatever text the
        // layout defines.
        switch (variant) {
            case HANDSHAKE_SELF_TIMEOUT:
                titleTextView.setText(R.string.dialog_message_handshakeSelfTimeout_title);
                messageTextView.setText(R.string.dialog_message_handshakeSelfTimeout_message);
                break;
            case HANDSHAKE_PARTY_TIMEOUT:
                titleTextView.setText(R.string.dialog_message_handshakePartyTimeout_title);
                messageTextView.setText(R.string.dialog_message_handshakePartyTimeout_message);
                break;
            case HANDSHAKE_REJECTION:
                titleTextView.setText(R.string.dialog_message_handshakeRejection_title);
                messageTextView.setText(R.string.dialog_message_handshakeRejection_message);
                break;
            case CONTACT_REQUEST_SENT:
                titleTextView.setText(R.string.dialog_message_contactRequestSent_title);
                messageTextView.setText(R.string.dialog_message_contactRequestSent_message);
                break;
            case CONTACT_CONFIRMED:
                titleTextView.setText(R.string.dialog_message_contactConfirmed_title);
                messageTextView.setText(R.string.dialog_message_contactConfirmed_message);
                break;
            case CONTACT_REJECTED:
                titleTextView.setText(R.string.dialog_message_contactRejected_title);
                messageTextView.setText(R.string.dialog_message_contactRejected_message);
                break;
            case FREE_PREMIUM:
                titleTextView.setText(R.string.dialog_message_free_premium_title);
                messageTextView.setText(R.string.dialog_message_free_premium_message);
                // Only this variant relabels the button; the others keep the layout's own button
                // text.
                cancelButton.setText(R.string.accountrestore_okButton);
                break;
        }
    }
    
    private void setUpListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss() so that onCancel runs and the listener
                // learns which variant was closed.
                getDialog().cancel();
            }
        });
    }
    
    /**
     * Once the fragment is detached, getActivity() is null, so the no-op listener is used and late
     * callbacks do nothing instead of throwing.
     */
    private MessageDialogListener getListener() {
        return getActivity() != null ? (MessageDialogListener) getActivity() : MessageDialogListener.NULL_LISTENER;
    }
    
}
