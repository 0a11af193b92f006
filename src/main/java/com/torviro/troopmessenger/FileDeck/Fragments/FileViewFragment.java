/*
 * Shows one file full screen, either a My Deck file (FileModel) or a chat attachment
 * (GalleryModel), depending on the isMyDeck argument. onCreateView reads the arguments, works out
 * a display name and calls checkTheCondition to fill the share and download permission flags, then
 * initView picks a viewer from the file type: a Glide image or GIF, a VideoView started on tap, a
 * MediaPlayer with a seek bar refreshed by a repeating runnable, or a generic icon that opens the
 * file elsewhere. The bottom buttons lead to a delete confirmation or a share sheet, and the share
 * sheet checks the permission flags before handing off to Navigation. Deleting removes local rows
 * first, then emits a socket event, queues the delete offline, or posts locally, and tells other
 * screens through handlers kept in HandlerHolder. The audio player, its progress handler and the
 * zoom animator are fields shared between the click listeners, and they are cleared when the view
 * is destroyed or the animation ends.
 */
package com.torviro.troopmessenger.FileDeck.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.CustomView.ZoomImageView;
import com.torviro.troopmessenger.FileDeck.FileInfoActivity;
import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileViewFragment extends Fragment implements View.OnClickListener {
    View rootView;
    ImageButton actionBack;
    TextView actionLable;
    ZoomImageView imageViewer;
    ImageView ivShare, ivDelete;
    ImageView gif_attachment;
    ImageView expanded_image;
    ImageView video_button;
    ImageView ivInfo;
    ImageButton playAudio;
    VideoView video;
    LinearLayout audioControlsPannel;
    TextView audioMessageTime;
    SeekBar audioProgress;
    RelativeLayout rlShare,rlDelete,rlInfo,rlDownload,rlDeleteForServer;
    BottomSheetDialog dialog;
    /**
     * onCreateView fills exactly one of fileModel and galleryModel, chosen by isMyDeck, and the
     * rest of the class checks isMyDeck before it touches either one.
     */
    FileModel fileModel;
    /**
     * For a chat attachment this holds the other party's profile name, or the conversation's name
     * when the entity is 2. For a My Deck file it holds the file name.
     */
    String fileUserName = "";
    boolean isMyDeck = false;
    /**
     * Set to true only when the VideoView is started from the play button. It goes back to false
     * on completion, on error, on a thrown exception, and whenever an image, GIF or preview frame
     * is shown instead.
     */
    private boolean is_video_playing = false;
    private boolean fromInfoPage = false;
    /**
     * onCreateView publishes this handler through HandlerHolder.fileViewrHandler so other
     * components can post to it. It only reacts to what 100006, and only for chat attachments.
     */
    Handler uiHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 100006: {
                    if (msg.obj != null) {
                        try {
                            if (!isMyDeck) {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject != null) {
                                    // The payload has to match this workspace, this entity type,
                                    // and the receiver id in either user_id or entity_id before
                                    // its message_id array is compared with this attachment's
                                    // message id.
                                    if (jsonObject.optString("workspace_id").equals(WORKSPACE_ID)) {
                                        if (jsonObject.optInt("entity_type") == galleryModel.getEntity() && (jsonObject.optString("user_id").equals(galleryModel.getReceiverid()) || jsonObject.optString("entity_id").equals(galleryModel.getReceiverid()))) {
                                            JSONArray jsonArray = jsonObject.optJSONArray("message_id");
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    if (jsonArray.get(i).toString().equals(galleryModel.getMessageID())) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
            }
        }
    };
    private int mShortAnimationDuration;
    /**
     * Holds the zoom AnimatorSet that is running now, so that a new zoom or the zoom-out click can
     * cancel it first. Both the end and cancel listeners set it back to null.
     */
    private Animator mCurrentAnimator;
    GalleryModel galleryModel;
    /**
     * Taken from the application's AppSocket. deleteTheFile checks it for null and for a live
     * connection before it emits anything.
     */
    Socket mSocket;
    /**
     * Both values come from the fragment arguments. They scope the profile lookups, the plan and
     * permission reads, and every socket or handler payload built here.
     */
    String  WORKSPACE_ID,WORKSPACE_USERID ;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must supply workspace_id, workspace_userid, isMyDeck and object; object is
        // read as a FileModel or a GalleryModel according to isMyDeck.
        rootView = inflater.inflate(R.layout.fileviewer_layout, container, false);
        if(usersTable==null)
            usersTable=UsersTable.getInstance(getActivity());
        // HandlerHolder holds one static reference, so the view of the most recently created
        // FileViewFragment replaces the one registered before it.
        HandlerHolder.fileViewrHandler = uiHandler;
        // The cast requires the application context to be an AppSocket instance.
        mSocket=((AppSocket)getActivity().getApplicationContext()).getSocketOn();
        WORKSPACE_ID=getArguments().getString("workspace_id");
        WORKSPACE_USERID=getArguments().getString("workspace_userid");

        isMyDeck =getArguments().getBoolean("isMyDeck");
        if(isMyDeck){
            fileModel=(FileModel)getArguments().getSerializable("object");
        }else{
            galleryModel = (GalleryModel) getArguments().getSerializable("object");
        }

        if (!isMyDeck) {
            // Entity 2 names the conversation by its receiver id. Otherwise the name is the other
            // participant's: the receiver when WORKSPACE_USERID sent the message, and the sender
            // when it did not.
            if (galleryModel.getEntity() == 2)
                fileUserName = usersTable.getProfile(galleryModel.getReceiverid(), WORKSPACE_ID).getName();
            else {
                if (galleryModel.getSenderid().equals(WORKSPACE_USERID))
                    fileUserName = usersTable.getProfile(galleryModel.getReceiverid(), WORKSPACE_ID).getName();
                else
                    fileUserName = usersTable.getProfile(galleryModel.getSenderid(), WORKSPACE_ID).getName();
            }
        } else {
             fileUserName = fileModel.getFileName();
        }
        // The flags this sets are read only later, in the share sheet listeners, so the call just
        // has to happen before the user can open that sheet.
        checkTheCondition();

        initView();

        return rootView;
    }

    /**
     * Looks up every view, sets the title, and works out the path to show: the stored path, or the
     * result of Helper.getAttachmentPath when the file is not marked downloaded. It then sets up
     * the views for the file type.
     */
    private void initView() {

        actionBack = rootView.findViewById(R.id.actionBack);
        actionLable = rootView.findViewById(R.id.actionLable);
        imageViewer = rootView.findViewById(R.id.imageViewer);
        gif_attachment = rootView.findViewById(R.id.gif_attachment);
        expanded_image = rootView.findViewById(R.id.expanded_image);
        video_button = rootView.findViewById(R.id.video_button);
        playAudio = rootView.findViewById(R.id.playAudio);
        video = rootView.findViewById(R.id.video);
        audioControlsPannel = rootView.findViewById(R.id.audioControlsPannel);
        audioMessageTime = rootView.findViewById(R.id.audioMessageTime);
        audioProgress = rootView.findViewById(R.id.audioProgress);
        String fileName ="";
        if(!isMyDeck){
            // Builds the title from the last path segment. Anything other than letters, digits,
            // space and dot becomes "_", and the extension is cut off. "a/b/my file(1).jpg"
            // becomes "my file_1_". A name with no dot is kept whole.
            String strarray[]=galleryModel.getPath().split("/");
            fileName=strarray[strarray.length - 1];
            fileName=fileName.replaceAll("[^A-Za-z0-9 .]","_").replaceAll("\"","");
            String array[]=fileName.split("/");
            fileName=array[array.length - 1];
            if (fileName.lastIndexOf(".") >= 0)
                fileName=fileName.substring(0,fileName.lastIndexOf("."));
            actionLable.setText(fileName);
        }else {
            fileName = fileModel.getFileName();
            actionLable.setText(fileName);
        }
        // Only these three rows are sent to onClick(View). The actions inside the share sheet have
        // listeners of their own.
        rlShare=rootView.findViewById(R.id.rlShare);
        rlDelete=rootView.findViewById(R.id.rlDelete);
        ivShare=rootView.findViewById(R.id.ivShare);
        ivDelete=rootView.findViewById(R.id.ivDelete);
        rlDeleteForServer=rootView.findViewById(R.id.rlDeleteForServer);
        rlDelete.setOnClickListener(this);
        rlDeleteForServer.setOnClickListener(this);
        rlShare.setOnClickListener(this);

        ivDelete.setImageResource(R.drawable.ic_sharenew_big);
        ivDelete.setImageResource(R.drawable.ic_deletefile_big);

        // The stored path is used as it is for a downloaded file. For one that is not downloaded,
        // the path is replaced further down with the result of getAttachmentPath.
        String mImagePath = "";
        if (isMyDeck) {
            mImagePath = fileModel.getFilePath();
        } else {
            mImagePath = galleryModel.getPath();
        }
        boolean isDownloaded = false;
        if (isMyDeck) {
            isDownloaded = fileModel.isDownloaded();
        } else {
            isDownloaded = galleryModel.isDownloaded();
        }
        int type = 0;
        if (isMyDeck) {
            type = fileModel.getType();
        } else {
            type = galleryModel.getType();
        }

        if (!isDownloaded) {
            if (isMyDeck) {
                mImagePath = Helper.getInstance().getAttachmentPath(getActivity(), fileModel.getFilePath());
            } else {
                mImagePath = Helper.getInstance().getAttachmentPath(getActivity(), galleryModel.getPath());
            }
        }

        // The code treats the types like this: 1 is an image or GIF, 2 is a video, 3 is audio, and
        // any other value is a document shown as an icon. The share permission checks use the same
        // mapping.
        switch (type) {
            case 1: {
                //to hide audio controller.
                audioControlsPannel.setVisibility(View.GONE);
                // FileFormatHelper decides from the path whether the file is a GIF. A GIF goes
                // into the plain gif_attachment ImageView through a DrawableImageViewTarget and
                // not into the zoomable viewer; DATA disk caching keeps the fetched source bytes.
                if (FileFormatHelper.getInstance().isGif(mImagePath)) {
                    is_video_playing = false;
                    imageViewer.setVisibility(View.GONE);
                    gif_attachment.setVisibility(View.VISIBLE);
                    DrawableImageViewTarget GifImage = new DrawableImageViewTarget(gif_attachment);
                    Glide.with(getActivity()).load(mImagePath).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).into(GifImage);
                } else {
                    try {
                        int[] location = new int[2];
                        imageViewer.getLocationOnScreen(location);
                        if (type == 1) {
                            imageViewer.setVisibility(View.VISIBLE);
                            gif_attachment.setVisibility(View.GONE);
                            is_video_playing = false;
                            try {
                                // A still image is loaded as a bitmap into the ZoomImageView, with
                                // the camera icon shown while it loads.
                                Glide.with(getActivity()).asBitmap().load(mImagePath).placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_camera)).into(imageViewer);
                            } catch (OutOfMemoryError e) {
                                // When an OutOfMemoryError is thrown while the request is set up,
                                // the zoomable viewer is hidden and the image is shown through
                                // zoomImageFromThumb in expanded_image. A second OutOfMemoryError
                                // there ends with a toast.
                                try {
                                    expanded_image.setVisibility(View.VISIBLE);
                                    imageViewer.setVisibility(View.GONE);
                                    zoomImageFromThumb(imageViewer, mImagePath);
                                } catch (OutOfMemoryError error) {
                                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.OutOfMemory));
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            is_video_playing = false;
                            imageViewer.setVisibility(View.GONE);
                            gif_attachment.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(mImagePath).placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_attachment_img_white)).error(R.drawable.ic_attachment_img_white).into(gif_attachment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // A video first shows the play button over a preview that Glide loads into
            // gif_attachment. Playback in the VideoView starts only when video_button is tapped.
            case 2: {
                gif_attachment.setVisibility(View.GONE);
                imageViewer.setVisibility(View.GONE);
                video_button.setVisibility(View.VISIBLE);
                audioControlsPannel.setVisibility(View.GONE);
                String videoPath = mImagePath;
                video_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClicked is cleared on every tap, so each failed playback can open the
                        // file in another viewer at most once.
                        isClicked = false;
                        imageViewer.setVisibility(View.GONE);
                        video_button.setVisibility(View.GONE);
                        gif_attachment.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                        try {
                            String string = videoPath;
                            video.setVideoURI(Uri.parse(string));
                            is_video_playing = true;
                            // Each tap creates a new MediaController and attaches it, and then the
                            // video gets focus and starts.
                            mediaController = new MediaController(getActivity());
                            video.setMediaController(mediaController);

                            video.requestFocus();
                            video.start();
                            // When the video finishes, the preview and the play button come back
                            // so it can be played again.
                            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    is_video_playing = false;
                                    video.setVisibility(View.GONE);
                                    imageViewer.setVisibility(View.GONE);
                                    gif_attachment.setVisibility(View.VISIBLE);
                                    video_button.setVisibility(View.VISIBLE);
                                }
                            });
                            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    is_video_playing = false;
                                    video_button.setVisibility(View.VISIBLE);
                                    if (!isClicked) {
                                        isClicked = true;
                                        // As a fallback the file is opened through Navigation. The
                                        // id passed is the file id as a string for My Deck, and
                                        // the gallery id for a chat attachment.
                                        Navigation.getInstance().openFiles(getActivity(), isMyDeck ? fileModel.getFilePath() :galleryModel.getPath(), isMyDeck ? String.valueOf(fileModel.getFileId()) : galleryModel.getId(), WORKSPACE_ID);
                                    }
                                    return true; // <- set to true to suppress error dialog
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            is_video_playing = false;
                        }
                    }
                });

                // This is the state before the first tap: the preview is visible and nothing is
                // playing.
                is_video_playing = false;
                imageViewer.setVisibility(View.GONE);
                gif_attachment.setVisibility(View.VISIBLE);
                try {
                    Glide.with(getActivity()).load(mImagePath).placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_attachment_img_white)).error(R.drawable.ic_attachment_img_white).into(gif_attachment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Audio shows only the control panel. A MediaPlayer is created here if none exists,
            // but playTheMediaPlayer resets it and sets the data source before it is used.
            case 3: {
                audioControlsPannel.setVisibility(View.VISIBLE);
                gif_attachment.setVisibility(View.GONE);
                video_button.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                imageViewer.setVisibility(View.GONE);
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                String finalImgPath1 = mImagePath;
                // isPlayerStarted turns true only in onPrepared, so any tap before preparation
                // finishes goes back into playTheMediaPlayer and resets the player. After that, a
                // tap while playing pauses and stops the progress ticks, and a tap while paused
                // resumes.
                playAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!isPlayerStarted) {
                            playTheMediaPlayer(finalImgPath1);
                        } else {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                if (mHandler != null) {
                                    mHandler.removeCallbacks(mRunnable);
                                }
                                playAudio.setImageResource(R.drawable.ic_stop_recording);
                            } else {
                                // Resuming is posted to the button's message queue. It restarts
                                // the player, swaps the icon and starts the progress ticks again,
                                // because the pause removed them.
                                playAudio.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaPlayer.start();
                                        playAudio.setImageResource(R.drawable.ic_play_recording);
                                        updateProgressBar();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            }
            // Any other type shows the icon from Helper.getAttachmentIcon in the viewer. Tapping
            // it opens the file through Navigation with the path chosen above.
            default: {
                //change the icons for default files
                audioControlsPannel.setVisibility(View.GONE);
                int attachmentIcon = Helper.getInstance().getAttachmentIcon(isMyDeck ? fileModel.getType() : galleryModel.getType());
                gif_attachment.setVisibility(View.GONE);
                video_button.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                imageViewer.setVisibility(View.VISIBLE);
                imageViewer.setImageResource(attachmentIcon);
                String finalImgPath = mImagePath;
                imageViewer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigation.getInstance().openFiles(getActivity(), finalImgPath, isMyDeck ? String.valueOf(fileModel.getFileId()) : galleryModel.getId(), WORKSPACE_ID);
                    }
                });
                break;
            }
        }
    }

    /**
     * True from onPrepared until playback completes or the view is destroyed. It decides whether a
     * tap on the play button prepares the file or toggles pause.
     */
    boolean isPlayerStarted = false;

    /**
     * mRunnable sets mHandler to null when playback stops, so a new Handler is made here in that
     * case. The first tick runs after 100 ms, and the runnable then posts itself again every 1000
     * ms.
     */
    public void updateProgressBar() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mRunnable, 100);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible and the view exists, the keyboard is closed. In every
        // other case, including visible with no view yet, any playing video or audio is paused.
        if (rootView != null && isVisibleToUser) {
            Helper.getInstance().closeKeyBoard(getActivity(), rootView);
        } else {
            if (video != null && video.isPlaying()) {
                video.pause();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Removes pending progress ticks before the player is released, because a tick that ran later
     * would read a released player. Clearing isPlayerStarted makes a recreated view prepare the
     * file again.
     */
    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlayerStarted = false;
        super.onDestroyView();
    }

    /**
     * Prepares the player on a local file and starts playback when it is ready. Uri.fromFile means
     * the argument must be a file system path. Any exception is printed and the controls stay as
     * they were.
     */
    private void playTheMediaPlayer(String finalImgPath1) {

        try {
            Uri uri = Uri.fromFile(new File(finalImgPath1));
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // reset() returns a player that has already played to the idle state, which
            // setDataSource requires before prepareAsync.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getActivity(), uri);
            mediaPlayer.prepareAsync();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            // The finally block releases the retriever even when setDataSource throws.
            try {
                mmr.setDataSource(getActivity(), uri);
            } finally {
                mmr.release();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                audioProgress.setProgress(0);
                audioProgress.setMax(100);

            }
            // This starts ticks before preparation ends. onPrepared removes them and starts a
            // fresh chain, so only one chain runs once playback begins.
            updateProgressBar();

            // On completion the seek bar goes back to 0 out of 100 and the play icon returns, so
            // the next tap prepares the file again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlayerStarted = false;
                    audioProgress.setProgress(0);
                    audioProgress.setMax(100);
                    playAudio.setImageResource(R.drawable.ic_play_recording);
                }
            });
            // Playback starts only here, after the asynchronous prepare. The button then shows the
            // pause icon and the progress ticks start again.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlayerStarted = true;
                    mediaPlayer.start();
                    playAudio.setImageResource(R.drawable.ic_pause_left_blue);
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                    updateProgressBar();

                }
            });
            audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only drags by the user seek while moving. Changes made by the runnable have
                    // fromUser set to false and are ignored. Helper.progressToTimer turns the bar
                    // position and the duration into a seek target.
                    if (mediaPlayer != null && fromUser) {
                        mediaPlayer.seekTo(Helper.getInstance().progressToTimer(progress, mediaPlayer.getDuration()));

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // On release the ticks are stopped, the player seeks to the final bar position
                    // and the ticks restart, so a tick in flight cannot move the thumb back while
                    // the user drags.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }

                    int totalDuration = mediaPlayer.getDuration();
                    int currentPosition = Helper.getInstance().progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    mediaPlayer.seekTo(currentPosition);
                    // update timer progress again
                    updateProgressBar();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by updateProgressBar, the runnable and the pause and release code. It can be null
     * after playback stops, so each user checks it or creates a new one.
     */
    private Handler mHandler = new Handler();

    /**
     * Each tick turns the player's position and duration into a progress value with
     * Helper.getProgressPercentage and puts it on the seek bar. Once the player is no longer
     * playing, the handler is dropped, so no further tick is posted until updateProgressBar runs
     * again.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mediaPlayer != null) {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                int progress = Helper.getInstance().getProgressPercentage(currentDuration, totalDuration);
                audioProgress.setProgress(progress);
                if (!mediaPlayer.isPlaying()) {
                    // stop updating once playback is no longer running
                    mHandler.removeCallbacks(this);
                    mHandler = null;
                }
            }
            // mHandler is null right after a stop, so this repost is skipped and the chain ends.
            if (mHandler != null) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Limits the fallback to opening the video elsewhere to once per tap. The play button clears
     * it, and the error listener sets it.
     */
    boolean isClicked = false;
    MediaController mediaController = null;
    /**
     * Owned by this fragment. onDestroyView releases it and sets it to null.
     */
    MediaPlayer mediaPlayer;


    /**
     * Loads the image into expanded_image and animates that view from the thumbnail's bounds up to
     * the bounds of relative_layout. The start bounds are first widened to the final aspect ratio
     * so that one uniform scale fits. Clicking the expanded image runs the same animation in
     * reverse.
     */
    private void zoomImageFromThumb(final View thumbView, String imagePath) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        Glide.with(getActivity())
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(expanded_image);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The thumbnail's visible rectangle and the container's rectangle are measured on screen,
        // and then both are shifted by the container's global offset so they are measured from its
        // top-left corner.
        thumbView.getGlobalVisibleRect(startBounds);
        rootView.findViewById(R.id.relative_layout)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // The aspect ratios are compared to choose the axis to match. Example: a final area of
        // 1080x1920 (ratio 0.5625) and a 300x300 thumbnail (ratio 1) take the else branch, giving
        // startScale 300/1080 ≈ 0.278, startHeight ≈ 533 and deltaHeight ≈ 116, so the start top
        // moves up 116 and the bottom moves down 116. A zero height gives infinity or NaN here
        // rather than an exception.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The thumbnail is hidden while the expanded copy grows over it. The zoom-out listeners
        // set its alpha back to 1.
        thumbView.setAlpha(0f);
        expanded_image.setVisibility(View.VISIBLE);

        // The pivot is at the top-left, so scaling grows from the same corner that the X and Y
        // animators move, and the view stays lined up with the interpolated bounds.
        expanded_image.setPivotX(0f);
        expanded_image.setPivotY(0f);

        // X, Y and both scale axes are animated together from the start bounds and startScale to
        // the final bounds at scale 1.
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(expanded_image, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expanded_image, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expanded_image, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(expanded_image,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start so that the zoom-out click, or a later zoom, can cancel this set.
        mCurrentAnimator = set;

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        final float startScaleFinal = startScale;
        expanded_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling a running zoom-in first stops two animator sets from driving the same
                // properties at once.
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }
                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(expanded_image, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(expanded_image,
                                        View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(expanded_image,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(expanded_image,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                // The end and the cancel paths both show the thumbnail again and hide the expanded
                // image, so an interrupted zoom-out does not leave the thumbnail hidden.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1f);
                        expanded_image.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        expanded_image.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;
            }
        });
    }

    ConversationTable conversationTable;
    SharedPreferences sharedPreferences;

    UsersTable usersTable;
    PlanTable planTable;
    PermissionTable permissionTable;
    /**
     * These are static, so every instance shares them. When checkTheCondition finds no plan row,
     * they keep whatever value was set last.
     */
    public static int planType;
    public static boolean isplanExpired;
    /**
     * Fills the plan and permission state. For the workspace that AppSocket currently holds, the
     * cached values are copied from AppSocket. For any other workspace, the plan comes from
     * PlanTable and the share and download flags are worked out from PermissionTable. Only that
     * second path sets the *_attachment_enable flags.
     */
    public void checkTheCondition() {
        if (planTable == null)
            planTable = PlanTable.getInstance(getActivity());
        if (AppSocket.WORKSPACE_ID != null && WORKSPACE_ID != null && AppSocket.WORKSPACE_ID.equals(WORKSPACE_ID)) {
            isplanExpired = AppSocket.isPlanExpired;
            planType = AppSocket.PLAN_TYPE;
            img_share = AppSocket.img_share_attchmnet;
            img_download = AppSocket.img_download_attachment;
            audio_share = AppSocket.audio_share_attchmnet;
            audio_download = AppSocket.audio_download_attachment;
            video_share = AppSocket.video_share_attchmnet;
            video_download = AppSocket.video_download_attachment;
            doc_share = AppSocket.doc_share_attchmnet;
            doc_download = AppSocket.doc_download_attachment;
        } else {
            JSONObject jsonObject = planTable.getThePlanData(WORKSPACE_ID);
            if (jsonObject != null) {
                String expiry = jsonObject.optString("valid_to");
                planType = jsonObject.optInt("plan_type");
                // Plan type 0 is never treated as expired. Any other plan type is checked against
                // its valid_to value with Helper.checkThePlanExpired.
                if (planType == 0)
                    isplanExpired = false;
                else isplanExpired = Helper.getInstance().checkThePlanExpired(expiry);
            }
            if (usersTable == null)
                usersTable = UsersTable.getInstance(getActivity());
            if (permissionTable == null)
                permissionTable = PermissionTable.getInstance(getActivity());
            // The role stays 4 when getIsOrnageMember is true. Otherwise the user's role is read,
            // and 4 becomes 5, which moves that user into the branch of
            // permissionControlConditions for roles above 4. Example: role 4 becomes "5", and the
            // flags are then looked up under allow."5" and AppSocket.ROLE_ID.
            int global_role_id = 4;
            JSONObject permissionData = permissionTable.getTheGlobalPermission(WORKSPACE_ID);
            boolean isOrnageMember = WorkspaceTable.getInstance(getActivity()).getIsOrnageMember(WORKSPACE_ID);
            if (!isOrnageMember) {
                global_role_id = usersTable.getTheUSerRole(WORKSPACE_ID, WORKSPACE_USERID);
                if (global_role_id == 4)
                    global_role_id = 5;
            }
            // Both roles are passed as strings because they are used as JSON object keys. parseInt
            // on the global role cannot fail, since it comes from String.valueOf of an int.
            permissionControlConditions(permissionData, String.valueOf(global_role_id), String.valueOf(AppSocket.ROLE_ID));
        }
    }

    /**
     * These all start false. A permission entry that is present but has no allow object leaves its
     * share and download flags at their previous values.
     */
    boolean img_attachment_enable = false;
    boolean img_share = false;
    boolean img_download = false;
    boolean audio_attachment_enable = false;
    boolean audio_share = false;
    boolean audio_download = false;
    boolean video_attachment_enable = false;
    boolean video_share = false;
    boolean video_download = false;
    boolean doc_attachment_enable = false;
    boolean doc_share = false;
    boolean doc_download = false;

    /**
     * Runs the same rules for the entries "19" (image and GIF), "20" (audio), "21" (video) and
     * "22" (document). A missing entry turns all three of its flags on. Otherwise is_enabled == 1
     * sets the enable flag, and allow[global_role] sets share and download. Example: global "5",
     * unique "7" and allow {"5":{"7":{"share":1,"download":0}}} give share true and download
     * false.
     */
    private void permissionControlConditions(JSONObject permissionData, String global_role_id, String unique_role_id) {
        /**image and gif**/

        if (permissionData != null && permissionData.has("19") && permissionData.optJSONObject("19") != null) {
            img_attachment_enable = permissionData.optJSONObject("19").optInt("is_enabled") == 1 ? true : false;

            if (permissionData.optJSONObject("19").has("allow") && permissionData.optJSONObject("19").optJSONObject("allow") != null) {
                if (permissionData.optJSONObject("19").optJSONObject("allow").has(global_role_id) && permissionData.optJSONObject("19").optJSONObject("allow").optJSONObject(global_role_id) != null) {
                    // A role above 4 with its own entry under the global role takes share and
                    // download from that entry. A role above 4 without one gets both, and a role
                    // of 4 or less uses the share and download keys on the global role object.
                    if (Integer.parseInt(global_role_id) > 4 && permissionData.optJSONObject("19").optJSONObject("allow").optJSONObject(global_role_id).has(unique_role_id)) {
                        img_share = permissionData.optJSONObject("19").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("share") == 1 ? true : false;
                        img_download = permissionData.optJSONObject("19").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("download") == 1 ? true : false;
                    } else {
                        if (Integer.parseInt(global_role_id) > 4) {
                            img_share = true;
                            img_download = true;
                        } else {
                            img_share = permissionData.optJSONObject("19").optJSONObject("allow").optJSONObject(global_role_id).optInt("share") == 1 ? true : false;
                            img_download = permissionData.optJSONObject("19").optJSONObject("allow").optJSONObject(global_role_id).optInt("download") == 1 ? true : false;
                        }
                    }
                } else {
                    // If the allow object has no key for the global role, the user may both share
                    // and download.
                    img_share = true;
                    img_download = true;
                }

            }
        } else {
            img_share = true;
            img_download = true;
            img_attachment_enable = true;
        }
        /**audio file**/

        if (permissionData != null && permissionData.has("20") && permissionData.optJSONObject("20") != null) {
            audio_attachment_enable = permissionData.optJSONObject("20").optInt("is_enabled") == 1 ? true : false;

            // This block checks optJSONObject alone, without has(). With org.json both give the
            // same result, because optJSONObject returns null for a missing key.
            if (permissionData.optJSONObject("20").optJSONObject("allow") != null) {
                if (permissionData.optJSONObject("20").optJSONObject("allow").optJSONObject(global_role_id) != null) {
                    if (Integer.parseInt(global_role_id) > 4 && permissionData.optJSONObject("20").optJSONObject("allow").optJSONObject(global_role_id).has(unique_role_id)) {
                        audio_share = permissionData.optJSONObject("20").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("share") == 1 ? true : false;
                        audio_download = permissionData.optJSONObject("20").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("download") == 1 ? true : false;
                    } else {
                        if (Integer.parseInt(global_role_id) > 4) {
                            audio_share = true;
                            audio_download = true;
                        } else {
                            audio_share = permissionData.optJSONObject("20").optJSONObject("allow").optJSONObject(global_role_id).optInt("share") == 1 ? true : false;
                            audio_download = permissionData.optJSONObject("20").optJSONObject("allow").optJSONObject(global_role_id).optInt("download") == 1 ? true : false;
                        }

                    }
                } else {
                    audio_share = true;
                    audio_download = true;
                }

            }
        } else {
            audio_share = true;
            audio_download = true;
            audio_attachment_enable = true;
        }
        // The video entry follows the image rules and sets the video_* flags.
        if (permissionData != null && permissionData.has("21") && permissionData.optJSONObject("21") != null) {
            video_attachment_enable = permissionData.optJSONObject("21").optInt("is_enabled") == 1 ? true : false;

            if (permissionData.optJSONObject("21").has("allow") && permissionData.optJSONObject("21").optJSONObject("allow") != null) {
                if (permissionData.optJSONObject("21").optJSONObject("allow").has(global_role_id) && permissionData.optJSONObject("21").optJSONObject("allow").optJSONObject(global_role_id) != null) {
                    if (Integer.parseInt(global_role_id) > 4 && permissionData.optJSONObject("21").optJSONObject("allow").optJSONObject(global_role_id).has(unique_role_id)) {
                        video_share = permissionData.optJSONObject("21").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("share") == 1 ? true : false;
                        video_download = permissionData.optJSONObject("21").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("download") == 1 ? true : false;
                    } else {
                        if (Integer.parseInt(global_role_id) > 4) {
                            video_share = true;
                            video_download = true;
                        } else {
                            video_share = permissionData.optJSONObject("21").optJSONObject("allow").optJSONObject(global_role_id).optInt("share") == 1 ? true : false;
                            video_download = permissionData.optJSONObject("21").optJSONObject("allow").optJSONObject(global_role_id).optInt("download") == 1 ? true : false;
                        }

                    }
                } else {
                    video_share = true;
                    video_download = true;
                }

            }
        } else {
            video_share = true;
            video_download = true;
            video_attachment_enable = true;
        }
        /**doc doc,xlsw,pdf**/
        if (permissionData != null && permissionData.has("22") && permissionData.optJSONObject("22") != null) {
            // The document entry covers every type other than 1, 2 and 3, and sets the doc_*
            // flags.
            doc_attachment_enable = permissionData.optJSONObject("22").optInt("is_enabled") == 1 ? true : false;

            if (permissionData.optJSONObject("22").has("allow") && permissionData.optJSONObject("22").optJSONObject("allow") != null) {
                if (permissionData.optJSONObject("22").optJSONObject("allow").has(global_role_id) && permissionData.optJSONObject("22").optJSONObject("allow").optJSONObject(global_role_id) != null) {
                    if (Integer.parseInt(global_role_id) > 4 && permissionData.optJSONObject("22").optJSONObject("allow").optJSONObject(global_role_id).has(unique_role_id)) {
                        doc_share = permissionData.optJSONObject("22").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("share") == 1 ? true : false;
                        doc_download = permissionData.optJSONObject("22").optJSONObject("allow").optJSONObject(global_role_id).optJSONObject(unique_role_id).optInt("download") == 1 ? true : false;
                    } else {
                        if (Integer.parseInt(global_role_id) > 4) {
                            doc_share = true;
                            doc_download = true;
                        } else {
                            doc_share = permissionData.optJSONObject("22").optJSONObject("allow").optJSONObject(global_role_id).optInt("share") == 1 ? true : false;
                            doc_download = permissionData.optJSONObject("22").optJSONObject("allow").optJSONObject(global_role_id).optInt("download") == 1 ? true : false;
                        }

                    }
                } else {
                    doc_share = true;
                    doc_download = true;
                }

            }
        } else {
            doc_share = true;
            doc_download = true;
            doc_attachment_enable = true;
        }
    }

    @Override
    public void onClick(View v) {
        // rlDelete asks to delete without the server and rlDeleteForServer asks to delete with it,
        // and both go through the confirmation dialog. rlShare opens the share sheet.
        switch (v.getId()){
            case R.id.rlDelete:
                confirmationDalog(false);
                break;
            case R.id.rlDeleteForServer:
                confirmationDalog(true);
                break;
            case R.id.rlShare:
                showOptions(galleryModel);
                break;
        }
    }
    /**
     * Builds a yes/no dialog. With deleteInserver set, it also shows a small centered warning
     * line. Yes runs deleteTheFile with the same flag and then dismisses the dialog.
     */
    public void confirmationDalog(final boolean deleteInserver) {

        String deleteWarning = (deleteInserver)? getString(R.string.This_will_delete_files_folders_permanently_everywhere) : "from server";
        String deleteConfirm = getString(R.string.Do_you_want_to_delete) + "?";

        // Theme 2 selects the dark dialog style; any other theme value gets the default custom
        // style.
        int alertDailogStyle = Theme.PRESENT_THEME == 2 ? R.style.AlertDialogCustomDark : R.style.AlertDialogCustom;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), alertDailogStyle);
        builder.setMessage(deleteConfirm);
        // Not cancelable, so the back button and touches outside do not close the dialog; the user
        // has to pick Yes or Cancel.
        builder.setCancelable(false);

        if (deleteInserver) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView lableTextview = new TextView(getActivity());
            lableTextview.setText(deleteWarning);
            lableTextview.setPadding(10, 10, 10, 10);
            lableTextview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            lableTextview.setTextSize(10.00f);
            linearLayout.addView(lableTextview);
            builder.setView((View) linearLayout);
        }

        builder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteTheFile(deleteInserver);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Shows a bottom sheet with only the share options visible. View, info, download and delete
     * rows are hidden. The sheet's parent background is made transparent, and the peek height is
     * set to the content height once it shows, so it opens fully.
     */
    private void showOptions(final GalleryModel galleryModel) {
        try {
            dialog = new BottomSheetDialog(getActivity());
            LayoutInflater layoutInflater= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View contentView=layoutInflater.inflate(R.layout.fileoptions_layout,null);

            dialog.setContentView(contentView);
            ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // The behavior comes from the parent view that setContentView inserted, so it can only
            // be looked up after that call.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from(((View) contentView.getParent()));
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mBehavior.setPeekHeight(contentView.getHeight());
                }
            });
            final RelativeLayout rlShareOptions=dialog.findViewById(R.id.rlShareOptions);
            final RelativeLayout rlView=dialog.findViewById(R.id.rlView);
            final RelativeLayout rlInfoView=dialog.findViewById(R.id.rlInfoView);
            final RelativeLayout rlDownloadView=dialog.findViewById(R.id.rlDownloadView);
            final RelativeLayout rlDeleteView=dialog.findViewById(R.id.rlDeleteView);
            final RelativeLayout rlShareToTMView=dialog.findViewById(R.id.rlShareToTMView);
            final RelativeLayout rlShareToMyDeckView=dialog.findViewById(R.id.rlShareToMyDeckView);
            final RelativeLayout rlShareToOtherView=dialog.findViewById(R.id.rlShareToOtherView);
            final ImageView ivCloseShare=dialog.findViewById(R.id.ivCloseShare);
            final ImageView shareToTMView=dialog.findViewById(R.id.shareToTMView);
            final ImageView ShareToMyDeckView=dialog.findViewById(R.id.ShareToMyDeckView);
            final ImageView ShareToOtherView=dialog.findViewById(R.id.ShareToOtherView);
            // The three share icons start invisible but keep their space in the layout.
            ShareToOtherView.setVisibility(View.INVISIBLE);
            ShareToMyDeckView.setVisibility(View.INVISIBLE);
            shareToTMView.setVisibility(View.INVISIBLE);
            final View viewDownload=dialog.findViewById(R.id.viewDownload);
            final View viewView=dialog.findViewById(R.id.viewView);
            final View viewInfo=dialog.findViewById(R.id.viewInfo);
            final View viewDelete=dialog.findViewById(R.id.viewDelete);

            rlShareOptions.setVisibility(View.VISIBLE);
            rlView.setVisibility(View.GONE);
            rlInfoView.setVisibility(View.GONE);
            rlDownloadView.setVisibility(View.GONE);
            rlDeleteView.setVisibility(View.GONE);
            viewDownload.setVisibility(View.GONE);
            viewView.setVisibility(View.GONE);
            viewInfo.setVisibility(View.GONE);
            viewDelete.setVisibility(View.GONE);
            rlShareToMyDeckView.setVisibility(View.GONE);
            // For a chat attachment, sharing to other apps is offered only when the file is
            // downloaded. rlShareToMyDeckView is hidden on every path here.
            rlShareToOtherView.setVisibility(isMyDeck ? (fileModel.isDownloaded() ? View.VISIBLE : View.GONE) : (galleryModel.isDownloaded() ? View.VISIBLE : View.GONE));

           // My Deck files hide the TM row and always offer sharing to other apps, whether
           // downloaded or not.
           if(isMyDeck){
                rlShareToTMView.setVisibility(View.GONE);
                rlShareToMyDeckView.setVisibility(View.GONE);
                rlShareToOtherView.setVisibility(View.VISIBLE);
            }
            ivCloseShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            rlShareToTMView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // galleryModel is null for My Deck files
                    int fileType = isMyDeck ? fileModel.getType() : galleryModel.getType();
                    // The type picks the flag: 1 uses img_share, 2 uses video_share, 3 uses
                    // audio_share, and any other type uses doc_share. A restricted type only shows
                    // a toast and nothing is shared.
                    if (fileType == 1 && !img_share) {
                        showToast(getString(R.string.Sharing_image_is_restricted));
                    } else if (fileType == 2 && !video_share) {
                        showToast(getString(R.string.Sharing_video_is_restricted));
                    } else if (fileType == 3 && !audio_share) {
                        showToast(getString(R.string.Sharing_audio_is_restricted));
                    } else if (fileType != 1 && fileType != 2 && fileType != 3 && !doc_share) {
                        showToast(getString(R.string.Sharing_document_file_is_restricted));
                    } else {
                        if (isMyDeck) {
                            shareMyDeckFile(fileModel,0);
                        } else {
                            // A chat attachment is shared as one-element arrays. The message id
                            // goes into messageId and the attachment path goes into fileId.
                            // isFolder is 0.
                            JSONArray messageId = new JSONArray();
                            JSONArray fileId = new JSONArray();
                            messageId.put(galleryModel.getMessageID());
                            fileId.put(galleryModel.getPath());
                            shareTheFile(galleryModel, 0, messageId,fileId);
                        }
                    }
                }
            });
            // Uses the same permission gate and dispatch as the TM row above.
            rlShareToOtherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // galleryModel is null for My Deck files
                    int fileType = isMyDeck ? fileModel.getType() : galleryModel.getType();
                    if (fileType == 1 && !img_share) {
                        showToast(getString(R.string.Sharing_image_is_restricted));
                    } else if (fileType == 2 && !video_share) {
                        showToast(getString(R.string.Sharing_video_is_restricted));
                    } else if (fileType == 3 && !audio_share) {
                        showToast(getString(R.string.Sharing_audio_is_restricted));
                    } else if (fileType != 1 && fileType != 2 && fileType != 3 && !doc_share) {
                        showToast(getString(R.string.Sharing_document_file_is_restricted));
                    } else {
                        if (isMyDeck) {
                            shareMyDeckFile(fileModel,0);
                        } else {
                            JSONArray messageId = new JSONArray();
                            JSONArray fileId = new JSONArray();
                            messageId.put(galleryModel.getMessageID());
                            fileId.put(galleryModel.getPath());
                            shareTheFile(galleryModel, 0, messageId,fileId);
                        }
                    }
                }
            });
            // Uses the same permission gate and dispatch again. This row is hidden in showOptions,
            // so only a visibility change can reach it.
            rlShareToMyDeckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // galleryModel is null for My Deck files
                    int fileType = isMyDeck ? fileModel.getType() : galleryModel.getType();
                    if (fileType == 1 && !img_share) {
                        showToast(getString(R.string.Sharing_image_is_restricted));
                    } else if (fileType == 2 && !video_share) {
                        showToast(getString(R.string.Sharing_video_is_restricted));
                    } else if (fileType == 3 && !audio_share) {
                        showToast(getString(R.string.Sharing_audio_is_restricted));
                    } else if (fileType != 1 && fileType != 2 && fileType != 3 && !doc_share) {
                        showToast(getString(R.string.Sharing_document_file_is_restricted));
                    } else {
                        if (isMyDeck) {
                            shareMyDeckFile(fileModel,0);
                        } else {
                            JSONArray messageId = new JSONArray();
                            JSONArray fileId = new JSONArray();
                            messageId.put(galleryModel.getMessageID());
                            fileId.put(galleryModel.getPath());
                            shareTheFile(galleryModel, 0, messageId,fileId);
                        }
                    }
                }
            });
            // Shown after every listener is attached, so no tap can reach a row without its
            // handler.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hands the My Deck file to Navigation with this fragment's workspace and user ids.
     */
    public void shareMyDeckFile(FileModel fileModel, int isFolder){
        Navigation.getInstance().shareTheMyDeckFile(getActivity(),fileModel,isFolder,WORKSPACE_ID,WORKSPACE_USERID);
    }
    /**
     * isMyDeck is passed along so Navigation knows which kind of file is being shared.
     */
    private void shareTheFile(GalleryModel galleryModel, int isFolder, JSONArray messageId, JSONArray fileId) {
        Navigation.getInstance().shareTheFile(getActivity(),galleryModel,isFolder,messageId,fileId,WORKSPACE_USERID,WORKSPACE_ID,isMyDeck);
    }
    /**
     * Deletes locally first, then builds a payload. With deleteInserver it emits over the socket,
     * or queues the delete offline. Without it, it removes the file rows and posts message 2009 to
     * mydeckFolderFiles. For a chat attachment it always ends by notifying newmessageUiHandler.
     */
    private void deleteTheFile(boolean deleteInserver) {

        // While FileInfoActivity.isplanExpired is true, deletion stops here with a toast, and
        // nothing is removed locally or remotely.
        if(FileInfoActivity.isplanExpired) {
            showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
            return;
        }

        if(conversationTable==null)
            conversationTable=ConversationTable.getInstance(getActivity());
        if (isMyDeck) {
            // The local rows are removed before any network call, so the item is gone from the
            // local database even if the server later rejects the request.
            conversationTable.deleteFiles(String.valueOf(fileModel.getFileId()), WORKSPACE_ID);
        } else {
            conversationTable.deleteTheMessage(galleryModel.getMessageID(), galleryModel.getPath(), galleryModel.isDownloaded(), WORKSPACE_ID);
        }

        String receiverId = "";

        JSONArray deleteMessageArray = new JSONArray();
        // One single-element array is reused as message_id and, for My Deck, also as file_id.
        deleteMessageArray.put(isMyDeck ? fileModel.getFileId():galleryModel.getMessageID());
        JSONObject deleteMessageData = new JSONObject();

        try {
            if (!isMyDeck) {
                // entity_id is chosen the same way onCreateView chooses the display name: the
                // receiver for entity 2 or for our own messages, and the sender otherwise.
                if (galleryModel.getEntity() == 2) {
                    deleteMessageData.put("entity_id", galleryModel.getReceiverid());
                    receiverId = galleryModel.getReceiverid();
                } else {
                    if (galleryModel.getSenderid().equals(WORKSPACE_USERID)) {
                        deleteMessageData.put("entity_id", galleryModel.getReceiverid());
                        receiverId = galleryModel.getReceiverid();
                    } else {
                        deleteMessageData.put("entity_id", galleryModel.getSenderid());
                        receiverId = galleryModel.getSenderid();
                    }
                }
                deleteMessageData.put("entity_type", galleryModel.getEntity());
            } else {
                // A My Deck payload also carries the file id array and the root folder id.
                deleteMessageData.put("file_id", deleteMessageArray);
                deleteMessageData.put("root_folder_id", fileModel.getFolderId());
            }
            deleteMessageData.put("message_id", deleteMessageArray);
            deleteMessageData.put("workspace_id", WORKSPACE_ID);
            deleteMessageData.put("user_id", WORKSPACE_USERID);

            if(deleteInserver){

                // The event name depends on the source: mydeck_delete_files for My Deck and
                // delete_message for chat.
                if (mSocket != null && mSocket.connected()) {
                    String emmiter = (isMyDeck) ? "mydeck_delete_files" : "delete_message";

                    mSocket.emit(emmiter, deleteMessageData, new Ack() {
                        @Override
                        public void call(Object... args) {
                            // The ack's first argument is read as the response. workspace_id is
                            // added to it so receivers can match the workspace, and on success it
                            // is posted as 2009 to the registered handlers. On failure the
                            // server's message is shown as a toast. The ack callback is not
                            // assumed to run on the main thread, so every toast goes through
                            // showToast.
                            if (args != null) {
                                JSONObject deleteObjectResponce = (JSONObject) args[0];
                                try {
                                    deleteObjectResponce.put("workspace_id", WORKSPACE_ID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (deleteObjectResponce != null && deleteObjectResponce.optBoolean("success")) {
                                    if (isMyDeck){
                                        if (HandlerHolder.mydeckFolderFiles != null) {
                                            HandlerHolder.mydeckFolderFiles.obtainMessage(2009, deleteObjectResponce).sendToTarget();
                                        }
                                        if (HandlerHolder.filedeckInfoHanlder != null) {
                                            HandlerHolder.filedeckInfoHanlder.obtainMessage(2009, deleteObjectResponce).sendToTarget();
                                        }
                                    }else {
                                        if (HandlerHolder.filedeckInfoHanlder != null) {
                                            HandlerHolder.filedeckInfoHanlder.obtainMessage(2009, deleteObjectResponce).sendToTarget();
                                        }
                                    }
                                } else {
                                    if (deleteObjectResponce != null) {
                                        showToast(deleteObjectResponce.optString("message"));
                                    }
                                }
                            }
                        }
                    });
                }else {
                    // With no connected socket, a My Deck delete only shows a network toast. A
                    // chat delete is stored in the app's SharedPreferences through
                    // Helper.storeOfflineDeleteMessages, with the receiver id, the entity type and
                    // the message id array.
                    try{
                        if (isMyDeck){
                            showToast(getString(R.string.Check_network_connection));
                        }else {
                            if (sharedPreferences == null)
                                sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

                            Helper.getInstance().storeOfflineDeleteMessages(sharedPreferences, receiverId, String.valueOf(galleryModel.getEntity()), deleteMessageArray, WORKSPACE_ID);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                // This path always reads fileModel, removes its rows again by id and tells the My
                // Deck folder list through message 2009.
                try{
                    JSONArray messageArray=new JSONArray();
                    messageArray.put(fileModel.getFileId());
                    // The array text loses its brackets to become the id list the table expects.
                    // Example: file id 42 gives "[42]" and then "42".
                    conversationTable.deleteFiles(messageArray.toString().replace("[","").replace("]",""),WORKSPACE_ID);
                    JSONObject messageObject=new JSONObject();
                    JSONArray folderArray=new JSONArray();
                    folderArray.put(fileModel.getFolderId());
                    messageObject.put("file_id",messageArray);
                    messageObject.put("root_folder_id",folderArray);
                    messageObject.put("workspace_id",WORKSPACE_ID);
                    if (HandlerHolder.mydeckFolderFiles != null) {
                        HandlerHolder.mydeckFolderFiles.obtainMessage(2009, messageObject).sendToTarget();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // newmessageUiHandler is told about a chat delete with message 77 whatever the server
            // answers, because this step does not wait for the ack.
            if (HandlerHolder.newmessageUiHandler != null && !isMyDeck) {
                JSONObject jsonObject = new JSONObject();
                if (galleryModel.getEntity() == 2) {
                    jsonObject.put("entity_id", galleryModel.getReceiverid());
                } else {
                    if (galleryModel.getSenderid().equals(WORKSPACE_USERID)) {
                        jsonObject.put("entity_id", galleryModel.getReceiverid());
                    } else {
                        jsonObject.put("entity_id", galleryModel.getSenderid());
                    }
                }
                jsonObject.put("entity_type", galleryModel.getEntity());
                jsonObject.put("workspace_id", WORKSPACE_ID);
                HandlerHolder.newmessageUiHandler.obtainMessage(77, jsonObject).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the main looper, so it can be called from the socket ack thread. The toast is
     * skipped if the fragment is no longer attached when the post runs.
     */
    private void showToast(String networkError) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ToastUtil.getInstance().showToast(getActivity(), networkError);
            }
        });
    }
}
