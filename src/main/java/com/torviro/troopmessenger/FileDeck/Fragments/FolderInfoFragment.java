/*
 * Shows details for one folder and lets the user rename it. onCreateView reads a FolderModel and
 * two workspace ids from the fragment arguments, then fills the labels with the file and folder
 * counts, total size, name, creation time and a fixed folder icon. Tapping the edit icon opens a
 * rename dialog. An accepted name is sent over the shared socket, and the label changes only when
 * the server's acknowledgement reports success. While the view exists, uiHandler is published
 * through HandlerHolder.folderinfoHandler, so rename notifications for this same workspace and
 * folder can update the label and close an open dialog.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.FileDeck.FolderInfoActivity;
import com.torviro.troopmessenger.FileDeck.Model.FolderModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Registered as the click listener only for the filename edit icon, so onClick has a single case.
 */
public class FolderInfoFragment extends Fragment implements View.OnClickListener{
    View rootView;
    /**
     * These view references are bound once in initView, which onCreateView calls, and must not be
     * used before that call.
     */
    TextView tvFromName,tvToName,tvFileType,tvFileCreate,tvFileSize,tvLocal,tvFilename,tvFileAndFolder;
    TextView tvFromNouser_pic,tvToNoser_pic;
    /**
     * Read from the arguments as strings and sent with every rename request; incoming
     * notifications are matched against WORKSPACE_ID by exact string equality.
     */
    String WORKSPACE_ID,WORKSPACE_USERID;
    UsersTable usersTable;
    FolderModel folderModel;
    ImageView ivFilePreview,ivVideoButton,ivfilename_edit;
    ImageView ivFromUserPic,tvToUserPic;
    ImageView iv_orange_from,ivorange_to;
    LinearLayout llFromToView;
    ConversationTable conversationTable;
    /**
     * Holds the most recently opened rename dialog, replaced on each tap of the edit icon, so the
     * handler and validateName act on whichever dialog was opened last.
     */
    Dialog dialog;
    boolean isMyDeck = false;
    Socket mSocket;
    RelativeLayout rlFileInfo;
    /**
     * The name currently shown in tvFilename, overwritten by setTheData and by the rename
     * notifications in uiHandler.
     */
    String fileName = "";
    /**
     * Input field of the current rename dialog, read by validateName.
     */
    EditText newGroupName;
    /**
     * The table singletons are fetched only when still null, so a view recreated within the same
     * fragment instance keeps them. The handler is published before the view is returned, and
     * HandlerHolder holds a single slot, so only the most recently created view receives the
     * messages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.file_info_layout, container, false);
        if(usersTable == null)
            usersTable = UsersTable.getInstance(getActivity());
        WORKSPACE_ID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = getArguments().getString("workspace_userid");

        if(conversationTable == null){
            conversationTable = ConversationTable.getInstance(getActivity());
        }
        HandlerHolder.folderinfoHandler = uiHandler;
        mSocket= ((AppSocket)getActivity().getApplicationContext()).getSocketOn();

        folderModel = (FolderModel) getArguments().getSerializable("object");
        initView();

        return rootView;
    }


    /**
     * Calls hideKeyboard when the fragment becomes the visible page, but only once rootView
     * exists, because an earlier call to this hint would find no views or activity state to work
     * with.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(rootView != null && isVisibleToUser){
            hideKeyboard();
        }
    }

    /**
     * Forces the activity window's soft input state to hidden and also dismisses the keyboard from
     * whichever view has focus. Any exception, for example when getActivity() returns null, is
     * caught and only printed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                if(imm.isActive()){
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (getActivity().getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        llFromToView = (LinearLayout) rootView.findViewById(R.id.llFromToView);
        llFromToView.setVisibility(View.GONE);
        tvFromNouser_pic  = (TextView) rootView.findViewById(R.id.tvFromNouser_pic);
        ivFilePreview  = (ImageView) rootView.findViewById(R.id.ivFilePreview);
        tvFromName = (TextView) rootView.findViewById(R.id.tvFromName);
        tvToNoser_pic  = (TextView) rootView.findViewById(R.id.tvToNoser_pic);
        tvToName = (TextView) rootView.findViewById(R.id.tvToName);
        tvFileType = (TextView) rootView.findViewById(R.id.tvFileType);
        tvFileCreate = (TextView) rootView.findViewById(R.id.tvFileCreate);
        tvFileSize = (TextView) rootView.findViewById(R.id.tvFileSize);
        tvLocal = (TextView) rootView.findViewById(R.id.tvLocal);
        ivFromUserPic = (ImageView) rootView.findViewById(R.id.ivFromUserPic);
        iv_orange_from = (ImageView) rootView.findViewById(R.id.iv_orange_from);
        tvToUserPic = (ImageView) rootView.findViewById(R.id.tvToUserPic);
        ivorange_to = (ImageView) rootView.findViewById(R.id.ivorange_to);
        ivVideoButton = (ImageView) rootView.findViewById(R.id.ivVideoButton);
        ivfilename_edit = (ImageView) rootView.findViewById(R.id.ivfilename_edit);
        tvFilename = (TextView) rootView.findViewById(R.id.tvFilename);
        ivfilename_edit.setOnClickListener(this);
        ivfilename_edit.setVisibility(View.VISIBLE);

        rlFileInfo = (RelativeLayout) rootView.findViewById(R.id.rlFileInfo);
        rlFileInfo.setVisibility(View.VISIBLE);
        tvFileAndFolder = (TextView) rootView.findViewById(R.id.tvFileAndFolder);

        // The count strings default to "0 File" and "0 Folder" and are only replaced when a count
        // is 1 (singular) or above 1 (plural). For example, 1 file and 3 folders give "1 File  3
        // Folders", joined with two spaces, and any count below 1 keeps the default text.
        String fileText = "0 File";
        String folderText = "0 Folder";
        if (folderModel.getNumberOfFiles() == 1){
            fileText = folderModel.getNumberOfFiles()+" File";
        }
        else if (folderModel.getNumberOfFiles() > 1){
            fileText = folderModel.getNumberOfFiles()+" Files";
        }

        if (folderModel.getNumberOfFolders() == 1){
            folderText = folderModel.getNumberOfFolders()+" Folder";
        }
        else if (folderModel.getNumberOfFolders() > 1){
            folderText = folderModel.getNumberOfFolders()+" Folders";
        }

        tvFileAndFolder.setText(fileText+"  "+folderText);
        setTheData();
    }

    /**
     * Fills every label from folderModel and sizes the preview. It assumes initView has already
     * bound the views.
     */
    private void setTheData() {
        tvFileSize.setText(Helper.getInstance().convertData(folderModel.getTotalSize()));
        // A folder name that is non-null and not blank after trimming is shown unchanged, without
        // trimming.
        if (folderModel.getFolderName()!= null && !folderModel.getFolderName().trim().isEmpty()){
            fileName = folderModel.getFolderName();
        }
        else{
            String[] fileNames = folderModel.getFolderName().split("/");
            fileName = fileNames[fileNames.length - 1];

            fileName = fileName.replaceAll("[^A-Za-z0-9 .]", "_");
            fileName = fileName.replaceAll("\"", "");
            fileNames = fileName.split("/");
            fileName = fileNames[fileNames.length - 1];
            fileName = fileName.substring(0,fileName.lastIndexOf("."));
        }

        tvFilename.setText(fileName);
        tvFileType.setText(getString(R.string.folders));
        // Creation time is formatted by TimeHelper from the model's created_at value.
        tvFileCreate.setText(TimeHelper.getInstance().getFileSentDataTime(folderModel.getCreated_at()));
        ViewGroup.LayoutParams params = ivFilePreview.getLayoutParams();
        // The preview height is deviceHeight/2 minus deviceHeight/6 in integer math. For a height
        // of 1920 that is 960 − 320 = 640 pixels, about a third of the screen.
        params.height = ((AppSocket.deviceHeight / 2) - (AppSocket.deviceHeight / 6));
        tvLocal.setText(getString(R.string.Local));
        tvLocal.setVisibility(View.VISIBLE);
        ivFilePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivFilePreview.setLayoutParams(params);

        ivVideoButton.setVisibility(View.GONE);
        // The preview always shows the folder drawable, and the CENTER_INSIDE scale type set next
        // replaces the FIT_CENTER set a few lines earlier.
        ivFilePreview.setImageResource(R.drawable.ic_mydeckfolder);
        ivFilePreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ivfilename_edit:{
                // The current label text is passed in, but the dialog reads tvFilename itself to
                // prefill the field.
                dialogForgroupName(tvFilename.getText().toString());
                break;
            }
        }
    }
    /**
     * Fills a DisplayMetrics from the default display of the window service. It is static and
     * needs only a Context.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the published handler so that rename notifications no longer reach this
        // fragment's views after they are destroyed.
        HandlerHolder.folderinfoHandler = null;
    }

    /**
     * Builds a new untitled dialog each time it is called. The dialog is 90% of the display width,
     * so 1080 pixels gives 972. The input is prefilled with the capitalized label, and the cursor
     * is placed at the label's length.
     */
    private void dialogForgroupName(String fileName) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filename_edit);

        dialog.getWindow().getAttributes().width = (int) (getDeviceMetrics(getActivity()).widthPixels * 0.90);
        newGroupName = dialog.findViewById(R.id.newGroupName);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvDone = dialog.findViewById(R.id.tvDone);

        newGroupName.requestFocus();
        newGroupName.setText(Helper.getInstance().captilizeText(tvFilename.getText().toString()));
        newGroupName.setSelection((tvFilename.getText().toString()).length());
        if (newGroupName != null && newGroupName.isFocusable()) {
            // Asks for the keyboard to appear with the dialog because the input already has focus.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        tvCancel.setOnClickListener(view -> {
            Helper.getInstance().closeKeyBoard(getActivity(), view);
            dialog.dismiss();
        });

        tvDone.setOnClickListener(view -> {
            Helper.getInstance().closeKeyBoard(getActivity(), view);
            // Connectivity is checked before any validation. When offline, the dialog closes and a
            // toast is shown instead, and no request is sent.
            if (Helper.getConnectivityStatus(getActivity())) {
                validateName();
            } else {
                dialog.dismiss();
                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
            }

        });
        // Runs on every dismissal, whether the user cancels, the rename is accepted, the device is
        // offline or a remote rename arrives. It hides the keyboard using the fragment's view
        // token and, if the main activity handler is registered, sends it message 1124.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try{
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(manager != null){
                        manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(HandlerHolder.mainActivityUiHandler != null){
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1124).sendToTarget();
                }
            }
        });


        dialog.show();

    }

    /**
     * Rejects an empty name or one longer than 20 characters with a toast and leaves the dialog
     * open, so 20 characters pass and 21 do not. A valid name is sent and the dialog is closed at
     * once, before the server replies. Every path ends by returning false, and the Done listener
     * ignores the result.
     */
    public boolean validateName() {
        try{
            String name = newGroupName.getText().toString();
            if (newGroupName.getText().toString().length() == 0) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Enter_Folder_Name));
                return false;
            }
            else if(newGroupName.getText().toString().length() >20){
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.File_name_should_not_be_more_than_20_characters));
                return false;
            }
            else{
                updateFileName(name);
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends a rename request on the shared socket. If FolderInfoActivity's plan-expired flag is
     * set, it shows a toast and sends nothing.
     */
    private void updateFileName(String newFileName) {

        try{
            if (FolderInfoActivity.isplanExpired){
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }
            // The request carries the new name, the folder id and the workspace and user ids read
            // from the arguments.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("folder_name",newFileName);
            jsonObject.put("folder_id",folderModel.getFolderId());
            jsonObject.put("workspace_id",WORKSPACE_ID);
            jsonObject.put("user_id",WORKSPACE_USERID);

            // The acknowledgement callback is not guaranteed to run on the UI thread, so any view
            // change is posted to the main looper. Only a first argument whose "success" is true
            // has an effect, and every other reply is ignored without feedback.
            mSocket.emit("mydeck_edit_folder_name", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {

                    if (args[0] != null) {
                        JSONObject obj = (JSONObject) args[0];

                        if(obj!=null) {

                            if(obj.optBoolean("success")){
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Forwards the rename as message 2004 to the folder deck
                                        // handler when one is registered, using folder_id,
                                        // folder_name and workspace_id, then updates this
                                        // fragment's own label.
                                        if(HandlerHolder.folderdeckInfoHanlder != null){
                                            try {
                                                JSONObject jsonObject1 = new JSONObject();
                                                jsonObject1.put("folder_id",folderModel.getFolderId());
                                                jsonObject1.put("folder_name",newFileName);
                                                jsonObject1.put("workspace_id",WORKSPACE_ID);
                                                HandlerHolder.folderdeckInfoHanlder.obtainMessage(2004,jsonObject1).sendToTarget();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        tvFilename.setText(newFileName);
                                    }
                                });
                            }
                        }


                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts the toast to the main looper and skips it if the fragment is no longer attached, so it
     * can be called from any thread.
     */
    private void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtil.getInstance().showToast(getActivity(),message);
                }
            }
        });
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. It only reacts to messages whose workspace_id matches
     * WORKSPACE_ID and whose folder_id equals this folder's id; anything else is dropped.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Rename notification. It stores the name from the payload's "file_name" key,
                // then, on the main looper, closes any open rename dialog so that a stale edit is
                // not submitted, and shows the new name.
                case 2004: {
                    if (msg.obj != null) {
                        JSONObject object = (JSONObject) msg.obj;
                        if(object!=null) {
                            if(object.optString("workspace_id").equals(WORKSPACE_ID)){
                                if(object.optInt("folder_id") == folderModel.getFolderId()){
                                    fileName = object.optString("file_name");
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(dialog != null && dialog.isShowing()){
                                                dialog.dismiss();
                                            }

                                            tvFilename.setText(fileName);
                                        }
                                    });

                                }

                            }
                        }
                    }
                    break;
                }

                // Same handling as case 2004, except the new name is read from the "filename" key.
                case 1173:{
                    if (msg.obj != null) {
                        JSONObject object = (JSONObject) msg.obj;
                        if(object!=null) {
                            if(object.optString("workspace_id").equals(WORKSPACE_ID)){
                                if(object.optInt("folder_id") == folderModel.getFolderId()){
                                    fileName = object.optString("filename");
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(dialog != null && dialog.isShowing()){
                                                dialog.dismiss();
                                            }

                                            tvFilename.setText(fileName);
                                        }
                                    });

                                }

                            }
                        }
                    }
                    break;
                }
            }
        }
    };

}
