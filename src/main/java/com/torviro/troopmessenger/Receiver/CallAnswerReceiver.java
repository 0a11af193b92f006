/*
 * Reacts to an answer action from a call notification. It first posts message 1 to the
 * notification service handler, then decides where the call opens. When every check passes, it
 * resolves the workspace and its user id through Helper, packs the call into a JSONObject and
 * hands it to Navigation.callingPageservice. Otherwise mainActivity copies the same bundle extras
 * into an Intent for HomeActivity. The calltype extra steers both paths: 4 selects the window with
 * conf set in onReceive, and 5 selects the call extras in mainActivity. Helper.isCallNotification
 * is cleared only on the direct path, before navigation.
 */
package com.torviro.troopmessenger.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.ui.main.HomeActivity;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

/**
 * Handles answering from the call notification. The call page opens directly only when overlay,
 * video-call and call-state permissions and connectivity all hold. Otherwise HomeActivity opens
 * with the call details.
 */
public class CallAnswerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no extras the broadcast is ignored entirely, and even the message to the
        // notification service is not posted.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 for an absent key, so a missing calltype is treated as 0.
            // That takes the non-conference branch here and sets audiocall true in mainActivity.
            int calltype = bundle.getInt("calltype");
            // The message is posted before any routing, so it goes out whichever page ends up
            // opening, and it is skipped only when no handler is registered.
            if (HandlerHolder.notificationReceiverService != null) {
                HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget();

            }
            // Any exception from JSONObject.put, Helper or Navigation lands in the catch below.
            // The broadcast then ends with no page opened.
            try {
                // Below API 23 HomeActivity opens with the call details after the message above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        if (Utils.Companion.checkVideoCallPermission(context)) {
                            if (Utils.Companion.checkCallStatePermission(context)) {
                                if (Utils.Companion.getConnectivityStatus(context)) {

                                    // The workspace id and the workspace user id are both derived
                                    // from the same workspace_id extra, and the user id fills both
                                    // user_id and workspace_userid below.
                                    String workSpaceId = Helper.getInstance().getTheWorkspaceid(context, bundle.getString("workspace_id"));
                                    String workSpaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(bundle.getString("workspace_id"));

                                    // For example, calltype 4 builds a window carrying
                                    // share_user_id, caller_object and conf true. Any other value,
                                    // 5 included, builds the per-call window with call_id,
                                    // participants and join flags.
                                    if(calltype==4){
                                        Helper.isCallNotification = false;
                                        JSONObject window = new JSONObject();
                                        window.put("user_id", workSpaceUserId);
                                        window.put("share_user_id",bundle.getString("share_user_id"));
                                        window.put("workspace_id", workSpaceId);
                                        window.put("workspace_userid", workSpaceUserId);
                                        window.put("conf", true);
                                        window.put("caller_object",bundle.getString("caller_object"));
                                        window.put("isAmCalling", false);
                                        // Helper.isAlive is set only on this branch. The other
                                        // branch leaves it as it was.
                                        Helper.isAlive = true;

                                        Navigation.getInstance().callingPageservice(context, window,false);

                                    }else{
                                        Helper.isCallNotification = false;
                                        JSONObject window = new JSONObject();
                                        window.put("user_id", workSpaceUserId);
                                        window.put("initiator_id", bundle.getString("initiator_id"));
                                        window.put("workspace_id", workSpaceId);
                                        window.put("workspace_userid", workSpaceUserId);
                                        window.put("isAmCalling", false);
                                        window.put("join_click", false);
                                        window.put("is_group", false);
                                        // call_type and join_call are read as ints, so absent keys
                                        // give 0 rather than failing.
                                        window.put("call_type",bundle.getInt("call_type"));
                                        window.put("call_id",bundle.getString("call_id"));
                                        window.put("joincall",bundle.getInt("join_call"));
                                        window.put("initiator_id",bundle.getString("initiator_id"));
                                        // A missing participants extra throws here, and the catch
                                        // ends the broadcast without falling back to HomeActivity.
                                        window.put("participants",bundle.getString("participants").toString());
                                        // meeting_id and id are always sent empty from this
                                        // receiver, and waitformore is always false.
                                        window.put("meeting_id","");
                                        window.put("id","");
                                        window.put("waitformore",false);
                                        Navigation.getInstance().callingPageservice(context, window,false);
                                    }



                                }else {
                                    // Each failed check, from connectivity outward to overlay
                                    // permission, falls back to mainActivity with the same bundle
                                    // and calltype.
                                    mainActivity(context, bundle, calltype);
                                }
                            }else {
                                mainActivity(context, bundle, calltype);
                            }
                        }else {
                            mainActivity(context, bundle, calltype);
                        }
                    }else {
                       mainActivity(context, bundle, calltype);
                    }
                } else {
                    mainActivity(context, bundle, calltype);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a HomeActivity intent from the notification bundle. calltype 5 copies the call
     * details, and any other value copies share_user_id instead. The workspace id and a set of
     * flags are added in both cases.
     */
    public void mainActivity(Context context,Bundle bundle,int calltype){
        try {
            // The component is built from AppSocket.context, while the start below uses the
            // context given to the receiver.
            Intent intent = new Intent(AppSocket.context, HomeActivity.class);
            intent.putExtra("user_id", bundle.getString("user_id"));
            // The calltype extra is read from the bundle again rather than taken from the
            // parameter, though onReceive passes the same value.
            intent.putExtra("calltype", bundle.getInt("calltype"));
            if(calltype==5){
                intent.putExtra("call_id",bundle.getString("call_id"));
                intent.putExtra("call_type",bundle.getInt("call_type"));
                intent.putExtra("initiator_id", bundle.getString("initiator_id"));
                // A missing participants extra throws here, and HomeActivity is not started.
                intent.putExtra("participants",bundle.getString("participants").toString());
                intent.putExtra("join_call",bundle.getInt("join_call"));
            }else{
                intent.putExtra("share_user_id", bundle.getString("share_user_id"));
            }
            intent.putExtra("workspace_id", bundle.getString("workspace_id"));
            intent.putExtra("notification", true);
            // Each boolean is true for exactly one calltype. For example, 2 sets only
            // screen_share, and 4 matches none of these five, so every one of them is false.
            intent.putExtra("screen_share", calltype == 2);
            intent.putExtra("videoconf", calltype == 3);
            intent.putExtra("audiocall", calltype == 0);
            intent.putExtra("videocall", calltype == 1);
            intent.putExtra("fcmnotification", false);
            intent.putExtra("call", calltype == 5);
            intent.putExtra("single_notification", false);
            intent.putExtra("share", false);
            intent.putExtra("answered", true);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity and
            // cannot start one into an existing task without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            context.startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
