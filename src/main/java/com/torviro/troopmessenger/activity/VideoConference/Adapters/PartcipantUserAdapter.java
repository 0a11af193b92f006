/*
 * Shows conference participants as RecyclerView rows, each with an avatar or initials, an
 * orange-member marker, audio and video state icons, and a name that is bolded where it matches
 * the search text. The adapter keeps two lists: contactList is what is displayed and is filtered
 * by search, and contactListOriginal is the full set that search filters from and that selected
 * counts are taken over. Tapping a row posts message 11 with the user id to
 * HandlerHolder.videoConferencePartcipantHandler. The video and lead controls flip a contact's
 * selected, lead and video flags and report them to VideoConferenceAddMemebersActivity when that
 * is the host. They then run chcekAndRemoveTheLead so that only the tapped contact stays lead.
 * context is set only in onCreateViewHolder, so binding, clicks and search's toast work only after
 * a row has been created.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddMemebersActivity;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddParticipantActivity;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceParticipentActivtiy;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartcipantUserAdapter extends RecyclerView.Adapter<PartcipantUserAdapter.ViewHolder> {
    /**
     * The list on screen, kept as the reference passed in rather than a copy, so search clearing
     * and refilling it also changes the caller's list.
     */
    List<Contact> contactList;
    Context context;
    boolean selectable,check_box_visible;
    /**
     * Full list copied at construction or by setTheOriginalList. Its Contact objects are the same
     * ones shown in contactList, so flag changes made through either list show in both.
     */
    ArrayList<Contact> contactListOriginal = new ArrayList<>();
    /**
     * Last text given to search; while it is non-empty, onBindViewHolder bolds the first
     * case-insensitive match in each name.
     */
    String mSearchText;
    SharedPreferences sharedPreferences;
    /**
     * Static, so every new adapter overwrites the value seen by all instances.
     */
    public static boolean isOrangeDot = false;
    /**
     * A user row (entity type 1) whose id equals this value is labelled with the localized
     * "Myself" string instead of its name.
     */
    String workspace_userid;
    /**
     * Scratch value that onClick fills from the host activity's static WORKSPACE_USERID before
     * comparing it with the tapped contact; it keeps its previous value if the host is neither
     * activity.
     */
    String userid = "";


    /**
     * contactList must be non-null, because its contents are copied into contactListOriginal here.
     */
    public PartcipantUserAdapter(List<Contact> contactList, boolean selectable,boolean check_box_visible, boolean isOrangeDot,String workspace_userid) {
        this.contactList = contactList;
        this.contactListOriginal.addAll(contactList);
        PartcipantUserAdapter.isOrangeDot = isOrangeDot;
        this.selectable = selectable;
        this.check_box_visible = check_box_visible;
        this.workspace_userid = workspace_userid;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured for binding, click handling and the search toast.
        context = parent.getContext();
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null root means the layout_* attributes on the XML root are not
        // applied.
        View contactView = mInflater.inflate(R.layout.conference_users_layout, null);
        ViewHolder holder = new ViewHolder(contactView);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull PartcipantUserAdapter.ViewHolder holder, int position) {
        String userName = "";

        // A picture counts only when it is non-null, non-blank and not the literal text "null";
        // otherwise initials are shown.
        if (contactList.get(position).getUserPic() != null && !contactList.get(position).getUserPic().trim().isEmpty() && !contactList.get(position).getUserPic().equals("null")) {
            holder.userPic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            String path;
            // The stored value is resolved to a loadable path, then Glide draws it rounded, with
            // the default avatar as placeholder and on error, and caches it on disk.
            path = Helper.getInstance().getAttachmentPath(context, contactList.get(position).getUserPic());
            Glide.with(context)
                    .load(path)
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(new GlideRoundImageTransform(context))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic);
        } else {
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contactList.get(position).getName()));
            if (Theme.PRESENT_THEME == 2) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            } else {
                // The colour index is the name length mod 8, e.g. a 13-character name picks entry
                // 5, so the array needs at least eight entries; theme 2 uses white instead.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contactList.get(position).getName().length() % 8]));
            }
        }

        if (contactList.get(position).isOrangeMember()){
            holder.iv_orange_member_view.setVisibility(View.VISIBLE);
        }else {
            holder.iv_orange_member_view.setVisibility(View.GONE);
        }


        // conference status 1: user is connected to the call
        if ( contactList.get(position).getVideoAdded() && contactList.get(position).getUserConfStatus() == 1) {
            // Only a contact with video added who is connected gets the active or inactive
            // conference video icon from isVideoEnabled; everyone else gets the generic inactive
            // icons.
            holder.ivVideoEnableDisable.setImageResource(getItem(position).isVideoEnabled() ? R.drawable.ic_conf_video_active : R.drawable.ic_conf_video_inactive);
        }else{
            holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_inactive);
            holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_microphone_inactive);
        }
        if ( contactList.get(position).getUserConfStatus() == 1 ){
            // For a connected user, a true isAudioisMuted shows the green microphone and a false
            // one shows the red microphone.
            holder.ivAudioEnableDisable.setImageResource(getItem(position).isAudioisMuted() ? R.drawable.ic_microphone_active_green : R.drawable.ic_microphone_active_red);
        }else {
            holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_microphone_inactive);
        }

        int startIndex;
        int endIndex;

        // Capitalized once and used by both the highlighted and the plain branches.
        String name = Helper.getInstance().captilizeText(contactList.get(position).getName());
        if (mSearchText != null && !mSearchText.isEmpty()) {
            // entity type 1: user
            if ((contactList.get(position).getUserId() != null && contactList.get(position).getEntityType() == 1) && workspace_userid != null && contactList.get(position).getUserId().equals(workspace_userid)) {
                String myself =  context.getString(R.string.Myself);
                holder.userName.setText(myself);
            } else {

                // Both sides are lower-cased with Locale.US so the match does not depend on the
                // device locale. For example, name "Anna Lee" with search "lee" gives start 5 and
                // end 8, so the span covers "Lee".
                startIndex = name.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
                endIndex = startIndex + mSearchText.length();

                // -1 happens when search matched the contact on its search name but the text does
                // not appear in the displayed name; the plain name is shown then.
                if (startIndex != -1) {

                    Spannable spanText = new SpannableString(name);

                    // highlight the matched part of the name
                    int theme = Theme.PRESENT_THEME;
                    ColorStateList myColor = null;
                    if (theme == 2) {
                        myColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.CYAN});
                    } else {
                        myColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLUE});
                    }
                    // Bold in cyan for theme 2 and blue otherwise; a size of -1 leaves the text
                    // size unchanged.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, myColor, null);
                    // Exclusive on both ends, so text inserted at the edges would not take the
                    // highlight.
                    spanText.setSpan(highlightSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.userName.setText(spanText);
                } else {
                    holder.userName.setText(name);
                }

            }


        } else {
            if ((contactList.get(position).getUserId() != null && contactList.get(position).getEntityType() == 1) && workspace_userid != null && contactList.get(position).getUserId().equals(workspace_userid)) {
                userName =  context.getString(R.string.Myself);
                holder.userName.setText(userName);
            } else {
                userName = name;
                holder.userName.setText(name);
            }

        }

    }

    /**
     * Walks only the displayed list, so while a search is active only the visible selections are
     * returned, leaving out the workspace user. Any exception, such as a contact with a null user
     * id, is printed and the contacts gathered so far are returned.
     */
    public List<Contact> getSelectedContact() {
        List<Contact> list = new ArrayList<>();
        try {
            for (Contact contact : contactList) {
                if(!contact.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                    if (contact.isSelected()) {
                        list.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }


    /**
     * Finds the row views, routes four click targets to one onClick, hides the lead label, video
     * button, arrow and check mark, and shows the audio and video icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userName, no_user_pic, tv_headLead;
        ImageView userPic, checkMark, ivRightArrow, iv_video;
        LinearLayout item;
        ImageView iv_orange_member_view;
        ImageView ivVideoEnableDisable,ivAudioEnableDisable;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkMark = itemView.findViewById(R.id.checkMark);
            userPic = itemView.findViewById(R.id.userPic);
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view);
            iv_video = itemView.findViewById(R.id.iv_video);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            userName = itemView.findViewById(R.id.userName);
            tv_headLead = itemView.findViewById(R.id.tv_headLead);
            ivRightArrow = itemView.findViewById(R.id.ivRightArrow);
            item = itemView.findViewById(R.id.item);
            item.setOnClickListener(this::onClick);
            iv_video.setOnClickListener(this::onClick);
            tv_headLead.setOnClickListener(this::onClick);
            ivRightArrow.setOnClickListener(this::onClick);
            tv_headLead.setVisibility(View.GONE);
            iv_video.setVisibility(View.GONE);
            ivRightArrow.setVisibility(View.GONE);
            ivAudioEnableDisable = itemView.findViewById(R.id.ivAudioEnableDisable);
            ivVideoEnableDisable = itemView.findViewById(R.id.ivVideoEnableDisable);
            ivVideoEnableDisable.setVisibility(View.VISIBLE);
            ivAudioEnableDisable.setVisibility(View.VISIBLE);
            checkMark.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {

            // Dispatches on the id of the tapped view. Every branch first takes the own user id
            // from whichever of the two conference activities hosts the list.
            switch (view.getId()) {
                case R.id.item: {
                    if(context instanceof VideoConferenceAddMemebersActivity){
                        userid = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
                    }else if(context instanceof VideoConferenceParticipentActivtiy){
                        userid = VideoConferenceParticipentActivtiy.WORKSPACE_USERID;
                    }
                    if(HandlerHolder.videoConferencePartcipantHandler != null) {
                        // 11: show the participant popup
                        HandlerHolder.videoConferencePartcipantHandler.obtainMessage(11,getItem(getAdapterPosition()).getUserId()).sendToTarget();
                    }
                    break;
                }
                case R.id.iv_video:{
                    if(context instanceof VideoConferenceAddMemebersActivity){
                        userid = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
                    }else if(context instanceof VideoConferenceParticipentActivtiy){
                        userid = VideoConferenceParticipentActivtiy.WORKSPACE_USERID;
                    }
                    // The video toggle is ignored on the user's own row.
                    if(!getItem(getAdapterPosition()).getUserId().equals(userid)) {
                        enableOrdisableVideo(getAdapterPosition());
                    }
                    break;
                }
                case R.id.tv_headLead:{
                    if(context instanceof VideoConferenceAddMemebersActivity){
                        userid = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
                    }else if(context instanceof VideoConferenceParticipentActivtiy){
                        userid = VideoConferenceParticipentActivtiy.WORKSPACE_USERID;
                    }
                    // The lead toggle is ignored on the user's own row; the return leaves onClick
                    // before the break.
                    if(getItem(getAdapterPosition()).getUserId().equals(userid)){
                        return;
                    }
                    addOrRemoveLead(getAdapterPosition());
                    break;
                }
                case R.id.ivRightArrow:{
                    if(context instanceof VideoConferenceAddMemebersActivity){
                        userid = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
                    }else if(context instanceof VideoConferenceParticipentActivtiy){
                        userid = VideoConferenceParticipentActivtiy.WORKSPACE_USERID;
                    }
                    if(selectable){
                        getItem(getAdapterPosition()).getUserId().equals(userid);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Makes the tapped contact selected with video on and flips its lead flag, then has
     * chcekAndRemoveTheLead keep one lead. For example, if A is already the selected lead and B is
     * tapped, B becomes lead too, the check sees two leads, clears both and restores B, so the tap
     * moves the lead to B.
     */
    private void addOrRemoveLead(int position) {
        if(contactList!=null && contactList.size() > 0 && contactList.get(position) != null){
            // status records whether any other selected contact, other than the workspace user,
            // exists; with none, the contact becomes lead outright instead of flipping.
            if(!contactList.get(position).isSelected()){
                boolean status = false;
                for(Contact contact:contactList){
                    if(contact.isSelected() && !contact.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                        status = true;
                        break;
                    }
                }
                if(!status){
                    contactList.get(position).setSelectedLead(true);
                    contactList.get(position).setVideoEnabled(true);
                }else{
                    contactList.get(position).setVideoEnabled(true);
                    contactList.get(position).setSelectedLead(!contactList.get(position).isSelectedLead());
                }

                // The contact was unselected in this branch, so the flip always selects it.
                contactList.get(position).setSelected(!contactList.get(position).isSelected());
                if(context instanceof VideoConferenceAddMemebersActivity){
                    if(contactList.get(position).isSelected()){
                        ((VideoConferenceAddMemebersActivity)context).addMemberintoList(getItem(position));
                    }else{
                        ((VideoConferenceAddMemebersActivity)context).removeMemberintoList(getItem(position));
                    }
                    // Counted over contactListOriginal, so selected contacts hidden by a search
                    // are included.
                    int selectedCount = 0;
                    for(int i=0;i<contactListOriginal.size();i++){
                        if(contactListOriginal.get(i).isSelected()){
                            selectedCount++;
                        }
                    }
                    ((VideoConferenceAddMemebersActivity) context).setSelectedCount(selectedCount);
                }
            }else{
                contactList.get(position).setVideoEnabled(true);
                contactList.get(position).setSelectedLead(!contactList.get(position).isSelectedLead());
            }
            contactListOriginal.set(position,contactList.get(position));
            // The contact is passed as the payload, which rebinds only this row.
            notifyItemChanged(position,contactList.get(position));
            chcekAndRemoveTheLead(position);
        }
    }

    /**
     * Selects the contact if needed and flips its video flag. When no other contact is selected it
     * first becomes lead with video set on, and the final flip then turns that video off. A
     * selected contact with video on keeps its selection and ends with video off; a second tap
     * turns it back on. The own id here comes from VideoConferenceAddParticipantActivity or
     * VideoConferenceAddMemebersActivity, and stays "" for any other host.
     */
    private void enableOrdisableVideo(int position) {
        if (contactList != null && contactList.size() > 0 && contactList.get(position) != null) {
            String userID = "";
            if (context instanceof VideoConferenceAddParticipantActivity) {
                userID = VideoConferenceAddParticipantActivity.WORKSPACE_USERID;
            } else if (context instanceof VideoConferenceAddMemebersActivity) {
                userID = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
            }
            boolean status = false;
            for (Contact contact : contactList) {
                if (contact.isSelected() && !contact.getUserId().equals(userID)) {
                    status = true;
                    break;
                }
            }
            if (!status) {
                contactList.get(position).setSelectedLead(true);
                contactList.get(position).setVideoEnabled(true);
            }

            if (!contactList.get(position).isSelected()) {
                contactList.get(position).setSelected(!contactList.get(position).isSelected());
                if (context instanceof VideoConferenceAddMemebersActivity) {
                    if (contactList.get(position).isSelected()) {
                        ((VideoConferenceAddMemebersActivity) context).addMemberintoList(getItem(position));
                    } else {
                        ((VideoConferenceAddMemebersActivity) context).removeMemberintoList(getItem(position));
                    }
                    int selectedCount = 0;
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).isSelected()) {
                            selectedCount++;
                        }
                    }
                    ((VideoConferenceAddMemebersActivity) context).setSelectedCount(selectedCount);

                }
            }

            contactList.get(position).setVideoEnabled(!contactList.get(position).isVideoEnabled());

            contactListOriginal.set(position, contactList.get(position));
            notifyItemChanged(position, contactList.get(position));

            chcekAndRemoveTheLead(position);
        }
    }

    /**
     * Flips selection. A contact being selected becomes lead with video on when no other contact
     * is selected. A contact being deselected first loses video and lead. The host is then told,
     * and the count is taken after contactListOriginal is updated.
     */
    private void check(int position) {
        if(contactList!=null && contactList.size() > 0 && contactList.get(position) != null){
            String userID = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
            boolean status = false;
            for(Contact contact:contactList){
                if(contact.isSelected() && !contact.getUserId().equals(userID)) {
                    status = true;
                    break;
                }
            }
            if(!status){
                contactList.get(position).setSelectedLead(true);
                contactList.get(position).setVideoEnabled(true);
            }

            if(contactList.get(position).isSelected()){
                contactList.get(position).setVideoEnabled(false);
                contactList.get(position).setSelectedLead(false);
            }

            contactList.get(position).setSelected(!contactList.get(position).isSelected());
            contactListOriginal.set(position,contactList.get(position));
            if(context instanceof VideoConferenceAddMemebersActivity){
                if(contactList.get(position).isSelected()){
                    ((VideoConferenceAddMemebersActivity)context).addMemberintoList(getItem(position));
                }else{
                    ((VideoConferenceAddMemebersActivity)context).removeMemberintoList(getItem(position));
                }
                int selectedCount = 0;
                for(int i=0;i<contactListOriginal.size();i++){
                    if(contactListOriginal.get(i).isSelected()){
                        selectedCount++;
                    }
                }
                ((VideoConferenceAddMemebersActivity) context).setSelectedCount(selectedCount);
            }

            notifyItemChanged(position, contactList.get(position));

            chcekAndRemoveTheLead(position);
        }
    }

    // when more than one selected contact is a lead, only the contact at position stays lead
    private void chcekAndRemoveTheLead(int position){
        // Counting stops at two, since only "more than one" matters.
        int selectedCount = 0;
        for(Contact contact:contactList){
            if(contact.isSelected() && !contact.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)){
                if(contact.isSelectedLead()) {
                    selectedCount++;
                    if(selectedCount > 1)
                        break;
                }
            }
        }

        if(selectedCount > 1){
            for(int i=0;i<contactList.size();i++){
                Contact contact = contactList.get(i);
                if(contact.isSelected() && !contact.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)){
                    if(contact.isSelectedLead()) {
                        contact.setSelectedLead(false);
                        contactListOriginal.set(position,contactList.get(i));
                        notifyItemChanged(i,contactList.get(i));
                    }
                }
            }
            // After every selected lead is cleared, the contact at position is restored as lead
            // with video on.
            contactList.get(position).setSelectedLead(true);
            contactList.get(position).setVideoEnabled(true);
            contactListOriginal.set(position,contactList.get(position));

        }

    }

    /**
     * The position must lie within the displayed list; this indexes contactList, not
     * contactListOriginal.
     */
    private Contact getItem(int mAdapterPosition) {
        return contactList.get(mAdapterPosition);
    }


    /**
     * Refills the displayed list in place when it is non-empty, which also empties the list passed
     * to the constructor. It leaves contactListOriginal alone and does not notify the adapter.
     */
    public void setTheData(List<Contact> contactList) {
        if (this.contactList != null && this.contactList.size() > 0) {
            this.contactList.clear();
        } else {
            this.contactList = new ArrayList<>();
        }
        this.contactList.addAll(contactList);
    }

    /**
     * Resets only the first contact in the full list with this id: video off, not lead, not
     * selected. Those objects are shared with displayed rows, but no row is refreshed here.
     */
    public void updateTheOriginaleContactList(String userId){
        if(contactListOriginal != null && contactListOriginal.size() > 0){
            for(int i=0;i<contactListOriginal.size();i++){
                if(contactListOriginal.get(i).getUserId().equals(userId)){
                    contactListOriginal.get(i).setVideoEnabled(false);
                    contactListOriginal.get(i).setSelectedLead(false);
                    contactListOriginal.get(i).setSelected(false);
                    break;
                }
            }
        }
    }


    /**
     * Replaces the full list that search filters from; the displayed list is untouched.
     */
    public void setTheOriginalList(List<Contact> conferenceContacts) {
        if(contactListOriginal != null &&contactListOriginal.size() > 0){
            contactListOriginal.clear();
        }
        contactListOriginal.addAll(conferenceContacts);
    }


    /**
     * Clears the displayed list, then adds each non-header contact whose search name passes
     * Helper's first-word match, skipping any with the same user id and entity type already added.
     * If nothing is added, the full list is shown again. For example, an empty text restores
     * everything with no toast, and a text matching nothing shows "No results Found" and then the
     * full list. A null text throws inside the try, the error is printed, and the list stays
     * cleared.
     */
    public void search(String searchText) {
        try {
            if (contactList != null && contactList.size() > 0) {
                contactList.clear();
                notifyDataSetChanged();
            }
            mSearchText = searchText;
            // Only length is checked here but the toast checks the trimmed text, so a text of
            // spaces still filters, and if nothing matches the full list returns with no toast.
            if (searchText.length() > 0) {
                for (Contact contact : contactListOriginal) {
                    if (!contact.isHeader()) {
                        if (contact.getSearchName() != null && Helper.getInstance().stringMatchWithFirstWordofString(searchText.toLowerCase(), contact.getSearchName().toLowerCase())) {
                            if (!checkIsDuplicate(contact.getUserId(), contact.getEntityType()))
                                contactList.add(contact);
                        }
                    }
                }
            }

            if (contactList.size() == 0) {
                if (searchText.trim().length() > 0) {
                    ToastUtil.getInstance().showToast(context, context.getString(R.string.No_results_Found));
                }
                contactList.addAll(contactListOriginal);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks only in the displayed list and trims the stored id before comparing. Any exception is
     * printed and counts as not a duplicate.
     */
    public boolean checkIsDuplicate(String userId, int entityType) {
        try {
            if (contactList.size() > 0) {
                for (Contact contact : contactList) {
                    if (contact.getUserId().trim().equals(userId) && contact.getEntityType() == entityType) {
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
