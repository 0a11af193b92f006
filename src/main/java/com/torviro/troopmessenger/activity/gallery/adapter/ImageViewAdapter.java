/*
 * Draws a strip of thumbnails for the attachments being previewed and outlines the selected one.
 * It holds the caller's list itself, so the caller must notify it after changing that list.
 * Tapping a thumbnail asks the hosting AttachmentPreviewActivity to move its pager to that
 * position. setCurrntPosition moves the outline, which appears once the caller has the cells
 * rebound.
 */
package com.torviro.troopmessenger.activity.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.AttachmentPreviewActivity;
import com.torviro.troopmessenger.model.ShareMedia;

import java.util.List;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolder> {
    List<ShareMedia> uriArrayList;

    /**
     * Index of the outlined cell, starting on the first item.
     */
    int selectedPosition = 0;

    Context context;

    public ImageViewAdapter(List<ShareMedia> arrayList) {
        this.uriArrayList = arrayList;
    }

    @Override
    public ImageViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Kept from the first parent; the click handler casts it to AttachmentPreviewActivity, so
        // the adapter must live inside that activity.
        if (context == null)
            context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        String filepath = uriArrayList.get(position).getFilePath();

        // Any path containing ".gif" anywhere is loaded by Glide as a drawable into a drawable
        // target.
        if (filepath.contains(".gif")) {
            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(holder.imageView);

            Glide.with(context)
                    .load(filepath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageViewTarget);
        } else {

            if (uriArrayList.get(position).getBitmap() != null) {
                // Clearing first stops an earlier Glide load for this recycled view from landing
                // on top of the bitmap set next.
                Glide.with(context).clear(holder.imageView);
                holder.imageView.setImageBitmap(uriArrayList.get(position).getBitmap());
            } else {

                // Without a bitmap, only the placeholder drawable is shown.
                Glide.with(context)
                        .load(R.drawable.ic_attachment_imgs)
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);

            }

        }

        // The position is captured at bind time, so a tap reports that index until the cell is
        // bound again.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AttachmentPreviewActivity) context).updateTheViewPager(position);
            }
        });

        // The else clears the outline that a recycled cell may carry from a selected item.
        if (selectedPosition != -1 && selectedPosition == position)
            holder.item.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle));
        else
            holder.item.setBackground(null);

    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout item;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }

    @Override
    public int getItemCount() {
        return uriArrayList.size();
    }

    /**
     * -1 is ignored, which keeps the previous outline, and nothing is redrawn here.
     */
    public void setCurrntPosition(int position) {
        if(position!=-1)
        this.selectedPosition = position;
    }
}
