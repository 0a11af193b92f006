package com.torviro.troopmessenger.Helper;

/**
 * Keys the older screens send with their pre-login requests and read from the sign-up answer.
 */
public class Constants {

    /**
     * The app's API key, sent as "token"; the key itself is not in this copy (as
     * ui.Login.LoginActivity's "YOUR_API_KEY").
     */
    public static final String API_SECURITY_KEY = "YOUR_API_KEY";

    /** The field of the sign-up answer that holds the verification token (the name BaseApiService posts it under). */
    public static final String COMPANY_VERIFICATION_KEY = "dmVyaWZpY2F0aW9uX3Rva2Vu";
}
