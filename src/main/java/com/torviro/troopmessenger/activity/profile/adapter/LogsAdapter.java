/*
 * Renders a mixed list of ChatMessage items as log rows and header rows. getItemViewType marks
 * headers as 1 and other items as 0, and onCreateViewHolder inflates the header or log layout from
 * that value. onBindViewHolder repeats the same isHeader test, so each branch touches only views
 * its layout contains. setData refills the held list in place and leaves notifying the
 * RecyclerView to the caller.
 */
package com.torviro.troopmessenger.activity.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.CustomView.TimelineView;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class LogsAdapter  extends RecyclerView.Adapter<LogsAdapter.ViewHolder>{
    /**
     * Held by reference; setData clears and refills this same object, so a list passed to the
     * constructor changes too.
     */
    List<ChatMessage> logsData;

    Context context;

    public LogsAdapter(Context context,List<ChatMessage> logsData){
        this.logsData=logsData;
        this.context=context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) context = parent.getContext();
        // View type 0 gets the log row layout and 1 the filter header layout, matching
        // getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.logs_layout : R.layout.item_message_filter_header, parent, false);
        return new ViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!logsData.get(position).isHeader()) {
            holder.tvLogText.setText(logsData.get(position).getMessage());
            holder.tvTimeText.setText(TimeHelper.getInstance().getMessagesTime(logsData.get(position).getCreatedAt()));
            // The connecting line is hidden for items whose close-view flag is set and shown
            // otherwise.
            holder.lineView.setVisibility(logsData.get(position).getCloseView() ? View.GONE : View.VISIBLE);
        } else {
            // Header rows show the item's createdAt string unformatted as their label.
            holder.filterHeader.setText(logsData.get(position).getCreatedAt());
        }
    }

    @Override
    public int getItemCount() {
         return logsData.size();
    }

    /**
     * Does not call any notify method; call notifyDataSetChanged after it so the RecyclerView
     * redraws.
     */
    public void setData(List<ChatMessage> data) {
        if (this.logsData != null && this.logsData.size() > 0) {
            this.logsData.clear();
        }
        if (this.logsData == null) {
            this.logsData = new ArrayList<>();
        }
        this.logsData.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Header items use view type 1 and all others 0.
        return logsData.get(position).isHeader()? 1 : 0;
    }



    public class ViewHolder extends  RecyclerView.ViewHolder{
        TimelineView timelineView;
        FrameLayout item_line;
        TextView tvLogText, tvTimeText;
        RecyclerView listOflogs;
        TextView filterHeader;
        View underlineView , lineView;

        /**
         * Every id is looked up whatever view_type is; ids missing from the inflated layout leave
         * their fields null, which binding avoids by branching on isHeader.
         */
        public ViewHolder(View itemView, int view_type ) {
            super(itemView);

            item_line=itemView.findViewById(R.id.item_line);
            tvTimeText = itemView.findViewById(R.id.tvTimeText);
            tvLogText = itemView.findViewById(R.id.tvLogText);
            filterHeader = itemView.findViewById(R.id.filterHeader);
            lineView = itemView.findViewById(R.id.lineView);

        }
    }
}
