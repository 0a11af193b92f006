/*
 * Shows a sign-up confirmation screen for a domain that already has an account, and offers two
 * paths: ask to join an existing account or create a new company. The sign-up data arrives as one
 * JSON string extra. It fills the fields and a list of account owners, and a spinner over that
 * list sets selectedAccountId. Each button runs a blocking server request on a new thread and
 * shows a progress dialog while it waits. The response handler then moves to the next screen, or
 * shows the server message and closes the dialog.
 */
package com.torviro.troopmessenger.activity.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torviro.troopmessenger.Helper.Constants;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignupConfirmationActivtiy extends BaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    ImageButton actionBack;
    TextView actionLable,tv_reqest,tv_create,tv_domainname;
    Spinner spdomainView;
    UsersTable usersTable;
    Calendar calendar;
    WorkspaceTable workspaceTable;
    ProgressBar progressBar;
    String domainName;
    String token;
    /**
     * Starts empty, so the request path stays blocked until getBundledata presets an account or
     * the spinner picks one.
     */
    String selectedAccountId = "";
    /**
     * Kept in the same order as the spinner rows, so a spinner position can index this list
     * directly; getBundledata fills it before initview builds the adapter.
     */
    List<SignupDomainModel> signupDomainModels = new ArrayList<>();
    String user_name;
    String user_mobile;
    String user_email;
    String company_name;
    String password;
    String user_full_mobile;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

        // The theme must be set before setContentView inflates the layout, or the views would use
        // the default theme; a stored value of 1 selects dark and anything else light.
        int p = sharedPreferences.getInt("theme", 0);
        if (p == 1) {
            this.setTheme(R.style.DarkTheme);
        } else {
            this.setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.signup_viewalreadyexist_layout);

        // Night mode is set from the same stored value, so it agrees with the theme chosen above.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        if (workspaceTable == null) {
            workspaceTable = WorkspaceTable.getInstance(this);
        }
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }
        getBundledata();
        initview();
    }

    /**
     * Wraps the base context through LocaleHelper before the activity uses it, so resources
     * resolve in the locale that helper picks.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        // The activity rebuilds itself for a system light/dark switch only when no explicit theme
        // was chosen or the default-dark flag is set. The case labels combine the night bits with
        // the normal UI type, so a uiMode carrying any other type or night bits matches neither
        // case and nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isThemeLightOrDark = sharedPreferences.getBoolean("theme_selected", false);
            boolean isThemeDarkDefault = sharedPreferences.getBoolean("theme_default", false);
            if ((!isThemeLightOrDark) || isThemeDarkDefault) {
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        this.recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        this.recreate();
                        break;
                }

            }

        }
    }


    /**
     * Must run before initview, which reads domainName and signupDomainModels. Any parse error is
     * printed and leaves later fields unset.
     */
    private void getBundledata() {
        try {
            if (getIntent().getExtras() != null) {
                // Reading the extra needs a "signup_object" string; if it is absent the JSONObject
                // constructor throws and the catch below skips all parsing.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("signup_object"));
                domainName = jsonObject.optString("domain_name");
                token = jsonObject.optString("token");

                user_name = jsonObject.optString("user_name");
                user_email = jsonObject.optString("user_email");
                user_mobile = jsonObject.optString("user_mobile");
                company_name = jsonObject.optString("company_name");
                password = jsonObject.optString("password");
                user_full_mobile = jsonObject.optString("user_full_mobile");

                JSONArray emailArray = jsonObject.optJSONArray("emails");
                if (emailArray != null) {
                    if (emailArray.length() > 0) {
                        for (int l = 0; l < emailArray.length(); l++) {
                            JSONObject obj = emailArray.optJSONObject(l);
                            SignupDomainModel signupDomainModel = new SignupDomainModel();
                            signupDomainModel.setOwnerEmail(obj.optString("owner_email"));
                            signupDomainModel.setAccountId(obj.optString("account_id"));
                            signupDomainModels.add(signupDomainModel);
                        }

                    }
                }
                int length = emailArray.length();
                // With two or more owners, a placeholder row is put at index 0. Its text has no
                // "@", so choosing it clears the selection in onItemSelected. For example, three
                // owner emails give four rows, and row 2 maps to the second owner.
                if (length > 1) {
                    SignupDomainModel signupDomainModel = new SignupDomainModel();
                    signupDomainModel.setOwnerEmail("Select TM ADMIN");
                    signupDomainModel.setAccountId("0");
                    signupDomainModels.add(0, signupDomainModel);

                } else if (length == 1) {
                    for (int l = 0; l < emailArray.length(); l++) {
                        JSONObject object = emailArray.optJSONObject(l);
                        selectedAccountId = object.optString("account_id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initview() {
        actionBack = (findViewById(R.id.actionBack));
        actionLable = (findViewById(R.id.actionLable));
        tv_domainname = (findViewById(R.id.tv_domainname));
        tv_reqest = (findViewById(R.id.tv_reqest));
        tv_create = (findViewById(R.id.tv_create));
        spdomainView = (findViewById(R.id.spdomainView));
        progressBar = new ProgressBar(this);
        tv_domainname.setPaintFlags(tv_domainname.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_domainname.setText(domainName);
        // Row labels are the owner emails in list order; an empty list gives an empty spinner.
        List<String> names = new ArrayList<>();
        if (signupDomainModels != null && signupDomainModels.size() > 0) {
            for (int i = 0; i < signupDomainModels.size(); i++) {
                names.add(signupDomainModels.get(i).getOwnerEmail());
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, names);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spdomainView.setAdapter(arrayAdapter);
        spdomainView.setOnItemSelectedListener(this);




        actionLable.setVisibility(View.GONE);
        actionBack.setOnClickListener(this);
        tv_reqest.setOnClickListener(this);
        tv_create.setOnClickListener(this);

    }

    public void showToast(String msg) {
        // Posted to the UI thread because the API paths call this from worker threads.
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.getInstance().showToast(SignupConfirmationActivtiy.this, msg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismisses a dialog that is still showing, so its window is not left attached after
            // the activity is destroyed; this also covers the create path, which finishes without
            // closing the dialog.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                // onBackPressed may already finish the activity; calling finish again ends it in
                // either case.
                finish();
                break;

            case R.id.tv_reqest:
                // The account check runs first, so without a selected account there is no network
                // check, dialog or request.
                if (checkTheSelectedAccountId()) {
                    boolean isInternetAvailable = Helper.getConnectivityStatus(this);
                    if (isInternetAvailable) {
                        openProgress(this);
                        // requestServer returns its response directly and is called off the UI
                        // thread, so the screen stays responsive while it waits.
                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                callTherequestApi();
                            }
                        });
                        mThread.start();

                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                }
                break;
            case R.id.tv_create:
                boolean isNetworkConnected = Helper.getConnectivityStatus(this);
                if (isNetworkConnected) {
                    openProgress(this);
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callTheCreateApi();
                        }
                    });
                    mThread.start();

                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
        }
    }

    /**
     * Posts to the UI thread so it works from any thread. It skips a finishing activity, where
     * showing a dialog could fail, and recreates the dialog if it was cleared.
     */
    public void openProgress(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!activity.isFinishing()) {
                        if (progressBar == null) {
                            progressBar = new ProgressBar(activity);
                        }
                        progressBar.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void closeProgress(Activity activity) {
        try {
            // Dismisses only when the dialog exists and is showing, so repeated calls from several
            // error paths do nothing after the first.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void callTheCreateApi() {
        try {
            JSONObject jsonObject = new JSONObject();
            // This request sends the fixed API security key as its token, while the request path
            // sends the token that came with the bundle.
            jsonObject.put("token", com.torviro.troopmessenger.Helper.Constants.API_SECURITY_KEY);
            jsonObject.put("user_name", user_name);
            jsonObject.put("user_email", user_email);
            // Removes parentheses, dashes and spaces from the number, for example "(555) 123-4567"
            // becomes "5551234567"; the full number is cleaned the same way below.
            String number = user_mobile.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
            jsonObject.put("user_mobile", number);
            jsonObject.put("company_name", company_name);
            jsonObject.put("password", password);

            String userFullMobile = user_full_mobile.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");

            jsonObject.put("user_full_mobile", userFullMobile);
            jsonObject.put("payload",1);
            JSONObject jsonObject1 = ApiHelper.getInstance().requestServer(this, jsonObject, "https://www.messenger.example/api/company/sign-up");
            getTheCreateApiresponce(jsonObject1);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the request closes the dialog here, because no
            // response reaches the handler.
            closeProgress(this);
        }
    }

    private void getTheCreateApiresponce(JSONObject jsonObject) {
        try {
            // All handling is posted to the UI thread because it starts an activity and shows
            // toasts.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (jsonObject != null) {
                            // getBoolean throws when "success" is missing, and the outer catch
                            // then closes the dialog as for a failure.
                            if (jsonObject.getBoolean("success")) {
                                String company_verification_key = jsonObject.optString(Constants.COMPANY_VERIFICATION_KEY);
                                Intent companydetailsIntent = new Intent(getApplicationContext(), SignupActivity.class);
                                companydetailsIntent.putExtra("user_name", user_name);
                                companydetailsIntent.putExtra("user_email", user_email);
                                companydetailsIntent.putExtra("user_mobile", user_mobile.replace("(", "").replace(")", "").replace("-", "").replace(" ", ""));
                                companydetailsIntent.putExtra("company_name", company_name);
                                companydetailsIntent.putExtra("password", password);
                                companydetailsIntent.putExtra("user_full_mobile", user_full_mobile.replace("(", "").replace(")", "").replace("-", "").replace(" ", ""));
                                companydetailsIntent.putExtra("verification_token_key", company_verification_key);
                                // These flags clear the current task, so Back from the next screen
                                // cannot return to this one. The dialog is left open here and is
                                // dismissed when onDestroy runs after finish.
                                companydetailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(companydetailsIntent);
                                finish();
                            } else {
                                if (jsonObject != null) {
                                    showToast(jsonObject.optString("message"));
                                }
                                try {
                                    closeProgress(SignupConfirmationActivtiy.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                closeProgress(SignupConfirmationActivtiy.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            closeProgress(SignupConfirmationActivtiy.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            try {
                closeProgress(SignupConfirmationActivtiy.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private boolean checkTheSelectedAccountId() {
        try {
            // Rejects null, blank and the literal text "null". The placeholder row sets the
            // selection to "" rather than "0", so it also fails here.
            if (selectedAccountId != null && !selectedAccountId.trim().isEmpty() && !selectedAccountId.trim().equals("null")) {
                return true;
            } else {
                // Called from onClick on the UI thread, so the toast is shown directly without
                // runOnUiThread.
                ToastUtil.getInstance().showToast(this, "Please select Account");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private void callTherequestApi(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",token);
            jsonObject.put("name",user_name);
            jsonObject.put("email",user_email);
            // Unlike the create path, the mobile number is sent with its formatting characters
            // left in.
            jsonObject.put("mobile",user_mobile);
            jsonObject.put("account_id",selectedAccountId);
            JSONObject jsonObject1 = ApiHelper.getInstance().requestServer(this, jsonObject, "https://www.messenger.example/api/company/save-suggested-signup-user");
            getTheApiResponce(jsonObject1);
        }
        catch (Exception e){
            e.printStackTrace();
            closeProgress(this);
        }
    }

    /**
     * Runs on the worker thread that made the request. A null response closes the progress dialog.
     */
    private void getTheApiResponce(JSONObject jsonObject){
        try {
            if (jsonObject != null) {
                // optBoolean gives false when "success" is missing, so such a response takes the
                // failure branch and shows the server message.
                if (jsonObject.optBoolean("success")) {
                    try {
                        closeProgress(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A second thread waits one second after the dialog closes, then navigates and
                    // finishes the activity.
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                Navigation.getInstance().signUp(SignupConfirmationActivtiy.this);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mThread.start();
                } else {
                    if (jsonObject != null) {
                        showToast(jsonObject.optString("message"));
                    }
                    try {
                        closeProgress(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                closeProgress(this);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            try {
                closeProgress(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            ((TextView)view).setTextColor(Theme.PRESENT_THEME == 2?Color.WHITE:Color.BLACK);
            // Only rows whose text has "@" are real owners. Because spinner rows and
            // signupDomainModels share one order, the position picks the matching account id.
            // Choosing the placeholder at position 0 clears the selection, so a later request is
            // refused.
            if (parent.getItemAtPosition(position).toString().contains("@")) {
                selectedAccountId = signupDomainModels.get(position).getAccountId();
            } else {
                if (position == 0) {
                    selectedAccountId = "";
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
