/*
 * ContactMessage is a view holder for a shared-contact row with name and phone labels, two
 * container layouts and two action buttons. The constructor looks up the views once and sends
 * clicks on the two buttons to the holder itself, as inherited from BaseHolder.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

/**
 * @Des Holder to hold contact messages
 */
public class ContactMessage extends BaseHolder {

    public TextView contactName, contactPhone;
    public RelativeLayout contactSharedHolder;
    public RelativeLayout contactDataHolder;
    public ImageButton sharedContactAddtoContacts, sharedContactCall;
    /**
     * If the layout lacks either button id, the listener calls below throw NullPointerException.
     */
    public ContactMessage(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        contactName = (TextView)itemView.findViewById(R.id.contact_name);
        contactPhone = (TextView)itemView.findViewById(R.id.contact_phone);
        contactSharedHolder = (RelativeLayout)itemView.findViewById(R.id.contact_shared_holder);
        contactDataHolder = (RelativeLayout)itemView.findViewById(R.id.rl_contact_data_layer);
        sharedContactAddtoContacts = (ImageButton)itemView.findViewById(R.id.shared_contact_add_to_contact);
        sharedContactCall = (ImageButton)itemView.findViewById(R.id.shared_contact_call);

        // Both buttons report to the same handler, so it must check which view was clicked; the
        // containers get no listener here.
        sharedContactAddtoContacts.setOnClickListener(this);
        sharedContactCall.setOnClickListener(this);
    }
}
