/*
 * Lets the signed-in user change their account password for one workspace. On create it applies
 * the stored light or dark theme and resolves the workspace id, either from the launching intent
 * or from the profile screen. The save button and the keyboard Done action on the confirm field
 * both run the same path: hide the keyboard, check connectivity, validate the three fields, open a
 * progress dialog, then send the request on a background thread. The reply is handled on that
 * thread, with view work posted to the main looper; a 403 reply fetches a fresh access token and
 * reruns the same request. On success the fields are cleared and, when the socket is connected, a
 * logout_from_other_devices event is emitted.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import org.json.JSONObject;

public class PasswordActivity extends BaseAppCompactActivity implements View.OnClickListener {

    ImageButton actionBack;
    TextView actionLable,password_save;
    EditText  old_password, new_password, confirm_password;
    SharedPreferences sharedPreferences;
    /**
     * Workspace whose password is changed, and the user id that workspace maps to; getBundleData
     * fills both before any request can be built.
     */
    public String WORKSPACEID, WORKSPACE_USERID;
    Socket mSocket;
    /**
     * Snapshots of the three fields, taken by validatePassword each time it runs.
     */
    String oldPassword, newPassword, newConfirmPassword;
    String login_user_id ;

    /**
     * On Android 10 and later, recreates the screen when the system day/night mode changes, but
     * only if the user has not picked a theme or has picked the default one; an explicit choice
     * keeps the current theme. The switch compares uiMode exactly against the normal type combined
     * with a night flag, so a uiMode carrying any other type bits recreates nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Loads the preferences here if onCreate has not already done so.
                if (sharedPreferences == null)
                    sharedPreferences = getSharedPreferences(
                            "com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

                boolean isThemeSelected = sharedPreferences.getBoolean("theme_selected", false);
                boolean isThemeDefault = sharedPreferences.getBoolean("theme_default", false);

                if (!isThemeSelected || isThemeDefault) {

                    switch (newConfig.uiMode) {
                        case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                            // Theme is light. Night mode is not active.
                            recreate();
                            break;
                        case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                            // Theme is dark. Night mode is active.
                            recreate();
                            break;

                    }

                }
            }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // A theme value of 1 selects the dark style; any other value, including the 0 read for a
        // missing key, selects the light style. setTheme has to run before setContentView so the
        // layout inflates with that style.
        int  themepref = sharedPreferences.getInt("theme", 0);//"No key-value" is theDefault value
        if(themepref==1)//true==1
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);
        setContentView(R.layout.profile_password_layout_new);

        // Do not let system override dark/light theme
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The workspace fields must be set before initView attaches the listeners that can send a
        // request reading them.
        getBundleData();
        initView();

    }

    private void getBundleData() {
        if (getIntent().getExtras()!=null){
            WORKSPACEID = getIntent().getStringExtra("workspace_id");
        }
        // Falls back to the workspace held statically by the profile screen when the extra is
        // absent, blank, or the literal text "null".
        if (WORKSPACEID==null||WORKSPACEID.trim().isEmpty()||WORKSPACEID.trim().equals("null")){
            WORKSPACEID = UserprofileActivity.WORKSPACEID;
        }

        WORKSPACE_USERID= Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
    }

    private void initView() {
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Password));
        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);

        password_save = findViewById(R.id.password_save);
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);

        password_save.setOnClickListener(this);
        // Pressing Done on the confirm field runs the same save path as the save button; returning
        // false lets the editor's default Done handling continue.
        confirm_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Helper.getInstance().closeKeyBoard(PasswordActivity.this, confirm_password);
                    if (Helper.getConnectivityStatus(PasswordActivity.this)) {
                        if (validatePassword()) {
                            try {
                                Helper.getInstance().openProgressWithoutText(PasswordActivity.this);
                                // The network call runs off the main thread; changePasswordRequest
                                // closes the progress dialog opened just before.
                                new Thread(sendToServer).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        ToastUtil.getInstance().showSnackBar(confirm_password, getString(R.string.Check_network_connection));
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.password_save:
                Helper.getInstance().closeKeyBoard(PasswordActivity.this, v);
                if (Helper.getConnectivityStatus(this)) {
                    if (validatePassword()) {
                        try {
                            Helper.getInstance().openProgressWithoutText(PasswordActivity.this);
                            new Thread(sendToServer).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    ToastUtil.getInstance().showSnackBar(v, getString(R.string.Check_network_connection));
                }
                break;

        }
    }

    /**
     * Builds the change-password request from the stored token, the two workspace ids and the
     * current text of the old and new fields, sends it synchronously, and passes the reply to
     * changePasswordRequest on this same worker thread. An exception here is only printed.
     */
    Runnable sendToServer = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject();
                // A missing token is sent as an empty string.
                jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("old_password", old_password.getText().toString());
                jsonObject.put("new_password", new_password.getText().toString());
                JSONObject jsonResponse = ApiHelper.getInstance().requestServer(PasswordActivity.this, jsonObject, "https://www.chatservice.example/api/messenger/change-password");
                changePasswordRequest(jsonResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the worker thread, so every view change is posted to the main looper. A null
     * response or a false success goes to the error path. The progress dialog is closed at the end
     * on every path except the 403 one, which returns early while the retried request reaches this
     * method again.
     */
    private void changePasswordRequest(JSONObject response) {

        try {
            // getBoolean throws when success is absent; the catch below then skips both branches
            // and goes straight to closing the progress dialog.
            if (response != null && response.getBoolean("success")) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            old_password.getText().clear();
                            new_password.getText().clear();
                            confirm_password.getText().clear();
                            ToastUtil.getInstance().showSnackBar(old_password, getString(R.string.Password_changed_successfully));
                            // The application context is cast to AppSocket to reach the socket
                            // shared across the app.
                            AppSocket socket = (AppSocket) getApplicationContext();
                            mSocket = socket.getSocketOn();
                            // Other devices are asked to log out only when the device is online
                            // and the socket is connected; otherwise nothing is emitted and
                            // nothing is retried.
                            if (Helper.getConnectivityStatus(PasswordActivity.this) && mSocket != null && mSocket.connected()) {
                                JSONObject ob = new JSONObject();
                                ob.put("uuid", sharedPreferences.getString("uuid_number", ""));
                                ob.put("user_id", WORKSPACE_USERID);
                                ob.put("workspace_id", WORKSPACEID);
                                mSocket.emit("logout_from_other_devices", ob);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A 403 errorCode triggers a token refresh. The handler restarts sendToServer on a
                // new thread only when it receives a message with what equal to 1; any other value
                // starts nothing.
                if (response!=null&&response.has("errorCode")&&response.optInt("errorCode")==403){
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(sendToServer).start();
                            }
                        }
                    });
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                                // Shows the server's message, which optString returns as empty
                                // text when the key is absent.
                                if (response != null)
                                    ToastUtil.getInstance().showToast(PasswordActivity.this, response.optString("message"));
                                Helper.getInstance().progress(old_password.getText().toString(), new_password.getText().toString(), getApplicationContext());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.getInstance().closeProgressWithoutText(PasswordActivity.this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * showing a snackbar. The order is: current password present, new password present, new
     * password at least 6 characters, confirm present, confirm equal to new. Blank text and the
     * literal "null" count as empty. Length is counted untrimmed, so "abc12" (5 characters) fails,
     * while " abc " with a leading and trailing space (6 characters) passes.
     */
    private boolean validatePassword() {
        oldPassword = old_password.getText().toString();
        newPassword = new_password.getText().toString();
        newConfirmPassword = confirm_password.getText().toString();
        if (oldPassword == null || oldPassword.trim().isEmpty() || oldPassword.equals("null")) {
            old_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(old_password, getString(R.string.Please_enter_current_password));

            return false;
        } else if (newPassword == null || newPassword.trim().isEmpty() || newPassword.equals("null")) {
            new_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(new_password, getString(R.string.Please_enter_new_password));

            return false;
        } else if (newPassword != null && !newPassword.trim().isEmpty() && newPassword.length() < 6) {
            new_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(new_password, "password length should be at least  6");

            return false;
        } else if (newConfirmPassword == null || newConfirmPassword.trim().isEmpty() || newConfirmPassword.equals("null")) {
            confirm_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(confirm_password, "Please enter confirm password");

            return false;
        } else if (newConfirmPassword != null && newPassword != null && !newConfirmPassword.equals(newPassword)) {
            confirm_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(confirm_password, getString(R.string.Passwords_doesnt_match));

            return false;
        } else if (newConfirmPassword.length() < 6 || newPassword.length() < 6) {
            return false;
        } else if (!newConfirmPassword.equals(newPassword)) {
            return false;
        }

        return true;
    }

}
