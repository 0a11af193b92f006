/*
 * Fills a list or grid of device media for picking, reading each row from the list of
 * DeviceImageItem given at construction. One requestType, fixed at construction, decides both
 * which views a freshly inflated row looks up and how each row is bound: 1 loads a picture with a
 * gif badge, 2 a video thumbnail, and 5 a document name, size and icon. Rows of any type other
 * than 5 also show a check mark that follows the item's selected flag. A ViewHolder stored as each
 * row's tag lets a recycled row skip the view lookups.
 */
package com.torviro.troopmessenger.activity.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.DeviceImageItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceGalleryAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * Holds the constructor's list itself, not a copy, so items the caller changes in place show
     * on the next redraw.
     */
    private List<DeviceImageItem> data = new ArrayList<>();
    /**
     * When true, check marks are hidden, but it is read only while a new row is inflated, so rows
     * already created keep their state.
     */
    boolean visible=false;
    int requestType;
    public DeviceGalleryAdapter(Context context, int layoutResourceId, ArrayList data, int requestType) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data=data;
        this.requestType=requestType;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            if (convertView == null) {
                // The context must be an Activity, because it is cast here to reach its inflater.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                // Lookups must match the layout: for 5 only the document views are found and the
                // image fields stay null, and for other types the reverse.
                if (requestType != 5) {
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.itemSelect = (ImageView) convertView.findViewById(R.id.itemSelect);
                    holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
                    holder.gif_view = (ImageView) convertView.findViewById(R.id.gif_view);
                    holder.application_name = (TextView) convertView.findViewById(R.id.application_name);
                    if (visible)
                        holder.itemSelect.setVisibility(View.GONE);
                    else holder.itemSelect.setVisibility(View.VISIBLE);

                } else {
                    holder.docIcon = (ImageView) convertView.findViewById(R.id.docIcon);
                    holder.fileName = (TextView) convertView.findViewById(R.id.fileName);
                    holder.fileName.setMaxLines(1);
                    holder.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
                }
                convertView.setTag(holder);
            } else {
                // A recycled row brings back the holder built when it was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceImageItem item = data.get(position);
            switch (requestType) {
                case 2:

                    // Scaled to 90 by 90 pixels, with the mp4 drawable shown if the load fails.
                    Glide.with(context)
                            .load(item.getImage())
                            .override(90, 90)
                            .error(ContextCompat.getDrawable(this.context, R.drawable.mp4))
                            .into(holder.image);

                    break;
                case 1:
                    // The badge is set both ways because a recycled row may still show the
                    // previous item's badge.
                    if (item.getIsGif()) {
                        holder.gif_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.gif_view.setVisibility(View.GONE);
                    }

                    Glide.with(context)
                            .load(item.getImage())
                            .placeholder(ContextCompat.getDrawable(this.context, R.drawable.ic_attachment_img))
                            .error(ContextCompat.getDrawable(this.context, R.drawable.ic_attachment_img))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.image);

                    break;
                case 5:
                    String name;
                    // A missing or empty title, or the literal text "null", shows as blank.
                    if (item.getTitle() != null && !item.getTitle().isEmpty() && !item.getTitle().equals("null")) {
                        name = item.getTitle();
                        // Long titles keep the first 10 and the last 10 characters around "....".
                        // For "/storage/emulated/report.pdf" the head "/storage/e" loses every
                        // slash, since replace removes all of them, giving
                        // "storagee....report.pdf". A 15-character title is shown whole.
                        if (name.length() > 15) {
                            String truncated = name.substring(0, 10);
                            if (truncated.startsWith("/")) {
                                truncated = truncated.replace("/", "");
                            }
                            truncated = truncated + "....";
                            truncated += item.getTitle().substring(item.getTitle().length() - 10, item.getTitle().length());
                            name = truncated;
                        }
                    } else {
                        name = "";
                    }

                    holder.fileName.setText(name);
                    holder.fileSize.setText(item.getFileSize());
                    // The icon is chosen from the shown, possibly shortened, name rather than the
                    // full title.
                    int type = FileFormatHelper.getInstance().getFileIconPath(name);
                    type = Helper.getInstance().getAttachmentIcon(type);
                    holder.docIcon.setImageResource(type);
                    break;
            }

            // Every type other than 5, including values with no case above, gets a check mark from
            // the selected flag.
            if (requestType!=5) {
                if (item.isSelected())
                    holder.itemSelect.setImageResource(R.drawable.ic_check_mark_active);
                else
                    holder.itemSelect.setImageResource(R.drawable.ic_check_mark_normal);
            }

        }catch (Exception e){
            // A failure while binding is only printed, so the row is returned partly bound.
            e.printStackTrace();
        }

        return convertView;
    }
    static class ViewHolder {
        TextView application_name;
        ImageView image, gif_view ,itemSelect;
        ImageView docIcon;
        TextView fileName,fileSize;
        RelativeLayout item;
    }

    /**
     * Redraws nothing itself, and only rows inflated after this call use the new value.
     */
    public void setCheckboxVisible(boolean b) {
        visible = b;
    }
}
