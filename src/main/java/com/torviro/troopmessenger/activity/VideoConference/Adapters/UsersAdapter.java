/*
 * Backs a RecyclerView list for picking people for a group call or a video conference, where each
 * row shows a contact's avatar or initials, name, selection mark and, in conference screens, an
 * "H"/"L" lead badge and a video toggle. Two lists hold the state: contactList is what is
 * displayed and may be a search-filtered subset, while contactListOriginal keeps every contact and
 * is used for counts, limits and the selection getters. Row taps go to check, video taps to
 * enableOrdisableVideo and badge taps to addOrRemoveLead. These flip flags on the shared Contact
 * objects, cap video-enabled selections at six, keep a single lead through chcekAndRemoveTheLead,
 * copy the row back into the full list and report selection changes to the hosting activity. Most
 * behaviour branches on the runtime type of context, which is only assigned once
 * onCreateViewHolder has run.
 */
package com.torviro.troopmessenger.activity.VideoConference.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.NewCall.CallUserAddList;
import com.torviro.troopmessenger.NewCall.GroupCallList;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddMemebersActivity;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddParticipantActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

    /**
     * Gates row taps for every host except CallUserAddList; when false, tapping a row in those
     * screens does nothing.
     */
    boolean selectable;
    /**
     * Static, so every adapter instance shares it and each constructor call overwrites the value
     * set by the previous one.
     */
    public static boolean isOrangeDot;
    /**
     * Assigned from the parent in onCreateViewHolder and used by all the instanceof host checks,
     * so it is null until the first row has been created.
     */
    Context context;
    /**
     * Null until search runs. A non-blank value turns on name highlighting and makes the
     * write-back steps locate the edited contact in the full list by user id instead of by
     * position.
     */
    String mSearchText;
    /**
     * The displayed rows. It is the very list passed to the constructor, so setTheData and search
     * clear and refill the caller's list object as well.
     */
    List<Contact> contactList;
    /**
     * Full, unfiltered contacts. It holds the same Contact objects as contactList, so a flag set
     * through either list is seen in both.
     */
    ArrayList<Contact> contactListOriginal = new ArrayList<>();
    /**
     * Id of the signed-in workspace user; it picks the "Myself" label and separates
     * getSelectedContact from getSelfSelectedContact.
     */
    String workspace_userid;
    boolean check_box_visible;
    SharedPreferences sharedPreferences;

    /**
     * Keeps the given list as the displayed list and copies its entries into the full list, so
     * later filtering of contactList never loses contacts.
     */
    public UsersAdapter(List<Contact> contactList, boolean selectable, boolean check_box_visible, boolean isOrangeDot,String workspace_userid) {
        this.contactList = contactList;
        this.contactListOriginal.addAll(contactList);
        this.isOrangeDot = isOrangeDot;
        this.selectable = selectable;
        this.workspace_userid = workspace_userid;
        this.check_box_visible = check_box_visible;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because ViewHolder's constructor and every later branch rely on context
        // already being set to the hosting activity.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conference_users_layout, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A picture counts only when it is non-null, non-blank and not the literal text "null";
        // the resolved path is loaded with the same fallback drawable as placeholder and error
        // image, a round transform and full disk caching.
        if (contactList.get(position).getUserPic() != null && !contactList.get(position).getUserPic().trim().isEmpty() && !contactList.get(position).getUserPic().equals("null")) {
            holder.userPic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            String path = Helper.getInstance().getAttachmentPath(context, contactList.get(position).getUserPic());
            Glide.with(context)
                    .load(path)
                    .error(ContextCompat.getDrawable(context,R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context,R.drawable.ic_no_user_pic))
                    .transform(new GlideRoundImageTransform(context))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic);

        } else {
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            // Without a picture, the row shows initials built from the name in place of the image.
            holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contactList.get(position).getName()));
            if (Theme.PRESENT_THEME == 2) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            } else {
                // The colour index is the name length modulo 8; "Maria" (5 letters) uses entry 5,
                // while names of 8 and 16 letters both use entry 0. Theme 2 skips this and uses
                // white.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(contactList.get(position).getName().length() % 8)]));
            }
        }

        // The marker follows the contact's own flag on every bind, so a recycled row cannot keep
        // the previous contact's marker.
        if (contactList.get(position).isOrangeMember()) {
            holder.iv_orange_member_view.setVisibility(View.VISIBLE);
        } else {
            holder.iv_orange_member_view.setVisibility(View.GONE);
        }
        // Call-list hosts only show the ivSelected tick; contacts that are not clickable always
        // show it as active.
        if (context instanceof CallUserAddList || context instanceof GroupCallList){
            if (contactList.get(position).getClickable()) {
                holder.ivSelected.setImageResource(contactList.get(position).isSelected() ? R.drawable.ic_check_mark_active : R.drawable.ic_check_mark_normal);
            }else {
                holder.ivSelected.setImageResource(R.drawable.ic_check_mark_active);
            }

        } else {
            // Id of the conference's own user for the two conference activities; for any other
            // host it stays empty.
            String confcontext = "";
            if (context instanceof VideoConferenceAddParticipantActivity)
                confcontext = VideoConferenceAddParticipantActivity.WORKSPACE_USERID;
            else if (context instanceof VideoConferenceAddMemebersActivity)
                confcontext = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;


            // The conference's own user gets an always-active "H" badge and a half-opacity check
            // mark; onClick ignores row and badge taps on this id.
            if (contactList.get(position).getUserId().equals(confcontext)) {
                holder.tv_headLead.setText("H");
                holder.tv_headLead.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                holder.tv_headLead.setBackground(ContextCompat.getDrawable(context, R.drawable.conference_text_bg_actvie));

                if (contactList.get(position).isVideoEnabled()) {
                    holder.iv_video.setImageResource(R.drawable.ic_video_active_conf);
                } else {
                    holder.iv_video.setImageResource(R.drawable.ic_video_inactive);
                }
                holder.checkMark.setAlpha(0.5f);
            } else {
                // For other users the "L" badge is active only when the contact is both selected
                // and lead, and the video icon is active only when it is both selected and
                // video-enabled; an unselected row shows both inactive whatever its stored flags
                // are.
                holder.tv_headLead.setText("L");
                if (contactList.get(position).isSelected()) {

                    if (contactList.get(position).isSelectedLead()) {
                        holder.tv_headLead.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        holder.tv_headLead.setBackground(ContextCompat.getDrawable(context, R.drawable.conference_text_bg_actvie));
                    } else {
                        holder.tv_headLead.setTextColor(ContextCompat.getColor(context, R.color.textColorLight));
                        holder.tv_headLead.setBackground(ContextCompat.getDrawable(context, R.drawable.conference_text_bg_inactvie));
                    }

                    if (contactList.get(position).isVideoEnabled()) {
                        holder.iv_video.setImageResource(R.drawable.ic_video_active_conf);
                    } else {
                        holder.iv_video.setImageResource(R.drawable.ic_video_inactive);
                    }
                } else {
                    holder.tv_headLead.setTextColor(ContextCompat.getColor(context, R.color.textColorLight));
                    holder.tv_headLead.setBackground(ContextCompat.getDrawable(context, R.drawable.conference_text_bg_inactvie));
                    holder.iv_video.setImageResource(R.drawable.ic_video_inactive);
                }
                holder.checkMark.setAlpha(1.0f);
            }
            holder.checkMark.setImageResource(contactList.get(position).isSelected() ? R.drawable.ic_check_mark_active : R.drawable.ic_check_mark_normal);
        }
        // Shared by both branches below; the signed-in user's own person row (entity type 1) is
        // shown as the localized "Myself" text instead.
        String name = Helper.getInstance().captilizeText(contactList.get(position).getName());
        if (mSearchText != null && !mSearchText.isEmpty()) {
            if (contactList.get(position).getUserId() != null && contactList.get(position).getEntityType() == 1 && workspace_userid != null && contactList.get(position).getUserId().equals(workspace_userid)) {
                String mmyself = context.getString(R.string.Myself);
                holder.userName.setText(mmyself);
            } else {
                // Case-insensitive position of the query in the displayed name; for "John Smith"
                // and query "smi" startPos is 5 and endPos 8, so "Smi" is styled. If the query is
                // not a plain substring of the name, the name is shown unstyled.
                int startPos = name.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
                int endPos = startPos + mSearchText.length();
                if (startPos != -1) {
                    // highlight the matched part of the name
                    Spannable spannable = new SpannableString(name);
                    int mColor = Theme.PRESENT_THEME == 2 ? Color.CYAN : Color.BLUE;
                    // A single empty state set matches every view state, so the highlight colour
                    // applies regardless of pressed or selected state.
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}},
                            new int[]{mColor});
                    // Null family and -1 size leave those unchanged; only bold weight and the cyan
                    // or blue colour are applied to the matched span.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);

                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.userName.setText(spannable);
                } else {
                    holder.userName.setText(name);
                }
            }
        } else {
            if (contactList.get(position).getUserId() != null && contactList.get(position).getEntityType() == 1 && workspace_userid != null && contactList.get(position).getUserId().equals(workspace_userid)) {
                String mmyself = context.getString(R.string.Myself);
                holder.userName.setText(mmyself);
            } else {
                holder.userName.setText(name);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered list, not the full one.
        return contactList.size();
    }


    /**
     * Clears video, lead and selection for the first contact in the full list with this id. No
     * notify is issued, so the row shows the change on its next bind; every contact checked before
     * the match must have a non-null id.
     */
    public void updateTheOriginaleContactList(String userId) {
        if (contactListOriginal != null && contactListOriginal.size() > 0) {
            for (int i = 0; i < contactListOriginal.size(); i++) {
                if (contactListOriginal.get(i).getUserId().equals(userId)) {
                    contactListOriginal.get(i).setVideoEnabled(false);
                    contactListOriginal.get(i).setSelectedLead(false);
                    contactListOriginal.get(i).setSelected(false);
                    break;
                }
            }
        }
    }

    /**
     * Collects contacts from the full list that are selected and clickable, so hits hidden by a
     * search are included; any exception yields null instead of a list.
     */
    public ArrayList<Contact> getSelectedUsersAsParcelable() {
        try{
            ArrayList<Contact> selecteduser = new ArrayList<>();
            Iterator<Contact> iterator = contactListOriginal.iterator();
            while (iterator.hasNext()) {
                Contact contacts = iterator.next();
                if (contacts.isSelected() && contacts.getClickable()) {
                    selecteduser.add(contacts);
                }
            }
            return selecteduser;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Selected contacts from the full list other than the signed-in user; an exception stops the
     * scan and returns what was gathered so far.
     */
    public List<Contact> getSelectedContact() {
        List<Contact> selecteduser = new ArrayList<>();
        try {
            Iterator<Contact> iterator = contactListOriginal.iterator();
            while (iterator.hasNext()) {
                Contact contacts = iterator.next();
                if (contacts.isSelected() && !contacts.getUserId().equals(workspace_userid)) {
                    selecteduser.add(contacts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selecteduser;
    }

    /**
     * Counterpart of getSelectedContact: only the signed-in user's entry, and only when it is
     * selected.
     */
    public List<Contact> getSelfSelectedContact() {
        List<Contact> selfuser = new ArrayList<>();
        try {
            Iterator<Contact> iterator = contactListOriginal.iterator();
            while (iterator.hasNext()) {
                Contact contacts = iterator.next();
                if (contacts.isSelected() && contacts.getUserId().equals(workspace_userid)) {
                    selfuser.add(contacts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selfuser;
    }

    /**
     * Holds the row's views and routes taps on the whole row, the video icon and the lead badge
     * into onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout item;
        TextView userName, no_user_pic, tv_headLead;
        ImageView ivSelected, ivRightArrow, checkMark, userPic, iv_orange_member_view, iv_video;


        public ViewHolder(View itemView) {
            super(itemView);
            checkMark = (ImageView) itemView.findViewById(R.id.checkMark);
            userPic = (ImageView) itemView.findViewById(R.id.userPic);
            iv_orange_member_view = (ImageView) itemView.findViewById(R.id.iv_orange_member_view);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);
            ivRightArrow = (ImageView) itemView.findViewById(R.id.ivRightArrow);
            no_user_pic = (TextView) itemView.findViewById(R.id.no_user_pic);
            userName = (TextView) itemView.findViewById(R.id.userName);
            tv_headLead = (TextView) itemView.findViewById(R.id.tv_headLead);
            item = (LinearLayout) itemView.findViewById(R.id.item);
            item.setOnClickListener(this);
            iv_video.setOnClickListener(this);
            tv_headLead.setOnClickListener(this);
            // Hidden for every host; the conference controls are then hidden too for call-list
            // hosts.
            ivRightArrow.setVisibility(View.GONE);

            // Relies on context having been set in onCreateViewHolder just before this constructor
            // runs; call lists show only the ivSelected tick, conference screens show the check
            // mark.
            if (context instanceof CallUserAddList || context instanceof GroupCallList) {
                ivSelected.setVisibility(View.VISIBLE);
                checkMark.setVisibility(View.GONE);
                iv_video.setVisibility(View.GONE);
                ivRightArrow.setVisibility(View.GONE);
                tv_headLead.setVisibility(View.GONE);

            } else {
                checkMark.setVisibility(View.VISIBLE);
                ivSelected.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

            // Each case reads the item at the current adapter position, which points into the
            // displayed list, so during a search it refers to the filtered rows.
            switch (v.getId()) {

                case R.id.item:
                    if (context instanceof CallUserAddList) {
                        // In CallUserAddList a row toggles only if it is clickable and not the
                        // user stored in VideoConferenceAddMemebersActivity.WORKSPACE_USERID.
                        if (!getItem(getAdapterPosition()).getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID) && getItem(getAdapterPosition()).getClickable()) {
                            check(getAdapterPosition());
                        }
                    } else {
                        // Other hosts need the selectable flag; the same fixed user id check uses
                        // the add-members activity's static value whatever the host is.
                        if (selectable && !getItem(getAdapterPosition()).getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                            check(getAdapterPosition());
                        }
                    }
                    break;

                case R.id.iv_video:
                    enableOrdisableVideo(getAdapterPosition());
                    break;
                case R.id.tv_headLead:
                    // The lead badge of that same user id is ignored.
                    if (!getItem(getAdapterPosition()).getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                        addOrRemoveLead(getAdapterPosition());
                    }
                    break;
                default:
            }
        }

    }

    /**
     * Handles a tap on the "L" badge: tapping an unselected contact selects it while flipping its
     * lead and video flags, and tapping a selected one flips only its lead flag. When six video
     * slots are in use it stops with a toast or only moves the lead, and it ends by calling
     * chcekAndRemoveTheLead so that one selected non-host lead is left.
     */
    private void addOrRemoveLead(int adapterPosition) {

        // When the participant activity reports a lead already exists, badge taps are ignored
        // entirely.
        if (context instanceof VideoConferenceAddParticipantActivity){
            if (VideoConferenceAddParticipantActivity.isLeadAvailable){
                return;
            }
        }

        // True as soon as any selected contact in the full list is not the add-members activity's
        // own user.
        boolean isOtherUserSelected = false;
        Iterator<Contact> iterator = contactListOriginal.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            if (contact.isSelected() && !contact.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                isOtherUserSelected = true;
                break;
            }
        }

        // Counts selected, video-enabled contacts in the full list; the participant activity's
        // static count is added so participants already in the call use up slots too.
        int video_count = 0;
        Iterator<Contact> videoenabledata = contactListOriginal.iterator();
        while (videoenabledata.hasNext()) {
            Contact contact = videoenabledata.next();
            if (contact.isSelected() && contact.isVideoEnabled()) {
                video_count++;
            }
        }
        if (context instanceof VideoConferenceAddParticipantActivity) {
            video_count += VideoConferenceAddParticipantActivity.selcted_video_count;
        }

        if (contactList != null && contactList.size() > 0 && contactList.get(adapterPosition) != null) {
            if (!contactList.get(adapterPosition).isSelected()) {

                // Limit of six: in the add-members screen the lead flag alone is flipped and
                // reconciled with video off, and the contact stays unselected; in the participant
                // screen a toast is shown and nothing changes.
                if (video_count >= 6) {
                    if (context instanceof VideoConferenceAddMemebersActivity){
                        contactList.get(adapterPosition).setSelectedLead(!contactList.get(adapterPosition).isSelectedLead());
                        chcekAndRemoveTheLead(adapterPosition, false);
                        return;
                    }else if (context instanceof  VideoConferenceAddParticipantActivity){
                        ((VideoConferenceAddParticipantActivity) context).showToast("You can give video access upto 6 members");
                        return;
                    }
                }
                // With nobody else selected the contact is forced to lead; otherwise lead is
                // flipped. Video is flipped in both cases, so an unselected contact with video off
                // becomes selected with video on.
                if (isOtherUserSelected == false) {
                    contactList.get(adapterPosition).setSelectedLead(true);
                    contactList.get(adapterPosition).setVideoEnabled(!contactList.get(adapterPosition).isVideoEnabled());
                } else {
                    contactList.get(adapterPosition).setVideoEnabled(!contactList.get(adapterPosition).isVideoEnabled());
                    contactList.get(adapterPosition).setSelectedLead(!contactList.get(adapterPosition).isSelectedLead());
                }
                // The contact is unselected on this branch, so this turns selection on and the
                // host below always receives an add.
                contactList.get(adapterPosition).setSelected(!contactList.get(adapterPosition).isSelected());

                if (context instanceof VideoConferenceAddMemebersActivity){
                    if (contactList.get(adapterPosition).isSelected()) {
                        ((VideoConferenceAddMemebersActivity) context).addMemberintoList(getItem(adapterPosition));
                    } else {
                        ((VideoConferenceAddMemebersActivity) context).removeMemberintoList(getItem(adapterPosition));
                    }
                    // Selected count is taken over the full list so contacts hidden by a search
                    // are still counted.
                    int selectedCount = 0;
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).isSelected())
                            selectedCount++;
                    }
                    ((VideoConferenceAddMemebersActivity) context).setSelectedCount(selectedCount);
                }else if (context instanceof VideoConferenceAddParticipantActivity){

                    if (contactList.get(adapterPosition).isSelected()) {
                        ((VideoConferenceAddParticipantActivity) context).addMemberintoList(getItem(adapterPosition));
                    } else {
                        ((VideoConferenceAddParticipantActivity) context).removeMemberintoList(getItem(adapterPosition));
                    }
                    int selectedCount = 0;
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).isSelected())
                            selectedCount++;
                    }
                    ((VideoConferenceAddParticipantActivity) context).setSelectedCount(selectedCount);

                }


            } else {
                /**already the user is selected**/
                if (video_count >= 6) {
                    // At the limit, a selected contact without video may not change lead:
                    // add-members flips lead and reconciles with video off, participant shows a
                    // toast; contacts that already have video fall through.
                    if (!contactList.get(adapterPosition).isVideoEnabled()) {
                        /**video limit reached and this user has no video access**/
                        if (context instanceof VideoConferenceAddMemebersActivity){
                            if (!contactList.get(adapterPosition).isSelectedLead()) {
                                contactList.get(adapterPosition).setSelectedLead(true);
                            }else{
                                contactList.get(adapterPosition).setSelectedLead(false);
                            }
                            chcekAndRemoveTheLead(adapterPosition, false);
                            return;
                        }else if(context instanceof VideoConferenceAddParticipantActivity){
                            ((VideoConferenceAddParticipantActivity) context).showToast("You can give video access upto 6 members");
                            return;
                        }
                    }
                }
                // For an already selected contact only the lead flag flips; video and selection
                // stay as they are.
                contactList.get(adapterPosition).setSelectedLead(!contactList.get(adapterPosition).isSelectedLead());

            }
            // During a search, display and full-list indices differ, so the entry is found by user
            // id; otherwise the same index is used, which assumes contactList mirrors the full
            // list in order.
            if (mSearchText != null && !mSearchText.trim().isEmpty() && mSearchText.trim().length() > 0) {
                if (contactListOriginal != null && contactListOriginal.size() > 0) {
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).getUserId() != null && contactListOriginal.get(i).getUserId().equals(getItem(adapterPosition).getUserId())) {
                            contactListOriginal.set(i, contactList.get(adapterPosition));
                            break;
                        }
                    }
                }
            } else {
                contactListOriginal.set(adapterPosition, contactList.get(adapterPosition));
            }
            // The row is redrawn before the reconcile step, which may redraw it again and, with
            // more than one lead, also sets its video on.
            notifyItemChanged(adapterPosition, contactList.get(adapterPosition));

                chcekAndRemoveTheLead(adapterPosition, true);


        }

    }

    /**
     * Handles a tap on the video icon: it may select the contact, and it flips video only when the
     * six-slot limit allows. Worked case in the add-members screen with nothing selected: the
     * tapped contact becomes lead with video on, is then selected, and the host is told the count
     * is 1.
     */
    private void enableOrdisableVideo(int adapterPosition) {

        if (contactList != null && contactList.size() > 0 && contactList.get(adapterPosition) != null) {

            String confcontext = "";
            if (context instanceof VideoConferenceAddMemebersActivity) {
                confcontext = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
            } else if (context instanceof VideoConferenceAddParticipantActivity)
                confcontext = VideoConferenceAddParticipantActivity.WORKSPACE_USERID;


            // The participant activity starts as true, so the first-selection branch below runs
            // only in other hosts.
            boolean otherselected = false;
            if (context instanceof VideoConferenceAddParticipantActivity) {
                otherselected = true;
            }
            Iterator<Contact> leadselection = contactListOriginal.iterator();
            while (leadselection.hasNext()) {
                Contact contacts = leadselection.next();
                if (contacts.isSelected() && (!contacts.getUserId().equals(confcontext))) {
                    otherselected = true;
                    break;
                }
            }

            // First selection: the contact becomes lead and its video is flipped here, because the
            // flip near the end of the method is skipped when otherselected is false.
            if (otherselected == false) {
                contactList.get(adapterPosition).setSelectedLead(true);
                contactList.get(adapterPosition).setVideoEnabled(!contactList.get(adapterPosition).isVideoEnabled());
            }

            // Counted before this contact is selected, so it counts only the contacts already
            // selected.
            int video_count = 0;
            Iterator<Contact> videocount = contactListOriginal.iterator();
            while (videocount.hasNext()) {
                Contact confcontacts = videocount.next();
                if (confcontacts.isSelected() && confcontacts.isVideoEnabled() == true) {
                    video_count++;
                }
            }

            // In the participant screen the static count alone can already block the tap, before
            // local selections are added.
            if (context instanceof VideoConferenceAddParticipantActivity) {
                if (VideoConferenceAddParticipantActivity.selcted_video_count >= 6) {
                    ((VideoConferenceAddParticipantActivity) context).showToast("You can give video access upto 6 members");
                    return;
                }
                video_count += VideoConferenceAddParticipantActivity.selcted_video_count;
            }

            // An unselected contact is selected only while fewer than six slots are used; the host
            // then receives the add and the new selected count.
            if (!contactList.get(adapterPosition).isSelected()) {
                /**if user is not selected till now**/
                if (video_count < 6) {
                    /**if selected user video count is < 6 then go ahead**/
                    contactList.get(adapterPosition).setSelected(!contactList.get(adapterPosition).isSelected());
                    if (context instanceof VideoConferenceAddMemebersActivity) {
                        if (contactList.get(adapterPosition).isSelected()) {
                            ((VideoConferenceAddMemebersActivity) context).addMemberintoList(getItem(adapterPosition));
                        } else {
                            ((VideoConferenceAddMemebersActivity) context).removeMemberintoList(getItem(adapterPosition));
                        }
                        int selectedCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {
                            if (contactListOriginal.get(i).isSelected())
                                selectedCount++;
                        }
                        ((VideoConferenceAddMemebersActivity) context).setSelectedCount(selectedCount);
                    } else if (context instanceof VideoConferenceAddParticipantActivity) {
                        if (contactList.get(adapterPosition).isSelected()) {
                            ((VideoConferenceAddParticipantActivity) context).addMemberintoList(getItem(adapterPosition));
                        } else {
                            ((VideoConferenceAddParticipantActivity) context).removeMemberintoList(getItem(adapterPosition));
                        }
                        int selectedCount = 0;
                        for (int i = 0; i < contactListOriginal.size(); i++) {
                            if (contactListOriginal.get(i).isSelected())
                                selectedCount++;
                        }
                        ((VideoConferenceAddParticipantActivity) context).setSelectedCount(selectedCount);
                    }
                } else {
                    // At the limit the tap is refused with a toast and nothing is written back or
                    // redrawn.
                    if (context instanceof VideoConferenceAddMemebersActivity) {
                        ((VideoConferenceAddMemebersActivity) context).showToast("You can give video access upto 6 members");
                        return;
                    } else if (context instanceof VideoConferenceAddParticipantActivity) {
                        ((VideoConferenceAddParticipantActivity) context).showToast("You can give video access upto 6 members");
                        return;
                    }
                }
            } else {
                /**already the user is selected**/
                if (video_count >= 6) {
                    // A selected contact at the limit can still turn video off, but not on.
                    if (!contactList.get(adapterPosition).isVideoEnabled()) {
                        /**if video access is need to enable then show the toast**/
                        if (context instanceof VideoConferenceAddMemebersActivity) {
                            ((VideoConferenceAddMemebersActivity) context).showToast("You can give video access upto 6 members");
                            return;
                        } else if (context instanceof VideoConferenceAddParticipantActivity) {
                            ((VideoConferenceAddParticipantActivity) context).showToast("You can give video access upto 6 members");
                            return;
                        }
                    }
                }
            }

            // Flips video for all hosts where someone else was selected; e.g. with two others
            // selected, an unselected contact with video off ends up selected with video on.
            if (otherselected == true) {
                contactList.get(adapterPosition).setVideoEnabled(!contactList.get(adapterPosition).isVideoEnabled());
            }

            // Same write-back rule as in addOrRemoveLead: by user id during a search, by index
            // otherwise.
            if (mSearchText != null && !mSearchText.trim().isEmpty() && mSearchText.trim().length() > 0) {
                if (contactListOriginal != null && contactListOriginal.size() > 0) {
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).getUserId() != null && contactListOriginal.get(i).getUserId().equals(getItem(adapterPosition).getUserId())) {
                            contactListOriginal.set(i, contactList.get(adapterPosition));
                            break;
                        }
                    }
                }
            } else {
                contactListOriginal.set(adapterPosition, contactList.get(adapterPosition));
            }
            notifyItemChanged(adapterPosition, contactList.get(adapterPosition));
        }

    }

    /**
     * Handles a row tap by toggling selection. Selecting the first non-host contact also makes it
     * lead with video on; deselecting clears its video and lead. Worked case: tapping X with
     * nothing else selected gives selected, lead and video; tapping X again gives all three false.
     */
    private void check(int adapterPosition) {


        if (contactList != null && contactList.size() > 0 && contactList.get(adapterPosition) != null) {
            // The participant activity starts as true, so there the first contact is never
            // auto-made lead.
            boolean otherselected = false;
            String confcontext = "";
            if (context instanceof VideoConferenceAddParticipantActivity)
                otherselected = true;

            if (context instanceof VideoConferenceAddMemebersActivity)
                confcontext = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
            else if (context instanceof VideoConferenceAddParticipantActivity)
                confcontext = VideoConferenceAddParticipantActivity.WORKSPACE_USERID;
            Iterator<Contact> leadselection = contactListOriginal.iterator();
            while (leadselection.hasNext()) {
                Contact contacts = leadselection.next();
                if (contacts.isSelected() && (!contacts.getUserId().equals(confcontext))) {
                    otherselected = true;
                    break;
                }
            }
            // Runs before the deselect step: a contact that is itself selected counts as "other",
            // so deselecting the only selected contact does not re-grant lead.
            if (otherselected == false) {
                contactList.get(adapterPosition).setSelectedLead(true);
                contactList.get(adapterPosition).setVideoEnabled(true);
            }


            // Deselecting first clears video and lead so an unselected contact keeps no leftover
            // access.
            if (contactList.get(adapterPosition).isSelected()) {
                contactList.get(adapterPosition).setVideoEnabled(false);
                contactList.get(adapterPosition).setSelectedLead(false);
            }

            contactList.get(adapterPosition).setSelected(!contactList.get(adapterPosition).isSelected());
            if (mSearchText != null && !mSearchText.trim().isEmpty() && mSearchText.trim().length() > 0) {
                if (contactListOriginal != null && contactListOriginal.size() > 0) {
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).getUserId() != null && contactListOriginal.get(i).getUserId().equals(getItem(adapterPosition).getUserId())) {
                            contactListOriginal.set(i, contactList.get(adapterPosition));
                            break;
                        }
                    }
                }
            } else {
                contactListOriginal.set(adapterPosition, contactList.get(adapterPosition));
            }

            // GroupCallList is told of adds and removals but no count; CallUserAddList gets no
            // callback, so its selection is read through the getters.
            if (context instanceof GroupCallList) {
                if (contactList.get(adapterPosition).isSelected()) {
                    ((GroupCallList) context).addMemberintoList(getItem(adapterPosition));
                } else {
                    ((GroupCallList) context).removeMemberintoList(getItem(adapterPosition));
                }
            }
            // Conference hosts receive the add or remove and then the selected count taken over
            // the full list.
            if (context instanceof VideoConferenceAddMemebersActivity) {
                if (contactList.get(adapterPosition).isSelected()) {
                    ((VideoConferenceAddMemebersActivity) context).addMemberintoList(getItem(adapterPosition));
                } else {
                    ((VideoConferenceAddMemebersActivity) context).removeMemberintoList(getItem(adapterPosition));
                }
                int selectedCount = 0;
                for (int i = 0; i < contactListOriginal.size(); i++) {
                    if (contactListOriginal.get(i).isSelected())
                        selectedCount++;
                }
                ((VideoConferenceAddMemebersActivity) context).setSelectedCount(selectedCount);
            } else if (context instanceof VideoConferenceAddParticipantActivity) {
                if (contactList.get(adapterPosition).isSelected()) {
                    ((VideoConferenceAddParticipantActivity) context).addMemberintoList(getItem(adapterPosition));
                } else {
                    ((VideoConferenceAddParticipantActivity) context).removeMemberintoList(getItem(adapterPosition));
                }
                int selectedCount = 0;
                for (int i = 0; i < contactListOriginal.size(); i++) {
                    if (contactListOriginal.get(i).isSelected())
                        selectedCount++;
                }
                ((VideoConferenceAddParticipantActivity) context).setSelectedCount(selectedCount);
            }
            // Redraws only the tapped row.
            notifyItemChanged(adapterPosition, contactList.get(adapterPosition));
        }


    }


    /**
     * Keeps at most one lead: if two or more selected non-host contacts are leads, every lead is
     * cleared and the tapped contact becomes the lead with video set from video_enabled. Example:
     * A was lead and B just became lead, so the count reaches 2, both are cleared, and B is set
     * back as the only lead.
     */
    private void chcekAndRemoveTheLead(int adapterPosition, boolean video_enabled) {

        String confcontext = "";
        if (context instanceof VideoConferenceAddMemebersActivity) {
            confcontext = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
        } else if (context instanceof VideoConferenceAddParticipantActivity)
            confcontext = VideoConferenceAddParticipantActivity.WORKSPACE_USERID;


        // The scan stops at two because only "more than one" matters.
        int leadcount = 0;
        Iterator<Contact> findincontactList = contactListOriginal.iterator();
        while (findincontactList.hasNext()) {
            Contact contacts = findincontactList.next();
            if (contacts.isSelected() && (!contacts.getUserId().equals(confcontext))) {
                if (contacts.isSelectedLead() == true) {
                    leadcount++;
                    if (leadcount > 1) {
                        break;
                    }
                }
            }
        }
        if (leadcount > 1) {

            Contact selectedUser = getItem(adapterPosition);
            // With or without a search, the video_enabled flag decides the chosen user's video.
            if (mSearchText != null && !mSearchText.trim().isEmpty() && mSearchText.trim().length() > 0) {
                // Search branch: clears leads in the full list, since the filtered rows do not
                // line up with it by index.
                for (int i = 0; i < contactListOriginal.size(); i++) {
                    Contact checkForLead = contactListOriginal.get(i);
                    if (checkForLead.isSelected() && !checkForLead.getUserId().equals(confcontext)) {
                        if (checkForLead.isSelectedLead() == true) {
                            checkForLead.setSelectedLead(false);
                            contactListOriginal.set(i, contactListOriginal.get(i));
                        }
                    }
                }
                selectedUser.setSelectedLead(true);
                if (video_enabled) {
                    selectedUser.setVideoEnabled(true);
                } else
                    selectedUser.setVideoEnabled(false);
                // Stores the chosen contact at every full-list index with a matching id; only the
                // tapped row is redrawn here.
                for (int i = 0; i < contactListOriginal.size(); i++) {
                    if (contactListOriginal.get(i).getUserId() != null && contactListOriginal.get(i).getUserId().equals(selectedUser.getUserId())) {
                        contactListOriginal.set(i, selectedUser);
                    }
                }
                notifyItemChanged(adapterPosition, selectedUser);
            } else {
                // Without a search, index i is used in both lists, so each cleared row is written
                // back and redrawn at the same position.
                for (int i = 0; i < contactList.size(); i++) {
                    Contact checkForLead = contactList.get(i);
                    if (checkForLead.isSelected() && !checkForLead.getUserId().equals(confcontext)) {
                        if (checkForLead.isSelectedLead() == true) {
                            checkForLead.setSelectedLead(false);
                            contactListOriginal.set(i, contactList.get(i));
                            notifyItemChanged(i, contactList.get(i));
                        }
                    }
                }
                selectedUser.setSelectedLead(true);
                if (video_enabled) {
                    selectedUser.setVideoEnabled(true);
                } else
                    selectedUser.setVideoEnabled(false);
                // The chosen contact is stored at its display index, then redrawn with its new
                // lead and video flags.
                contactListOriginal.set(adapterPosition, selectedUser);
                notifyItemChanged(adapterPosition, selectedUser);
            }


        }

    }


    private Contact getItem(int position) {
        // Reads the displayed list, so during a search positions refer to the filtered rows.
        return contactList.get(position);
    }

    /**
     * Replaces the displayed rows without notifying; a null or empty current list is swapped for a
     * new ArrayList, which detaches it from the caller's list.
     */
    public void setTheData(List<Contact> originalContactList) {

        if (contactList != null && contactList.size() > 0) {
            contactList.clear();
        } else {
            contactList = new ArrayList<>();
        }

        contactList.addAll(originalContactList);

    }

    /**
     * Replaces the full list without notifying; indices used by the no-search write-backs assume
     * the displayed list is refreshed to the same order.
     */
    public void setTheOriginalList(List<Contact> originalContactList) {

        if (contactListOriginal != null && contactListOriginal.size() > 0) {
            contactListOriginal.clear();
        }
        contactListOriginal.addAll(originalContactList);

    }


    /**
     * Rebuilds the displayed list from the full list for query s. Headers and contacts without a
     * search name are skipped, matching uses the Helper test on lower-cased text, and contacts
     * with the same id and entity type are added once.
     */
    public void search(String s) {
        try {
            if (contactList != null && contactList.size() > 0) {
                // The displayed list is cleared and redrawn before filtering so no stale rows
                // remain during the rebuild.
                contactList.clear();
                notifyDataSetChanged();
            }

            this.mSearchText = s;
            // An empty query adds nothing here, so the fallback below restores the whole list,
            // headers included, without a toast.
            if (s.length() > 0) {
                Iterator<Contact> searchList = contactListOriginal.iterator();
                while (searchList.hasNext()) {
                    Contact contact = searchList.next();
                    if (!contact.isHeader()) {
                        if (contact.getSearchName() != null) {
                            if (Helper.getInstance().stringMatchWithFirstWordofString(s.toLowerCase(), contact.getSearchName().toLowerCase())) {
                                if (!checkIsDuplicate(contact.getUserId(), contact.getEntityType())) {
                                    contactList.add(contact);
                                }
                            }
                        }
                    }
                }
            }

            // With no hits a non-blank query shows the "no results" toast and the full list is
            // shown instead; an all-space query is filtered but counts as no search in the
            // write-back steps.
            if (contactList.size() == 0) {
                if (s.trim().length() > 0) {
                    ToastUtil.getInstance().showToast(context, context.getString(R.string.No_results_Found));
                }
                contactList.addAll(contactListOriginal);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception here is only logged, leaving the list as filled so far.
            e.printStackTrace();
        }

    }

    /**
     * Checks the displayed list for the same id and entity type; stored ids are trimmed but the
     * argument is not, so " u1" stored matches "u1". Exceptions yield false.
     */
    public boolean checkIsDuplicate(String userId, int entity_type) {
        try {
            if (contactList.size() > 0) {
                for (Contact data : contactList) {
                    if (data.getUserId().trim().equals(userId) && data.getEntityType() == entity_type) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

}
