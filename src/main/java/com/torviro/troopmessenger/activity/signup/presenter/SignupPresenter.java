/*
 * Defines what a sign-up presenter must do: start sign-up from raw form values, and detach on
 * destroy.
 */
package com.torviro.troopmessenger.activity.signup.presenter;

public interface SignupPresenter {
    void onDestroy();

    void signUp(String company_name, String user_name, String user_email, String user_mobile, String password, String confirmpassword, String country_code, boolean agreed);


}
