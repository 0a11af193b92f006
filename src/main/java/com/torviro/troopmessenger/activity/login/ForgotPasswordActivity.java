/*
 * Runs the password-reset screen: it takes an email, checks it, and sends it with a token constant
 * to a server endpoint on a worker thread, then turns the reply into a toast or a return to the
 * login screen on the UI thread. The saved theme is read from shared preferences and applied
 * before the layout is inflated. The user_id field links the steps: validateForm sets it and
 * forgotInterface reads it, so validation must run before the request thread starts. A progress
 * indicator is opened before the request and closed by whichever path ends it, and onDestroy
 * detaches it.
 */
package com.torviro.troopmessenger.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviro.troopmessenger.Helper.Constants;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseAppCompactActivity implements View.OnClickListener, View.OnTouchListener {

    EditText userId;
    TextView login_page;
    /**
     * Written on the UI thread by validateForm and read by forgotInterface on the worker thread; a
     * retry after a 403 resends the same value without checking it again.
     */
    String user_id;
    ScrollView scrollview_touch;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // Only the "theme" int is read; 1 selects the dark theme and any other value, including
        // the default 0 when the key is missing, selects the light one.
        int theme = sharedPreferences.getInt("theme",0);
        if (theme==1){
            // setTheme must come before setContentView, or the inflated views resolve their styled
            // attributes against the previous theme.
            setTheme(R.style.DarkTheme);
        }else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_forgot_password);
        int themevalue = sharedPreferences.getInt("theme",0);
        if (themevalue==1){
            // The default night mode applies to the whole app, not just this activity, so later
            // screens follow the same saved choice.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        userId = findViewById(R.id.userId);
        scrollview_touch = findViewById(R.id.scrollview_touch);
        scrollview_touch.setOnTouchListener(this);
        login_page = findViewById(R.id.login_page);
        login_page.setOnClickListener(this);

        Drawable drawable;
        // On API 21 and later the platform inflates vector drawables itself; below that,
        // VectorDrawableCompat is used to build the icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.ic_singup);
        } else {
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_singup, null);
        }
        // The relative "start" slot puts the icon on the left in left-to-right layouts and on the
        // right in right-to-left ones.
        login_page.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentNightMode ;
        currentNightMode = newConfig.uiMode;
        // Recreate when a normal-type UI switches between day and night
        switch (currentNightMode){
            // The case value is 0x01 | 0x10 = 0x11 and the next is 0x01 | 0x20 = 0x21, so only an
            // exact match recreates; any other type or extra bits in uiMode fall through without
            // recreating.
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                recreate();
                break;

            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                recreate();
                break;

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed ends up in finish(), which requests the same right-slide transition
        // again.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Callers that want a different animation call overridePendingTransition after finish(),
        // so their request is the last one made.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        // Runs before super so a progress indicator left open by a request still in flight is
        // released with this activity.
        Helper.getInstance().detachProgress(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_page:
                Navigation.getInstance().login(this);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;

            case R.id.send:
                // Connectivity is checked before the form, so a tap while offline shows the
                // network toast even if the email field is empty.
                if (Helper.getConnectivityStatus(this)) {
                    if (validateForm()) {
                        Helper.getInstance().openProgress(this);
                        // Each accepted tap starts a new thread, because Android throws
                        // NetworkOnMainThreadException for network calls on the main thread.
                        Thread thread = new Thread(forgotInterface);
                        thread.start();
                    }
                } else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
                }
                break;
            default:
        }

    }

    public boolean validateForm() {
        try {
            user_id = userId.getText().toString();
            // Only an empty string is caught here; a whitespace-only entry goes on to validEmail.
            if (user_id.length() == 0) {
                Helper.getInstance().pushToast(this,getString(R.string.Email_should_not_be_empty));
                return false;
            }
            if(!Helper.validEmail(user_id))
            {
                ToastUtil.getInstance().showToast(this, getString(R.string.Please_provide_valid_email));
                return false;
            }
            return true;
        } catch (Exception e) {
            // An exception returns false without any toast, so the tap appears to do nothing.
            e.printStackTrace();
        }
        return false;
    }

    Runnable forgotInterface = new Runnable() {
        @Override
        public void run() {
            try {
                String url = "https://app.example/api/user/forgot-password";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", user_id);
                jsonObject.put("token", Constants.API_SECURITY_KEY);
                // The call blocks this worker thread until it returns; a null result is passed on
                // and handled in onServiceResult.
                JSONObject jsonObject1 = ApiHelper.getInstance().requestServer(ForgotPasswordActivity.this, jsonObject, url);
                onServiceResult(jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
                // The progress is closed straight from the worker thread on this path, and no
                // message is shown.
                Helper.getInstance().closeProgress(ForgotPasswordActivity.this);
            }
        }
    };

    /**
     * Runs on the UI thread. A null reply falls through to the generic error toast, and the
     * progress is closed after every branch, including a thrown exception, except a 403 whose
     * retry is started, which keeps it open for the retried request.
     */
    private void onServiceResult(final JSONObject object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getBoolean throws when "success" is missing or not a boolean; the catch
                    // below absorbs it, and the progress is then closed without a toast.
                    if(object!=null&&object.getBoolean("success"))
                    {
                        // optString gives an empty string when "message" is absent, so the success
                        // toast is skipped and navigation still happens.
                        if(!object.optString("message").trim().isEmpty()) {
                            ToastUtil.getInstance().showToast(ForgotPasswordActivity.this, object.getString("message"));
                        }
                        Navigation.getInstance().login(ForgotPasswordActivity.this);
                        finish();
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                    else if (object != null && object.has("errorCode") && object.optInt("errorCode") == 403) {
                        // Access token expired: refresh it and retry the request
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        // A Handler built with no arguments binds to the current thread's looper,
                        // here the main one, so handleMessage runs on the UI thread.
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                int returnVal = msg.what;
                                // A what of 1 reruns forgotInterface with the stored user_id; any
                                // other value closes the progress without a message.
                                if (returnVal == 1) {
                                    Thread thread = new Thread(forgotInterface);
                                    thread.start();
                                } else {
                                    Helper.getInstance().closeProgress(ForgotPasswordActivity.this);
                                }
                            }
                        });
                        return;
                    } else if (object != null && object.has("message")) {
                        // A failure reply that carries "message" shows the server text, while one
                        // without it gets the generic string below.
                        ToastUtil.getInstance().showToast(ForgotPasswordActivity.this, object.getString("message"));
                    } else {
                        ToastUtil.getInstance().showToast(ForgotPasswordActivity.this,getString(R.string.Something_went_wrong));
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The 403 path returns above, so the progress stays open while the retried
                // request runs.
                Helper.getInstance().closeProgress(ForgotPasswordActivity.this);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.scrollview_touch:
                // Any touch on the scroll area hides the soft keyboard, for example when the user
                // taps outside the email field.
                Helper.getInstance().closeKeyBoard(this, scrollview_touch);
                // Returning false lets the ScrollView's own touch handling run, so it still
                // scrolls.
                return false;
        }
        // Touches on any other view are not consumed either.
        return false;
    }
}
