/*
 * Shows call-log contacts as RecyclerView rows, each with an avatar, a name, a presence color and
 * a second line whose content depends on the active tab. The adapter keeps two lists: the rows on
 * screen, and a full copy that search filters from while highlighting the query inside names. In
 * tab 1 each contact's message is parsed as JSON to describe a call, screen share, or missed or
 * declined event with its local time, and in tab 3 the contact's status text is shown. Row taps,
 * the message and audio buttons, and search outcomes are all reported as numbered messages posted
 * to the handler given at construction, so the owning screen decides what happens. Changes made
 * through the setters reach visible rows only after they are bound again or a search runs.
 */
package com.torviro.troopmessenger.ui.calllogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {
    /**
     * Rows currently shown and indexed by position. The constructor replaces this with the
     * caller's own list object, so the clear and add calls in search change that same list.
     */
    List<Contact> historyList = new ArrayList<Contact>();
    /**
     * Full set of rows, copied element by element from the constructor argument or
     * setTheOriginalList. search rebuilds historyList from it and skips header rows when a query
     * is present.
     */
    List<Contact> originalContacList = new ArrayList<Contact>();
    Context context;
    /**
     * Last query passed to search. When it is non-empty, binding highlights the first
     * case-insensitive match in each name.
     */
    String mSearchText;
    /**
     * Receives 987, 1187 and 1188 for clicks, with the bound Contact as obj, and 1185 or 1186
     * after a search, with no obj.
     */
    Handler adapterHandler;
    /**
     * Selects how the second line is filled: 3 shows status text and 1 shows a call description.
     */
    int activeTab;

    /**
     * The list is kept by reference for display and copied into originalContacList for search. The
     * handler is used without a null check by every click listener.
     */
    public CallLogsAdapter(Context context, List<Contact> callLogsList, boolean isorangeDot, int activeTab, Handler handler) {
        this.historyList = callLogsList;
        this.context = context;
        originalContacList.addAll(callLogsList);
        this.adapterHandler = handler;
        this.activeTab = activeTab;
    }

    /**
     * Only stores the value. Rows already on screen keep their old second line until they are
     * bound again.
     */
    public void setTheTab(int activeTab) {
        this.activeTab = activeTab;
    }
    /**
     * Refills the search source in place, leaving historyList as it is, so the shown rows change
     * only on the next search. A null argument throws from addAll after the old contents have
     * already been cleared.
     */
    public void setTheOriginalList(List<Contact> callLogsList) {
        if (originalContacList != null && originalContacList.size() > 0) {
            originalContacList.clear();
        }
        if (originalContacList == null)
            originalContacList = new ArrayList<>();
        this.originalContacList.addAll(callLogsList);
    }

    @NonNull
    @Override
    public CallLogsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_item, null);
        return new CallLogsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogsAdapter.ViewHolder holder, int position) {
        // The position indexes historyList, the filtered list, not originalContacList.
        Contact contact = historyList.get(position);
        // Each visual property is set on every bind, because holders are recycled and would
        // otherwise keep a previous contact's state.
        holder.image_holder.setVisibility(View.VISIBLE);
        // Alternating stripes: even positions use item_drakbg_color or item_bg_light, and odd
        // positions use black or white_color. For example, position 3 in the light theme gets
        // white_color.
        if (Theme.Companion.getPRESENT_THEME() == Theme.Companion.getTHEME_DARK())
            holder.item.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? R.color.item_drakbg_color : R.color.black));
        else
            holder.item.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? R.color.item_bg_light : R.color.white_color));
        holder.userPic.setVisibility(View.VISIBLE);
        holder.no_user_pic.setVisibility(View.GONE);
        // Loads the attachment path when the contact has a picture name and the default drawable
        // id otherwise. The Object casts let the ternary mix both kinds of value for load. The
        // same default picture serves as placeholder and on error, circleCrop rounds the image,
        // and DiskCacheStrategy.ALL caches both the source and the cropped result on disk.
        Glide.with(context).load(contact.getUserPic() != null && !contact.getUserPic().isEmpty() ? (Object) Helper.Companion.getAttachmentPath(context, contact.getUserPic()) : (Object) Integer.valueOf(R.drawable.ic_default_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic)).error(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic)).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic);

        String itemString = Helper.Companion.captilizeText(contact.getName());
        if (mSearchText != null && !mSearchText.isEmpty()) {
            // Both strings are lowercased with Locale.US and the offsets found in s2 are applied
            // to itemString. With itemString "Maria Lopez" and query "lo", startPos is 6 and
            // endPos is 8, so "Lo" gets the span. Only the first match is marked, since indexOf
            // runs once.
            String s2 = itemString.toLowerCase(Locale.US);
            int startPos = s2.indexOf(mSearchText.toLowerCase(Locale.US));
            int endPos = startPos + mSearchText.length();
            if (startPos != -1) {
                Spannable spannable = new SpannableString(itemString);
                // An empty state set matches every view state, so this single color applies
                // always: cyan in the dark theme and blue otherwise.
                ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Theme.Companion.getPRESENT_THEME() == Theme.Companion.getTHEME_DARK() ? Color.CYAN : Color.BLUE});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, Color.WHITE, blueColor, null);
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at
                // either end of the match.
                spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.userName.setText(spannable);
            } else {
                holder.userName.setText(itemString);
            }
        } else {
            holder.userName.setText(itemString);
        }
        // The theme's default text color is set first. The status switch and the tab 1 branch may
        // then overwrite it, and in tab 1 message_edit_color always wins because it is applied
        // last.
        holder.lastMessage.setTextColor(ContextCompat.getColor(context, Theme.Companion.getColor(R.attr.itemTextColor, Theme.Companion.getPRESENT_THEME(), true)));
        // The badge shows only for orange members. The application-wide flag picks between the
        // strong and the light orange drawable.
        holder.iv_orange_member_view.setVisibility(contact.isOrangeMember() ? View.VISIBLE : View.GONE);
        if (MessengerApplication.Companion.getOrangeDotColor()) {
            holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member);
        } else {
            holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member);
        }

        // Listeners are set again on every bind, so the captured contact is always the one now
        // bound to this holder. The audio button posts 1188 with that contact.
        holder.ivAudioCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterHandler.obtainMessage(1188, contact).sendToTarget();
            }
        });

        // A tap anywhere else on the row posts 987 with the bound contact.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterHandler.obtainMessage(987, contact).sendToTarget();
            }
        });

        // The message button posts 1187 with the bound contact.
        holder.ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterHandler.obtainMessage(1187, contact).sendToTarget();
            }
        });

        holder.userStatus.setVisibility(View.VISIBLE);
        // Status codes 0 to 4 each give the presence dot and the second line the same color. Code
        // 6 takes the offline look below.
        if (contact.getSetUserOnlineStatus() != 6) {
            switch (contact.getSetUserOnlineStatus()) {
                case 0:
                    holder.userStatus.setBackgroundResource(R.color.dnd_color);
                    holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.dnd_color));
                    break;
                case 1:
                    holder.userStatus.setBackgroundResource(R.color.colorOnline);
                    holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.colorOnline));
                    break;
                case 2:
                    holder.userStatus.setBackgroundResource(R.color.staus_option_one);
                    holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.staus_option_one));
                    break;
                case 3:
                    holder.userStatus.setBackgroundResource(R.color.staus_option_two);
                    holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.staus_option_two));
                    break;
                case 4:
                    holder.userStatus.setBackgroundResource(R.color.staus_option_three);
                    holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.staus_option_three));
                    break;
            }
        } else {
            holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.userStatus.setBackgroundResource(R.color.colorOfline);
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // between online and offline contacts.
            holder.userStatus.setVisibility(View.INVISIBLE);
        }
        // Tab 3 shows the status text with the &apos; entity turned into an apostrophe. Tabs other
        // than 1 and 3 leave lastMessage text untouched.
        if (activeTab == 3) {
            // The call icon is hidden in this tab. A null status text would throw here, before the
            // icon is hidden.
            holder.lastMessage.setText(contact.getSetuserOnlineStatusText().replace("&apos;", "\'"));
            holder.attachmentType.setVisibility(View.GONE);
        } else if (activeTab == 1) {
            // Tab 1 defaults: every row gets message_edit_color and a visible icon. The cases
            // below only swap the icon, hide it, or set the text.
            holder.lastMessage.setTextColor(ContextCompat.getColor(context, R.color.message_edit_color));
            holder.attachmentType.setVisibility(View.VISIBLE);
            // The message text is read as JSON with the keys call_time, call_id, call_ended,
            // participants and sender_name. optString returns an empty string and optInt returns 0
            // for a missing key instead of throwing.
            JSONObject callMessage = Helper.Companion.stringToJsonObject(contact.getMessage());
            // call_time goes through the helper's time conversion, then TimeHelper formats it into
            // the label placed after "@".
            String callTimestamp = Helper.Companion.indiaTimeTolocalTime1(callMessage.optString("call_time"));
            String time = TimeHelper.getInstance().getMessagesTime(callTimestamp);
            // Types 12 and 20 are plain video and audio calls, 15 is a screen share, and 13, 16
            // and 21 are declined events. Types 14, 17 and 22 share one three-level check that
            // decides between an attempt and a missed event.
            switch (contact.getMessage_type()) {
                case 12:
                    holder.attachmentType.setVisibility(View.VISIBLE);
                    if (contact.getMine()) {
                        holder.attachmentType.setImageResource(R.drawable.incoming_video_call_active);
                    } else {
                        holder.attachmentType.setImageResource(R.drawable.video_call_duration);
                    }
                    holder.lastMessage.setText(context.getString(R.string.Video_Call) + " @" + time.trim());
                    break;
                case 14:
                    // call_id and call_ended count as present only when they are not blank and not
                    // the text "null". The "tried calling you" wording appears only when both are
                    // present and call_ended is not 1. For example, {"call_id":"a","call_ended":0}
                    // gives the attempt text, while {"call_id":"a"} gives the missed text.
                    if (callMessage.optString("call_id") != null && !callMessage.optString("call_id").trim().isEmpty() && !callMessage.optString("call_id").trim().equals("null")) {
                        if (callMessage.optString("call_ended") != null && !callMessage.optString("call_ended").trim().isEmpty() && !callMessage.optString("call_ended").trim().equals("null")) {
                            // call_ended is checked for presence as a string and then read as an
                            // int. Non-numeric text reads as 0 and so also takes the attempt
                            // branch.
                            if (callMessage.optInt("call_ended") != 1) {
                                {
                                    // No icon is shown with the attempt wording. The name comes
                                    // from sender_name in the JSON, not from the contact.
                                    holder.attachmentType.setVisibility(View.GONE);
                                    // participants beyond the two counted out, shown as "+N"
                                    String count = String.valueOf(Helper.Companion.stringToJsonArray(callMessage.optString("participants")).length() - 2);
                                    // A count of zero or less is dropped. With 5 participants, the count is
                                    // 3 and the text reads "sender, +3 tried calling you @time".
                                    if (count.trim().equals("0") || count.startsWith("-"))
                                        count = "";
                                    holder.lastMessage.setText(callMessage.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                                }
                            } else {
                                // When call_ended is 1, getMine picks both the missed-call string
                                // and the matching icon.
                                holder.attachmentType.setVisibility(View.VISIBLE);
                                if (contact.getMine()) {
                                    holder.attachmentType.setImageResource(R.drawable.missed_video_call_others);
                                    holder.lastMessage.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                                } else {
                                    holder.lastMessage.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                                    holder.attachmentType.setImageResource(R.drawable.missed_video_call_you);
                                }
                            }

                        } else {
                            // When call_ended is absent, the display is the same missed video call
                            // as when it equals 1.
                            holder.attachmentType.setVisibility(View.VISIBLE);
                            if (contact.getMine()) {
                                holder.attachmentType.setImageResource(R.drawable.missed_video_call_others);
                                holder.lastMessage.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            } else {
                                holder.lastMessage.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                                holder.attachmentType.setImageResource(R.drawable.missed_video_call_you);
                            }
                        }
                    } else {
                        // When call_id is absent, the row also falls back to the missed video call
                        // display.
                        holder.attachmentType.setVisibility(View.VISIBLE);
                        if (contact.getMine()) {
                            holder.attachmentType.setImageResource(R.drawable.missed_video_call_others);
                            holder.lastMessage.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                        } else {
                            holder.lastMessage.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                            holder.attachmentType.setImageResource(R.drawable.missed_video_call_you);
                        }
                    }
                    break;
                case 13:
                    // The icon stays visible from the tab 1 default. getMine selects the
                    // you_declined string, and otherwise the user_declined one.
                    if (contact.getMine()) {
                        holder.attachmentType.setImageResource(R.drawable.missed_video_call_others);
                        holder.lastMessage.setText(context.getString(R.string.you_declined_videocall) + time.trim());
                    } else {
                        holder.attachmentType.setImageResource(R.drawable.missed_video_call_you);
                        holder.lastMessage.setText(context.getString(R.string.user_declined_videocall) + time.trim());
                    }
                    break;
                case 22:
                    // Uses the same presence rules as the video case, but with voice strings and
                    // the ic_send_missed and ic_receive_missed icons.
                    if (callMessage.optString("call_id") != null && !callMessage.optString("call_id").trim().isEmpty() && !callMessage.optString("call_id").trim().equals("null")) {
                        if (callMessage.optString("call_ended") != null && !callMessage.optString("call_ended").trim().isEmpty() && !callMessage.optString("call_ended").trim().equals("null")) {
                            if (callMessage.optInt("call_ended") != 1) {
                                {
                                    holder.attachmentType.setVisibility(View.GONE);
                                    // Same rule as the video case: the participant count minus
                                    // two, with zero or less replaced by an empty string.
                                    String count = String.valueOf(Helper.Companion.stringToJsonArray(callMessage.optString("participants")).length() - 2);
                                    if (count.equals("0") || count.startsWith("-"))
                                        count = "";
                                    holder.lastMessage.setText(callMessage.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                                }
                            } else {
                                // When call_ended is 1, the missed voice wording and arrow icon
                                // are chosen by getMine.
                                holder.attachmentType.setVisibility(View.VISIBLE);
                                if (contact.getMine()) {
                                    holder.attachmentType.setImageResource(R.drawable.ic_send_missed);
                                    holder.lastMessage.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                                } else {
                                    holder.lastMessage.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                                    holder.attachmentType.setImageResource(R.drawable.ic_receive_missed);
                                }
                            }
                        } else {
                            // When call_ended is absent, the row shows the same missed voice
                            // display.
                            holder.attachmentType.setVisibility(View.VISIBLE);
                            if (contact.getMine()) {
                                holder.attachmentType.setImageResource(R.drawable.ic_send_missed);
                                holder.lastMessage.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            } else {
                                holder.lastMessage.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                                holder.attachmentType.setImageResource(R.drawable.ic_receive_missed);
                            }
                        }
                    } else {
                        // When call_id is missing, the row also shows the missed voice display.
                        holder.attachmentType.setVisibility(View.VISIBLE);
                        if (contact.getMine()) {
                            holder.attachmentType.setImageResource(R.drawable.ic_send_missed);
                            holder.lastMessage.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                        } else {
                            holder.lastMessage.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                            holder.attachmentType.setImageResource(R.drawable.ic_receive_missed);
                        }

                    }
                    break;
                case 20:
                    holder.attachmentType.setVisibility(View.VISIBLE);
                    // getMine picks ic_received, and otherwise ic_sent. The text is the Audio_Call
                    // label plus the time.
                    if (contact.getMine()) {
                        holder.attachmentType.setImageResource(R.drawable.ic_received);
                    } else {
                        holder.attachmentType.setImageResource(R.drawable.ic_sent);
                    }
                    holder.lastMessage.setText(context.getString(R.string.Audio_Call) + " @" + time.trim());
                    break;
                case 21:
                    // One icon and one string are used whatever getMine returns.
                    holder.attachmentType.setImageResource(R.drawable.ic_receive_missed);
                    holder.lastMessage.setText(context.getString(R.string.user_declined_voicecall) + time.trim());
                    break;
                case 15:
                    // Screen shares use the green icon in either variant, chosen by getMine.
                    holder.attachmentType.setVisibility(View.VISIBLE);
                    if (contact.getMine()) {
                        holder.attachmentType.setImageResource(R.drawable.ic_screensharing_greenme);
                    } else {
                        holder.attachmentType.setImageResource(R.drawable.ic_screensharing_green);
                    }
                    holder.lastMessage.setText(context.getString(R.string.Screensharing) + " @" + time.trim());

                    break;
                case 17:
                    // Uses the same three-level check as types 14 and 22, but with the
                    // screen-sharing strings and red icons.
                    if (callMessage.optString("call_id") != null && !callMessage.optString("call_id").trim().isEmpty() && !callMessage.optString("call_id").trim().equals("null")) {
                        if (callMessage.optString("call_ended") != null && !callMessage.optString("call_ended").trim().isEmpty() && !callMessage.optString("call_ended").trim().equals("null")) {
                            if (callMessage.optInt("call_ended") != 1) {
                                {
                                    holder.attachmentType.setVisibility(View.GONE);
                                    String count = String.valueOf(Helper.Companion.stringToJsonArray(callMessage.optString("participants")).length() - 2);
                                    if (count.equals("0") || count.startsWith("-"))
                                        count = "";
                                    holder.lastMessage.setText(callMessage.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                                }
                            } else {
                                // When call_ended is 1, the row shows missed screen sharing, with
                                // the icon and string picked by getMine.
                                holder.attachmentType.setVisibility(View.VISIBLE);
                                if (contact.getMine()) {
                                    holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red);
                                    holder.lastMessage.setText(context.getString(R.string.user_missed_screensharing) + time.trim());
                                } else {
                                    holder.lastMessage.setText(context.getString(R.string.you_missed_screensharing) + time.trim());
                                    holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red_me);
                                }
                            }
                        } else {
                            // When call_ended is absent, the row shows the same missed
                            // screen-sharing display.
                            holder.attachmentType.setVisibility(View.VISIBLE);
                            if (contact.getMine()) {
                                holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red);
                                holder.lastMessage.setText(context.getString(R.string.user_missed_screensharing) + time.trim());
                            } else {
                                holder.lastMessage.setText(context.getString(R.string.you_missed_screensharing) + time.trim());
                                holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red_me);
                            }
                        }

                    } else {
                        // When call_id is absent, the row shows missed screen sharing as well.
                        holder.attachmentType.setVisibility(View.VISIBLE);
                        if (contact.getMine()) {
                            holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red);
                            holder.lastMessage.setText(context.getString(R.string.user_missed_screensharing) + time.trim());
                        } else {
                            holder.lastMessage.setText(context.getString(R.string.you_missed_screensharing) + time.trim());
                            holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red_me);
                        }
                    }
                    break;
                case 16:
                    // Declined screen sharing: getMine selects the you_declined string with
                    // ic_screensharing_red, and otherwise the user_declined string with the _me
                    // icon.
                    holder.attachmentType.setVisibility(View.VISIBLE);
                    if (contact.getMine()) {
                        holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red);
                        holder.lastMessage.setText(context.getString(R.string.you_declined_screensharing) + time.trim());
                    } else {
                        holder.lastMessage.setText(context.getString(R.string.user_declined_screensharing) + time.trim());
                        holder.attachmentType.setImageResource(R.drawable.ic_screensharing_red_me);
                    }
                    break;
            }

        }
    }


    @Override
    public int getItemCount() {
        // Counts the filtered rows, so a search with no matches renders an empty list.
        return historyList.size();
    }

    /**
     * Rebuilds historyList from originalContacList. A non-empty query keeps non-header rows whose
     * name contains it, ignoring case; an empty query restores every row, headers included. Any
     * exception, for example from a null query, is printed and the list stays as left. With
     * originals [header, "Ana", "Bob"] and query "a", only "Ana" remains and 1186 is posted.
     */
    public void search(String searchQuery) {
        try {
            if (historyList != null && historyList.size() > 0) {
                historyList.clear();
                // Notifying right after the clear keeps the RecyclerView in step with the emptied
                // list before it is refilled.
                notifyDataSetChanged();
            }
            // Stored before filtering, so the next bind highlights against this query.
            mSearchText = searchQuery;
            if (searchQuery.length() > 0) {
                for (Contact contact : originalContacList) {
                    if (contact.isHeader()) continue;
                    // Uses the default locale for lowercasing, while the highlight in
                    // onBindViewHolder uses Locale.US.
                    if (contact.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                        if (!checkIsDuplicate(contact.getUserId(), contact.getEntityType())) {
                            historyList.add(contact);
                        }

                    }
                }
            } else {
                historyList.addAll(originalContacList);
            }
            if (historyList.size() == 0) {
                if (searchQuery.length() > 0) {
                    // 1185 means a non-empty query matched nothing. For example, query "z" against
                    // "Ana" and "Bob" posts 1185.
                    adapterHandler.obtainMessage(1185).sendToTarget();

                } else {
                    // Reached only when both the query and originalContacList are empty, so
                    // nothing is added and no message is posted.
                    historyList.addAll(originalContacList);
                }
            } else {
                // 1186 is posted whenever rows exist, including after an empty query restores the
                // full list.
                adapterHandler.obtainMessage(1186).sendToTarget();
            }
            // A second notify after the refill makes the RecyclerView draw the new rows and rebind
            // them with the new mSearchText.
            notifyDataSetChanged();
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }

    }

    public boolean checkIsDuplicate(String userID, int entityType) {
        try {
            historyList.size();

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return false;
        }
        return false;
    }

    /**
     * Each child view is looked up once, when the row is inflated, so binding only sets values.
     * findViewById returns null for any id missing from call_log_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView no_user_pic, userName, lastMessage;
        ImageView userPic, groupIcon, ivMessage, ivAudioCall, attachmentType, iv_orange_member_view;
        View userStatus;
        RelativeLayout item, rlTopView, image_holder, name_pannel;
        LinearLayout iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            userStatus = itemView.findViewById(R.id.userStatus);
            rlTopView = itemView.findViewById(R.id.rl_top_view);
            image_holder = itemView.findViewById(R.id.image_holder);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            userPic = itemView.findViewById(R.id.userPic);
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view);
            name_pannel = itemView.findViewById(R.id.name_pannel);
            groupIcon = itemView.findViewById(R.id.group_icon);
            userName = itemView.findViewById(R.id.userName);
            attachmentType = itemView.findViewById(R.id.attachmentType);
            lastMessage = itemView.findViewById(R.id.lastMessage);
            iconView = itemView.findViewById(R.id.iconView);
            ivMessage = itemView.findViewById(R.id.ivMessage);
            ivAudioCall = itemView.findViewById(R.id.ivAudioCall);
            item = itemView.findViewById(R.id.item);
        }
    }
}
