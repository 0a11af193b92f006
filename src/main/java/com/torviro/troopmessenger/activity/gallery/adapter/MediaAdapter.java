/*
 * Binds one tab of a media gallery, with adapterType, fixed at construction, choosing media
 * thumbnails, documents or links. The same value picks the row layout in onCreateViewHolder, the
 * views that ViewHolder looks up and the branch used in onBindViewHolder, so all three agree only
 * when it is one of the three constants. The list is held by reference, not copied. Taps on type 1
 * and 2 items are packed into a JSON object and sent to the handler as messages 1 and 2, and every
 * other item is opened through Navigation with the gallery's workspace id.
 */
package com.torviro.troopmessenger.activity.gallery.adapter;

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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.GalleryActivity;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;

import java.util.List;

import org.json.JSONObject;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    List<GalleryModel> galleryModels;
    Context context;
    Handler activityHandler;
    /**
     * One of the three GALLERY_TYPE constants; for any other value the layout id stays 0 and the
     * holder looks up no views.
     */
    int adapterType;
    public static final int GALLERY_TYPE_MEDIA = 0;
    public static final int GALLERY_TYPE_DOCS = 1;
    public static final int GALLERY_TYPE_LINKS = 2;

    public MediaAdapter(int type, List<GalleryModel> data, Handler handler) {
        adapterType = type;
        galleryModels = data;
        activityHandler = handler;
    }

    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the drawable lookups during binding and for Navigation on tap.
        context = parent.getContext();
        int layout = 0;
        if (adapterType == GALLERY_TYPE_MEDIA)
            layout = R.layout.item_gallery_media;
        else if (adapterType == GALLERY_TYPE_DOCS)
            layout = R.layout.item_gallery_docs;
        else if (adapterType == GALLERY_TYPE_LINKS)
            layout = R.layout.item_gallery_links;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        GalleryModel model = getItem(position);
        try {
            switch (adapterType) {
                case GALLERY_TYPE_MEDIA:

                    // Within media, type 1 falls back to the camera drawable, 2 to mp4 and 3 to
                    // ic_mp3, and the play badge is set on every branch because rows are recycled.
                    if (model.getType() == 1) {
                        Glide.with(holder.thumbnail.getContext())
                                .load(model.getPath())
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_chat_camera))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_chat_camera))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.thumbnail);
                        holder.mediaPlay.setVisibility(View.GONE);
                    } else if (model.getType() == 2) {
                        holder.mediaPlay.setVisibility(View.VISIBLE);
                        Glide.with(holder.thumbnail.getContext())
                                .load(model.getPath())
                                .error(ContextCompat.getDrawable(context, R.drawable.mp4))
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.mp4))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.thumbnail);
                    } else if (model.getType() == 3) {
                        holder.mediaPlay.setVisibility(View.VISIBLE);
                        Glide.with(holder.thumbnail.getContext())
                                .load(model.getPath())
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_mp3))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.thumbnail);
                    } else {
                        // Other types only hide the badge and leave the thumbnail as it was.
                        holder.mediaPlay.setVisibility(View.GONE);

                    }
                    break;
                case GALLERY_TYPE_DOCS:
                    String name;
                    // Same shortening as the device list: names over 15 characters become the
                    // first 10, "....", and the last 10, with every slash dropped from a head that
                    // starts with one. A 12-character name is shown whole, and a missing name, an
                    // empty one or the literal "null" shows as blank.
                    if (model.getFileName() != null && !model.getFileName().isEmpty() && !model.getFileName().equals("null")) {
                        name = model.getFileName();
                        if (name.length() > 15) {
                            String truncated = name.substring(0, 10);
                            if (truncated.startsWith("/")) {
                                truncated = truncated.replace("/", "");
                            }
                            truncated = truncated + "....";
                            truncated += model.getFileName().substring(model.getFileName().length() - 10, model.getFileName().length());
                            name = truncated;
                        }
                    } else {
                        name = "";
                    }
                    holder.fileName.setText(name);
                    holder.fileSize.setText(model.getFileSize());
                    // Unlike the shown name, the icon comes from the model's type code.
                    int type = Helper.getInstance().getAttachmentIcon(model.getType());
                    holder.docIcon.setImageResource(type);

                    break;
                case GALLERY_TYPE_LINKS:
                    // Shows what pullLinks extracts from the stored path text, not the raw path.
                    holder.link.setText(Helper.getInstance().pullLinks(model.getPath()));
                    break;
            }
        } catch (Exception e) {
            // A failure is only printed, leaving the row as far as binding got.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return galleryModels.size();
    }

    /**
     * Used by taps inside ViewHolder as well as by outside callers; a position outside the list
     * throws.
     */
    public GalleryModel getItem(int position) {
        return galleryModels.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail, mediaPlay, docIcon;
        TextView link, fileName, fileSize;

        public ViewHolder(View itemView) {
            super(itemView);
            switch (adapterType) {
                case GALLERY_TYPE_MEDIA:
                    // Media cells are forced square at the size Helper computes for this context,
                    // replacing whatever params the inflated layout had.
                    int cellSize = Helper.getMediaCellSize(itemView.getContext());
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
                    thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                    mediaPlay = (ImageView) itemView.findViewById(R.id.mediaPlay);
                    break;
                case GALLERY_TYPE_DOCS:
                    fileSize = (TextView) itemView.findViewById(R.id.fileSize);
                    fileName = (TextView) itemView.findViewById(R.id.fileName);
                    docIcon = (ImageView) itemView.findViewById(R.id.docIcon);
                    // A default icon until binding sets the one for the item's type.
                    docIcon.setImageResource(R.drawable.ic_doc_icon_big);
                    break;
                case GALLERY_TYPE_LINKS:
                    link = (TextView) itemView.findViewById(R.id.link);
                    break;
            }
            // The whole row listens, but onClick acts only when the clicked view's id is item.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item) {
                int position = getAdapterPosition();
                // A tap during a layout change can report no position, and it is dropped instead
                // of reading a wrong item.
                if (position == RecyclerView.NO_POSITION) return;
                GalleryModel model = getItem(position);
                if (model.getType() == 1) {
                    try {
                        // The handler receives sender, receiver, path, entity and row id under
                        // these keys; put can throw a checked JSONException, hence the try.
                        JSONObject data = new JSONObject();
                        data.put("sender_id", model.getSenderid());
                        data.put("receiver_id", model.getReceiverid());
                        data.put("file_path", model.getPath());
                        data.put("entity", model.getEntity());
                        data.put("rowid", model.getId());
                        activityHandler.obtainMessage(1, data).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model.getType() == 2) {
                    // Same fields as for type 1, sent as message 2.
                    try {
                        JSONObject data = new JSONObject();
                        data.put("sender_id", model.getSenderid());
                        data.put("receiver_id", model.getReceiverid());
                        data.put("file_path", model.getPath());
                        data.put("entity", model.getEntity());
                        data.put("rowid", model.getId());
                        activityHandler.obtainMessage(2, data).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other type, links included, is opened from its path and id with the
                    // gallery's workspace id.
                    Navigation.getInstance().openFiles(context, model.getPath(), model.getId(), GalleryActivity.WORKSPACEID);
                }
            }
        }
    }
}
