/*
 * Feeds a RecyclerView with contact and group rows and keeps two lists: contactListOriginal holds
 * every row, and contactList holds the rows on screen, which search rebuilds from the original.
 * Selection lives on the Contact objects themselves. check toggles it, copies it to the matching
 * original entry when needed, and reports additions, removals and a count back to whichever host
 * activity the adapter's context turns out to be. onCreateViewHolder must run before check or
 * search do anything activity-specific, because it is what captures context. Most getSelected
 * methods read the original list, so selections hidden by a search still count.
 */
package com.torviro.troopmessenger.activity.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.FileDeck.FileShareActivity;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.Forkout.ForkoutActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.AdvancedSearchActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ReadReceiptUserSelectActvity;
import com.torviro.troopmessenger.activity.contacts.SelectContactToShareActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.CreateGroupActivity;
import com.torviro.troopmessenger.activity.group.CreateGroupPicContactsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds each row's name, avatar, icons, check mark and group role toggles, and routes taps either
 * to selection through check or to opening a chat.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    /**
     * Rows currently shown. The constructor keeps the caller's list object itself, so search and
     * setTheData change that caller's list in place.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Every row, used as the source for search and for counting and reporting selections. It is
     * filled with addAll, so at construction it holds the same Contact objects as contactList, and
     * a toggle made through one list is seen through the other.
     */
    ArrayList<Contact> contactListOriginal = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder and null until then. The instanceof checks on it
     * decide which host-activity branch check and search follow, and a null context matches none
     * of them.
     */
    Context context;
    /**
     * Chooses the selectable row layout. In check it also chooses a plain toggle over the path
     * that skips the own user and syncs the original list.
     */
    boolean selcetable;
    /**
     * When true, bind shows the check mark on every row except a first row that belongs to
     * workspace_userid.
     */
    boolean check_box_visible = false;
    SharedPreferences sharedPreferences;
    /**
     * Last text passed to search. Bind uses it to highlight the matching part of each name, and an
     * empty or null value turns highlighting off.
     */
    String mSearchText;
    /**
     * Static flag shared by all instances. check sets it when the All Members row is first during
     * a search, and checkList consumes and resets it.
     */
    public static boolean isALlClicked;
    /**
     * Static, yet assigned by every constructor call, so the value from the most recently built
     * adapter chooses the dot image for all instances.
     */
    public static boolean isOrangeDot;
    /**
     * Id treated as the user's own: shown as Myself, left without a check mark at row 0, skipped
     * by toggling and left out by getSelectedContact.
     */
    String workspace_userid = "";
    private long mLastClickTime = 0;

    /**
     * Shares the passed list as contactList and copies its element references into
     * contactListOriginal, so both lists start with the same Contact objects.
     */
    public ContactsAdapter(List<Contact> contactList, boolean selcetable, boolean check_box_visible, boolean isOrangeDot, String workspace_userid) {
        this.contactList = contactList;
        this.workspace_userid = workspace_userid;
        contactListOriginal.addAll(contactList);
        this.selcetable = selcetable;
        this.check_box_visible = check_box_visible;
        this.isOrangeDot = isOrangeDot;
    }

    /**
     * Replaces the full list used by search and by the selection reports. It neither changes the
     * shown rows nor notifies the view.
     */
    public void setTheOriginalList(List<Contact> contacts) {
        if (contactListOriginal != null && contactListOriginal.size() > 0) {
            contactListOriginal.clear();
        }
        contactListOriginal.addAll(contacts);
    }

    /**
     * Refills the shown list. A non-empty list is cleared in place; an empty or null one is
     * replaced by a fresh ArrayList, which detaches it from the list given to the constructor. No
     * notify is sent here.
     */
    public void setTheData(List<Contact> contacts) {
        if (contactList != null && contactList.size() > 0) {
            contactList.clear();
        } else {
            contactList = new ArrayList<>();
        }
        contactList.addAll(contacts);
    }

    /**
     * Finds the first original-list contact with this user id and turns off its video, lead and
     * selected flags, stopping there so later entries with the same id keep their flags. Shown
     * rows change only if they share these objects, and the view is not notified.
     */
    public void updateTheOriginaleContactList(String userID) {
        if (contactListOriginal != null && contactListOriginal.size() > 0) {
            for (int i = 0; i < contactListOriginal.size(); i++) {
                if (contactListOriginal.get(i).getUserId().equals(userID)) {
                    contactListOriginal.get(i).setVideoEnabled(false);
                    contactListOriginal.get(i).setSelectedLead(false);
                    contactListOriginal.get(i).setSelected(false);
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context is captured on every view holder creation. Bind, click handling, check and
        // search all reuse it.
        context = parent.getContext();
        sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // The selectable layout carries the check mark that check and the bind code update.
        int layout = selcetable ? R.layout.item_contact_selectable : R.layout.item_contact;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Binds one row. The whole body runs inside one try, so an exception stops binding this
        // row and leaves its remaining views as the recycled row had them.
        final Contact contact = getItem(position);
        try {
            if (contact.getName() != null) {
                holder.userName.setText(Helper.getInstance().captilizeText(contact.getName()));
            }


            // The All Members row is matched against its localized string in lower case and gets
            // no avatar. Every other named row shows either the loaded picture or initials.
            if (contact.getName() != null && !contact.getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                holder.image_holder.setVisibility(View.VISIBLE);
                if (contact.getUserPic() != null && !contact.getUserPic().isEmpty()) {
                    holder.userPic.setVisibility(View.VISIBLE);
                    holder.no_user_pic.setVisibility(View.GONE);
                    // Glide shows the default avatar while loading and on failure, rounds the
                    // picture, and caches both the source and the transformed image on disk.
                    Glide.with(context)
                            .load(Helper.getInstance().getAttachmentPath(context, contact.getUserPic()))
                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                            .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                            .transform(new GlideRoundImageTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.userPic);
                } else {
                    holder.userPic.setVisibility(View.GONE);
                    holder.no_user_pic.setVisibility(View.VISIBLE);
                    // Initials come from searchName, while the color below is keyed on the display
                    // name.
                    holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contact.getSearchName()));
                    if (Theme.PRESENT_THEME == 2) {
                        holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        // The initials color is picked by name length modulo 8, so a name of 11
                        // characters uses index 3. The color array therefore needs at least 8
                        // entries.
                        holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contact.getName().length() % 8]));
                    }
                }
            } else {
                holder.image_holder.setVisibility(View.GONE);
                holder.no_user_pic.setVisibility(View.GONE);
                holder.userPic.setVisibility(View.GONE);
            }


            sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

            if (check_box_visible) {
                // Only the first row can hide its check mark, and only when that row is the own
                // user. INVISIBLE keeps the space so the row stays aligned with the others.
                if (position == 0) {
                    if (contact.getUserId().trim().equals(workspace_userid)) {
                        if (holder.checkMark != null)
                            holder.checkMark.setVisibility(View.INVISIBLE);
                    } else {
                        if (holder.checkMark != null)
                            holder.checkMark.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.checkMark != null)
                        holder.checkMark.setVisibility(View.VISIBLE);
                }
            }
            int startPos, endPos;

            // The capitalized name is reused by both branches below. The own user with entity type
            // 1 is shown as Myself instead, with no highlight.
            String theLastName = Helper.getInstance().captilizeText(contact.getName());
            if (mSearchText != null && !mSearchText.isEmpty()) {
                if (contact.getUserId() != null && contact.getEntityType() == 1 && workspace_userid != null && contact.getUserId().equals(workspace_userid)) {
                    String name = context.getString(R.string.Myself);
                    holder.userName.setText(name);
                } else {
                    // The match is found case-insensitively with Locale.US, so case mapping does
                    // not depend on the device locale. For the name Alpha Squad and the text sq,
                    // startPos is 6 and endPos 8, and the letters Sq are highlighted. search
                    // matches against searchName, so the shown name may lack the text, and then
                    // startPos is -1.
                    startPos = theLastName.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
                    endPos = startPos + mSearchText.length();

                    if (startPos != -1) {
                        // Here, we need to check if the input search_string is
                        // available in the textView's text
                        // If the search string matches with the text string in
                        // textview, change the color of the text

                        Spannable spannable = new SpannableString(theLastName);
                        // A single-state ColorStateList applies one color in every state: cyan
                        // when PRESENT_THEME is 2, blue otherwise.
                        ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{(Theme.PRESENT_THEME == 2) ? Color.CYAN : Color.BLUE});
                        // Null family and a size of -1 leave the font and text size as they are,
                        // so only bold and the color are applied.
                        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                        spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.userName.setText(spannable);

                    } else {
                        // Default return value of indexOf(String) is -1
                        // if the String is not a substring
                        // of searched text in textview
                        holder.userName.setText(theLastName + "");
                    }
                }
            } else {
                String name;
                if (contact.getUserId() != null && contact.getEntityType() == 1 && workspace_userid != null && contact.getUserId().equals(workspace_userid)) {
                    name = context.getString(R.string.Myself);
                } else {
                    name = theLastName;
                }
                holder.userName.setText(name);
            }

            // In the group-member picker, rows that cannot be clicked show the read-only active
            // mark whatever their selection; elsewhere the mark follows isSelected. checkMark is
            // used without a null check here, so the selectable layout must contain it.
            if (selcetable ) {

                if(context instanceof  CreateGroupPicContactsActivity){
                    if(!contact.getClickable()){
                        holder.checkMark.setImageResource(R.drawable.ic_check_mark_active_read);
                    }else {
                        holder.checkMark.setImageResource(!contact.isSelected() ? R.drawable.ic_check_mark_normal : R.drawable.ic_check_mark_active);
                    }
                }else {
                    holder.checkMark.setImageResource(!contact.isSelected() ? R.drawable.ic_check_mark_normal : R.drawable.ic_check_mark_active);

                }

            }

            // Entity type 2 rows get a group icon, with a distinct icon for group type 2 and
            // otherwise a white or list icon by theme. Every other row hides the icon so a
            // recycled row does not keep it.
            if (contact.getEntityType()==2) {
                if(contact.getGroupType()==2){
                    holder.groupIcon.setImageResource(R.drawable.ic_airgroup);
                }else {
                    if (Theme.PRESENT_THEME == 2) {
                        holder.groupIcon.setImageResource(R.drawable.ic_group_white);
                    } else {
                        holder.groupIcon.setImageResource(R.drawable.ic_group_list_icon);
                    }
                }

                holder.groupIcon.setVisibility(View.VISIBLE);
            } else {
                holder.groupIcon.setVisibility(View.GONE);
            }


            // Entity type 1 rows read isOrangeMember and all others isOrangeGroup. The static
            // isOrangeDot picks between the strong and the light dot image.
            if(contact.getEntityType()==1) {
                if (contact.isOrangeMember()) {
                    holder.iv_orange_member_view.setVisibility(View.VISIBLE);
                    if (isOrangeDot) {
                        holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member);
                    } else {
                        holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member);
                    }
                } else {
                    holder.iv_orange_member_view.setVisibility(View.GONE);
                }
            }else{
                if(contact.isOrangeGroup()){
                    holder.iv_orange_member_view.setVisibility(View.VISIBLE);
                    if(isOrangeDot){
                        holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member);
                    }else{
                        holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member);
                    }
                }else {
                    holder.iv_orange_member_view.setVisibility(View.GONE);
                }
            }


            // The admin and moderator toggles appear only when creating a group, or when the
            // picker is adding members, and only for clickable rows other than the own user.
            if(context instanceof CreateGroupActivity || (context instanceof CreateGroupPicContactsActivity && CreateGroupPicContactsActivity.isAddMemeber)){
                if(!contact.getUserId().trim().equals(workspace_userid) && contact.getClickable()){
                    if(holder.rl_group_a_m_view!= null)
                        holder.rl_group_a_m_view.setVisibility(View.VISIBLE);
                    if(holder.iv_groupAdmin!= null) {
                        // On a selected row the admin toggle flips, and turning it on first clears
                        // moderator, so a contact holds at most one role. On an unselected row, a
                        // tap grants admin and then calls check with the position captured at bind
                        // time, which toggles the contact to selected and reports it to the
                        // activity.
                        holder.iv_groupAdmin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contact.isSelected() && !contact.getUserId().trim().equals(workspace_userid) && contact.getClickable()) {
                                    if (contact.isAdminClicked()) {
                                        contact.setAdminClicked(false);
                                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect);
                                    } else {
                                        contact.setModeratorClicked(false);
                                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect);

                                        contact.setAdminClicked(true);
                                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select);
                                    }
                                } else {

                                    if (contact.getClickable() && !contact.getUserId().trim().equals(workspace_userid) && !contact.isAdminClicked()) {
                                        holder.checkMark.setImageResource(contact.isSelected() ?
                                                R.drawable.ic_check_mark_active : R.drawable.ic_check_mark_normal);
                                        contact.setModeratorClicked(false);
                                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect);

                                        contact.setAdminClicked(true);
                                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select);
                                        check(position);
                                    }
                                }

                            }
                        });
                    }

                    if(holder.iv_groupModerator!= null) {
                        // Mirrors the admin handler. Turning moderator on clears admin. On an
                        // unselected row a tap grants moderator and selects the contact through
                        // check.
                        holder.iv_groupModerator.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contact.isSelected() && !contact.getUserId().trim().equals(workspace_userid) && contact.getClickable()) {
                                    if (contact.isModeratorClicked()) {
                                        contact.setModeratorClicked(false);
                                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect);
                                    } else {
                                        contact.setAdminClicked(false);
                                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect);

                                        contact.setModeratorClicked(true);
                                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select);
                                    }
                                } else {

                                    if (contact.getClickable() && !contact.getUserId().trim().equals(workspace_userid) && !contact.isModeratorClicked()) {
                                        holder.checkMark.setImageResource(contact.isSelected() ?
                                                R.drawable.ic_check_mark_active : R.drawable.ic_check_mark_normal);
                                        contact.setAdminClicked(false);
                                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect);

                                        contact.setModeratorClicked(true);
                                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select);
                                        check(position);
                                    }
                                }

                            }
                        });
                    }

                    // Roles are dropped on every bind of an unselected row. Deselecting a contact
                    // through check, followed by its notifyItemChanged, therefore also clears its
                    // admin or moderator choice.
                    if (!contact.isSelected()) {
                        contact.setAdminClicked(false);
                        contact.setModeratorClicked(false);
                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect);
                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect);
                    }

                }else{
                    // Both outcomes hide the role controls, for the own user and for rows that
                    // cannot be clicked.
                    if ((context instanceof CreateGroupPicContactsActivity && CreateGroupPicContactsActivity.isAddMemeber)){
                        if(holder.rl_group_a_m_view!= null)
                            holder.rl_group_a_m_view.setVisibility(View.GONE);
                    }else {
                        if (holder.rl_group_a_m_view != null)
                            holder.rl_group_a_m_view.setVisibility(View.GONE);
                    }
                }

                // The icons are redrawn from the contact's flags because a recycled row may still
                // show another contact's role icons. Admin takes precedence when both flags are
                // set.
                if(contact.getClickable()) {
                    if (contact.isAdminClicked()) {
                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select);
                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect);
                    } else if (contact.isModeratorClicked()) {
                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select);
                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect);
                    } else {
                        holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect);
                        holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect);
                    }
                }
            } else {
                if (holder.rl_group_a_m_view != null)
                    holder.rl_group_a_m_view.setVisibility(View.GONE);
            }

            // mutate gives this row's background its own drawable state, so setting its alpha to
            // 128 of 255 does not dim other rows that share the same background. The view alpha of
            // 0.5 also dims the content, and clickable rows get both values back at full.
            if(context instanceof  CreateGroupPicContactsActivity){
                if(!contact.getClickable()){
                    holder.item.getBackground().mutate().setAlpha(128);
                    holder.item.setAlpha(0.5f);
                }else {

                    holder.item.setAlpha(1);
                    holder.item.getBackground().mutate().setAlpha(255);
                }
            } else if (context instanceof AdvancedSearchActivity) {
                // On the advanced search screen, a first-row All Members entry also hides both
                // avatar views.
                if(position==0 &&contact.getName()!=null && !contact.getName().equals("Myself") && contact.getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())){
                    holder.userPic.setVisibility(View.GONE);
                    holder.no_user_pic.setVisibility(View.GONE);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No bounds check: callers pass adapter positions, which must lie within contactList.
     */
    private Contact getItem(int index) {
        return contactList.get(index);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Looks up all row views once. Views absent from the inflated layout come back null, which is
     * why several of them are null-checked in bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView no_user_pic, filterHeader, userName,msgTime,lastMessage;
        ImageView userPic, checkMark, groupIcon, iv_orange_member_view,iv_groupAdmin,iv_groupModerator;
        RelativeLayout image_holder;
        LinearLayout item,rl_group_a_m_view;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            filterHeader = itemView.findViewById(R.id.filterHeader);
            userName = itemView.findViewById(R.id.userName);
            userPic = itemView.findViewById(R.id.userPic);
            checkMark = itemView.findViewById(R.id.checkMark);
            groupIcon = itemView.findViewById(R.id.groupIcon);
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view);
            image_holder = itemView.findViewById(R.id.image_holder);
            rl_group_a_m_view = itemView.findViewById(R.id.rl_group_a_m_view);

            iv_groupAdmin = itemView.findViewById(R.id.iv_groupAdmin);
            iv_groupModerator = itemView.findViewById(R.id.iv_groupModerator);

            lastMessage = itemView.findViewById(R.id.lastMessage);
            msgTime = itemView.findViewById(R.id.msgTime);
            // msgTime and lastMessage are used without a null check, so both row layouts must
            // contain them. They stay hidden in this list.
            msgTime.setVisibility(View.GONE);
            lastMessage.setVisibility(View.GONE);

            item = itemView.findViewById(R.id.item);
        }

        @Override
        public void onClick(View view) {
            // The listener is set on itemView, so this branch runs only when the root view carries
            // the id R.id.item.
            switch (view.getId()) {
                case R.id.item:
                    // A row that is being removed or is not yet laid out reports NO_POSITION, and
                    // using that as an index would fail.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    if (selcetable) {
                        check(getAdapterPosition());
                    } else {
                        // On the share picker a tap hands the contact straight back to the
                        // activity instead of toggling it.
                        if (context instanceof SelectContactToShareActivity) {
                            if(contactList != null && contactList.size() > 0 && contactList.get(getAdapterPosition()) != null) {
                                ((SelectContactToShareActivity) context).sendDataToActivity(contactList.get(getAdapterPosition()));
                            }
                        } else {
                            // Opens the chat for the row's id, entity type and workspace, then
                            // finishes the host screen. context must be an Activity here, or the
                            // cast throws and nothing catches it.
                            Navigation.getInstance().chat(context, getItem(getAdapterPosition()).getUserId(), getItem(getAdapterPosition()).getEntityType(), 0, getItem(getAdapterPosition()).getWorkspaceId(), 1146, "", false, null);
                            ((Activity) context).finish();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Toggles selection of one row and reports the change to the host activity. The branch is
     * chosen by the type of context in the order written, so a context matched by an earlier
     * branch never reaches a later one. Most branches then count the selected contacts in
     * contactListOriginal, which includes rows hidden by a search, and refresh the one row with
     * notifyItemChanged.
     */
    public void check(int position) {
        try {
            if (contactList != null && contactList.size() > 0 && contactList.get(position) != null) {
                if (context instanceof ForkoutActivity) {
                    // Headers are ignored, and so is the contact already chosen on the forkout
                    // screen. A row with the same user id but a different entity type still
                    // toggles.
                    if (!contactList.get(position).isHeader() && (!contactList.get(position).getUserId().equals(ForkoutActivity.select_user_id)||ForkoutActivity.entity_type!=getItem(position).getEntityType())) {
                        if (selcetable) {
                            contactList.get(position).setSelected(contactList.get(position).isSelected() ? false : true);
                        } else {
                            if (!getItem(position).getUserId().equals(workspace_userid)) {
                                contactList.get(position).setSelected(!contactList.get(position).isSelected());
                                // indexOf relies on Contact's equals to find the counterpart in
                                // the full list. A result of -1 means it is absent, and only the
                                // shown row changes.
                                int originalIndex = contactListOriginal.indexOf(contactList.get(position));
                                if (originalIndex != -1) {
                                    contactListOriginal.get(originalIndex).setSelected(contactList.get(position).isSelected());
                                }
                            }
                        }

                        if (contactList.get(position).isSelected()) {
                            ((ForkoutActivity) context).addMemberintoList(getItem(position));
                        } else {
                            ((ForkoutActivity) context).removeMemberintoList(getItem(position));
                        }
                        // The count covers the whole original list. For example, with 3 of 10
                        // original contacts selected, setSelectedCount receives 3.
                        int selectedMembersCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {

                            if (contactListOriginal.get(i).isSelected()) {
                                selectedMembersCount++;
                            }
                        }
                        ((ForkoutActivity) context).setSelectedCount(selectedMembersCount);
                        notifyItemChanged(position, contactList.get(position));
                    }
                } else if(context instanceof CreateGroupPicContactsActivity){
                    // Rows marked not clickable are ignored entirely, so they can be neither
                    // selected nor reported.
                    if(contactList.get(position).getClickable()){
                        if (selcetable) {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());
                        } else {
                            if (!getItem(position).getUserId().equals(CreateGroupPicContactsActivity.WORKSPACEUSERID)) {
                                contactList.get(position).setSelected(!contactList.get(position).isSelected());
                                int originalIndex = contactListOriginal.indexOf(contactList.get(position));
                                if (originalIndex != -1) {
                                    contactListOriginal.get(originalIndex).setSelected(contactList.get(position).isSelected());
                                }
                            }
                        }

                        if (contactList.get(position).isSelected()) {
                            ((CreateGroupPicContactsActivity) context).addMemberintoList(getItem(position));
                        } else {
                            ((CreateGroupPicContactsActivity) context).removeMemberintoList(getItem(position));
                        }
                        // The reported count is one more than the number of selected contacts:
                        // with 3 selected, the activity receives 4.
                        int selectedMembersCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {

                            if (contactListOriginal.get(i).isSelected()) {
                                selectedMembersCount++;
                            }
                        }
                        ((CreateGroupPicContactsActivity) context).setSelectedCount(selectedMembersCount + 1);
                        notifyItemChanged(position, contactList.get(position));
                    }

                }else if (context instanceof ReadReceiptUserSelectActvity) {
                    // Unlike the other branches, neither path here skips any user id. Both toggle
                    // the row, and the non-selectable path also syncs the original entry.
                    if(contactList.get(position).getClickable()){
                        if (selcetable) {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());
                        } else {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());
                            int originalIndex = contactListOriginal.indexOf(contactList.get(position));
                            if (originalIndex != -1) {
                                contactListOriginal.get(originalIndex).setSelected(contactList.get(position).isSelected());
                            }
                        }

                        if (contactList.get(position).isSelected()) {
                            ((ReadReceiptUserSelectActvity) context).addMemberintoList(getItem(position));
                        } else {
                            ((ReadReceiptUserSelectActvity) context).removeMemberintoList(getItem(position));
                        }
                        // As with the group picker, the activity receives the selected count plus
                        // one.
                        int selectedMembersCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {

                            if (contactListOriginal.get(i).isSelected()) {
                                selectedMembersCount++;
                            }
                        }
                        ((ReadReceiptUserSelectActvity) context).setSelectedCount(selectedMembersCount + 1);
                        notifyItemChanged(position, contactList.get(position));
                    }
                }else if (context instanceof FileShareActivity) {
                    if (selcetable) {
                        contactList.get(position).setSelected(!contactList.get(position).isSelected());

                    } else {
                        if (!getItem(position).getUserId().equals(FileShareActivity.WORKSPACEID)) {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());
                            int originalIndex = contactListOriginal.indexOf(contactList.get(position));
                            if (originalIndex != -1) {
                                contactListOriginal.get(originalIndex).setSelected(contactList.get(position).isSelected());
                            }
                        }
                    }
                    if (contactList.get(position).isSelected()) {
                        ((FileShareActivity) context).addMemberintoList(getItem(position));
                    } else {
                        ((FileShareActivity) context).removeMemberintoList(getItem(position));
                    }
                    // For entity type 1 the burnout flag is refreshed using
                    // FileShareActivity.WORKSPACEID. getSelectedUserIdsForForward later turns this
                    // flag into a status.
                    if(contactList.get(position).getEntityType()==1){
                        contactList.get(position).setIsBurnoutUser(Helper.getInstance().getTheBurnoutUserAvailable(contactList.get(position).getUserId(),contactList.get(position).getEntityType(),FileShareActivity.WORKSPACEID));
                    }
                    int selectedMembersCount = 0;
                    // Counts the full list, so selections hidden by a search are counted too.
                    for (int i = 0; i < contactListOriginal.size(); i++) {

                        if (contactListOriginal.get(i).isSelected()) {
                            selectedMembersCount++;
                        }
                    }
                    ((FileShareActivity) context).setSelectedCount(selectedMembersCount);
                    notifyItemChanged(position, contactList.get(position));
                } else if (context instanceof SelectContactToShareActivity) {
                    if (selcetable) {
                        contactList.get(position).setSelected(!contactList.get(position).isSelected());

                    }   else {
                        if (!getItem(position).getUserId().equals(SelectContactToShareActivity.WORKSPACEUSERID)) {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());
                            int originalIndex = contactListOriginal.indexOf(contactList.get(position));
                            if (originalIndex != -1) {
                                contactListOriginal.get(originalIndex).setSelected(contactList.get(position).isSelected());
                            }
                        }
                    }
                    if (contactList.get(position).isSelected()) {
                        ((SelectContactToShareActivity) context).addMemberintoList(getItem(position));
                    } else {
                        ((SelectContactToShareActivity) context).removeMemberintoList(getItem(position));
                    }
                    // Here the burnout flag is looked up with the contact's own workspace id
                    // rather than a screen-wide one.
                    if(contactList.get(position).getEntityType()==1){
                        contactList.get(position).setIsBurnoutUser(Helper.getInstance().getTheBurnoutUserAvailable(contactList.get(position).getUserId(),contactList.get(position).getEntityType(),contactList.get(position).getWorkspaceId()));

                    }

                    int selectedMembersCount = 0;
                    for (int i = 0; i < contactListOriginal.size(); i++) {

                        if (contactListOriginal.get(i).isSelected()) {
                            selectedMembersCount++;
                        }
                    }
                    ((SelectContactToShareActivity) context).setSelectedCount(selectedMembersCount);
                    notifyItemChanged(position, contactList.get(position));
                } else if (context instanceof AdvancedSearchActivity) {
                    // Row 0 may be the All Members entry. Toggling it selects or clears every
                    // other row. Deselecting another row clears All Members, and when all other
                    // rows end up selected, All Members is set, but only outside a search. Errors
                    // are swallowed, and the whole list is redrawn because several rows may
                    // change.
                    try {
                        if (position == 0) {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());

                            // While a search is active and All Members is still first, only the
                            // flag is set, and checkList reconciles the rows later.
                            if (AdvancedSearchActivity.isSearch && contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                isALlClicked = true;
                            } else {
                                if (AdvancedSearchActivity.isSearch) {
                                    isALlClicked = false;
                                }
                                if (contactList != null && contactList.size() > 0 && contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                    boolean isallclicked;
                                    if (contactList.get(0).isSelected()) {
                                        AdvancedSearchActivity.isAllMembersSelected = true;
                                        isallclicked = true;
                                    } else {
                                        AdvancedSearchActivity.isAllMembersSelected = false;
                                        isallclicked = false;
                                    }


                                    // Starting at index 1 leaves the All Members row as it was
                                    // toggled. With All Members plus 3 members, selecting row 0
                                    // selects rows 1 to 3.
                                    for (int i = 1; i < contactList.size(); i++) {
                                        if (isallclicked) {
                                            contactList.get(i).setSelected(true);

                                        } else {
                                            contactList.get(i).setSelected(false);

                                        }
                                    }
                                }
                            }
                        } else {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());

                            if (AdvancedSearchActivity.isSearch && contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                isALlClicked = true;
                            } else {
                                if (AdvancedSearchActivity.isSearch) {
                                    isALlClicked = false;
                                }
                                if (!contactList.get(position).isSelected()) {
                                    AdvancedSearchActivity.isAllMembersSelected = false;
                                    if (contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                        contactList.get(0).setSelected(false);
                                    }
                                }
                                if (contactList != null && contactList.size() > 0) {
                                    boolean isallclicked = true;
                                    // Scans rows 1 onward. With All Members plus 3 members, once
                                    // rows 1, 2 and 3 are all selected, row 0 is selected too.
                                    for (int i = 1; i < contactList.size(); i++) {
                                        if (!contactList.get(i).isSelected()) {
                                            isallclicked = false;
                                            break;
                                        }
                                    }

                                    if (isallclicked && !AdvancedSearchActivity.isSearch) {
                                        if (contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                            AdvancedSearchActivity.isAllMembersSelected = true;
                                            contactList.get(0).setSelected(true);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    notifyDataSetChanged();
                }  else if (!contactList.get(position).isHeader()&& contactList.get(position).getClickable()) {

                    if (selcetable) {
                        contactList.get(position).setSelected(!contactList.get(position).isSelected());

                    } else {
                        if (!getItem(position).getUserId().equals(workspace_userid)) {
                            contactList.get(position).setSelected(!contactList.get(position).isSelected());
                            int originalIndex = contactListOriginal.indexOf(contactList.get(position));
                            if (originalIndex != -1) {
                                contactListOriginal.get(originalIndex).setSelected(contactList.get(position).isSelected());
                            }
                        }
                    }

                    if (context instanceof CreateGroupPicContactsActivity) {


                        if (contactList.get(position).isSelected()) {
                            ((CreateGroupPicContactsActivity) context).addMemberintoList(getItem(position));
                        } else {
                            ((CreateGroupPicContactsActivity) context).removeMemberintoList(getItem(position));
                        }
                        int selectedMembersCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {

                            if (contactListOriginal.get(i).isSelected()) {
                                selectedMembersCount++;
                            }
                        }
                        ((CreateGroupPicContactsActivity) context).setSelectedCount(selectedMembersCount + 1);
                    } else if (context instanceof SelectContactToShareActivity) {
                        int selectedMembersCount = 0;

                        for (int i = 0; i < contactList.size(); i++) {

                            if (contactList.get(i).isSelected()) {
                                selectedMembersCount++;
                            }
                        }
                        ((SelectContactToShareActivity) context).setSelectedCount(selectedMembersCount);
                    }else if (context instanceof ForkoutActivity) {

                        if (contactList.get(position).isSelected()) {
                            ((ForkoutActivity) context).addMemberintoList(getItem(position));
                        } else {
                            ((ForkoutActivity) context).removeMemberintoList(getItem(position));
                        }
                        int selectedMembersCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {

                            if (contactListOriginal.get(i).isSelected()) {
                                selectedMembersCount++;
                            }
                        }
                        ((ForkoutActivity) context).setSelectedCount(selectedMembersCount + 1);
                    }

                    notifyItemChanged(position, contactList.get(position));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds the shown list from the full list. Non-header contacts whose searchName contains
     * the text, ignoring case, are added once per user id and entity type. Empty text restores
     * every row, headers included. If nothing matches, the host is told to hide its list, and the
     * full list is put back anyway so the rows are ready when it is shown again.
     */
    public void search(String mySearchText) {
        try {
            if (contactList != null && contactList.size() > 0) {
                // The first notify tells the view the old rows are gone before the list is
                // refilled.
                contactList.clear();
                notifyDataSetChanged();
            }
            mSearchText = mySearchText;
            if (mySearchText.length() > 0) {
                for (Contact contact : contactListOriginal) {
                    if (!contact.isHeader()) {
                        // With contacts named Red Team, Green Team and Blue Unit and the text
                        // team, Red Team and Green Team are kept.
                        if (contact.getSearchName() != null && contact.getSearchName().toLowerCase().contains(mySearchText.toLowerCase()) && !(checkIsDuplicate(contact.getUserId(), contact.getEntityType()))) {
                            contactList.add(contact);
                        }

                    }
                }
            } else {
                contactList.addAll(contactListOriginal);
            }

            // Hiding happens only for non-empty text. Known host screens are told to show their
            // list whenever something matched.
            if (contactList.size() == 0) {

                if (mySearchText.length() > 0) {
                    if (context instanceof ForkoutActivity) {
                        ((ForkoutActivity) context).hideTheListView();
                    } else if (context instanceof SelectContactToShareActivity) {
                        ((SelectContactToShareActivity) context).hideTheListView();
                    }else if (context instanceof CreateGroupPicContactsActivity){
                        ((CreateGroupPicContactsActivity) context).hideTheListView();
                    } else if (context instanceof ReadReceiptUserSelectActvity){
                        ((ReadReceiptUserSelectActvity) context).hideTheListView();
                    }
                }
                contactList.addAll(contactListOriginal);
            } else {

                if (context instanceof ForkoutActivity) {
                    ((ForkoutActivity) context).showTheListView();
                } else if (context instanceof SelectContactToShareActivity) {
                    ((SelectContactToShareActivity) context).showTheListView();
                }else if (context instanceof CreateGroupPicContactsActivity){
                    ((CreateGroupPicContactsActivity) context).showTheListView();
                } else if (context instanceof ReadReceiptUserSelectActvity){
                    ((ReadReceiptUserSelectActvity) context).showTheListView();
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks in the shown list that search is rebuilding, so a user id and entity type pair that is
     * already present is not added twice. The stored id is trimmed but the argument is not.
     */
    public boolean checkIsDuplicate(String userID, int entity) {
        try {
            if (contactList.size() > 0) {
                for (Contact contact : contactList) {
                    if (contact.getUserId().trim().equals(userID))
                        if (contact.getEntityType() == entity) {
                            return true;
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Selected contacts from the full list, leaving out the own user.
     */
    public List<Contact> getSelectedContact() {
        List<Contact> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (!contact.getUserId().equals(workspace_userid)) {

                    if (contact.isSelected()) {
                        contactList.add(contact);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Ids of every selected contact in the full list, the own user included.
     */
    public List<String> getSelectedUserIds() {
        List<String> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected()) {
                    contactList.add(contact.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Only clickable orange members are returned. getSelectedNormalUser does not check
     * clickability, so a selected, non-clickable, non-orange contact still shows up there.
     */
    public List<String> getSelectedOrangeUser(){
        List<String> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected() && contact.isOrangeMember()&& contact.getClickable()) {
                    contactList.add(contact.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    public List<String> getSelectedNormalUser(){
        List<String> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected() && !contact.isOrangeMember()) {
                    contactList.add(contact.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Selected ids from the full list other than own_id, comparing trimmed values. If an exception
     * occurs, the catch returns the ids collected so far.
     */
    public List<String> getSelectedGroupUserIds(String own_id) {
        List<String> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected() && !contact.getUserId().trim().equals(own_id.trim())) {
                    contactList.add(contact.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Selected contacts other than own_id whose admin toggle is on. Role flags are cleared in bind
     * for unselected rows, so these normally match selection.
     */
    public List<String> getAdminSelectedMembers(String own_id){
        List<String> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected() && !contact.getUserId().trim().equals(own_id.trim()) && contact.isAdminClicked()) {
                    contactList.add(contact.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Same filter as the admin list, but for the moderator flag. Bind keeps the two roles
     * exclusive, so an id appears in at most one of these lists.
     */
    public List<String> getModeratorSelectedMembers(String own_id){
        List<String> contactList = new ArrayList<>();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected() && !contact.getUserId().trim().equals(own_id.trim()) && contact.isModeratorClicked()) {
                    contactList.add(contact.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Builds one object per selected contact in the full list, holding its entity type,
     * receiver_id and a status of 3 when the burnout flag is set, else 1. A failure partway
     * returns the entries added so far.
     */
    public JSONArray getSelectedUserIdsForForward() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Contact contact : contactListOriginal) {
                if (contact.isSelected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity", contact.getEntityType());
                    jsonObject.put("receiver_id", contact.getUserId());
                    jsonObject.put("status", contact.isBurnoutUser()?3:1);
                    jsonArray.put(jsonObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Selected clickable contacts from the full list. Null is returned only when the loop throws.
     */
    public ArrayList<Contact> getSelectedUsersAsParcelable() {
        try {
            ArrayList<Contact> contactList = new ArrayList<>();


            for (Contact contact : contactListOriginal) {
                if (contact.isSelected() && contact.getClickable()) {
                    contactList.add(contact);
                }
            }
            return contactList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears selection in both lists, because after setTheData or setTheOriginalList they may hold
     * different objects, then redraws every row.
     */
    public void unselectContacts() {
        try {

            if (contactList != null && contactList.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    contactList.get(i).setSelected(false);
                }
            }


            if (contactListOriginal != null && contactListOriginal.size() > 0) {
                for (int i = 0; i < contactListOriginal.size(); i++) {
                    contactListOriginal.get(i).setSelected(false);
                }
            }


            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the shown list, not the full one, for the advanced search screen. A selected first row
     * named All Members causes every other row to be marked and returned. A selected first row
     * named Myself is itself returned. Otherwise only selected rows from index 1 are returned.
     * With All Members plus 3 members and row 0 selected, all 3 members are returned.
     */
    public List<Contact> getSelectedContacts() {
        List<Contact> selectedContacts = new ArrayList<>();
        try {
            if (contactList != null && contactList.size() > 0) {
                boolean isallclicked = false;
                if (contactList.get(0).isSelected()) {
                    isallclicked = contactList.get(0).getName() != null && contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase());
                    if (contactList.get(0).getName() != null && contactList.get(0).getName().equals("Myself")) {
                        selectedContacts.add(contactList.get(0));
                    }
                }
                // The All Members state is recorded on AdvancedSearchActivity here as well, so it
                // matches what is returned.
                if (isallclicked) {
                    AdvancedSearchActivity.isAllMembersSelected = true;
                    for (int i = 1; i < contactList.size(); i++) {
                        contactList.get(i).setSelected(true);
                        selectedContacts.add(contactList.get(i));

                    }
                } else {
                    AdvancedSearchActivity.isAllMembersSelected = false;
                    for (int i = 1; i < contactList.size(); i++) {
                        if (contactList.get(i).isSelected()) {
                            selectedContacts.add(contactList.get(i));
                        }
                    }
                }
            }

        } catch (Exception e) {

        }

        return selectedContacts;
    }

    /**
     * Reconciles the All Members row after a search changes what is shown. If check deferred a
     * click, the flag is cleared and row 0 drives the others. Without a deferred click, row 0 is
     * set to match whether every other row is selected. Errors are swallowed and every row is
     * redrawn.
     */
    public void checkList() {
        try {
            if (contactList != null && contactList.size() > 0) {

                if (isALlClicked) {
                    isALlClicked = false;

                    if (contactList != null && contactList.size() > 0 && contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                        boolean isallclicked;
                        if (contactList.get(0).isSelected()) {
                            AdvancedSearchActivity.isAllMembersSelected = true;
                            isallclicked = true;
                        } else {
                            AdvancedSearchActivity.isAllMembersSelected = false;
                            isallclicked = false;
                        }


                        // Records, before any change, whether every row after the first is
                        // selected. The loop below relies on this snapshot.
                        boolean isallothersclicked = true;
                        for (int i = 1; i < contactList.size(); i++) {
                            if (!contactList.get(i).isSelected()) {
                                isallothersclicked = false;
                                break;
                            }
                        }

                        for (int i = 1; i < contactList.size(); i++) {
                            if (isallclicked) {
                                contactList.get(i).setSelected(true);

                            } else {
                                // Clearing All Members while all 3 members are selected clears
                                // them. Clearing it when only 2 are selected leaves those 2 as
                                // they are.
                                if (isallothersclicked) {
                                    contactList.get(i).setSelected(false);

                                }
                            }
                        }
                    }
                } else {
                    if (!contactList.get(0).isSelected()) {
                        AdvancedSearchActivity.isAllMembersSelected = false;
                        if (contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                            contactList.get(0).setSelected(false);
                        }
                    }
                    if (contactList != null && contactList.size() > 0) {
                        // With All Members plus 3 members, row 0 is selected only when rows 1, 2
                        // and 3 all are. Otherwise it is cleared, as long as its name is All
                        // Members.
                        boolean isallclicked = true;
                        for (int i = 1; i < contactList.size(); i++) {
                            if (!contactList.get(i).isSelected()) {
                                isallclicked = false;
                                break;
                            }
                        }

                        if (isallclicked) {
                            if (contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                AdvancedSearchActivity.isAllMembersSelected = true;
                                contactList.get(0).setSelected(true);
                            }
                        } else {
                            AdvancedSearchActivity.isAllMembersSelected = false;
                            if (contactList.get(0).getName().toLowerCase().equals(context.getString(R.string.ALL_Members).toLowerCase())) {
                                contactList.get(0).setSelected(false);
                            }
                        }
                    }
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }
}
