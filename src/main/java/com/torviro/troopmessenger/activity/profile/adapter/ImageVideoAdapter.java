/*
 * Shows a conversation's shared files as one of three kinds of list, chosen by the type given to
 * the constructor: media thumbnails, document rows or link rows. The same type picks the layout in
 * onCreateViewHolder, the views the ViewHolder looks up and the branch of onBindViewHolder that
 * fills them. Any value other than the three GALLERY_TYPE constants leaves the layout id at 0. A
 * row tap is routed by the file kind FileFormatHelper reports for its path. Kinds 1 and 2 go to
 * the activity's Handler as a message carrying a JSON description of the file; any other kind is
 * opened through Navigation with the workspace id.
 */
package com.torviro.troopmessenger.activity.profile.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.List;

import org.json.JSONObject;

public class ImageVideoAdapter  extends RecyclerView.Adapter<ImageVideoAdapter.ViewHolder> {

    /**
     * Values accepted for the adapter type; each selects one item layout and one binding branch.
     */
    public final static int GALLERY_TYPE_MEDIA = 0;
    public final static int GALLERY_TYPE_DOCS = 1;
    public final static int GALLERY_TYPE_LINKS = 2;
    Context context;
    int adapterType;

    /**
     * Both fields start as the same list object; getItem and getItemCount read galleryModels.
     */
    List<GalleryModel> galleryModels, galleryModelsList;
    Handler activityHandler;
    /**
     * Only passed on to Navigation when a file of an unhandled kind is opened.
     */
    String workspaceid="";

    public ImageVideoAdapter(Context context, int type, List<GalleryModel> galleryModels, Handler activityHandler,String workspaceid) {
        this.adapterType = type;
        this.workspaceid=workspaceid;
        this.context = context;
        this.galleryModels = galleryModels;
        this.galleryModelsList = galleryModels;
        this.activityHandler = activityHandler;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Replaced by the parent's context, which the Glide and ContextCompat calls during binding
        // then use.
        context = parent.getContext();

        int view_type = 0;

        if (adapterType == GALLERY_TYPE_MEDIA) {
            view_type = R.layout.item_gallery_media_new;
        } else if (adapterType == GALLERY_TYPE_DOCS) {
            view_type = R.layout.item_gallery_docs;
        } else if (adapterType == GALLERY_TYPE_LINKS) {
            view_type = R.layout.item_gallery_links;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(view_type, null);
        return new ViewHolder(view);
    }

    /**
     * Converts density-independent pixels to pixels with rounding; 8 dp at density 2.5 gives 20
     * px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final GalleryModel galleryModel = getItem(position);
        try {
            if (adapterType == GALLERY_TYPE_MEDIA){
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Each media cell becomes a square a fifth of AppSocket.deviceWidth wide,
                // overriding the size set in the ViewHolder; a 1080-pixel-wide device gives
                // 216-pixel cells.
                layoutParams.height = AppSocket.deviceWidth/5;
                layoutParams.width = AppSocket.deviceWidth/5;
                holder.itemView.setLayoutParams(layoutParams);

                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.bgShadowColor));

                // file types: 1 image, 2 video, 3 audio
                if (galleryModel.getType() == 1){

                    // Images are disk-cached with every strategy and show the camera icon while
                    // loading or on failure.
                    Glide.with(context)
                            .load(galleryModel.getPath())
                            .error(ContextCompat.getDrawable(context,R.drawable.ic_chat_camera))
                            .placeholder(ContextCompat.getDrawable(context,R.drawable.ic_chat_camera))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.thumbnail);

                    // The play overlay is hidden for images and shown for video and audio, so a
                    // recycled cell never keeps the wrong overlay for these types.
                    holder.mediaPlay.setVisibility(View.GONE);
                }else if (galleryModel.getType() == 2){
                    holder.mediaPlay.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(galleryModel.getPath())
                            .error(ContextCompat.getDrawable(context,R.drawable.mp4))
                            .placeholder(ContextCompat.getDrawable(context,R.drawable.mp4))
                            .into(holder.thumbnail);
                }
                else if (galleryModel.getType() == 3) {
                    holder.mediaPlay.setVisibility(View.VISIBLE);

                    // Audio sets only an error drawable, with no placeholder while loading.
                    Glide.with(context)
                            .load(galleryModel.getPath())
                            .error(ContextCompat.getDrawable(context,R.drawable.ic_mp3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.thumbnail);
                } else {
                    // Other type values hide the overlay and start no image load.
                    holder.mediaPlay.setVisibility(View.GONE);
                }
            } else if (adapterType == GALLERY_TYPE_DOCS) {

                String name = "";
                if (galleryModel.getFileName() != null && !galleryModel.getFileName().isEmpty() && !galleryModel.getFileName().equals("null")) {
                    name = galleryModel.getFileName();

                    // Names over 15 characters keep their first 10 (with every "/" dropped when
                    // that prefix starts with one), then "....", then their last 10;
                    // "abcdefghijklmnopqrst" becomes "abcdefghij....klmnopqrst".
                    if (name.length() > 15) {
                        name = name.substring(0, 10);
                        if (name.startsWith("/")) {
                            name = name.replace("/", "");
                        }
                        name = name + "...." + galleryModel.getFileName().substring(galleryModel.getFileName().length() - 10, galleryModel.getFileName().length());
                    }
                }
                holder.fileName.setText(name);
                // The size text is shown exactly as the model stores it.
                holder.fileSize.setText(galleryModel.getFileSize());

                // Replaces the generic document icon set when the holder was created with one
                // chosen from the file type.
                int doc_icon = Helper.getInstance().getAttachmentIcon(galleryModel.getType());
                holder.docIcon.setImageResource(doc_icon);

            } else if (adapterType == GALLERY_TYPE_LINKS) {

                // Shows whatever Helper.pullLinks returns for the stored path; a null, blank or
                // "null" result hides the link view.
                String links = Helper.getInstance().pullLinks(galleryModel.getPath());

                if (links != null && !links.trim().isEmpty() && !links.equals("null")) {
                    holder.link.setText(links);
                    holder.link.setVisibility(View.VISIBLE);
                } else {
                    holder.link.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return galleryModels.size();
    }

    public GalleryModel getItem(int position) {
        return galleryModels.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail,mediaPlay;
        TextView link;
        TextView more;
        TextView fileSize, fileName;
        ImageView docIcon;

        public ViewHolder(View view) {
            super(view);

            // Media cells start at the helper's cell size; onBindViewHolder later resizes them to
            // a fifth of the device width.
            if (adapterType == GALLERY_TYPE_MEDIA) {
                int size = Helper.getMediaCellSize(view.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                thumbnail = view.findViewById(R.id.thumbnail);
                mediaPlay = view.findViewById(R.id.mediaPlay);
                more = view.findViewById(R.id.more);
            } else if (adapterType == GALLERY_TYPE_DOCS) {
                fileSize = view.findViewById(R.id.fileSize);
                fileName = view.findViewById(R.id.fileName);
                docIcon = view.findViewById(R.id.docIcon);

                docIcon.setImageResource(R.drawable.ic_doc_icon_big);
            } else if (adapterType == GALLERY_TYPE_LINKS) {
                link = view.findViewById(R.id.link);
            }

            // The whole row listens for taps.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps act only when the row's root view carries the id item.
            if (v.getId() == R.id.item) {
                // getAdapterPosition gives the row's current position, so a tap still finds the
                // right model after the list has shifted.
                GalleryModel galleryModel = getItem(getAdapterPosition());
                int type = FileFormatHelper.getInstance().getFileIconPathOpen(galleryModel.getPath());

                // types 1 and 2 are passed to the activity handler with the same message code
                switch (type){
                    case 1 : {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("sender_id",galleryModel.getSenderid());
                            jsonObject.put("receiver_id",galleryModel.getReceiverid());
                            jsonObject.put("file_path",galleryModel.getPath());
                            jsonObject.put("entity",galleryModel.getEntity());

                            activityHandler.obtainMessage(1,jsonObject).sendToTarget();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } break;

                    case 2 : {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("sender_id",galleryModel.getSenderid());
                            jsonObject.put("receiver_id",galleryModel.getReceiverid());
                            jsonObject.put("file_path",galleryModel.getPath());
                            jsonObject.put("entity",galleryModel.getEntity());

                            activityHandler.obtainMessage(2,jsonObject).sendToTarget();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } break;

                    default : {
                        // Every other kind bypasses the Handler and is opened directly with the
                        // path, file id and workspace id.
                        Navigation.getInstance().openFiles(context,galleryModel.getPath(),galleryModel.getId(),workspaceid);
                    }
                }
            }
        }
    }/* End of Class ViewHolder */
}
