/*
 * Holder for a shared-contact row that shows a name and phone number and exposes two image
 * buttons. Both buttons report to the shared listener through the base onClick.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class ContactMessage extends BaseHolder {
    public TextView contactName, contactPhone;
    public ImageButton sharedContactCall, sharedContactAddtoContacts;
    public RelativeLayout contactSharedHolder, contactDataHolder;

    public ContactMessage(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);

        contactName = itemView.findViewById(R.id.contactName);
        contactPhone = itemView.findViewById(R.id.contactPhone);
        contactSharedHolder = itemView.findViewById(R.id.contactSharedHolder);
        contactDataHolder = itemView.findViewById(R.id.contactDataHolder);
        sharedContactAddtoContacts = itemView.findViewById(R.id.sharedContactAddtoContacts);
        sharedContactCall = itemView.findViewById(R.id.sharedContactCall);

        // Neither button is null-checked, so both ids must exist in the layout. The listener
        // distinguishes "add to contacts" from "call" only by which button is passed.
        sharedContactAddtoContacts.setOnClickListener(this);
        sharedContactCall.setOnClickListener(this);
    }
}
