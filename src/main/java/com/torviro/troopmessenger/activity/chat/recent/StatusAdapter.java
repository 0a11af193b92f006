/*
 * Shows StatusModel options in a RecyclerView. Each row has a colored swatch chosen by the option
 * type, the status text and a check mark. Tapping an unselected row selects it, clears every other
 * row and redraws the whole list, after which getSelectedStatus reports the chosen model. The
 * selection lives in the StatusModel objects themselves, inside the list the caller passed in.
 */
package com.torviro.troopmessenger.activity.chat.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.model.StatusModel;

import java.util.ArrayList;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so selection changes are
     * visible to the caller. Edits made from outside need a notify call before they show.
     */
    List<StatusModel> statusModels = new ArrayList<>();
    Context context;

    public StatusAdapter(Context context, List<StatusModel> statusModels) {
        this.context = context;
        this.statusModels = statusModels;
    }


    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)

    {
        ViewHolder holder;
        View view;
        // Passing attachToRoot as false lets RecyclerView attach the row itself.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.staus_view_item, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(final StatusAdapter.ViewHolder holder, int position) {
        StatusModel statusModel = statusModels.get(position);

        // Option types 0 to 4 each map to a color resource. Any other value sets no color here.
        switch (statusModel.getOptionType()){
            case 0:
                holder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context,R.color.dnd_color));
                break;
            case 1:
                holder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context,R.color.available_color));
                break;
            case 2:
                holder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context,R.color.staus_option_one));
                break;
            case 3:
                holder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context,R.color.staus_option_two));
                break;
            case 4:
                holder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context,R.color.staus_option_three));
                break;
        }

        holder.tvStatusColor.setVisibility(View.VISIBLE);

        holder.tvStatusName.setText(statusModel.getStausText().trim());

        if (statusModel.getIsselected()) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.INVISIBLE);
        }

        // Only option type 4 hides the divider view.
        if (statusModel.getOptionType() == 4){
            holder.horizontalView.setVisibility(View.GONE);
        }else {
            holder.horizontalView.setVisibility(View.VISIBLE);
        }
        // The listener captures the position from this bind. check calls notifyDataSetChanged, so
        // after any change every row is rebound and gets a fresh listener.
        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap on a row that is already selected does nothing, so tapping can never clear
                // the selection.
                if (!statusModel.getIsselected())
                    check(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return statusModels.size();
    }

    /**
     * Returns the first selected model in list order, or null when the list is null, empty or has
     * no selected model.
     */
    public StatusModel getSelectedStatus() {

        if (statusModels != null && statusModels.size() > 0) {

            for (int i = 0; i < statusModels.size(); i++) {
                if (statusModels.get(i).getIsselected()) {

                    return statusModels.get(i);

                }
            }
        }
        return null;
    }


    /**
     * Toggles the tapped row and clears all the others. It is called only for an unselected row,
     * so the toggle always turns that row on. Example: three rows with row 1 selected; tapping row
     * 2 sets row 2 true and rows 0 and 1 false, then all three are rebound.
     */
    private void check(int position) {
        // -1 is the value RecyclerView uses for no position.
        if (position != -1) {
            if (statusModels != null && statusModels.size() > 0) {
                statusModels.get(position).setIsselected(!statusModels.get(position).getIsselected());

                for (int i = 0; i < statusModels.size(); i++) {
                    if (i != position) {
                        statusModels.get(i).setIsselected(false);
                    }
                }

                notifyDataSetChanged();


            }
        }
    }
    private StatusModel getItem(int position) {
        return statusModels.get(position);
    }


    /**
     * Looks up each child of staus_view_item once, so later binds reuse these references instead
     * of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout item;

        TextView tvStatusColor;
        View horizontalView;
        TextView tvStatusName;
        ImageView checkMark;


        public ViewHolder(View view) {
            super(view);

            item = view.findViewById(R.id.item);
            tvStatusColor = view.findViewById(R.id.tvStatusColor);
            horizontalView = view.findViewById(R.id.horizontalView);
            tvStatusName = view.findViewById(R.id.tvStatusName);
            checkMark    = view.findViewById(R.id.checkMark);

        }
    }

}
