/*
 * Validates the sign-up form, posts it as JSON to the company registration endpoint on a new
 * thread, and turns the reply into presenter callbacks. signUp runs validateForm first. A failed
 * check reports through the presenter's signUpError and returns that call's result. Only a true
 * result leads to building the body and starting the thread. handleResponse then runs on that
 * worker thread. Messages come from string resources read through AppSocket.context, which must be
 * set before validation runs.
 */
package com.torviro.troopmessenger.activity.signup.ineractor;

import android.content.Context;

import com.torviro.troopmessenger.Helper.Constants;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.signup.presenter.SignupPresenterImplimentation;
import com.torviro.troopmessenger.activity.signup.view.SignupView;
import com.torviro.troopmessenger.Api.ApiHelper;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

public class SignupInteractorImplimentation implements SignupInteractor {

    /**
     * Checks stop at the first failure, in this order: company, name, mobile, email, password,
     * confirmation, terms. A failure returns what signUpError returns; true means every check
     * passed.
     */
    public   boolean  validateForm(String compayName1, String username, String email, String mobile, String password, String confirmPasssword, boolean hasAcceptedTermsPolicy, SignupPresenterImplimentation signupPresenterImplimentation) {
        if (compayName1 == null || compayName1.length() == 0) {
            return signupPresenterImplimentation.signUpError(AppSocket.context.getString(R.string.Please_enter_your_company_name),SignupView.ERROR_COMPANY_NAME);

        }

        if (username == null || username.length() == 0) {
            return signupPresenterImplimentation.signUpError(AppSocket.context.getString(R.string.Please_enter_your_name),SignupView.ERROR_USER_NAME);
        }
        else if(!Helper.isValidName(username)){
            return signupPresenterImplimentation.signUpError("Enter valid name",SignupView.ERROR_USER_NAME);
        }

        if (mobile == null || mobile.length() == 0) {
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Please_enter_mobile_number)), SignupView.ERROR_USER_MOBILE);
        }

        if (email == null || email.length() == 0) {
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Email_is_required)), SignupView.ERROR_USER_EMAIL);
        }
        else if (Helper.validEmail(email) == false) {
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Please_enter_a_valid_email)), SignupView.ERROR_USER_EMAIL);
        }

        if (password == null || password.length() == 0) {
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Password_is_required)), SignupView.ERROR_PASSWORD);
        }

        // Length is measured after trimming, so "ab12  " counts as 4 and is rejected. A password
        // made only of spaces skips this test because its trimmed form is empty.
        if (password != null && ! password.trim().isEmpty()
                && password.trim().length() < 6) {
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Password_should_be_minimum_6_characters_long)), SignupView.ERROR_PASSWORD);

        }

        // Empty and mismatched confirmations share one message. The next test needs an exact match
        // with the password and an untrimmed length of at least 6.
        if (confirmPasssword == null || confirmPasssword.length() == 0) {
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Passwords_doesnt_match)), SignupView.ERROR_CONFIRM_PASSWORD);
        }
        else if (!confirmPasssword.equals(password) || confirmPasssword.length() < 6)
            return signupPresenterImplimentation.signUpError((AppSocket.context.getString(R.string.Passwords_doesnt_match)), SignupView.ERROR_CONFIRM_PASSWORD);

        if (!hasAcceptedTermsPolicy)
            return signupPresenterImplimentation.signUpError(((AppSocket.context.getString(R.string.Please_agree_legal_policy_terms_to_continue))), SignupView.ERROR_COMPANY_POLICY);

        return true;


    }


    @Override
    public void signUp(String company_name, String user_name, String user_email, String user_mobile, String password, String confirmpassword, String country_code, boolean agreed, SignupPresenterImplimentation signupPresenterImplimentation, Context context) {
        try {
            // isError holds true when validation passed; on failure the error has already reached
            // the presenter.
            boolean isError=validateForm(company_name, user_name, user_email, user_mobile,  password, confirmpassword, agreed, signupPresenterImplimentation);
                if (isError==true) {
                final JSONObject formData = new JSONObject();
                formData.put("token", Constants.API_SECURITY_KEY);
                formData.put("user_name", user_name);
                formData.put("user_email", user_email);
                // Removes only parentheses, hyphens and spaces, so "(555) 123-4567" becomes
                // "5551234567" and a leading + would stay.
                formData.put("user_mobile", user_mobile.replace("(", "").replace(")", "").replace("-", "").replace(" ", ""));
                formData.put("company_name", company_name);
                formData.put("password", password);
                // The country_code argument is sent as user_full_mobile after the same stripping.
                formData.put("user_full_mobile", country_code.replace("(", "").replace(")", "").replace("-", "").replace(" ", ""));

                // signUp returns right after start(), and every later callback reaches the
                // presenter from this worker thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject response = ApiHelper.getInstance().requestServer(context, formData, "https://www.chat-service.example/api/company/new-register-company");
                            handleResponse(response, signupPresenterImplimentation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception thrown by the request is reported as ERROR_UNKNOWN with
                            // a fixed message.
                            signupPresenterImplimentation.signUpError(("Fail to signup"), SignupView.ERROR_UNKNOWN);
                        }
                    }
                });
                thread.start();


            }
        } catch (Exception e) {
            // Failures while validating or building the body, such as a null country_code, are
            // only logged and produce no presenter callback.
            e.printStackTrace();
        }
    }


    /**
     * Chooses the callback from the reply. If success is true, it calls onSuccess. If errorCode is
     * 20, it reports ALREADY_DOMAIN_EXISTS with the whole reply as text. Any other reply reports
     * its message field as ERROR_UNKNOWN, and a null reply gets a fixed message.
     */
    public void handleResponse(JSONObject response, SignupPresenterImplimentation signupPresenterImplimentation) {
        try {
            // getBoolean throws when success is missing or not a boolean; the catch only logs it,
            // so such a reply triggers no callback.
            if (response != null && response.getBoolean("success")) {
                signupPresenterImplimentation.onSuccess(response);
            } else if(response!=null && response.optInt("errorCode") == 20){
                signupPresenterImplimentation.signUpError(response.toString(),SignupView.ALREADY_DOMAIN_EXISTS);
            } else if (response != null) {
                signupPresenterImplimentation.signUpError(response.optString("message"), SignupView.ERROR_UNKNOWN);
            } else {
                signupPresenterImplimentation.signUpError("Something went wrong..!", SignupView.ERROR_UNKNOWN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
