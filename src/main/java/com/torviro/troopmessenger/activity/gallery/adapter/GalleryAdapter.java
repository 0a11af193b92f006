/*
 * Shows a capped preview strip of gallery items and passes taps back to the owning screen. The
 * constructor copies the given list, so later changes to the caller's list are not seen. At most
 * eleven cells are shown, and the eleventh still binds its own item but is covered by a "more"
 * label; tapping it sends an empty message 0 to the handler. Taps on type 1 and 2 items reach the
 * handler as messages 1 and 2 carrying the path, while links and other files are opened directly
 * through Navigation.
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
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    List<GalleryModel> galleryModels;
    Context context;
    /**
     * Receives the tap results meant for the screen: what 0 for the "more" cell, 1 and 2 for type
     * 1 and type 2 items.
     */
    Handler activityHandler;
    public GalleryAdapter(List<GalleryModel> data, Handler handler) {
        this.galleryModels = new ArrayList<>();
        galleryModels.addAll(data);
        activityHandler = handler;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent here and again in each new ViewHolder, then used by Glide,
        // ContextCompat and Navigation.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        GalleryModel model = getItem(position);
        try {
            // All three views are hidden first so a recycled cell keeps nothing from its previous
            // item, and each branch shows only what it needs.
            holder.image.setVisibility(View.GONE);
            holder.mediaPlay.setVisibility(View.GONE);
            holder.other.setVisibility(View.GONE);
            if (model.getType() == 1) {
                Glide.with(context)
                        .load(model.getPath())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            } else if (model.getType() == 2) {
                Glide.with(context)
                        .load(model.getPath())
                        .error(ContextCompat.getDrawable(context, R.drawable.mp4))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
                holder.mediaPlay.setVisibility(View.VISIBLE);
            } else if (model.getType() == 0 && Helper.getInstance().isValidUrl(model.getLink())) {
                holder.other.setVisibility(View.VISIBLE);
                holder.other.setImageResource(R.drawable.ic_link);
            } else {
                int resourceId = Helper.getInstance().getAttachmentIcon(model.getType());

                holder.other.setVisibility(View.VISIBLE);
                holder.other.setImageResource(resourceId);
            }

            // the eleventh cell shows the "more" overlay
            if (position == 10) {
                // The play badge is hidden so the "more" label is not covered on a video.
                holder.mediaPlay.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        // For example, 25 items give 11 cells, 10 items give 10, and 0 gives 0.
        if (galleryModels.size() > 10)
            return 11;
        else if (galleryModels.size() == 0 || galleryModels.size() > 10)
            return 0;
        else
            return galleryModels.size();
    }

    GalleryModel getItem(int position) {
        return galleryModels.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image, mediaPlay, other;
        TextView more;
        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            image = (ImageView) itemView.findViewById(R.id.image);
            mediaPlay = (ImageView) itemView.findViewById(R.id.mediaPlay);
            other = (ImageView) itemView.findViewById(R.id.other);
            more = (TextView) itemView.findViewById(R.id.more);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item) {
                // The position is read at tap time, so the eleventh cell sends message 0 instead
                // of opening its own item.
                if (getAdapterPosition() == 10) {
                    activityHandler.sendEmptyMessage(0);
                } else {
                    GalleryModel model = getItem(getAdapterPosition());
                    if (model.getType() == 1) {
                        activityHandler.obtainMessage(1, model.getPath()).sendToTarget();
                    } else if (model.getType() == 2) {
                        activityHandler.obtainMessage(2, model.getPath()).sendToTarget();
                    } else if ((model.getType() == 0 || model.getType() == 17) && Helper.getInstance().isValidUrl(model.getLink())) {
                        Navigation.getInstance().openWebLink(context, model.getLink());
                    } else {
                        // Anything else is opened from its path and id, with an empty final
                        // argument.
                        Navigation.getInstance().openFiles(context, model.getPath(), model.getId(), "");
                    }
                }
            }
        }
    }
}
