package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentAlbum;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AudioMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CallJoinLayout;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CattleCallMessageHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ChatHeader;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CodeSnippet;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ContactMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.LocationMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.TextMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.UnreadMessageText;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.VideoText;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.apiHelper.Api;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;

import java.io.File;

import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner{

    ConversationTable conversationTable;
    private Context context;
    private boolean isLong_click=false;
    public boolean selectionMode;
    private Handler mainHandler;

    private void updateTheCCUserStatus(Context context,ChatMessage message,int status){
        Thread dataThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject messagejson = Helper.stringToJsonObject(message.getMessage());
                    JSONObject headerJson = new JSONObject();
                    headerJson.put("meeting_id", messagejson.optString("meetingId"));
                    headerJson.put("status", status);
                    headerJson.put("user_id", ChatActivity.WORKSPACEUSERID);
                    headerJson.put("workspace_id", ChatActivity.WORKSPACEID);
                    headerJson.put("message_id", message.getMsgId());
                    // requestServer returns the response directly, so this whole block runs off
                    // the main thread; any exception is only printed.
                    JSONObject response = ApiHelper.getInstance().requestServer(context,headerJson, Api.API_UPDATE_CALL_USER_STATUS);
                    callTheUserStatusApi(response,context,message,status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataThread.start();
    }

    private void callTheUserStatusApi(JSONObject response,Context context,ChatMessage message,int status){
        // A missing "success" flag counts as failure; a successful response needs no further
        // action.
        if (response == null || !response.optBoolean("success")){
            if (response != null && response.has("errorCode") && response.optInt("errorCode")==403) {
                // access token expired: refresh it and retry the status update
                Looper.prepare();
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);

                        // Only what == 1 retries the update, on a fresh thread because the request
                        // blocks.
                        if (msg.what == 1) {
                            Thread dataThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTheCCUserStatus(context,message,status);
                                }
                            });
                            dataThread.start();
                        }
                    }
                });
            }

            else if (response != null && response.has("message")){
                showToast(context,response.optString("message"));
            }

            else{
                showToast(context,context.getString(R.string.Something_went_wrong));
            }
        }
    }



    private void downloadTheFile(ChatMessage message,int position,int tag1) {

        try
        {
            if (Helper.getConnectivityStatus(context)) {
                if (message!=null && !message.isAttachmentDownloaded()) {
                    if (Helper.getInstance().checkStoragePermissions(context)) {
                        // Reached only when online, the message is not yet downloaded and storage
                        // permission is granted; what 2 carries the message itself.
                        handler.obtainMessage(2, message).sendToTarget();
                    } else {
                            // Without permission, only a ChatActivity context can ask for it; any
                            // other context does nothing.
                            if(context instanceof ChatActivity){
                                ((ChatActivity)context).askStoragePermission(message.getId(),message.getMsgId());
                            }
                    }
                }
            }
            else {
                ToastUtil.getInstance().showToast(context, context.getString(R.string.Check_network_connection));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void openTheFile(ChatMessage message,int position,int tag1){



        if(message!=null){


            try
            {
                // A non-empty album opens its first item, using that item's path and row id
                // instead of the message's own.
                if(message.getAlbum()!=null && message.getAlbum().size()>0){
                        JSONObject jsonObject = new JSONObject();

                      jsonObject.put("path",message.getAlbum().get(0).getMessageAttachment());
                      jsonObject.put("rowid",message.getAlbum().get(0).getId());
                      mainHandler.obtainMessage(6, jsonObject).sendToTarget();
                }
                else {

                    File file = new File(message.getMessageAttachment());
                    // A zero-length file counts as missing and is sent to the re-download path.
                    if (file.exists() && file.length()>0) {

                        // Icon code 1 goes to handler what 6 and code 2 to what 4; every other
                        // code is opened through Navigation.
                        switch (FileFormatHelper.getInstance().getFileIconPathOpen(message.getMessageAttachment())) {

                            case 1:
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("path", message.getMessageAttachment());
                                jsonObject.put("rowid", message.getId());
                                mainHandler.obtainMessage(6, jsonObject).sendToTarget();
                                break;

                            case 2:
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("path", message.getMessageAttachment());
                                jsonObject2.put("rowid", message.getId());
                                mainHandler.obtainMessage(4, jsonObject2).sendToTarget();
                                break;

                            case 3:
                                Navigation.getInstance().openFiles(context, message.getMessageAttachment(), message.getId(),ChatActivity.WORKSPACEID);
                                break;

                            default:
                                Navigation.getInstance().openFiles(context, message.getMessageAttachment(), message.getId(),ChatActivity.WORKSPACEID);
                                break;
                        }

                    } else {
                        // Only type 1 messages are actually reset for download; other types just
                        // get the toast.
                        updateTheMediaFileToAgainDownload(message, position, message.getMessageType(), message.getId(), message.getMsgId());
                        if (message.getMessageType() == 1 || message.getMessageType() == 2 || message.getMessageType() == 3) {
                                ToastUtil.getInstance().showToast(context, context.getString(R.string.Sorry_this_file_does_not_exits_on_your_device_please_download_the_file));
                        } else {
                            ToastUtil.getInstance().showToast(context, context.getString(R.string.Sorry_this_file_does_not_exits_on_your_device_please_download_the_file));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


    }


    private void updateTheMediaFileToAgainDownload(ChatMessage message,int position,int messageType,String id,String msgId){

        // Only attachment messages (type 1) are reset; any other type returns without change.
        if(messageType==1 && message!=null){

            try
            {
                if(conversationTable == null){
                    conversationTable=ConversationTable.getInstance(context);
                }
                // The stored path comes back from the table, and clearing the downloaded flag lets
                // the next tap start a download.
                String path=conversationTable.updateTheMessageIsAlreadyDownloads(messageType,id,msgId);
                if(message !=null ){
                    message.setAttachmentDownloaded(false);
                    message.setMessageAttachment(path);
                    // The message is passed as the payload, so the holder can apply a partial
                    // bind.
                    notifyItemChanged(position,message);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean onMessageLongClick(View view, int position) {


        try
        {
            if(getItem(position)!=null && !ChatActivity.isplanExpired) {
             ChatMessage message=   getItem(position);

             // Only message types below 12, and 23, 24, 26 and 27, can be selected, and nothing is
             // selected while the plan is expired or isLong_click is set.
             if(message!=null && (message.getMessageType()<12||message.getMessageType()==26||message.getMessageType()==27||message.getMessageType()==23||message.getMessageType()==24) && !isLong_click){

                    // Once selection mode is on, the tap selects but returns false; true is
                    // returned only for the long press that starts selection.
                    if(selectionMode){
                        selectMessage(position);
                    }
                    else {
                        selectMessage(position);
                        return true;
                    }
              }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Other methods use this field, so it stays null until the first holder has been created.
        context = parent.getContext();
        int layoutId = getLayout(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        // View types not listed below (16, 17, 21 to 25) fall through to the VideoText at the end.
        switch (viewType) {
            case 0:
                return new VideoText(view,this);
            case 1:
                return new VideoText(view,this);
            case 2:
                return new ChatHeader(view,this);
            case 3:
                return new TextMessage(view,this);
            case 4:
                return new AttachmentMessage(view, this);
            case 5:
                return new LocationMessage(view, this);
            case 6:
                return new AudioMessage(view, this);
            case 7:
                return new ContactMessage(view, this);
            case 8:
                return new TextMessage(view,this);
            case 9:
                return new TextMessage(view,this);
            case 10:
                return new AttachmentMessage(view, this);
            case 11:
                return new LocationMessage(view, this);
            case 12:
                return new AudioMessage(view, this);
            case 13:
                return new ContactMessage(view, this);
            case 14:
                return new TextMessage(view,this);
            case 15:
                return new VideoText(view,this);

            case 18:
                return new AudioMessage(view, this);
            case 19:
                return new AudioMessage(view, this);
            case 20:
                return new CallJoinLayout(view,this);

            case 26:
                return new CodeSnippet(view,this);
            case 27:
                return new CodeSnippet(view,this);

            case 28:
                return new CattleCallMessageHolder(view,this);
            case 29:
                return new CattleCallMessageHolder(view,this);

            case 30:
                return new AttachmentAlbum(view,this);
            case 31:
                return new AttachmentAlbum(view,this);

            case 100:
                return new UnreadMessageText(view,this);
        }

        return new VideoText(view,this);
    }

    @Override
    public int getItemViewType(int position) {

        // Header rows are checked first and always use view type 2, whatever their message type;
        // message type 25 also maps to 2.
        if(getItem(position)!=null && getItem(position).isHeader()){
            return 2;
        }

        if(getItem(position)!=null)
        {
            if (getItem(position) != null && getItem(position).getMessageType() <= 27) {

                try {

                    // An album of four or more items takes the album layout (30 mine, 31 others)
                    // before the message type is looked at, so it overrides every type up to 27.
                    if (getItem(position).getAlbum() != null && getItem(position).getAlbum().size() >= 4) {
                        if (getItem(position).isMine()) {
                            return 30;
                        }
                        return 31;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (getItem(position).getMessageType()) {
                    case 0: //TYPE OF MESSAGE TEXT
                        return getItem(position).isMine() ? 3 : 9;

                    case 1: //TYPE OF MESSAGE FOR ATTACHMENT
                        // Attachments whose icon code is 3 use the audio layouts 6/12 instead of
                        // the attachment layouts.
                        if (getItem(position).getAttachmentIcon() == 3) {
                            return getItem(position).isMine() ?  6:  12;
                        } else {
                            // The condition is negated here: others give 10 and mine give 4, the
                            // reverse of the order used in the cases around it.
                            return !getItem(position).isMine() ?  10:  4;
                        }
                    case 2: //TYPE OF MESSAGE FOR CONTACT
                        return getItem(position).isMine() ? 7: 13;
                    case 3: //TYPE OF MESSAGE FOR LOCATION
                        return getItem(position).isMine() ? 5:11;

                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // Types 12 to 22 all share view type 15, with no split by sender.
                        return 15; // VideoText

                    case 100: //TYPE OF MESSAGE FOR UNREAD MESSAGE DIVIDER
                        return 100;
                    case 23:
                        return getItem(position).isMine() ? 18:19;
                    case 24:
                        return getItem(position).isMine() ? 8:14;
                    case 25:
                        return 2;
                    case 26:
                        return getItem(position).isMine() ? 26:27;
                    case 27:
                        // Message type 27 maps to view types 28/29 (CattleCallMessageHolder),
                        // while view types 26/27 belong to CodeSnippet, so message-type numbers
                        // and view-type numbers must not be treated as the same scale.
                        return getItem(position).isMine() ? 28:29;
                    default:
                        return !getItem(position).isMine() ? 1: 0;
                }
            } else if (getItem(position) != null && getItem(position).getMessageType() == 100) {
                return 100;
            } else {
               // Any other type above 27 falls back to the plain text layouts 3 (mine) and 9
               // (others).
               return getItem(position).isMine() ?  3: 9;
            }
        }

        if(getItem(position)!=null)
        {
            return !getItem(position).isMine() ? 1: 0;
        }
        return 0;
    }

}
