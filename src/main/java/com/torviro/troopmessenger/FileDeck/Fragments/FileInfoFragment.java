/*
 * Shows the details of one file (preview, name, type, size, creation time and, for shared files,
 * sender and receiver) and lets the user rename it. The arguments bundle picks the mode: when
 * isMyDeck is true the "object" argument is a FileModel, otherwise a GalleryModel, and every later
 * branch reads the matching model. A rename goes from the edit icon to the dialog, then
 * validateName and updateFileName, which emits a socket event. On a successful ack it updates
 * ConversationTable, posts the new name to the other screens' handlers in HandlerHolder and
 * updates the label. uiHandler is published in HandlerHolder.fileinfoHandler between onCreateView
 * and onDestroyView, so renames made elsewhere (codes 2008 and 1173) reach this screen.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.FileDeck.FileInfoActivity;
import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Only one of fileModel and galleryModel is set, chosen by isMyDeck in onCreateView, so any code
 * touching a model must sit behind the matching isMyDeck check.
 */
public class FileInfoFragment  extends Fragment implements View.OnClickListener {

    //views
    View rootView;
    ImageView ivFilePreview;
    //Model
    FileModel fileModel;
    ConversationTable conversationTable;
    GalleryModel galleryModel;
    UsersTable usersTable;
    /**
     * Workspace id from the arguments; incoming handler messages are ignored unless their
     * workspace_id equals it.
     */
    String WORKSPCAE_ID;
    /**
     * extention is only assigned in my-deck mode and is appended back on rename; fileName holds
     * the shown name without its extension.
     */
    String WORKSPACE_USERID, extention = "", fileName = "";
    Socket mSocket;
    /**
     * The current rename dialog, null until the edit icon is first tapped; kept as a field so
     * validateName and incoming rename messages can dismiss it.
     */
    Dialog dialog;
    EditText newGroupName;
    ImageView ivfilename_edit;
    TextView tvFilename;
    TextView tvLocal, tvFromNouser_pic, tvFromName, tvToNoser_pic, tvToName, tvFileType, tvFileCreate, tvFileSize;
    ImageView ivFromUserPic, iv_orange_from, tvToUserPic, ivorange_to, ivVideoButton;
    LinearLayout llFromToView;
    /**
     * Selects the data source, the socket event name and the handler codes used throughout the
     * class.
     */
    boolean isMyDeck = false;

    /**
     * Registered as HandlerHolder.fileinfoHandler in onCreateView; other code sends rename
     * notifications here, and each matching message updates the label and closes any open rename
     * dialog.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // My-deck rename: the message applies only in my-deck mode and the same workspace,
                // and the file_id must equal this fileModel's id; the new name is read from
                // "file_name".
                case 2008:
                    if (msg.obj != null) {
                        JSONObject result = (JSONObject) msg.obj;
                        if (result != null) {
                            // The isMyDeck check ensures fileModel is set before getFileId is
                            // called below.
                            if (result.optString("workspace_id").equals(WORKSPCAE_ID) && isMyDeck) {
                                if (result != null) {
                                    if (result.optInt("file_id") == fileModel.getFileId()) {
                                        fileName = result.optString("file_name");
                                        // The UI work is posted to the main looper, so it runs
                                        // there whichever looper this handler was bound to.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        final Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Closes a rename dialog the user may have open,
                                                // since the name has just changed elsewhere.
                                                if (dialog != null) {
                                                    if (dialog.isShowing())
                                                        dialog.dismiss();
                                                }
                                                tvFilename.setText(fileName);
                                            }
                                        };
                                        handler.post(runnable);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Shared-file rename: only outside my-deck mode, matched on message_id against
                // galleryModel, and the new name is read from "filename" rather than "file_name".
                case 1173:
                    if (msg.obj != null) {
                        JSONObject result = (JSONObject) msg.obj;
                        if (result != null) {
                            if (result.optString("workspace_id").equals(WORKSPCAE_ID) && !isMyDeck) {
                                if (result != null) {
                                    if (result.optString("message_id").equals(galleryModel.getMessageID())) {
                                        fileName = result.optString("filename");
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        final Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog != null) {
                                                    if (dialog.isShowing())
                                                        dialog.dismiss();
                                                }
                                                tvFilename.setText(fileName);
                                            }
                                        };
                                        handler.post(runnable);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }


    };


    /**
     * Reads all arguments before initView, because setTheData depends on isMyDeck, the workspace
     * ids and the chosen model. getArguments must be non-null; a missing boolean reads as false,
     * which selects the shared-file mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.file_info_layout, container, false);
        // The table singletons are fetched only once per fragment instance and reused if the view
        // is recreated.
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(getActivity());
        }
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(getActivity());
        }
        WORKSPCAE_ID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = getArguments().getString("workspace_userid");
        isMyDeck = getArguments().getBoolean("isMyDeck");
        // Publishing the handler here lets renames done elsewhere reach this screen while its view
        // exists; onDestroyView removes it.
        HandlerHolder.fileinfoHandler = uiHandler;
        // The socket comes from the application object, which must be an AppSocket; updateFileName
        // emits through it.
        mSocket = ((AppSocket) getActivity().getApplicationContext()).getSocketOn();
        if (isMyDeck) {
            fileModel = (FileModel) getArguments().getSerializable("object");
            // Kept so a my-deck rename can send the name with its extension re-attached.
            extention = fileModel.getFileExtention();
        } else {
            galleryModel = (GalleryModel) getArguments().getSerializable("object");
        }
        initView();


        return rootView;
    }

    /**
     * Hides the keyboard each time the fragment becomes visible, for example when it is paged to.
     * Before onCreateView, rootView is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (rootView != null && isVisibleToUser) {
            hideKeyboard();
        }

    }

    /**
     * Returns early when no input method is active. Forces the soft input hidden for the activity
     * window and closes it for the focused view. Any exception, such as a null activity after
     * detach, is caught and printed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                if (!inputManager.isActive()) {
                    return;
                }
                (getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if ((getActivity()).getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Binds every view used later, then fills them. The from/to row is hidden in my-deck mode
     * because a local file has no sender or receiver.
     */
    private void initView() {
        llFromToView = rootView.findViewById(R.id.llFromToView);
        llFromToView.setVisibility(isMyDeck ? View.GONE : View.VISIBLE);
        tvFromNouser_pic = rootView.findViewById(R.id.tvFromNouser_pic);
        ivFilePreview = rootView.findViewById(R.id.ivFilePreview);
        tvFromName = rootView.findViewById(R.id.tvFromName);
        tvToNoser_pic = rootView.findViewById(R.id.tvToNoser_pic);
        tvToName = rootView.findViewById(R.id.tvToName);
        tvFileType = rootView.findViewById(R.id.tvFileType);
        tvFileCreate = rootView.findViewById(R.id.tvFileCreate);
        tvFileSize = rootView.findViewById(R.id.tvFileSize);
        tvLocal = rootView.findViewById(R.id.tvLocal);
        ivFromUserPic = rootView.findViewById(R.id.ivFromUserPic);
        iv_orange_from = rootView.findViewById(R.id.iv_orange_from);
        tvToUserPic = rootView.findViewById(R.id.tvToUserPic);
        ivorange_to = rootView.findViewById(R.id.ivorange_to);
        ivVideoButton = rootView.findViewById(R.id.ivVideoButton);
        ivfilename_edit = rootView.findViewById(R.id.ivfilename_edit);
        tvFilename = rootView.findViewById(R.id.tvFilename);
        ivfilename_edit.setOnClickListener(this);
        // The rename icon is shown in both modes.
        ivfilename_edit.setVisibility(View.VISIBLE);

        setTheData();

    }

    /**
     * Shared mode first fills the sender and receiver rows; the size, name, type, date, label and
     * preview that follow use whichever model is active.
     */
    private void setTheData() {

        if (!isMyDeck) {
            //Sender profile view
            Contact senderData = usersTable.getProfile(galleryModel.getSenderid(), WORKSPCAE_ID);
            if (senderData != null) {
                // A picture counts as missing when it is null, blank or the literal text "null";
                // then the initials of the name are shown in place of the image.
                if (senderData.getUserPic() != null && !senderData.getUserPic().trim().isEmpty() && !senderData.getUserPic().trim().equals("null")) {
                    tvFromNouser_pic.setVisibility(View.GONE);
                    ivFromUserPic.setVisibility(View.VISIBLE);
                    String path = Helper.getInstance().getAttachmentPath(getActivity(), senderData.getUserPic());
                    Glide.with(getActivity()).load(path)
                            .error(ContextCompat.getDrawable(getActivity(), R.drawable.ic_no_user_pic))
                            .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_no_user_pic))
                            .transform(new GlideRoundImageTransform(getActivity())).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivFromUserPic);

                } else {
                    tvFromNouser_pic.setVisibility(View.VISIBLE);
                    ivFromUserPic.setVisibility(View.GONE);
                    tvFromNouser_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(senderData.getName()));

                }
                // The sender's name and badge are only set when a profile is found; with no
                // profile the row keeps its layout defaults.
                iv_orange_from.setVisibility(senderData.isOrangeMember() ? View.VISIBLE : View.GONE);
                tvFromName.setText(senderData.getName());
            }

            //Receiver profile view
            String receiverImage = "";
            String receiverNAme = "";
            boolean isOrange = false;
            // Entity 2 makes the receiver a group read from GroupsTable; any other value treats
            // the receiver as a user looked up in UsersTable.
            if (galleryModel.getEntity() == 2) {
                //group
                GroupsTable groupsTable = GroupsTable.getInstance(getActivity());
                GroupModel groupModel = groupsTable.getGroup(galleryModel.getReceiverid(), WORKSPCAE_ID);
                receiverImage = groupModel.getPic();
                receiverNAme = groupModel.getName();
                isOrange = groupModel.getIsOrangeGroup();
            } else {
                //user
                Contact receiverProfile = usersTable.getProfile(galleryModel.getReceiverid(), WORKSPCAE_ID);
                receiverImage = receiverProfile.getUserPic();
                receiverNAme = receiverProfile.getName();
                isOrange = receiverProfile.isOrangeMember();
            }
            // When the receiver picture is null, the whole receiver row, name included, is left as
            // laid out.
            if (receiverImage != null) {
                if (receiverImage != null && !receiverImage.trim().isEmpty() && !receiverImage.trim().equals("null")) {
                    tvToNoser_pic.setVisibility(View.GONE);
                    tvToUserPic.setVisibility(View.VISIBLE);
                    String path = Helper.getInstance().getAttachmentPath(getActivity(), receiverImage);
                    Glide.with(getActivity()).load(path)
                            .error(ContextCompat.getDrawable(getActivity(), R.drawable.ic_no_user_pic))
                            .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_no_user_pic))
                            .transform(new GlideRoundImageTransform(getActivity())).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(tvToUserPic);

                } else {
                    tvToNoser_pic.setVisibility(View.VISIBLE);
                    tvToUserPic.setVisibility(View.GONE);
                    tvToNoser_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(receiverNAme));

                }
                tvToName.setText(receiverNAme);
                ivorange_to.setVisibility(isOrange ? View.VISIBLE : View.GONE);
            }
        }


        // Size comes from fileSize in my-deck mode and messageMemory otherwise, formatted by
        // Helper.convertData.
        tvFileSize.setText(Helper.getInstance().convertData(isMyDeck ? fileModel.getFileSize() : galleryModel.getMessageMemory()));
        if (isMyDeck) {
            // A non-blank stored name is used as is; otherwise a name is built from the last path
            // segment.
            if (fileModel.getFileName() != null && !fileModel.getFileName().trim().isEmpty()) {
                fileName = fileModel.getFileName();
            } else {
                // Example: "/files/My-Report v2.pdf" splits to "My-Report v2.pdf", characters
                // other than letters, digits, spaces and dots become "_" giving "My_Report
                // v2.pdf", and cutting at the last dot gives "My_Report v2". The segment must
                // contain a dot, since lastIndexOf returns -1 otherwise and substring(0, -1)
                // throws.
                String fileModelNAme = fileModel.getFilePath();
                String[] splitted = fileModelNAme.split("/");
                fileName = splitted[splitted.length - 1];
                fileName = fileName.replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("\"", "");
                splitted = fileName.split("/");
                fileName = splitted[splitted.length - 1];
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        } else {
            if (galleryModel.getEditedFileName() != null && !galleryModel.getEditedFileName().trim().isEmpty()) {
                fileName = galleryModel.getEditedFileName();
            } else {
                // Same derivation as the my-deck branch, applied to the gallery path.
                String fileModelNAme = galleryModel.getPath();
                String[] splitted = fileModelNAme.split("/");
                fileName = splitted[splitted.length - 1];
                fileName = fileName.replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("\"", "");
                splitted = fileName.split("/");
                fileName = splitted[splitted.length - 1];
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        }
        tvFilename.setText(fileName);
        // The type label is the stored extension in my-deck mode and is derived from the path
        // otherwise.
        tvFileType.setText(isMyDeck ? fileModel.getFileExtention() : FileFormatHelper.getInstance().getFileExtentonFromPath(galleryModel.getPath()));
        tvFileCreate.setText(TimeHelper.getInstance().getFileSentDataTime(isMyDeck ? fileModel.getCreatedAt() : galleryModel.getCreatedAt()));
        ViewGroup.LayoutParams params = ivFilePreview.getLayoutParams();
        // The preview height is a third of the device height through integer division, e.g. 1920
        // gives 960 - 320 = 640 pixels.
        params.height = ((AppSocket.deviceHeight / 2) - AppSocket.deviceHeight / 6);
        // My-deck files are labelled Local with the sent icon. Shared files show Sent when the
        // sender is the current workspace user, otherwise Received with the received icon.
        tvLocal.setCompoundDrawablesRelativeWithIntrinsicBounds(isMyDeck ? getResources().getDrawable(R.drawable.filedeck_ic_sent_file) : galleryModel.getSenderid().equals(WORKSPACE_USERID) ? getResources().getDrawable(R.drawable.filedeck_ic_sent_file) : getResources().getDrawable(R.drawable.ic_filedeck_received_file), null, null, null);
        tvLocal.setText(isMyDeck ? "Local " : galleryModel.getSenderid().equals(WORKSPACE_USERID) ? " Sent " : " Received ");
        // CENTER is the default here; the video and other-type branches below switch to
        // FIT_CENTER.
        ivFilePreview.setScaleType(ImageView.ScaleType.CENTER);
        ivFilePreview.setLayoutParams(params);
        // Type 1 loads an image, type 2 a video thumbnail with the play button shown, and every
        // other type shows a static attachment icon.
        int type = isMyDeck ? fileModel.getType() : galleryModel.getType();
        boolean isDownloded = isMyDeck ? fileModel.isDownloaded() : galleryModel.isDownloaded();
        String fileString = isMyDeck ? fileModel.getFilePath() : galleryModel.getPath();
        switch (type) {
            case 1: {
                ivVideoButton.setVisibility(View.GONE);
                if (FileFormatHelper.getInstance().isGif(fileString)) {
                    // A real file id is passed only in my-deck mode; shared files pass 0.
                    FileFormatHelper.getInstance().loadNormalImage(getActivity(), 500, fileString, ivFilePreview, false, isDownloded, true, isMyDeck, isMyDeck ? fileModel.getFileId() : 0);
                } else {
                    FileFormatHelper.getInstance().loadNormalImage(getActivity(), 500, fileString, ivFilePreview, false, isDownloded, true, isMyDeck, isMyDeck ? fileModel.getFileId() : 0);
                }
            }
            break;
            case 2: {
                ivVideoButton.setVisibility(View.VISIBLE);
                // Without a downloaded file, the thumbnail path is the local file path with its
                // extension swapped for ".jpg", e.g. "/x/clip.mp4" becomes "/x/clip.jpg". Glide
                // loads it at 50x50 and shows the video icon if that fails.
                if (!isDownloded) {
                    if (fileString != null && !fileString.isEmpty() && !fileString.equals("null")) {
                        // My-deck files resolve their path by file id; shared files resolve it
                        // from the stored attachment name.
                        String path = isMyDeck ? Helper.getInstance().getTheMyDeckFilePath(getActivity(), fileModel.getFileId()) : Helper.getInstance().getAttachmentPath(getActivity(), fileString);
                        fileString = path.substring(0, path.lastIndexOf(".")) + ".jpg";
                    }
                    Glide.with(getActivity()).load(fileString).override(50, 50).
                            error(ContextCompat.getDrawable(getActivity(), R.drawable.ic_attachment_video_white)).into(ivFilePreview);
                } else {
                    // For a downloaded video, a thumbnail bitmap, when available, is shown at
                    // once, and Glide then decodes the file itself as a bitmap into the same view.
                    Bitmap bm = FileFormatHelper.getInstance().getTheBitmapTHumbnail(getActivity(), Uri.parse(fileString), true);
                    if (bm != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivFilePreview.setImageBitmap(bm);
                            Glide.with(getActivity()).asBitmap().load(fileString).placeholder(R.drawable.ic_attachment_img_white).into(ivFilePreview);
                        } else {
                            // Below Lollipop the vector placeholder is inflated through
                            // VectorDrawableCompat, because vector resources are not supported
                            // natively on those versions.
                            VectorDrawableCompat d = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_attachment_video_white, null);
                            ivFilePreview.setImageBitmap(bm);
                            Glide.with(getActivity()).asBitmap().load(fileString).placeholder(d).into(ivFilePreview);
                        }


                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(getActivity()).asBitmap().load(fileString).placeholder(R.drawable.ic_attachment_img_white).into(ivFilePreview);
                        } else {
                            VectorDrawableCompat d = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_attachment_video_white, null);
                            Glide.with(getActivity()).asBitmap().load(fileString).placeholder(d).into(ivFilePreview);
                        }
                    }
                }
                ivFilePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            break;
            default: {
                int atachmentPlaceHolderImage = Helper.getInstance().getAttachmentIcon(type);
                ivVideoButton.setVisibility(View.GONE);
                ivFilePreview.setImageResource(atachmentPlaceHolderImage);
                ivFilePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        // Type and download state are read again at tap time. Only downloaded files with a type
        // above 3 open; images, videos and type 3 do nothing here.
        ivFilePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean isDownloded = isMyDeck ? fileModel.isDownloaded() : galleryModel.isDownloaded();
                int type = isMyDeck ? fileModel.getType() : galleryModel.getType();
                if (isDownloded && type > 3)
                    Navigation.getInstance().openFiles(getActivity(), isMyDeck ? fileModel.getFilePath() : galleryModel.getPath(), isMyDeck ? String.valueOf(fileModel.getFileId()) : galleryModel.getId(), WORKSPCAE_ID);


            }
        });


    }

    @Override
    public void onClick(View view) {
        // Only the rename icon is handled; the dialog itself fills its field from tvFilename.
        switch (view.getId()) {
            case R.id.ivfilename_edit:
                dialogForgroupName(tvFilename.getText().toString());
                break;


        }

    }


    /**
     * Fills a DisplayMetrics from the default display of the given context; the rename dialog uses
     * its width.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only when the holder still points to this fragment's handler, so a newer
        // instance's registration is not removed.
        if (HandlerHolder.fileinfoHandler == uiHandler) {
            HandlerHolder.fileinfoHandler = null;
        }
    }

    /**
     * Each call builds a new Dialog and replaces the dialog field, so the handler and validateName
     * always dismiss the latest one.
     */
    private void dialogForgroupName(String iniTialText) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filename_edit);
        DisplayMetrics displayMetrics = getDeviceMetrics(getActivity());
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        int wdith = displayMetrics.widthPixels;
        // The dialog is 90% of the screen width, e.g. 1080 pixels gives 972.
        int dialogWidth = (int) (wdith * 0.9);
        wmlp.width = dialogWidth;

        newGroupName = dialog.findViewById(R.id.newGroupName);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvDone = dialog.findViewById(R.id.tvDone);
        newGroupName.requestFocus();
        newGroupName.setText(Helper.getInstance().captilizeText(tvFilename.getText().toString()));
        // The cursor goes to the end, using the length of the label text.
        newGroupName.setSelection(tvFilename.getText().toString().length());
        // Shows the keyboard when the dialog opens, as long as the field can take focus.
        if (newGroupName != null) {
            if (newGroupName.isFocusable()) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                dialog.dismiss();
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.getInstance().closeKeyBoard(getActivity(), v);
                // The connectivity check comes before validation; when offline the dialog is
                // closed with a toast and nothing is sent.
                if (Helper.getConnectivityStatus(getActivity())) {
                    validateName();
                } else {
                    dialog.dismiss();
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                }
            }
        });

        // Runs for every dismissal (Cancel, Done, offline, or a rename received through
        // uiHandler): it hides the keyboard using the fragment view's token and sends code 1124 to
        // the main activity handler if one is registered.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1124).sendToTarget();
                }

            }
        });

        dialog.show();
    }


    /**
     * Accepts 1 to 20 characters, counted without trimming, so a single space passes; a
     * 21-character name is rejected with a toast and the dialog stays open. A valid name is sent
     * and the dialog is closed before the ack arrives. The method returns false on every path, and
     * the Done listener ignores the value.
     */
    public boolean validateName() {
        try {
            String uname = newGroupName.getText().toString();
            if (newGroupName.getText().toString().length() == 0) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Enter_File_name));

                return false;

            } else if (newGroupName.getText().toString().length() > 20) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.File_name_should_not_be_more_than_20_characters));
                return false;
            } else {
                updateFileName(uname);
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Nothing is sent when the plan has expired. In my-deck mode the name goes out as "file_name"
     * with the extension re-attached (e.g. "notes" with "pdf" gives "notes.pdf") along with
     * "file_id". Shared files send the bare name as "filename" along with "message_id". Both add
     * user_id and workspace_id.
     */
    private void updateFileName(String uname) {
        try {
            if (FileInfoActivity.isplanExpired) {
                showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                return;
            }
            JSONObject data = new JSONObject();
            if (isMyDeck) {
                data.put("file_name", uname + "." + extention);
                data.put("file_id", fileModel.getFileId());
            } else {
                data.put("filename", uname);
                data.put("message_id", galleryModel.getMessageID());
            }
            data.put("user_id", WORKSPACE_USERID);
            data.put("workspace_id", WORKSPCAE_ID);
            String eventName = isMyDeck ? "mydeck_edit_file_name" : "filedeck_edit_filename";
            // The event name is chosen by mode. The ack callback updates the database directly and
            // posts all view work to the main looper.
            mSocket.emit(eventName, data, new Ack() {
                @Override
                public void call(Object... args) {

                    if (args[0] != null) {
                        JSONObject result = (JSONObject) args[0];
                        if (result != null) {
                            // Only a successful ack changes anything; any other reply is ignored,
                            // and the label keeps the old name.
                            if (result.optBoolean("success")) {
                                if (!isMyDeck) {
                                    // Shared files are updated in the table by message id with the
                                    // bare name; my-deck files hand the whole server result to the
                                    // table.
                                    conversationTable.updateTheFileName(uname, galleryModel.getMessageID(), WORKSPCAE_ID, WORKSPACE_USERID);
                                } else {
                                    conversationTable.updateTheMydeckFileName(result, WORKSPCAE_ID, WORKSPACE_USERID);
                                }
                                Handler handler = new Handler(Looper.getMainLooper());
                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Notifies other open screens, each skipped when its
                                        // handler is null. Shared renames send 1173 keyed by
                                        // message_id to three handlers. My-deck renames send 2008
                                        // to filedeckInfoHanlder and 1173 to fileuserHandler,
                                        // keyed by file_id; fileuserHandler also receives
                                        // "only_filename".
                                        if (!isMyDeck) {
                                            if (HandlerHolder.filedeckInfoHanlder != null) {
                                                try {
                                                    JSONObject socketData = new JSONObject();
                                                    socketData.put("message_id", galleryModel.getMessageID());
                                                    socketData.put("filename", uname);
                                                    socketData.put("workspace_id", WORKSPCAE_ID);
                                                    HandlerHolder.filedeckInfoHanlder.obtainMessage(1173, socketData).sendToTarget();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (HandlerHolder.fileViewrHandler != null) {
                                                try {
                                                    JSONObject socketData = new JSONObject();
                                                    socketData.put("message_id", galleryModel.getMessageID());
                                                    socketData.put("filename", uname);
                                                    socketData.put("workspace_id", WORKSPCAE_ID);
                                                    HandlerHolder.fileViewrHandler.obtainMessage(1173, socketData).sendToTarget();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (HandlerHolder.fileuserHandler != null) {
                                                try {
                                                    JSONObject socketData = new JSONObject();
                                                    socketData.put("message_id", galleryModel.getMessageID());
                                                    socketData.put("filename", uname);
                                                    socketData.put("workspace_id", WORKSPCAE_ID);
                                                    socketData.put("only_filename", FileFormatHelper.getInstance().getFileName(uname));
                                                    HandlerHolder.fileuserHandler.obtainMessage(1173, socketData).sendToTarget();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                        } else {
                                            if (HandlerHolder.filedeckInfoHanlder != null) {
                                                try {
                                                    JSONObject socketData = new JSONObject();
                                                    socketData.put("file_id", fileModel.getFileId());
                                                    socketData.put("filename", uname);
                                                    socketData.put("workspace_id", WORKSPCAE_ID);
                                                    socketData.put("only_filename", FileFormatHelper.getInstance().getFileName(uname));
                                                    HandlerHolder.filedeckInfoHanlder.obtainMessage(2008, socketData).sendToTarget();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (HandlerHolder.fileuserHandler != null) {
                                                try {
                                                    JSONObject socketData = new JSONObject();
                                                    socketData.put("file_id", fileModel.getFileId());
                                                    socketData.put("filename", uname);
                                                    socketData.put("workspace_id", WORKSPCAE_ID);
                                                    socketData.put("only_filename", FileFormatHelper.getInstance().getFileName(uname));
                                                    HandlerHolder.fileuserHandler.obtainMessage(1173, socketData).sendToTarget();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // This screen's own uiHandler is not among those notified,
                                        // so the label is set here, with the bare name and no
                                        // extension in either mode.
                                        tvFilename.setText(uname);
                                    }
                                };
                                handler.post(runnable);

                            }


                        }
                    }


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the toast to the main looper so it can be called from any thread, and skips it when
     * the fragment is no longer attached to an activity.
     */
    private void showToast(String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ToastUtil.getInstance().showToast(getActivity(), msg);
            }
        };
        handler.post(runnable);
    }


}
