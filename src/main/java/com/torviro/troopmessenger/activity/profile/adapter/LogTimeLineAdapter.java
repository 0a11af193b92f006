/*
 * Shows a list of LogData entries as timeline rows, each with its message and a formatted time.
 * The list given to the constructor is displayed as is and only read here. When it changes, the
 * caller must notify the adapter itself.
 */
package com.torviro.troopmessenger.activity.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.CustomView.TimelineView;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.profile.fragments.LogData;

import java.util.ArrayList;
import java.util.List;

public class LogTimeLineAdapter extends RecyclerView.Adapter<LogTimeLineAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty default with the list it is given.
     */
    List<LogData> logData = new ArrayList<>();
    Context context;

    public  LogTimeLineAdapter(Context context,List<LogData> logData){
        this.context = context;
        this.logData = logData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A context given to the constructor is kept; the parent's context is used only when none
        // was given.
        if (context == null) context = parent.getContext();
        // Inflating against the parent without attaching lets the row take the RecyclerView's
        // layout params while RecyclerView still adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logs_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The raw creation time is turned into display text by TimeHelper.getMessagesTime.
        holder.tvTimeText.setText(TimeHelper.getInstance().getMessagesTime(logData.get(position).getCreatedAt()));
        holder.tvLogText.setText(logData.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return logData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TimelineView timeline;
        TextView tvLogText, tvTimeText;
        public ViewHolder(View itemView) {
            super(itemView);
            tvLogText = itemView.findViewById(R.id.tvLogText);
            tvTimeText = itemView.findViewById(R.id.tvTimeText);
        }
    }
}
