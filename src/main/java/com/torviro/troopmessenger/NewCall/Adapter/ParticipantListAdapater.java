/*
 * Shows call participants as RecyclerView rows of conference_users_layout, each with an avatar or
 * initials, a call-status text or audio/video icons, a name that search can highlight, and a host
 * icon. The adapter keeps two lists. contactList is what is displayed; search rebuilds it by
 * filtering contactListOriginal, a snapshot copied at construction or replaced through
 * setTheOriginalList. A row click can post a Message holding the Contact to the supplied Handler,
 * with what 1 for the row or 142 for retry. Other clicks toggle selection, lead and video flags,
 * then call chcekAndRemoveTheLead to resolve a clash of leads, and report to a hosting
 * VideoConferenceAddMemebersActivity.
 */
package com.torviro.troopmessenger.NewCall.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.NewCall.CallParticipantsList;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddMemebersActivity;
import com.torviro.troopmessenger.activity.VideoConference.VideoConferenceAddParticipantActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParticipantListAdapater extends RecyclerView.Adapter<ParticipantListAdapater.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself rather than a copy, so clearing and refilling
     * it in search also changes that caller's list.
     */
    List<Contact> contactList;
    /**
     * Set in onCreateViewHolder, so it is null until the first row is created; binding, search and
     * the toggle methods use it for strings and drawables, and test its type to learn which screen
     * hosts the list.
     */
    Context context;
    boolean check_box_visible;
    /**
     * Static, so the value from the most recently built adapter is the one every instance sees.
     */
    public static boolean isOrangeDot = false;
    boolean selectable;
    /**
     * Holds its own copy of the entries from construction time. search filters from it and falls
     * back to it, and the toggle methods write changed contacts back into it by index and count
     * selected entries in it.
     */
    ArrayList<Contact> contactListOriginal = new ArrayList<>();
    /**
     * Last text given to search; while it is non-empty, onBindViewHolder bolds the first match
     * inside each displayed name.
     */
    String mSearchText;
    /**
     * Both this and userid get the constructor's userid; this one drives the "Myself" label and
     * blocks Handler messages for the user's own row, while userid guards the video and lead
     * clicks.
     */
    String workspace_userid;
    /**
     * Receives row and retry click messages; when null, those clicks do nothing.
     */
    Handler callBackHandler=null;
    String userid="";
    public ParticipantListAdapater(List<Contact> contactList, boolean selectable, boolean check_box_visible, boolean isOrangeDot, String userid,Handler callBackHandler) {
        this.contactList = contactList;
        // Copies the entries into the snapshot, so later clears of contactList do not empty
        // contactListOriginal.
        contactListOriginal.addAll(contactList);
        this.isOrangeDot = isOrangeDot;
        this.selectable = selectable;
        this.check_box_visible = check_box_visible;
        this.userid=userid;
        workspace_userid = userid;
        this.callBackHandler=callBackHandler;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because onBindViewHolder and the other methods have no other source of a
        // Context.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_users_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A picture is used only when the value is non-null, not blank and not the literal text
        // "null"; any other case falls through to the initials view.
        if (contactList.get(position).getUserPic() != null && !contactList.get(position).getUserPic().trim().isEmpty() && !contactList.get(position).getUserPic().equals("null")) {
            holder.userPic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            // Helper turns the stored picture value into a loadable path before Glide gets it.
            String iconUrl = Helper.getInstance().getAttachmentPath(context, contactList.get(position).getUserPic());
            // The same no-picture drawable serves as placeholder while loading and as the error
            // image, so a failed load still shows something; the result is rounded and cached on
            // disk.
            Glide.with(context).load(iconUrl).error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).transform(new GlideRoundImageTransform(context)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic);
        } else {
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            // Initials come from the first character of each word of the name.
            holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contactList.get(position).getName()));
            // Theme 2 shows initials in white; other themes pick one of the group-chat name
            // colours.
            if (Theme.PRESENT_THEME == 2) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            } else {
                // The colour index is name length modulo 8, so a name of 8 characters uses index 0
                // and one of 11 uses index 3; the colour array must hold at least 8 entries.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contactList.get(position).getName().length() % 8]));
            }
        }

        if (contactList.get(position).isOrangeMember()) {
           holder.iv_orange_member_view.setVisibility(View.VISIBLE);
        } else {
            holder.iv_orange_member_view.setVisibility(View.GONE);
        }

        // Call status 1 shows the audio and video icons and hides the status text; every other
        // status shows text instead.
        if(contactList.get(position).getCallStatus()==1){
            holder.ivAudioEnableDisable.setVisibility(View.VISIBLE);
            holder.ivVideoEnableDisable.setVisibility(View.VISIBLE);
            holder.tvPariticipantCallStaus.setVisibility(View.GONE);

            // On the CallParticipantsList screen the icons reflect whether each track was added
            // and whether it is muted; on any other screen they depend on getUserConfStatus being
            // 1.
            if(context instanceof CallParticipantsList)
            {
                if(contactList.get(position).getVideoAdded())   {
                    if(contactList.get(position).isVideoisMuted()){
                        holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_off_participenets);
                    }
                    else
                    {
                        holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_active_new);
                    }
                }
                else{
                    holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_disable_new);
                }

                if(contactList.get(position).getAudioAdded()){
                    if(contactList.get(position).isAudioisMuted()){
                        holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_audio_disable_new);
                    }
                    else
                    {
                        holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_audio_active_new);
                    }
                }
                else
                {
                    holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_audio_diable);
                }
            }
            else
            {
                // Video shows active or inactive only when video was added and the conference
                // status is 1; in every other case the inactive video icon is used.
                if(contactList.get(position).getVideoAdded() && contactList.get(position).getUserConfStatus()==1){
                    holder.ivVideoEnableDisable.setImageResource(contactList.get(position).isVideoEnabled()? R.drawable.ic_conf_video_active:R.drawable.ic_conf_video_inactive);
                }
                else{
                    holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_inactive);
                    // Whatever audio icon is set here is replaced by the conference-status check
                    // just below, which always sets the audio icon.
                    holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_microphone_inactive);
                }
                if(contactList.get(position).getUserConfStatus()==1){
                    // With conference status 1, a muted user gets the red microphone and an
                    // unmuted user the green one.
                    holder.ivAudioEnableDisable.setImageResource(contactList.get(position).isAudioisMuted()? R.drawable.ic_microphone_active_red:R.drawable.ic_microphone_active_green);
                }
                else{
                    holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_microphone_inactive);
                }
            }
        }
        else
        {
            holder.ivVideoEnableDisable.setVisibility(View.GONE);
            holder.ivAudioEnableDisable.setVisibility(View.GONE);
            holder.tvPariticipantCallStaus.setVisibility(View.VISIBLE);

            if(contactList.get(position).getCallStatus()!=1)
            {
                int callStaus = contactList.get(position).getCallStatus();
                String status = "";

                // Statuses 0, 2, 3 and 4 map to string resources and 5 to a fixed " busy " text;
                // any other value leaves the status text empty.
                switch (callStaus){
                    case 0:
                        status = context.getString(R.string.ringing);
                        break;
                    case 2:
                        status= context.getString(R.string.rejected);
                        break;
                    case 3:
                        status = context.getString(R.string.Unable_to_take_call);
                        break;
                    case 4:
                        status = context.getString(R.string.user_disconnected);
                        break;
                    case 5:
                        status = " busy ";
                        break;
                }
                holder.tvPariticipantCallStaus.setText(status);
                holder.tvPariticipantCallStaus.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tvPariticipantCallStaus.setVisibility(View.GONE);
            }
        }

        // The name is capitalised once here and reused by both the highlight and the plain
        // branches below.
        String name = Helper.getInstance().captilizeText(contactList.get(position).getName());

        if(mSearchText!=null && !mSearchText.isEmpty()){
            // The user's own row, matched by entity type 1 and workspace_userid, reads "Myself"
            // and gets no highlight.
            if (contactList.get(position).getUserId() != null && contactList.get(position).getEntityType() == 1 && workspace_userid != null && contactList.get(position).getUserId().equals(workspace_userid)){
                String text = context.getString(R.string.Myself);
                holder.userName.setText(text);
            }else {
                // The match ignores case by lowercasing both strings with Locale.US; searching
                // "nai" in "Priya Nair" gives startPos 6 and endPos 9, so "Nai" is bolded.
                int startPos = name.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
                int endPos = startPos + mSearchText.length();

                // When the search text does not occur in the name (startPos -1), the name is shown
                // unstyled.
                if (startPos != -1) {
                    Spannable spannable = new SpannableString(name);
                    ColorStateList color_set;

                    // Theme 2 uses a fixed ARGB highlight colour and other themes use Color.BLUE,
                    // each wrapped as a single-state ColorStateList.
                    if (Theme.PRESENT_THEME == 2) {
                        color_set = new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFF00FFFF});
                    } else {
                        color_set = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLUE});
                    }
                    // A null family and a size of -1 leave the font family and size as they are,
                    // so the span changes only weight and colour.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, color_set, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.userName.setText(spannable);
                } else {
                    holder.userName.setText(name);
                }
            }
        }
        else
        {
            String newName = "";
            // Without search text the same "Myself" rule applies; every other row shows the
            // capitalised name.
            if (contactList.get(position).getUserId() != null && contactList.get(position).getEntityType() == 1 && workspace_userid != null && contactList.get(position).getUserId().equals(workspace_userid)){
                newName = context.getString(R.string.Myself);
            }else
                newName = name;
            holder.userName.setText(newName);
        }

        // The host icon goes at the end of the name; it is cleared in the other branch because a
        // recycled row may still carry it.
        if (contactList.get(position).getIsHost()){
            Drawable right = context.getResources().getDrawable(R.drawable.ic_hosticon);
            holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,right,null);
        }else {
            holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
        }

        // The retry button is hidden on every bind, even though the ViewHolder constructor makes
        // it visible.
        holder.ivCallRetry.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Collects selected contacts from the list currently displayed, so entries filtered out by
     * search are not returned, and skips the contact whose id equals
     * VideoConferenceAddMemebersActivity.WORKSPACE_USERID.
     */
    public List<Contact> getSelectedContact() {
        List<Contact> selectedContactList = new ArrayList<>();
        // An exception, such as a contact with a null user id, ends the scan; the contacts
        // gathered up to that point are still returned.
        try {
            for (Contact contact : contactList) {

                if (!contact.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                    if (contact.isSelected()) {
                        selectedContactList.add(contact);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedContactList;
    }

    /**
     * Looks up the row's views once, makes the adapter's ViewHolder the click listener for five of
     * them, and sets their starting visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView checkMark, userPic, iv_orange_member_view, iv_video,ivAudioEnableDisable,ivVideoEnableDisable,ivRightArrow,ivCallRetry;
        TextView no_user_pic, userName,tv_headLead,tvPariticipantCallStaus;
        LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            checkMark = itemView.findViewById(R.id.checkMark);
            userPic = itemView.findViewById(R.id.userPic);
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view);
            iv_video = itemView.findViewById(R.id.iv_video);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            userName = itemView.findViewById(R.id.userName);
            tv_headLead=itemView.findViewById(R.id.tv_headLead);
            ivRightArrow = itemView.findViewById(R.id.ivRightArrow);
            tvPariticipantCallStaus = itemView.findViewById(R.id.tvPariticipantCallStaus);
            ivCallRetry = itemView.findViewById(R.id.ivCallRetry);
            item = itemView.findViewById(R.id.item);
            item.setOnClickListener(this);
            iv_video.setOnClickListener(this);
            tv_headLead.setOnClickListener(this);
            ivCallRetry.setOnClickListener(this);
            ivRightArrow.setOnClickListener(this);
            // The lead label, video button and right arrow start hidden, so their click branches
            // below run only once something shows them.
            tv_headLead.setVisibility(View.GONE);
            iv_video.setVisibility(View.GONE);
            ivRightArrow.setVisibility(View.GONE);
            // Starts visible, but onBindViewHolder hides it again on every bind.
            ivCallRetry.setVisibility(View.VISIBLE);

            ivAudioEnableDisable =itemView.findViewById(R.id.ivAudioEnableDisable);
            ivVideoEnableDisable =itemView.findViewById(R.id.ivVideoEnableDisable);
            ivVideoEnableDisable.setVisibility(View.VISIBLE);
            ivAudioEnableDisable.setVisibility(View.VISIBLE);
            // the checkbox is not used in this list
            checkMark.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {

            // Every branch looks up the Contact through getAdapterPosition, so the contact acted
            // on is the one currently at that row.
            switch (view.getId()){
                case R.id.item :
                    // A row tap sends what 1 with the Contact as obj to the Handler, unless the
                    // row is the user's own.
                    if(callBackHandler!=null) {
                        if (!getItem(getAdapterPosition()).getUserId().equals(workspace_userid)) {
                            callBackHandler.obtainMessage(1,getItem(getAdapterPosition())).sendToTarget();
                        }
                    }
                    break;
                case R.id.iv_video:
                    // A video tap toggles video only for contacts other than the user.
                    if (!getItem(getAdapterPosition()).getUserId().equals(userid)) {
                            enableOrdisableVideo(getAdapterPosition());
                    }
                    break;
                case R.id.ivCallRetry:
                    // A retry tap sends what 142 with the Contact to the Handler, again skipping
                    // the user's own row.
                    if(callBackHandler!=null) {
                        if (!getItem(getAdapterPosition()).getUserId().equals(workspace_userid)) {
                            callBackHandler.obtainMessage(142,getItem(getAdapterPosition())).sendToTarget();

                        }
                    }
                    break;
                case R.id.tv_headLead:
                    // A lead tap toggles the lead flag only for contacts other than the user.
                    if (!getItem(getAdapterPosition()).getUserId().equals(userid)) {
                        addOrRemoveLead(getAdapterPosition());
                    }
                    break;
                case R.id.ivRightArrow:
                    // This branch checks selectable and the user id but then takes no action.
                    if(selectable) {
                        if (!getItem(getAdapterPosition()).getUserId().equals(userid)) {
                            // no action for this click
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a tap on the lead label by changing the tapped contact's flags, reporting to the
     * host screen, writing the contact back into the snapshot and then settling clashing leads.
     */
    private void addOrRemoveLead(int position) {
        // Guards against a null or empty list and a null entry before touching the contact.
        if(contactList!=null && contactList.size()>0 && contactList.get(position)!=null){
            boolean isLeadThere = false;
            // For a contact not yet selected, the code first checks whether any selected contact
            // other than the workspace user already exists.
            if(!contactList.get(position).isSelected()) {
                for (Contact a : contactList) {
                    if(a.isSelected()){
                        if(!a.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                            isLeadThere = true;
                            break;
                        }
                    }
                }
                // With no such contact, this one becomes lead with video on; otherwise its lead
                // flag is flipped, and video is turned on in both cases.
                if(!isLeadThere){
                    contactList.get(position).setSelectedLead(true);
                    contactList.get(position).setVideoEnabled(true);
                }else{
                    contactList.get(position).setVideoEnabled(true);
                    contactList.get(position).setSelectedLead(!contactList.get(position).isSelectedLead());

                }
                // Flips selection, which turns it on here because this branch runs only for
                // contacts not yet selected.
                contactList.get(position).setSelected(!contactList.get(position).isSelected());
                if(context instanceof VideoConferenceAddMemebersActivity) {
                    if(contactList.get(position).isSelected()) {
                        ((VideoConferenceAddMemebersActivity)context).addMemberintoList(getItem(position));
                    } else {
                        ((VideoConferenceAddMemebersActivity)context).removeMemberintoList(getItem(position));
                    }

                    // The count is taken over contactListOriginal rather than the displayed list,
                    // so selections hidden by a search filter still count.
                    int cnt = 0;
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).isSelected()) {
                            ++cnt;
                        }
                    }

                    ((VideoConferenceAddMemebersActivity)context).setSelectedCount(cnt);
                }

            }else {
                // A contact that is already selected stays selected; only its lead flag flips and
                // its video is turned on.
                contactList.get(position).setVideoEnabled(true);
                contactList.get(position).setSelectedLead(!contactList.get(position).isSelectedLead());
            }
            // The write-back goes by index, so it expects the row's index in contactList to match
            // its index in contactListOriginal, as it does when no search filter is active.
            contactListOriginal.set(position, contactList.get(position));
            notifyItemChanged(position, contactList.get(position));
            // Runs last so it can see the new flags of the tapped contact when it checks for more
            // than one lead.
            chcekAndRemoveTheLead(position);
        }
    }

    /**
     * Handles a tap on the video button: the contact may become lead, becomes selected if it was
     * not, and then has its video flag flipped.
     */
    private void enableOrdisableVideo(int position) {
        if(contactList!=null && contactList.size()>0 && contactList.get(position)!=null){
            String workspaceUserId = "";
            // The workspace id comes from whichever add screen hosts the list; on any other screen
            // it stays empty, so no contact is skipped in the scan below.
            if (context instanceof VideoConferenceAddParticipantActivity) {
                workspaceUserId = VideoConferenceAddParticipantActivity.WORKSPACE_USERID;
            } else if (context instanceof VideoConferenceAddMemebersActivity) {
                workspaceUserId = VideoConferenceAddMemebersActivity.WORKSPACE_USERID;
            }
            boolean isLeadThere = false;
            // The scan includes the tapped contact itself, so a contact that is already selected
            // counts as an existing lead.
            for(Contact a : contactList){
                if(a.isSelected()){
                    if(!a.getUserId().equals(workspaceUserId)) {
                        isLeadThere=true;
                        break;
                    }
                }
            }
            if(!isLeadThere){
                contactList.get(position).setSelectedLead(true);
                contactList.get(position).setVideoEnabled(true);
            }
            // Selection is only turned on here and never turned off, so repeated taps keep the
            // contact selected.
            if(!contactList.get(position).isSelected()){
                contactList.get(position).setSelected(!contactList.get(position).isSelected());
                if(context instanceof VideoConferenceAddMemebersActivity) {
                    if(contactList.get(position).isSelected()) {
                        ((VideoConferenceAddMemebersActivity)context).addMemberintoList(getItem(position));
                    } else {
                        ((VideoConferenceAddMemebersActivity)context).removeMemberintoList(getItem(position));
                    }

                    int cnt = 0;
                    for (int i = 0; i < contactListOriginal.size(); i++) {
                        if (contactListOriginal.get(i).isSelected()) {
                            ++cnt;
                        }
                    }

                    ((VideoConferenceAddMemebersActivity)context).setSelectedCount(cnt);
                }
            }

            // The flip comes after the lead step, so an unselected contact tapped when there is no
            // lead ends with lead on and video off: video is set to true and then flipped to
            // false.
            contactList.get(position).setVideoEnabled(!contactList.get(position).isVideoEnabled());

            // Uses the same index-based write-back as addOrRemoveLead, so it has the same need for
            // aligned lists.
            contactListOriginal.set(position, contactList.get(position));
            notifyItemChanged(position, contactList.get(position));
            chcekAndRemoveTheLead(position);
        }
    }

    /**
     * Flips a contact's selection. Deselecting clears its video and lead flags; selecting when no
     * other selected non-workspace contact exists makes it lead with video on.
     */
    private void check(int position) {
        if(contactList!=null && contactList.size()>0 && contactList.get(position)!=null){
            boolean isLeadThere = false;
            for(Contact a : contactList){
                if(a.isSelected()){
                    if(!a.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                        isLeadThere=true;
                        break;
                    }
                }
            }
            if(!isLeadThere){
                contactList.get(position).setSelectedLead(true);
                contactList.get(position).setVideoEnabled(true);
            }
            // Checked after the lead step, so a contact that is being deselected ends with lead
            // and video off even if the step above set them.
            if(contactList.get(position).isSelected()){
                contactList.get(position).setVideoEnabled(false);
                contactList.get(position).setSelectedLead(false);
            }
            contactList.get(position).setSelected(!contactList.get(position).isSelected());
            // Unlike the other toggles, this writes back to the snapshot before counting, so the
            // count already includes the new selection state.
            contactListOriginal.set(position, contactList.get(position));
            if(context instanceof VideoConferenceAddMemebersActivity) {
                if(contactList.get(position).isSelected()) {
                    ((VideoConferenceAddMemebersActivity)context).addMemberintoList(getItem(position));
                }
                else {
                    ((VideoConferenceAddMemebersActivity)context).removeMemberintoList(getItem(position));
                }

                int cnt = 0;
                for (int i = 0; i < contactListOriginal.size(); i++) {
                    if (contactListOriginal.get(i).isSelected()) {
                        ++cnt;
                    }
                }

                ((VideoConferenceAddMemebersActivity)context).setSelectedCount(cnt);
            }

            notifyItemChanged(position, contactList.get(position));
            chcekAndRemoveTheLead(position);
        }
    }

    /**
     * Counts selected contacts, apart from the workspace user, that are marked lead; the loop
     * stops once the count passes 1 because only "more than one" matters.
     */
    private void chcekAndRemoveTheLead(int position) {

        int selectedLeadCnt = 0;
        for(Contact a : contactList){
            if(a.isSelected()){
                if(!a.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                    if(a.isSelectedLead()) {
                        selectedLeadCnt++;
                        if (selectedLeadCnt > 1) {
                            break;
                        }
                    }
                }
            }
        }
        // With two or more leads, every such contact loses its lead flag and is redrawn, then the
        // tapped contact is made lead with video on. For example, if A is lead and B is tapped on
        // the lead label, both are cleared and only B stays lead.
        if(selectedLeadCnt>1){
            for(int i=0;i<contactList.size();i++) {
                 Contact k = contactList.get(i);
                if(k.isSelected()){
                    if(!k.getUserId().equals(VideoConferenceAddMemebersActivity.WORKSPACE_USERID)) {
                        if(k.isSelectedLead()){
                            k.setSelectedLead(false);
                            contactListOriginal.set(position, contactList.get(i));
                            notifyItemChanged(i, contactList.get(i));
                        }
                    }
                }
            }
            contactList.get(position).setSelectedLead(true);
            contactList.get(position).setVideoEnabled(true);
            contactListOriginal.set(position, contactList.get(position));

        }
    }

    /**
     * No bounds check; an index outside contactList throws.
     */
    private Contact getItem(int position) {
        return contactList.get(position);
    }

    /**
     * Replaces the displayed contents without notifying the RecyclerView, so callers must refresh
     * it. Passing the list that is already displayed empties it, because it is cleared before
     * being copied from.
     */
    public void setTheData(List<Contact> contactData) {
        if(contactList!=null && contactList.size()>0){
            contactList.clear();
        }else{
            // An empty or null list is swapped for a new ArrayList, so a caller's empty list is
            // left untouched.
            contactList = new ArrayList<>();
        }
        contactList.addAll(contactData);
    }

    /**
     * Resets the first snapshot entry with the given user id to unselected, not lead and video
     * off; it neither changes contactList nor notifies the RecyclerView.
     */
    public void updateTheOriginaleContactList(String userId) {
        if (contactListOriginal != null && contactListOriginal.size() > 0) {
            for (int j = 0; j < contactListOriginal.size(); j++) {
                if (contactListOriginal.get(j).getUserId().equals(userId)) {
                    contactListOriginal.get(j).setVideoEnabled(false);
                    contactListOriginal.get(j).setSelectedLead(false);
                    contactListOriginal.get(j).setSelected(false);
                    break;
                }
            }
        }
    }

    /**
     * contactListOriginal is created at declaration, so only its contents are swapped here; the
     * displayed list stays as it is until the next search.
     */
    public void setTheOriginalList(List<Contact> contactListOriginalData) {
        if(contactListOriginal!=null && contactListOriginal.size()>0){
            contactListOriginal.clear();
        }
        contactListOriginal.addAll(contactListOriginalData);
    }

    public void search(String mSearchText) {
        try {
            if (contactList != null && contactList.size() > 0) {
                // The displayed list is emptied and redrawn before filtering, and the search text
                // is stored so binding can highlight matches.
                contactList.clear();
                notifyDataSetChanged();
            }
            this.mSearchText = mSearchText;
            // A null argument throws here; the catch swallows it after the list has already been
            // emptied, so the list stays empty.
            int length = mSearchText.length();
            if (length > 0) {
                for (Contact user : contactListOriginal) {
                    // Header entries and contacts without a search name are skipped; the helper
                    // compares the lowercased text with the lowercased search name.
                    if (!user.isHeader() && user.getSearchName()!=null && Helper.getInstance().stringMatchWithFirstWordofString(mSearchText.toLowerCase(), user.getSearchName().toLowerCase())) {
                        // Contacts whose user id and entity type are already in the filtered list
                        // are added only once.
                        if (!checkIsDuplicate(user.getUserId(), user.getEntityType())) {
                            contactList.add(user);
                        }
                    }
                }
            }
            // When nothing matches, the full snapshot is shown again. A toast appears only if the
            // text is not blank, so an empty or whitespace-only search restores the list silently.
            if (contactList.size() == 0) {
                if (mSearchText.trim().length() > 0) {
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
     * Compares each displayed contact's trimmed user id, together with its entity type, against
     * the given pair; only the stored id is trimmed, not the argument.
     */
    public boolean checkIsDuplicate(String userId, int entityType) {
        try {
            if (contactList.size() > 0) {
                for (Contact c : contactList) {
                    if (c.getUserId().trim().equals(userId) && c.getEntityType() == entityType) {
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
