/*
 * Lists suggested users as numbered rows, each with accept and reject buttons that send an
 * approval decision to the server. A button first checks the static permission flags on
 * AddUserActivity. It then shows the shared progress bar and posts a request on a new thread, with
 * status 1 for accept or 0 for reject. The reply goes to updateTheSuggestUser, which shows the
 * server's message through the hosting AddUserActivity, removes the row on success and hides the
 * progress bar on the main thread. The row to remove is passed along in the shared
 * clickedActionPosition field.
 */
package com.torviro.troopmessenger.activity.signup.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.signup.AddUserActivity;
import com.torviro.troopmessenger.activity.signup.model.SuggesteduserModel;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.dialog.ProgressBar;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.List;

import org.json.JSONObject;

public class SuggestedUserAdapter extends RecyclerView.Adapter<SuggestedUserAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so items the host adds or removes are what getItemCount and
     * onBindViewHolder read.
     */
    List<SuggesteduserModel> suggesteduserModels;
    /**
     * Position of the row whose button was last clicked; updateTheSuggestUser reads it to choose
     * the row to remove.
     */
    int clickedActionPosition;
    ProgressBar progressBar;
    ProgressDialog progressDialog;

    public SuggestedUserAdapter(Context context, List<SuggesteduserModel> suggesteduserModels) {
        this.context = context;
        this.suggesteduserModels = suggesteduserModels;
    }

    @NonNull
    @Override
    public SuggestedUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context is replaced by the parent's, and the progress bar is made once, for the first
        // holder, then shared by all rows.
        context=parent.getContext();
        if(progressBar==null){
            progressBar=new ProgressBar(context);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.suggested_view_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestedUserAdapter.ViewHolder holder, int position) {
        SuggesteduserModel suggesteduserModel=suggesteduserModels.get(position);
        // Row numbers are 1-based and padded to two digits: position 0 shows "01", position 12
        // shows "13".
        int usermcount=position+1;
        String str=String.valueOf(usermcount);
        if (usermcount<10){
            str="0"+str;
        }
        holder.tv_number.setText(str);
        holder.tv_suggested_email.setText(suggesteduserModel.getSuggestedUserEmail());
        holder.tv_suggested_name.setText(suggesteduserModel.getSuggestedUserName());
        holder.accept_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position goes into a field shared by all rows; each reply sets it again for
                // its own row before the reply handler reads it.
                clickedActionPosition=position;
                // An acting user who is not an orange member needs the matching create permission:
                // isOrangeMemberCreate for an orange suggestion, isNoramlUserCreate otherwise. An
                // orange member skips both checks.
                if(!AddUserActivity.isOrangeMember){
                    if(suggesteduserModel.isOrangeMember()){
                        if(!AddUserActivity.isOrangeMemberCreate){
                            ToastUtil.getInstance().showToast(context,context.getString(R.string.You_dont_have_permission_to_create_orange_member));
                            return;
                        }
                    }else{
                        if(!AddUserActivity.isNoramlUserCreate){
                            ToastUtil.getInstance().showToast(context,context.getString(R.string.You_dont_have_permission_to_create_user));
                            return;
                        }
                    }

                }
                // Without a connection only a toast is shown and no request is sent.
                if(Helper.getConnectivityStatus(context)){
                    if(progressBar!=null&&!progressBar.isShowing()){
                        progressBar.show();
                    }
                    // The request runs off the main thread; status 1 marks acceptance for this
                    // suggestion in the current workspace.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("suggest_user_id",suggesteduserModel.getSuggestedUserId());
                                jsonObject.put("status",1);
                                jsonObject.put("workspace_id", AddUserActivity.WORKSPACEID);
                                jsonObject.put("user_id",AddUserActivity.WORKSPACEUSERID);

                                String approved_line = "https://www.app-service.example/api/company/approve-suggested-user";
                                ApiHelper apiHelper=ApiHelper.getInstance();
                                JSONObject recieved_object = apiHelper.requestServer(context, jsonObject, approved_line);
                                // Holding the adapter's lock while setting the position and
                                // handling the reply keeps two replies from interleaving the field
                                // write and its read.
                                synchronized (SuggestedUserAdapter.this) {
                                    clickedActionPosition=position;
                                    updateTheSuggestUser(recieved_object);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else{
                    // The offline message text comes from AppSocket.context, while the toast
                    // itself uses this adapter's context.
                    ToastUtil.getInstance().showToast(context,AppSocket.context.getString(R.string.Check_network_connection));
                }
            }
        });
        holder.reject_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedActionPosition=position;
                // Rejecting checks the same flags as accepting, but for every acting user, orange
                // members included.
                if(suggesteduserModel.isOrangeMember()){
                    if(!AddUserActivity.isOrangeMemberCreate){
                        ToastUtil.getInstance().showToast(context,context.getString(R.string.You_Dont_Permission_to_Reject_Orange));
                        return;
                    }
                }else{
                    if(!AddUserActivity.isNoramlUserCreate){
                        ToastUtil.getInstance().showToast(context,context.getString(R.string.You_Dont_Permission_to_Reject_User));
                        return;
                    }
                }
                if(Helper.getConnectivityStatus(context)){
                    if(progressBar!=null&&!progressBar.isShowing()){
                        progressBar.show();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("suggest_user_id",suggesteduserModel.getSuggestedUserId());
                                // Status 0 marks rejection; it is sent to the same endpoint as
                                // acceptance.
                                jsonObject.put("status",0);
                                jsonObject.put("workspace_id", AddUserActivity.WORKSPACEID);
                                jsonObject.put("user_id",AddUserActivity.WORKSPACEUSERID);

                                String approved_line = "https://www.app-service.example/api/company/approve-suggested-user";
                                ApiHelper apiHelper=ApiHelper.getInstance();
                                JSONObject recieved_object = apiHelper.requestServer(context, jsonObject, approved_line);
                                synchronized (SuggestedUserAdapter.this) {
                                    clickedActionPosition=position;
                                    updateTheSuggestUser(recieved_object);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else{
                    ToastUtil.getInstance().showToast(context,AppSocket.context.getString(R.string.Check_network_connection));
                }
            }
        });
    }

    /**
     * Runs on the worker thread that made the request. A reply with "success" true shows its
     * message and asks the host to remove clickedActionPosition. Any other non-null reply only
     * shows its message, and a null reply does neither. Both actions happen only when context is
     * an AddUserActivity.
     */
    private void updateTheSuggestUser(JSONObject recieved_object) {
        try {
            if(recieved_object!=null&&recieved_object.optBoolean("success")){
                if(context instanceof AddUserActivity){
                    ((AddUserActivity)context).showToast(recieved_object.optString("message"));
                }
               if(context instanceof AddUserActivity){
                   ((AddUserActivity)context).removeItem(clickedActionPosition);
               }
            }else if(recieved_object!=null){
                if(context instanceof AddUserActivity){
                    ((AddUserActivity)context).showToast(recieved_object.optString("message"));
                }
            }

        } catch (Exception e) {
           e.printStackTrace();
        }
        // The progress bar is hidden whatever the outcome, even after an exception. The dismissal
        // is posted to the main looper because this method runs on a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(progressBar!=null&&progressBar.isShowing()){
                    progressBar.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggesteduserModels.size();
    }

    /**
     * Looks up the row's name, email and number views and its two action buttons once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_suggested_name,tv_suggested_email,tv_number;
        ImageView accept_user,reject_user;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_suggested_name=itemView.findViewById(R.id.tv_suggested_name);
            tv_suggested_email=itemView.findViewById(R.id.tv_suggested_email);
            tv_number=itemView.findViewById(R.id.tv_number);
            accept_user=itemView.findViewById(R.id.accept_user);
            reject_user=itemView.findViewById(R.id.reject_user);
        }
    }
}
