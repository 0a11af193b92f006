/*
 * Backs a RecyclerView list of phone contacts that the user can tick and filter. The constructor
 * uses the caller's list as the displayed list and copies its items into a second list that search
 * filters from. search empties and refills the displayed list, and onBindViewHolder reads it with
 * the last search text to bold the matched part of each name. A tap on a row toggles that
 * contact's selected flag through check, then reports the position to the hosting context, which
 * must implement RecylecrItemClickListner.
 */
package com.torviro.troopmessenger.activity.contacts.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.torviro.troopmessenger.activity.contacts.model.MobileContact;
import com.torviro.troopmessenger.listner.RecylecrItemClickListner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MobileContactsAdapter extends RecyclerView.Adapter<MobileContactsAdapter.ViewHolder> {

    /**
     * Displayed rows; this is the same list object the caller passed in, so the clear and add
     * calls in search change the caller's list as well.
     */
    List<MobileContact> mobileContacts = new ArrayList<>();
    /**
     * Copy of the contacts taken at construction; search always filters from this copy and never
     * from the displayed list.
     */
    ArrayList<MobileContact> mobileContactsOriginal = new ArrayList<MobileContact>();
    Context context;
    /**
     * Last text passed to search; onBindViewHolder uses it to find the part of the name to
     * highlight, and null or empty means no highlight.
     */
    String mSearchText;
    private long mLastClickTime = 0;
/**
 * When true, every row hides its selection area, so no check mark is shown.
 */
boolean reply=false;
    public MobileContactsAdapter(List<MobileContact> mobileContacts, Context context,boolean reply) {
        this.mobileContacts = mobileContacts;
        this.mobileContactsOriginal.addAll(mobileContacts);
        this.context = context;
        this.reply = reply;
    }



    /**
     * Flips the selected flag of the contact at a position in the displayed list and redraws every
     * row so the check mark image follows the flag.
     */
    private void check(int position) {
        if (mobileContacts.get(position).isSelected()) {
            mobileContacts.get(position).setSelected(false);
        } else {
            mobileContacts.get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MobileContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mobile_contact, parent, false);
        return new MobileContactsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MobileContactsAdapter.ViewHolder holder, int position) {
        MobileContact contact = getItem(position);
        try {
            if(reply){
                holder.contact_selection_holder.setVisibility(View.GONE);
            }
            else {
                holder.contact_selection_holder.setVisibility(View.VISIBLE);
            }
            holder.userName.setText(Helper.getInstance().captilizeText(contact.getName()));
            if (contact.isSelected()) {
                holder.checkMark.setImageResource(R.drawable.ic_check_mark_active);
            } else {
                holder.checkMark.setImageResource(R.drawable.ic_check_mark_normal);
            }
            holder.userContact.setText(contact.getPhone());
            // A photo value that is null, empty or the literal text "null" counts as missing, and
            // the row then shows the name's initials instead of an image.
            if (contact.getPhoto() == null || contact.getPhoto().isEmpty() || contact.getPhoto().equals("null")) {
                holder.userPic.setVisibility(View.GONE);
                holder.no_user_pic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contact.getName()));

                if (Theme.PRESENT_THEME == 2) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context,R.color.white_color));
                } else {
                    // The colour index is the name length modulo 8, so the same name always gets
                    // the same colour; a five-letter name, for example, uses entry 5.
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contact.getName().length() % 8]));
                }
            } else {
                holder.userPic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setVisibility(View.GONE);
                // Loads the photo URI with a rounded transform and shows the default avatar both
                // while loading and when loading fails.
                Glide.with(context).load(Uri.parse(contact.getPhoto())).transform(new GlideRoundImageTransform(context)).error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic);
            }

            String userName = Helper.getInstance().captilizeText(contact.getName());
            if (mSearchText != null && !mSearchText.isEmpty()) {

                // The match is looked up case-insensitively in the capitalized name; for "John
                // Smith" and the search "smi", startIndx is 5 and stopIndx 8, so "Smi" is drawn
                // bold in blue, or in cyan when PRESENT_THEME is 2.
                int startIndx = userName.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
                int stopIndx = startIndx + mSearchText.length();
                // If the search text matched only the phone number, indexOf gives -1 and the name
                // is shown without a span.
                if (startIndx != -1) {
                    Spannable spannable = new SpannableString(userName);
                    ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}},
                            new int[]{Theme.PRESENT_THEME == 2 ? Color.CYAN : Color.BLUE});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
                    spannable.setSpan(highlightSpan, startIndx, stopIndx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.userName.setText(spannable);
                } else {
                    holder.userName.setText(userName);
                }
            } else {
                holder.userName.setText(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mobileContacts.size();
    }

    public MobileContact getItem(int position) {
        return mobileContacts.get(position);
    }


    /**
     * Keeps a contact when the helper's first-word test matches its name or its phone starts with
     * the text, both compared in lower case, so "98" keeps "9876543210". Empty text, or text that
     * matches nothing, restores the full copy; only the no-match case shows a toast. Any exception
     * is caught and printed, leaving the list as far as it got.
     */
    public void search(String searchText) {
        try {
            if (mobileContacts != null && mobileContacts.size() > 0) {
                // Emptied before filtering so rows from the previous search do not stay in the
                // results.
                mobileContacts.clear();
                notifyDataSetChanged();
            }
            mSearchText = searchText;
            if (searchText.length() > 0) {
                for (MobileContact c : mobileContactsOriginal) {
                    if (Helper.getInstance().stringMatchWithFirstWordofString(searchText.toLowerCase(), c.getName()
                            .toLowerCase()) || c.getPhone()
                            .toLowerCase()
                            .startsWith(searchText
                                    .toLowerCase())) {
                        mobileContacts.add(c);
                    }
                }
            }
            if (mobileContacts.size() == 0) {
                if (searchText.length() > 0) {
                    ToastUtil.getInstance().showToast(context, context.getString(R.string.No_results_Found));
                }
                mobileContacts.addAll(mobileContactsOriginal);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView userPic;
        TextView userName;
        TextView userContact;
        TextView no_user_pic;
        ImageView checkMark;
        RelativeLayout contact_selection_holder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            userPic = itemView.findViewById(R.id.userPic);
            userContact = itemView.findViewById(R.id.userContact);
            userName = itemView.findViewById(R.id.userName);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            checkMark = itemView.findViewById(R.id.checkMark);
            contact_selection_holder = itemView.findViewById(R.id.contact_selection_holder);
        }

        @Override
        public void onClick(View view) {
            // Reacts only when the clicked row root has the id item; a row layout whose root has
            // another id ignores taps.
            if (view.getId() == R.id.item) {
                // Position in the filtered list, so the listener receives an index into what is
                // shown, not into the full copy.
                int position = getAdapterPosition();
                check(position);
                // The hosting context is cast to the listener, so a context that does not
                // implement RecylecrItemClickListner throws ClassCastException here.
                RecylecrItemClickListner calledRef = (RecylecrItemClickListner) context;
                if (calledRef != null) {
                    calledRef.onRecylerItemClick(position);
                }
            }
        }
    }

}
