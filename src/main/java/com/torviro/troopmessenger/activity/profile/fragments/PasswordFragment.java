/*
 * Lets the user change their password for one workspace from a profile screen. Tapping save hides
 * the keyboard, checks connectivity, validates the three fields and opens a progress dialog. A
 * worker thread then posts the old and new password, the stored token and the workspace ids to the
 * server, and hands the reply to changePasswordRequest. On success the fields are cleared, and a
 * logout_from_other_devices event is emitted if the activity's socket is connected. A 403 reply
 * sends the same request again through a helper callback, and any other reply shows the server's
 * message.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import org.json.JSONObject;

public class PasswordFragment extends Fragment implements View.OnClickListener{

    View rootView;
    TextView password_save;
    EditText old_password,new_password,confirm_password;
    /**
     * Plain-text copies of the three fields, filled by validatePassword on each save tap; the
     * request itself reads the EditTexts again when it builds its JSON.
     */
    String oldPassword,newPassword,newConfirmPassword,WORKSPACEID;
    SharedPreferences sharedPreferences;
    /**
     * User id tied to WORKSPACEID, looked up once in onCreateView and sent in both the password
     * request and the socket event.
     */
    String WORKSPACE_USERID;
    /**
     * Assigned only after a successful change, from the socket held by UserprofileActivity.
     */
    Socket mSocket;

    public PasswordFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.profile_password_layout,container,false);
        sharedPreferences=getActivity().getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);
        // getArguments() must carry a Bundle here, or this line throws before any view is
        // returned.
        WORKSPACEID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        initViews();
        return rootView;
    }

    private void initViews() {
        password_save = (TextView)rootView.findViewById(R.id.password_save);
        old_password = (EditText) rootView.findViewById(R.id.old_password);
        new_password = (EditText) rootView.findViewById(R.id.new_password);
        confirm_password = (EditText) rootView.findViewById(R.id.confirm_password);
        password_save.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.password_save:
                Helper.getInstance().closeKeyBoard(getActivity(),view);
                // When offline, nothing is validated or sent; only the snackbar below is shown.
                if (Helper.getConnectivityStatus(getActivity())){
                    if (validatePassword()){
                        try {
                            // The progress opened here is closed at the end of
                            // changePasswordRequest, or, after a 403, by the token callback when
                            // it does not report success.
                            Helper.getInstance().openProgressWithoutText(getActivity());
                            // The network call runs off the main thread, so every field and toast
                            // change after it is posted back through a main-looper Handler.
                            new Thread(sendToServer).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    ToastUtil.getInstance().showSnackBar(view,getString(R.string.Check_network_connection));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Worker-thread body, also started again by the 403 path, so a retry reads the stored token
     * and the current field contents afresh. An exception thrown here is only printed, and
     * changePasswordRequest is then not reached.
     */
    Runnable sendToServer=new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token",sharedPreferences.getString("multidency_token",""));
                jsonObject.put("user_id",WORKSPACE_USERID);
                jsonObject.put("old_password",old_password.getText().toString());
                jsonObject.put("new_password",new_password.getText().toString());
                jsonObject.put("workspace_id",WORKSPACEID);
                // The reply may be null; changePasswordRequest treats null as a failure that shows
                // no message.
                JSONObject response = ApiHelper.getInstance().requestServer(getActivity(),jsonObject, "https://www.app.example/api/messenger/change-password");
                changePasswordRequest(response);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the worker thread that made the request, which is why each UI update below is
     * wrapped in a post to the main looper.
     */
    private void changePasswordRequest(JSONObject response)
    {
        try {

            // Success needs a non-null reply whose success field is true; getBoolean throws if
            // that field is missing or not a boolean, which lands in the outer catch and still
            // reaches the progress close.
            if (response != null && response.getBoolean("success")) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //set text empty when api success
                            old_password.getText().clear();
                            new_password.getText().clear();
                            confirm_password.getText().clear();

                            ToastUtil.getInstance().showSnackBar(old_password,getString(R.string.Password_changed_successfully));

                            UserprofileActivity userprofileActivity = (UserprofileActivity)getActivity();
                            // The socket comes from a static field on UserprofileActivity; if that
                            // is not an AppSocket the cast throws and only the stack trace is
                            // printed, after the fields have already been cleared.
                            AppSocket socket = (AppSocket) UserprofileActivity.context_fragment;

                            mSocket = socket.getSocketOn();

                            // Other devices are signed out only if the socket is live at this
                            // moment; a disconnected socket means the event is not sent at all.
                            if (mSocket != null && mSocket.connected()) {
                                JSONObject data = new JSONObject();
                                data.put("uuid", sharedPreferences.getString("uuid_number", ""));
                                data.put("user_id", WORKSPACE_USERID);
                                data.put("workspace_id", WORKSPACEID);
                                mSocket.emit("logout_from_other_devices", data);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Only an errorCode of exactly 403 takes the retry path; optInt gives 0 for a
                // missing or non-numeric value, so such replies fall through to the message
                // branch.
                if ((response != null) && (response.has("errorCode")) && (response.optInt("errorCode") == 403)) {
                    // refresh the access token, then retry the request
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // what == 1 counts as a usable new token: the whole request is sent
                            // again on a fresh thread and the progress stays open; any other value
                            // closes it.
                            switch (msg.what){
                                case 1:
                                    new Thread(sendToServer).start();
                                    break;
                                default:
                                    Helper.getInstance().closeProgressWithoutText(getActivity());
                                    break;
                            }
                        }
                    });
                    // Returning here skips the progress close below, leaving it to the handler
                    // above or to the retried request.
                    return;
                }
                else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null reply shows nothing; only the progress close below runs.
                            if (response != null) {
                                ToastUtil.getInstance().showToast(getActivity(),response.optString("message"));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success, after a non-403 failure and after a caught exception, but not
        // after the 403 path.
        Helper.getInstance().closeProgressWithoutText(getActivity());

    }

    /**
     * Checks run in order and stop at the first failure, focusing that field and showing a
     * snackbar: current password present; new password present and at least 6 characters;
     * confirmation present and equal to the new password. Blank or whitespace-only input and the
     * literal text "null" count as empty. Example: new "abc12" fails the length check (5 < 6)
     * before the confirmation is looked at, while "abcdef" with confirmation "abcdeg" fails the
     * match check.
     */
    private boolean validatePassword()
    {   oldPassword = old_password.getText().toString();
        newPassword = new_password.getText().toString();
        newConfirmPassword =confirm_password.getText().toString();
        if (oldPassword == null || oldPassword.trim().isEmpty() || oldPassword.equals("null")){
            old_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(old_password,getString(R.string.Please_enter_current_password));
            return false;
        }else if (newPassword == null || newPassword.trim().isEmpty() || newPassword.equals("null")){
            new_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(new_password,getString(R.string.Please_enter_new_password));
            return false;

        }
        else if(newPassword != null && !newPassword.trim().isEmpty() && newPassword.length() < 6){
            new_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(new_password,"password length should be at least 6");
            return false;
        }
        else if (newConfirmPassword == null || newConfirmPassword.trim().isEmpty() || newConfirmPassword.equals("null")){
            confirm_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(confirm_password,"Please enter confirm password");
            return false;
        }else if(newConfirmPassword != null && newPassword != null && !newConfirmPassword.equals(newPassword)) {
            confirm_password.requestFocus();
            ToastUtil.getInstance().showSnackBar(confirm_password, getString(R.string.Passwords_doesnt_match));
            return false;
        }
        else if (newConfirmPassword.length() < 6 || newPassword.length() < 6 || !newConfirmPassword.equals(newPassword))
            return false;
        return true;
    }
}
