/*
 * CodeSnippet is a view holder for a code-snippet row with a syntax-coloured CodeView, file title
 * and extension labels, a container and a "tap more" text. The constructor looks up these views
 * once and sends clicks on the "tap more" text to the holder itself.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;
import com.torviro.troopmessenger.syntax.CodeView;

public class CodeSnippet extends BaseHolder {

    public CodeView cvCodeView;
    public TextView tvFileTitle, tvFileExtention, tvTapMore;
    public RelativeLayout rlCodeView;

    public CodeSnippet(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);

        tvFileTitle = (TextView) itemView.findViewById(R.id.tvFileTitle);
        tvFileExtention = (TextView) itemView.findViewById(R.id.tvFileExtention);
        tvTapMore = (TextView) itemView.findViewById(R.id.tvTapMore);
        cvCodeView = (CodeView) itemView.findViewById(R.id.cvCodeView);
        rlCodeView = (RelativeLayout) itemView.findViewById(R.id.rlCodeView);
        // Only the "tap more" text gets a click listener, so taps on the code view or its
        // container reach no handler set here.
        tvTapMore.setOnClickListener(this);

    }
}
