/*
 * Declares the contract for running a sign-up: signUp receives the raw form values, whether the
 * terms were accepted, and the presenter that gets the results. The nested listener defines the
 * progress, success and error callbacks that this presenter answers.
 */
package com.torviro.troopmessenger.activity.signup.ineractor;

import android.content.Context;

import com.torviro.troopmessenger.activity.signup.presenter.SignupPresenterImplimentation;

import org.json.JSONObject;

public interface SignupInteractor {


    public void signUp(String companyName, String userName, String userEmail,
                       String userMobile, String password, String confirmpassword, String country_code, boolean agreed,  SignupPresenterImplimentation signupPresenterImplimentation, Context context);

    public interface OnSignupFinishedListener
    {
        void hideProgress();

        void onSuccess(JSONObject signupResponse);

        boolean signUpError(String errorMessage,int errocode);
    }
}
