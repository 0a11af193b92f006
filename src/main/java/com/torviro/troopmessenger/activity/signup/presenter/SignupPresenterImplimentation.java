/*
 * Links the sign-up screen to the interactor. signUp shows progress and forwards the form, itself
 * and the context. The listener callbacks pass results back to the view while it is attached.
 */
package com.torviro.troopmessenger.activity.signup.presenter;

import android.content.Context;

import com.torviro.troopmessenger.activity.signup.ineractor.SignupInteractor;
import com.torviro.troopmessenger.activity.signup.ineractor.SignupInteractorImplimentation;
import com.torviro.troopmessenger.activity.signup.view.SignupView;

import org.json.JSONObject;

public class  SignupPresenterImplimentation implements SignupPresenter, SignupInteractor.OnSignupFinishedListener {
    Context context;
    SignupView signupView;
    SignupInteractor signupInteractor;

    public SignupPresenterImplimentation(Context context) {
        this.context=context;
        // The context must implement SignupView, or this cast throws ClassCastException.
        signupView = (SignupView) context;
        signupInteractor = new SignupInteractorImplimentation();
    }

    @Override
    public void onDestroy() {
        // After this, every callback is dropped because each one checks signupView for null.
        signupView = null;
    }



    @Override
    public void signUp(String company_name, String user_name, String user_email, String user_mobile, String password, String confirmpassword, String country_code, boolean agreed) {

        if (signupView != null) {
            signupView.showProgress();
        }

        signupInteractor.signUp(company_name, user_name, user_email, user_mobile,password, confirmpassword, country_code, agreed, this, context);
    }




    @Override
    public boolean signUpError(String error,int errorCode) {
        if (signupView != null)
        {
            signupView.signupError(error,errorCode);
            signupView.hideProgress();
        }
        // Always returns false; validateForm returns this value, so false means validation failed.
        return false;
    }


    @Override
    public void onSuccess(JSONObject signUpResponse) {
        if (signupView != null) {
            // Progress is not hidden here, only on error or through hideProgress.
            signupView.navigateToAdduser(signUpResponse);
        }

    }

    @Override
    public void hideProgress() {
        if (signupView != null) {
            signupView.hideProgress();
        }
    }
}
