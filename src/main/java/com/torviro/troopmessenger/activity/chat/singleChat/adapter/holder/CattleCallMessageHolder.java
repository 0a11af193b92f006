/*
 * Holder for a meeting-invite row that shows date, month, title, time and status text and offers
 * three response buttons. The base wiring is kept, and the three response containers are added as
 * extra click sources, so every response tap arrives at the shared listener as the specific
 * container that was pressed.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class CattleCallMessageHolder extends BaseHolder {


    public ImageView ivCCUserStatus;
    public TextView tvCCDate, tvCCMonth,tvCCTitle,tvCcTime,tvCcDuration,tvMeetingStatus;
    public ImageView ivMaybeView, ivYesView, ivNoView;

    public RelativeLayout rlMaybe, rlReject, rlAccept;
    public LinearLayout llOptions;
    public TextView tvMeetingCount;

    public CattleCallMessageHolder(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);
        tvMeetingCount = itemView.findViewById(R.id.tvMeetingCount);
        tvCCDate = itemView.findViewById(R.id.tvCCDate);
        tvCCTitle = itemView.findViewById(R.id.tvCCTitle);
        tvCcTime=itemView.findViewById(R.id.tvCcTime);
        tvCCMonth = itemView.findViewById(R.id.tvCCMonth);
        tvMeetingStatus = itemView.findViewById(R.id.tvMeetingStatus);

        rlMaybe = itemView.findViewById(R.id.rlMaybe);
        rlAccept = itemView.findViewById(R.id.rlAccept);
        rlReject = itemView.findViewById(R.id.rlReject);

        llOptions = itemView.findViewById(R.id.llOptions);
        ivYesView = itemView.findViewById(R.id.ivYesView);
        ivNoView = itemView.findViewById(R.id.ivNoView);
        ivMaybeView = itemView.findViewById(R.id.ivMaybeView);

        ivCCUserStatus = itemView.findViewById(R.id.ivCCUserStatus);

        // These calls have no null check, so the layout must contain rlReject, rlMaybe and
        // rlAccept or construction throws NullPointerException. The listener tells the three
        // choices apart only by the view passed in.
        rlReject.setOnClickListener(this);
        rlMaybe.setOnClickListener(this);
        rlAccept.setOnClickListener(this);
    }


}
