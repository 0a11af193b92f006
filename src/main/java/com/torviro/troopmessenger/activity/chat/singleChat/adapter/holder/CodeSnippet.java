/*
 * Holder for a code-snippet row that finds a title, an extension label, a "tap more" text, the
 * project's CodeView and its container on top of the base lookups.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.CodeSnippet.syntax.CodeView;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class CodeSnippet extends BaseHolder {
    public RelativeLayout rlCodeView;

    public TextView tvFileTitle, tvFileExtention, tvTapMore;
    public CodeView cvCodeView;

    public CodeSnippet(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);
        tvFileTitle = itemView.findViewById(R.id.tvFileTitle);
        tvFileExtention = itemView.findViewById(R.id.tvFileExtention);
        tvTapMore = itemView.findViewById(R.id.tvTapMore);
        cvCodeView = itemView.findViewById(R.id.cvCodeView);
        rlCodeView = itemView.findViewById(R.id.rlCodeView);

        // There is no null check here, so the layout must contain tvTapMore. A tap on it arrives
        // at onMessageClick as tvTapMore itself, not as the row.
        tvTapMore.setOnClickListener(this);
    }
}
