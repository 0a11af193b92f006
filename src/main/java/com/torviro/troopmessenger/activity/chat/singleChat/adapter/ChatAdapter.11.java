package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ContactMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.LocationMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;

import org.json.JSONObject;

/**
 * Binds chat messages to their holders; the methods here set download state, shared location and
 * shared contact views.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {
    private Context context;


    public void handleDownloadProgress(AttachmentMessage viewHolder, ChatMessage message, int status) {
        try {
            if (message.isAttachmentDownloaded()) {
                // The progress bar is only hidden once the message has a real id; an id of "0" or
                // null keeps it as it is.
                if (message.getMsgId() != null && !message.getMsgId().equals("0")) {
                    if (viewHolder.docprogressBar != null)
                        viewHolder.docprogressBar.setVisibility(View.GONE);
                }
                // A status of 3 leaves the download views untouched
                if (status != 3) {
                    if (viewHolder.download_doc_attachment != null) {
                        viewHolder.download_doc_attachment.setVisibility(View.GONE);
                        if (viewHolder.download_data != null)
                            viewHolder.download_data.setVisibility(View.GONE);
                    } else {
                        if (viewHolder.progress_count != null) {
                            viewHolder.progress_count.setVisibility(View.GONE);
                            if (viewHolder.download_data != null)
                                viewHolder.download_data.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (message.getDownloadProgress() != null) {
                    if (status != 3) {
                        // A visible doc_attachment marks the document layout, which shows a text
                        // counter; otherwise the media layout with its own progress text and
                        // download buttons is used.
                        if (viewHolder.doc_attachment.getVisibility() != View.GONE) {
                            if (viewHolder.doc_attachment != null && viewHolder.doc_attachment.getVisibility() == View.VISIBLE) {
                                viewHolder.download_doc_attachment.setVisibility(View.GONE);
                                if (viewHolder.download_doc_attachment.getVisibility() == View.GONE) {
                                    viewHolder.progress_count.setVisibility(View.VISIBLE);
                                    viewHolder.progress_count.setText(message.getDownloadProgress());
                                }

                            }
                        } else {
                            if (viewHolder.downloadProgress != null) {
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                viewHolder.download_video.setVisibility(View.GONE);
                                viewHolder.download_attachment.setVisibility(View.GONE);
                                viewHolder.downloadProgress.setText(message.getDownloadProgress());
                            }
                        }
                    }
                } else {
                    if (status != 3) {
                        if (viewHolder.doc_attachment.getVisibility() != View.GONE) {
                            if (viewHolder.download_doc_attachment != null) {
                                viewHolder.download_doc_attachment.setVisibility(View.VISIBLE);
                                if (viewHolder.download_doc_attachment.getVisibility() == View.VISIBLE) {
                                    if (viewHolder.progress_count != null) {
                                        viewHolder.progress_count.setVisibility(View.GONE);
                                    }
                                }
                                if (viewHolder.download_data != null)
                                    viewHolder.download_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.downloadProgress.setVisibility(View.GONE);
                            // Attachment icon 2 gets the video download button; every other icon
                            // gets the generic download button.
                            if (message.getAttachmentIcon() == 2) {
                                viewHolder.download_attachment.setVisibility(View.GONE);
                                viewHolder.download_video.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.download_video.setVisibility(View.GONE);
                                viewHolder.download_attachment.setVisibility(View.VISIBLE);
                            }
                            // Clears stale progress text so a recycled holder does not show an
                            // earlier percentage.
                            viewHolder.downloadProgress.setText("");
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSharedLocation(LocationMessage viewHolder,
                                  SharedLocationObject location,
                                  boolean isFromRecyclerView, final int position) {
        // A null location leaves the holder untouched, including the hidden or shown state of its
        // location block.
        if (location != null) {
            try {
                String locationName = "";
                String getLocationName = "";
                viewHolder.locationHolder.setVisibility(View.VISIBLE);
                locationName = location.getLocationName();
                // A null, empty or literal "null" name falls back to a name resolved from the
                // shared coordinates.
                if (locationName == null || locationName.isEmpty() || locationName.equals("null")) {
                    getLocationName = Helper.getInstance().getLocationName(context, locationName, location.getPoints().latitude, location.getPoints().longitude);
                } else {
                    getLocationName = locationName;
                }
                viewHolder.locationName.setText(getLocationName);
                viewHolder.locationAddress.setText(location.getLocation());
                viewHolder.setMapLocation(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSharedContactData(ContactMessage viewHolder, JSONObject contactData, boolean isFromRecyclerView, int position) {
        if (contactData == null)
            return;
        boolean isContactExists = false;
        String user_id = "";
        try {
            // getString throws when a key is missing, which jumps to the catch below and blanks
            // both name and phone.
            viewHolder.contactPhone.setText(contactData.getString("contact_number"));
            viewHolder.contactName.setText(contactData.getString("contact_name"));
            // optString yields an empty string rather than null for a missing key, so blank and
            // literal "null" numbers are filtered here; for those, no lookup runs and the contact
            // is treated as not existing.
            if (contactData.optString("contact_number") != null && !contactData.optString("contact_number").trim().isEmpty() && !contactData.optString("contact_number").equals("null")) {
                isContactExists = Helper.getInstance().checkExitsTroopContact(context, contactData.optString("contact_number"), ChatActivity.WORKSPACEID);
                user_id = Helper.getInstance().getContactUser_id(context, contactData.optString("contact_number"), ChatActivity.WORKSPACEID);
            }
            // Bubbles bound from the list use the blue icon set; other callers use the white call
            // icon and plain add-contact icon.
            if (isFromRecyclerView) {
                viewHolder.sharedContactCall.setImageResource(R.drawable.ic_call_blue);
                if (isContactExists) {
                    viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_group_view_profile);
                    // The contact flag is written onto the item at the holder's current adapter
                    // position, so it follows the row even after the list has shifted.
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(true);
                    // The entity id is only overwritten with a non-blank user id; otherwise the
                    // item keeps whatever id it already had.
                    if (user_id != null && !user_id.trim().isEmpty() && !user_id.equals("null")) {
                        getItem(viewHolder.getAdapterPosition()).setEntityId(user_id);
                    }
                } else {
                    viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_add_contact_blue);
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(false);
                }
            } else {
                // Starts from the add-contact icon and is replaced below when the number matches
                // an existing contact.
                viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_add_contact);
                if (isContactExists) {
                    viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_group_view_profile);
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(true);
                    if (user_id != null && !user_id.trim().isEmpty() && !user_id.equals("null")) {
                        getItem(viewHolder.getAdapterPosition()).setEntityId(user_id);
                    }
                } else {
                    viewHolder.sharedContactCall.setImageResource(R.drawable.ic_call_white);
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(false);
                }
            }
        } catch (Exception ex) {
            viewHolder.contactName.setText("");
            viewHolder.contactPhone.setText("");
            ex.printStackTrace();
        }
    }

}
