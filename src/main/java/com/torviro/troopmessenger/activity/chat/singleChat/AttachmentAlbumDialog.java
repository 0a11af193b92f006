/*
 * Shows the items of a chat message's album as a vertical list of zoomable images inside a bottom
 * sheet that fills the window height. The message comes in through the two-argument constructor
 * and is read by the inner adapter, which takes its item count and each row's image from the
 * message's album list. When the dialog is shown, the show listener set in onCreateDialog
 * stretches the sheet's container to the display height and expands it, so the list opens at full
 * height instead of at the default peek height.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.CustomView.ZoomImageView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;

public class AttachmentAlbumDialog extends BottomSheetDialogFragment {
    /**
     * Root view inflated in onCreateView; makeDialogAsFullScreen reads this view's parent, so that
     * method only works once the view exists and is attached to the sheet.
     */
    View contentView;
    /**
     * Context given by the caller and used for the layout manager, Glide and drawables instead of
     * the fragment's own context; it stays null when the sheet is built through the no-argument
     * constructor.
     */
    Context context;
    ChatMessage chatMessage;

    /**
     * Both values are kept only as fields and nothing goes into the fragment's arguments, so an
     * instance the system recreates comes back without them.
     */
    public AttachmentAlbumDialog(Context context,ChatMessage chatMessage) {
        this.context=context;
        this.chatMessage=chatMessage;
    }

    // Used when the system restores the sheet (rotation, process restore); onCreate then closes it.
    public AttachmentAlbumDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored sheet has no message to list its album from, so it closes.
        if (chatMessage == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         contentView = inflater.inflate(R.layout.attachment_album, container, false);
         return contentView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView=view.findViewById(R.id.rcvAlbumList);
        ImageButton back=view.findViewById(R.id.actionBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(new AlbumAdapter());
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {


        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing waits for the show listener because a dialog fragment sets its content view on
        // the dialog after onCreateDialog returns, so the sheet container is not filled yet at
        // this point.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                setupFullHeight(d);

            }
        });
        return dialog;
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the material library's id for the FrameLayout that wraps the
        // sheet content and carries the BottomSheetBehavior.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            // A fixed height equal to the display height in pixels, for example 2340 on a 1080 by
            // 2340 screen, makes the sheet fill the window instead of wrapping the list.
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        // Expanding at once shows the full height straight away, instead of first stopping at the
        // behavior's peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Casts getContext() to Activity, so the fragment has to be hosted by an activity;
     * heightPixels is the display height in pixels.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Another way to size the sheet: the container is set to MATCH_PARENT and the peek height to
     * the display height, then the sheet is collapsed, so even the collapsed state shows the full
     * height.
     */
    public void makeDialogAsFullScreen() {

        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            ((BottomSheetBehavior) behavior).setPeekHeight(height);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    /**
     * Reads chatMessage.getAlbum() on every call, so it follows the list's current contents, and
     * chatMessage must be set whenever the RecyclerView lays out.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder>{
        public AlbumAdapter() {

        }

        @NonNull
        @Override
        public AlbumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_viewer,parent, false);

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull AlbumAdapter.ViewHolder holder, int position) {
            String url="";
            // The adapter position indexes the album list directly, in step with the size that
            // getItemCount reports.
            ChatMessage message=chatMessage.getAlbum().get(position);
            url = message.getMessageAttachment();
            // When the item is not marked as downloaded, its attachment value is turned into a
            // path by Helper.getAttachmentPath; otherwise the stored value is loaded as it is.
            if (!message.isAttachmentDownloaded()) {
                url = Helper.getInstance().getAttachmentPath(context, url);
            }
            // Glide loads the URL or path into the zoomable view and shows the camera icon until
            // the image is ready.
            Glide.with(context).load(url).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_camera)).into(holder.imageViewer);

        }

        @Override
        public int getItemCount() {
            return chatMessage.getAlbum().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            ZoomImageView imageViewer;
            public ViewHolder(View itemView) {
                super(itemView);

                imageViewer=itemView.findViewById(R.id.imageViewer);
            }

        }
    }
}
