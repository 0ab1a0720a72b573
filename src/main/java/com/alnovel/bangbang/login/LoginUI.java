package com.alnovel.bangbang.login;

/**
 * Adds the failure toast, which LoginControl shows when the Facebook login activity returns a
 * non-OK result.
 */
public interface LoginUI extends BaseLoginUI {
    
    /**
     * Shows a login failure toast.
     */
    public void showFacebookLoginFailureToast();
}
