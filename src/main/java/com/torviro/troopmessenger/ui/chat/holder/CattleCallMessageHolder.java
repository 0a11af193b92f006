/*
 * CattleCallMessageHolder is a view holder for a meeting row with count, date, month, title, time
 * and status labels, an options layout, yes, no and maybe images, and a user status image. The
 * constructor only looks up views and registers no listeners, so any response to taps has to be
 * wired by the code that binds the row.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class CattleCallMessageHolder extends BaseHolder {

    public TextView tvMeetingCount, tvCCDate, tvCCTitle, tvCcDuration, tvCcTime, tvCCMonth, tvMeetingStatus;
    public LinearLayout llOptions;
    public ImageView ivYesView, ivNoView, ivMaybeView, ivCCUserStatus;
    /**
     * Every lookup here is cast directly to its widget type, so a matching id with a different
     * widget class in the layout throws ClassCastException.
     */
    public CattleCallMessageHolder(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        tvMeetingCount = (TextView) itemView.findViewById(R.id.tvMeetingCount);
        tvCCDate = (TextView) itemView.findViewById(R.id.tvCCDate);
        tvCCTitle = (TextView) itemView.findViewById(R.id.tvCCTitle);
        tvCcTime = (TextView) itemView.findViewById(R.id.tvCcTime);
        tvCCMonth = (TextView) itemView.findViewById(R.id.tvCcMonth);
        tvMeetingStatus = (TextView) itemView.findViewById(R.id.tvMeetingStatus);
        llOptions = (LinearLayout) itemView.findViewById(R.id.llOptions);
        ivYesView = (ImageView) itemView.findViewById(R.id.ivYesView);
        ivNoView = (ImageView) itemView.findViewById(R.id.ivNoView);
        ivMaybeView = (ImageView) itemView.findViewById(R.id.ivMaybeView);
        ivCCUserStatus = (ImageView) itemView.findViewById(R.id.ivCCUserStatus);

    }
}
