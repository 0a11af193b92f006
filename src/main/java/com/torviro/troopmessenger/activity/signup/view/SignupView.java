/*
 * Defines the screen that the sign-up presenter drives: error codes passed with each message to
 * signupError, a navigation call carrying the success reply, and showing and hiding progress.
 */
package com.torviro.troopmessenger.activity.signup.view;

import org.json.JSONObject;

public interface SignupView {
    public static final int ERROR_COMPANY_NAME = 0;
    public static final int ERROR_USER_NAME = 1;
    public static final int ERROR_USER_EMAIL = 2;
    public static final int ERROR_USER_MOBILE = 3;
    public static final int ERROR_COMPANY_PHONE = 4;
    public static final int ERROR_COMPANY_WEBSITE = 5;
    public static final int ERROR_COMPANY_CITY = 6;
    public static final int ERROR_COMPANY_STATE = 7;
    public static final int ERROR_COMPANY_COUNTRY = 8;
    public static final int ERROR_COMPANY_ADDRESS = 9;
    /**
     * Used for request failures and for server replies without a more specific code.
     */
    public static final int ERROR_UNKNOWN = 10;
    public static final int ERROR_PASSWORD = 11;
    public static final int ERROR_CONFIRM_PASSWORD = 12;
    public static final int ERROR_COMPANY_POLICY = 13;
    public static final int ERROR_COMPANY_EMAIL = 14;
    /**
     * Equals the errorCode value 20 that the interactor checks for in the server reply.
     */
    public static final int ALREADY_DOMAIN_EXISTS=20;

    void signupError(String error, int code);
    void navigateToAdduser(JSONObject response);

    void showProgress();

    void hideProgress();

}
