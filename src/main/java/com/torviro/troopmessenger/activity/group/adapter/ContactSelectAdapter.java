/*
 * Shows the contacts currently picked in a selection screen as a row of removable chips, and lets
 * the hosting screen read that pick back. The adapter keeps a reference to the caller's list
 * rather than a copy, so removals made by tapping a chip change the caller's list too. Binding and
 * removal both branch on the runtime type of the stored Context, which stands for the hosting
 * activity. On removal they call that activity's removeMemberintoContactList so the screen can
 * update its own state. getSelectedContacts, getSelectedUserIds and getSelectedUserId turn the
 * current list into the shapes callers send onward.
 */
package com.torviro.troopmessenger.activity.group.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.Forkout.ForkoutActivity;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddMemebersActivity;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddParticipantActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ReadReceiptUserSelectActvity;
import com.torviro.troopmessenger.activity.contacts.SelectContactToShareActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.CreateGroupPicContactsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSelectAdapter extends RecyclerView.Adapter<ContactSelectAdapter.ViewHolder> {

    /**
     * The live list shown on screen; it is the caller's own list object, and check() removes
     * entries from it in place.
     */
    List<Contact> contactList;
    ArrayList<Contact> contactListOriginal;

    boolean selcetable;
    boolean check_box_visible = false;

    Context context;
    SharedPreferences sharedPreferences;

    String user_id, workspace_userid;
    boolean isForkOut = false;

    /**
     * Both user_id and workspace_userid start as ws_user_id, but only user_id can later change
     * through setWorkspaceUserId. After that call, the chip labelled "Myself" (workspace_userid)
     * and the chip that cannot be removed (user_id) can be different contacts.
     */
    public ContactSelectAdapter(Context context, List<Contact> contactList, boolean selcetable, boolean check_box_visible, boolean isForkOut, String ws_user_id) {
        this.contactList = contactList;
        this.context = context;
        this.user_id = ws_user_id;
        this.contactListOriginal = new ArrayList<>();
        this.contactListOriginal.addAll(contactList);
        this.selcetable = selcetable;
        this.check_box_visible = check_box_visible;
        this.isForkOut = isForkOut;
        workspace_userid = ws_user_id;
        sharedPreferences = this.context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    public List<Contact> getTheAvailableList() {
        return this.contactList;
    }

    public void setWorkspaceUserId(String userId) {
        user_id = userId;
    }

    /**
     * Serializes every contact still in the list without checking isSelected(), unlike
     * getSelectedUserId below. Status is 3 for a burnout user and 1 otherwise, so two contacts
     * where the second is a burnout user give statuses [1, 3] in list order.
     */
    public JSONArray getSelectedContacts() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Contact contact : contactList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity", contact.getEntityType());
                jsonObject.put("receiver_id", contact.getUserId());
                jsonObject.put("status", contact.isBurnoutUser() ? 3 : 1);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Ids come out in list order, and duplicate entries in the list are kept.
     */
    public List<String> getSelectedUserIds() {
        List<String> memberIds = new ArrayList<>();
        try {
            for (Contact contact : contactList) {
                memberIds.add(contact.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Replaces the stored context with the parent's. After the first holder is created, the
        // instanceof checks in onBindViewHolder and check() therefore test the RecyclerView's
        // context rather than the one passed to the constructor.
        context = parent.getContext();
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = new ViewHolder(inflater.inflate(R.layout.contact_select_item, null));
        return viewHolder;
    }

    private long mLastClickTime = 0;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Contact contact = getItem(position);

        try {
            String name = contact.getName() != null ? contact.getName() : "";

            // The "Myself" label applies only to entity type 1 entries whose id matches
            // workspace_userid; entries of other types with the same id keep their own name.
            if (contact.getUserId() != null) {
                if (contact.getEntityType() == 1) {
                    if (workspace_userid != null && contact.getUserId().equals(workspace_userid))
                        name = context.getString(R.string.Myself);
                }
            }

            // Caps the label at 8 characters plus "...". A 10-character name such as "Backoffice"
            // becomes "Backoffi...". A null name is bound as an empty label.
            name = name.length() > 8 ? name.substring(0, 8) + "..." : name;
            holder.userName.setText(Helper.getInstance().captilizeText(name));
            // With a picture path, Glide loads the resolved attachment with a rounded transform
            // and falls back to the no-user icon on error. Otherwise the initials view is shown
            // instead, so exactly one of the two views is visible per row.
            if (contact.getUserPic() != null && !contact.getUserPic().isEmpty()) {
                //load in to image view
                holder.userPic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setVisibility(View.GONE);
                Glide.with(context)
                        .load(Helper.getInstance().getAttachmentPath(context, contact.getUserPic()))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .transform(new GlideRoundImageTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userPic);
            } else {
                holder.no_user_pic.setVisibility(View.VISIBLE);
                holder.userPic.setVisibility(View.GONE);
                holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contact.getSearchName()));
                // Theme 2 draws the initials in white. Other themes pick one of eight colours by
                // the untruncated name's length modulo 8, so "Backoffice" (10 characters) uses
                // index 2 and a null name uses index 0.
                if (Theme.PRESENT_THEME == 2)
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                else
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(contact.getName() != null ? contact.getName().length() : 0) % 8]));
            }


            // The cancel icon is hidden on the one chip that cannot be removed. In the fork-out
            // screen that is the contact matching ForkoutActivity's select_user_id and
            // entity_type; elsewhere it is the contact whose id equals user_id. In
            // SelectContactToShareActivity visibility is never set here, so every chip keeps the
            // inflated layout's setting for that icon.
            if (context instanceof ForkoutActivity) {
                if (ForkoutActivity.select_user_id.equals(contact.getUserId())
                        && ForkoutActivity.entity_type == contact.getEntityType()) {
                    holder.cancle_user.setVisibility(View.GONE);
                } else {
                    holder.cancle_user.setVisibility(View.VISIBLE);
                }
            } else if (!(context instanceof SelectContactToShareActivity)) {
                if (user_id.equals(contact.getUserId())) {
                    holder.cancle_user.setVisibility(View.GONE);
                } else {
                    holder.cancle_user.setVisibility(View.VISIBLE);
                }
            }

            // The group badge is updated only in fork-out mode. Entity type 2 marks a group, and
            // group type 2 gets its own icon before the theme is considered.
            if (isForkOut) {
                if (contact.getEntityType() == 2) {
                    if (contact.getGroupType() == 2)
                        holder.group_user.setImageResource(R.drawable.ic_airgroup_too_small);
                    else if (Theme.PRESENT_THEME == 2)
                        holder.group_user.setImageResource(R.drawable.ic_group_white_small);
                    else
                        holder.group_user.setImageResource(R.drawable.ic_small_group_blue);
                    holder.group_user.setVisibility(View.VISIBLE);
                } else {
                    holder.group_user.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Contact getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Removes the tapped chip, reports it to the hosting activity, then refreshes the whole list.
     * The refresh runs whenever the guard passes, even if no branch removed anything. An
     * out-of-range position, such as -1 for a row that is no longer bound, throws inside the try
     * and is only logged.
     */
    public void check(int position) {
        try {
            if (contactList != null && contactList.size() > 0 && contactList.get(position) != null &&
                    !contactList.get(position).isHeader() &&
                    !contactList.get(position).isHeader()) {
                Contact contact;
                if (context instanceof ForkoutActivity) {
                    // This branch skips the fixed contact only when both id and entity type match,
                    // so a group and a user that share an id count as different contacts. The
                    // activity is told before the removal, and setSelectedCount receives the list
                    // size after it.
                    if (!ForkoutActivity.select_user_id.equals(contactList.get(position).getUserId())
                            || !(ForkoutActivity.entity_type == getItem(position).getEntityType())) {
                        ((ForkoutActivity) context).removeMemberintoContactList(getItem(position));
                        contactList.remove(getItem(position));
                        ((ForkoutActivity) context).setSelectedCount(contactList.size());
                    }
                } else if (context instanceof SelectContactToShareActivity) {
                    // The contact is read before removal so the same object can be handed to the
                    // activity once it is gone from the list.
                    contact = getItem(position);
                    contactList.remove(getItem(position));
                    ((SelectContactToShareActivity) context).removeMemberintoContactList(contact);
                } else if (!contactList.get(position).getUserId().equals(user_id)) {
                    if (context instanceof CreateGroupPicContactsActivity && contactList.get(position).getClickable()) {
                        contact = getItem(position);
                        contactList.remove(getItem(position));
                        ((CreateGroupPicContactsActivity) context).removeMemberintoContactList(contact);
                    } else if (context instanceof ReadReceiptUserSelectActvity) {
                        contact = getItem(position);
                        contactList.remove(getItem(position));
                        ((ReadReceiptUserSelectActvity) context).removeMemberintoContactList(contact);
                    } else if (context instanceof VideoConferenceAddMemebersActivity) {
                        contact = getItem(position);
                        contactList.remove(getItem(position));
                        ((VideoConferenceAddMemebersActivity) context).removeMemberintoContactList(contact);
                    } else if (context instanceof VideoConferenceAddParticipantActivity) {
                        contact = getItem(position);
                        contactList.remove(getItem(position));
                        ((VideoConferenceAddParticipantActivity) context).removeMemberintoContactList(contact);
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getSelectedContacts, this keeps only contacts flagged isSelected() and always sends
     * status 1.
     */
    public JSONArray getSelectedUserId() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Contact contact : contactList) {
                if (contact.isSelected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity", contact.getEntityType());
                    jsonObject.put("status", 1);
                    jsonObject.put("receiver_id", contact.getUserId());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userName, filterHeader;
        ImageView userPic, cancle_user, group_user;
        TextView no_user_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener sits on the row root, and onClick reacts only when that view has id
            // R.id.item. The row layout must keep that id for taps to reach check().
            itemView.setOnClickListener(this);
            userName = itemView.findViewById(R.id.userName);
            userPic = itemView.findViewById(R.id.userPic);
            cancle_user = itemView.findViewById(R.id.cancle_user);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            group_user = itemView.findViewById(R.id.group_user);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.item:
                    check(getAdapterPosition());
                    break;
            }
        }
    }
}
