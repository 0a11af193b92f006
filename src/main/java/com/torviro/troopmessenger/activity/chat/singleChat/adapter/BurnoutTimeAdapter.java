/*
 * Shows a list of selectable time options as rounded rows, and keeps each option's selection flag
 * on its TimeModel in the list passed in. Tapping a row toggles that model's flag and repaints the
 * row at once. If the tap would leave no row selected, it is undone, so one row always stays
 * selected. When the tapped row ends up selected, every other model is cleared and its row is
 * refreshed through notifyItemChanged, which gives single selection. Callers read the result with
 * getSelectedItem, and the constructor keeps the caller's list rather than a copy, so the caller
 * sees the same flag changes.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.chat.Model.TimeModel;

import java.util.ArrayList;
import java.util.List;

public class BurnoutTimeAdapter extends RecyclerView.Adapter<BurnoutTimeAdapter.ViewHolder> {

    /**
     * Replaced with the parent's context in each onCreateViewHolder call, then used to resolve
     * drawables and colors while binding and on clicks.
     */
    Context context;

    /**
     * The initial empty list is replaced by the constructor's argument; its TimeModel objects hold
     * the selection flags this adapter reads and writes.
     */
    List<TimeModel> burnoutTimeList = new ArrayList<>();


    public BurnoutTimeAdapter(Context context, List<TimeModel> burnoutTimeList2) {
        this.context = context;
        this.burnoutTimeList = burnoutTimeList2;
    }

    /**
     * Caches the clickable row container and its time label so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout buronot_select;
        TextView burnout_text_time;

        public ViewHolder(View view) {
            super(view);
            buronot_select = view.findViewById(R.id.buronot_select);
            burnout_text_time = view.findViewById(R.id.burnout_text_time);
        }
    }

    @NonNull
    @Override
    public BurnoutTimeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.burnout_timeout_item, null);
        BurnoutTimeAdapter.ViewHolder viewHolder = new BurnoutTimeAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BurnoutTimeAdapter.ViewHolder viewHolder, int i) {

        // Held as final so the click listener below changes this exact model object.
        final TimeModel model = burnoutTimeList.get(i);
        viewHolder.burnout_text_time.setText(model.getTime());
        // Both branches set background and text color, because a recycled holder would otherwise
        // keep the look of the row it showed before.
        if (model.isSelected()) {
            viewHolder.buronot_select.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_selected_curved));
            viewHolder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        } else {
            viewHolder.buronot_select.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_gray_curved));
            viewHolder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.burnout_unselect_text_color));
        }

        // A new listener is attached on each bind and replaces the one left by an earlier binding
        // of this holder.
        viewHolder.buronot_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!model.isSelected()) {
                    model.setSelected(true);
                    viewHolder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    viewHolder.buronot_select.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_selected_curved));
                } else {
                    model.setSelected(false);
                    viewHolder.buronot_select.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_gray_curved));
                    viewHolder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.burnout_unselect_text_color));
                }
                // Counted after the toggle, so tapping the only selected row makes the count 0.
                int selectedItemsCount = isAnySelected();

                // keep at least one item selected
                if (selectedItemsCount == 0) {
                    // Example: row A is selected and row B is not; tapping A turns it off, the
                    // count becomes 0, and A is switched back on here.
                    model.setSelected(true);
                    viewHolder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    viewHolder.buronot_select.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_selected_curved));
                }

                // Passes the bind-time position i; if the tapped row ends up selected, all other
                // rows are cleared, and if it ends up unselected, nothing else changes.
                removeThePreviousSelectedItems(viewHolder, i, model.isSelected());
            }
        });

    }

    // returns the number of selected items
    public int isAnySelected() {
        int selectedItemsCount = 0;
        // If the scan throws, the exception is printed and the count reached so far is returned.
        try {
            for (int i = 0; i < burnoutTimeList.size(); i++) {
                if (burnoutTimeList.get(i).isSelected()) {
                    selectedItemsCount += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedItemsCount;
    }

    private void removeThePreviousSelectedItems(ViewHolder holder, int pos, boolean isItemSelected) {

        // A position of -1 stands for no row, so nothing is cleared.
        if (pos == -1) {
            return;
        }

        try {
            if (burnoutTimeList != null && burnoutTimeList.size() > 0) {
                for (int i = 0; i < burnoutTimeList.size(); i++) {
                    // The tapped row is skipped so that its new state is kept.
                    if (pos == i) {

                    } else {
                        if (getItem(i) != null && isItemSelected) {
                            TimeModel item = getItem(i);
                            item.setSelected(false);
                            // Makes RecyclerView rebind row i, which runs onBindViewHolder again
                            // and repaints the row in the unselected style.
                            notifyItemChanged(i, item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TimeModel getItem(int pos) {
        // Returns null for a null list, position -1 or an empty list; any other out-of-range
        // position still reaches List.get and throws.
        if (burnoutTimeList == null || pos == -1 || burnoutTimeList.size() <= 0) {
            return null;
        } else {
            return burnoutTimeList.get(pos);
        }
    }

    @Override
    public int getItemCount() {
        return burnoutTimeList.size();
    }

    /**
     * Returns the first selected model in list order, or null when none is selected or the scan
     * throws.
     */
    public TimeModel getSelectedItem() {
        try {
            for (TimeModel item : burnoutTimeList) {
                if (item.isSelected()) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
