/*
 * Shows a progress indicator, either an animated spinner layout or an empty view, chosen by the
 * style passed to newInstance. Style and cancellability are stored in the argument Bundle and both
 * are read back when setUpView builds the view. onCancel and onDismiss forward to the hosting
 * activity as a ProgressDialogListener, or to a no-op listener once the fragment is detached.
 */
package com.alnovel.bangbang.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alnovel.bangbang.R;

public class ProgressDialog extends BaseDialogFragment {
    
    private static final String KEY_STYLE = "KEY_STYLE";
    private static final String KEY_CANCELLABLE = "KEY_CANCELLABLE";
    
    private ProgressDialogStyle style;
    
    @SuppressLint("InflateParams")
    @Override
    protected View setUpView(LayoutInflater inflater) {
        style = (ProgressDialogStyle) getArguments().getSerializable(KEY_STYLE);
        // Applied while the view is built, so the flag from newInstance holds whenever the
        // fragment's view is recreated.
        setCancelable(getArguments().getBoolean(KEY_CANCELLABLE));
        
        View view = null;
        switch (style) {
            case DEFAULT:
                view = inflater.inflate(R.layout.dialog_progress, null);
                startSpinnerAnimation((ImageView) view.findViewById(R.id.dialog_spinnerImageView));
                break;
            case TRANSPARENT:
                // TRANSPARENT has no layout or spinner, only a bare View with no content.
                view = new View(getActivity());
                break;
        }
        return view;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        
        getListener().onProgressDialogCancelled();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        // Android dismisses a dialog after cancelling it, so a cancellation reaches the listener
        // as onProgressDialogCancelled followed by onProgressDialogDismissed.
        getListener().onProgressDialogDismissed();
    }
    
    private ProgressDialogListener getListener() {
        return getActivity() != null ? (ProgressDialogListener) getActivity() : ProgressDialogListener.NULL_LISTENER;
    }
    
    /**
     * The ImageView's drawable must be an AnimationDrawable or the cast throws. The animation is
     * stopped first to reset it, then started from a posted Runnable, so the start runs on the
     * view's message queue after the current layout pass rather than immediately.
     */
    protected void startSpinnerAnimation(final ImageView spinnerView) {
        final AnimationDrawable animation = (AnimationDrawable) spinnerView.getDrawable();
        animation.stop();
        spinnerView.post(new Runnable() {
            public void run() {
                animation.start();
            }
        });
    }
    
    public static ProgressDialog newInstance(ProgressDialogStyle style, boolean cancellable) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_STYLE, style);
        arguments.putBoolean(KEY_CANCELLABLE, cancellable);
        
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setArguments(arguments);
        return progressDialog;
    }
    
}
