/*
 * Shows a group's members with a name, an avatar or initials, an orange-member dot and an admin or
 * moderator badge, and filters them by a search string. Two lists are kept: contactList is the
 * caller's list and is what the RecyclerView shows. contactListOriginal is a private copy that
 * search() draws from and that checkForOtherAdmin() checks. search() rewrites contactList in place
 * and stores the query, which onBindViewHolder then uses to highlight the matching part of each
 * name. Row taps are not handled here; they are posted to the activity's Handler as a message
 * carrying the row position.
 */
package com.torviro.troopmessenger.activity.group.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.ViewHolder> {
    List<Contact> contactList;
    Context context;
    boolean selcetable;
    /**
     * Time of the last accepted row tap, shared by every row. The 800 ms guard in onClick
     * therefore also blocks a quick tap on a different member.
     */
    public long mClickedTime = 0;

    SharedPreferences sharedPreferences;
    List<Contact> contactListOriginal = new ArrayList<>();
    Handler activityHandler;
    String workspace_userid = "";

    /**
     * Adapter-wide choice between the strong and the light orange dot image; whether the dot shows
     * at all is decided per contact.
     */
    public boolean isOrangeDot = false;

    public GroupMembersAdapter(Context context, List<Contact> contactList, Handler activityHandler, boolean flag, String workspace_userid) {
        this.context = context;
        this.contactList = contactList;
        this.contactListOriginal.addAll(contactList);
        this.activityHandler = activityHandler;
        this.workspace_userid = workspace_userid;
        sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        isOrangeDot = flag;
    }

    /**
     * Matches on the trimmed stored id and the entity type, but the passed userId is not trimmed.
     * So " u1" is not found even when "u1" is in the list. An empty list returns false at once.
     */
    public boolean checkIsDuplicate(String userId, int entityType) {
        try {
            if (contactList.size() > 0) {
                for (Contact contact :
                        contactList) {
                    if (contact.getUserId().trim().equals(userId) && contact.getEntityType() == entityType) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    String mSearchText;

    /**
     * Clears the shown list first, then refills it from contactListOriginal. It adds non-header
     * contacts whose search name matches the lower-cased query by first word, skipping any id and
     * entity type already added. If nothing matches, the full list is restored, and a "no results"
     * toast appears only for a non-blank query. An empty query therefore just restores everything.
     */
    public void search(String s) {
        try {
            if (contactList != null && contactList.size() > 0) {
                contactList.clear();
                notifyDataSetChanged();
            }
            // Stored before filtering so that onBindViewHolder highlights against it. It stays set
            // even when the no-match fallback shows the full list.
            mSearchText = s;
            if (s.length() > 0) {
                for (Contact contact : contactListOriginal) {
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

            if (this.contactList.size() == 0) {
                if (s.trim().length() > 0) {

                    ToastUtil.getInstance().showToast(context, context.getString(R.string.No_results_Found));
                }

                this.contactList.addAll(contactListOriginal);
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the search source; the shown list and the screen are not refreshed. New
     * members therefore appear after the next search() call, for example search("").
     */
    public void updateTheList(List<Contact> availableContactList) {
        if (this.contactListOriginal != null) {
            if (this.contactListOriginal.size() > 0) {
                this.contactListOriginal.clear();

            }
        }
        if (this.contactListOriginal == null) {
            this.contactListOriginal = new ArrayList<>();
        }
        this.contactListOriginal.addAll(availableContactList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = new ViewHolder(inflater.inflate(R.layout.item_group_member, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Contact contact = getItem(position);

        try {
            if (contact.getUserId().equals(workspace_userid))
                holder.userName.setText(context.getString(R.string.Myself));
            else
                holder.userName.setText(Helper.getInstance().captilizeText(contact.getName()));
            holder.userName.setTextColor(ContextCompat.getColor(context, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
            // The display name is "Myself" for the workspace user and the capitalized name
            // otherwise. It replaces the text set just above.
            String searchablename = contact.getUserId().equals(workspace_userid)
                    ? context.getString(R.string.Myself)
                    : Helper.getInstance().captilizeText(contact.getName());
            if (mSearchText != null && !mSearchText.isEmpty()) {
                // Highlighting does its own case-insensitive substring search on the display name,
                // not the first-word match that search() filters with. For query "an" and name
                // "Daniel", startPos is 1 and the span covers indices 1 to 3, making "an" bold in
                // blue, or cyan in theme 2. A name that does not contain the query is shown plain.
                int startPos = searchablename
                        .toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));

                int mSearchLayoutEnd = startPos + mSearchText.length();
                if (startPos != -1) {
                    Spannable spannable = new SpannableString(searchablename);
                    ColorStateList blueColor
                            = new ColorStateList(new int[][]{new int[]{}}, new int[]{(Theme.PRESENT_THEME == 2) ? Color.CYAN : Color.BLUE});

                    TextAppearanceSpan highlightSpan
                            = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, mSearchLayoutEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.userName.setText(spannable);
                } else {
                    holder.userName.setText(searchablename);
                }
            } else {
                holder.userName.setText(searchablename);
            }

            if (contact.isOrangeMember()) {
                holder.iv_orange_member_view.setVisibility(View.VISIBLE);
            } else {
                holder.iv_orange_member_view.setVisibility(View.GONE);
            }

            if (isOrangeDot) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member);
            } else {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member);
            }

            // Admin takes precedence over moderator. Otherwise the end drawable is cleared, so a
            // recycled row does not keep an earlier member's badge.
            if (contact.isgroupAdmin()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_admin);
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else if (contact.isgroupModerator()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_moderator);
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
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
                holder.userPic.setVisibility(View.GONE);
                holder.no_user_pic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contact.getSearchName()));
                // Theme 2 uses white initials. Other themes take one of eight colours by name
                // length modulo 8, so the 6-letter name "Daniel" uses index 6.
                if (Theme.PRESENT_THEME == 2)
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                else
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contact.getName().length() % 8]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    Contact getItem(int position) {
        return contactList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userName;
        ImageView userPic;
        ImageView iv_orange_member_view;
        ImageView userType;

        TextView no_user_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Each holder also resets the adapter's shared context to its own view's context.
            context = itemView.getContext();

            userName = itemView.findViewById(R.id.userName);
            userPic = itemView.findViewById(R.id.userPic);
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.item:
                    // ignore repeated taps within 800 ms
                    if (SystemClock.elapsedRealtime() - mClickedTime < 800) {
                        return;
                    }
                    mClickedTime = SystemClock.elapsedRealtime();
                    if (activityHandler != null)
                        activityHandler.obtainMessage(1, getAdapterPosition()).sendToTarget();
                    break;
            }
        }
    }

    /**
     * This checks the full member list, so admins hidden by an active search filter are still
     * counted. An empty list gives false.
     */
    public boolean checkForOtherAdmin(String myUserId) {
        try {
            for (Contact contact :
                    contactListOriginal) {
                // The caller's own entry is skipped even when it is an admin, so only another
                // member can make this true.
                if (!contact.getUserId().equals(myUserId) && contact.isgroupAdmin())
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
