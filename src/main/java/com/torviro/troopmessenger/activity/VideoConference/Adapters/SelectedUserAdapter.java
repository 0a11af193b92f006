/*
 * Feeds a RecyclerView of contacts, inflating one contact_select_item row per entry and reporting
 * the list size as its item count. The constructor stores the caller's list and three flags;
 * context is replaced by the parent's context whenever a row is created.
 */
package com.torviro.troopmessenger.activity.VideoConference.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class SelectedUserAdapter extends RecyclerView.Adapter<SelectedUserAdapter.ViewHolder> {
    /**
     * The empty list is replaced by the constructor argument.
     */
    List<Contact> contactList = new ArrayList<>();
    Context context;
    boolean selectable, check, isForkout;

    public SelectedUserAdapter(Context context, List<Contact> contactList, boolean selectable, boolean check, boolean isForkout) {
        this.context = context;
        this.selectable = selectable;
        this.check = check;
        this.isForkout = isForkout;
        // Kept by reference, so the item count follows the caller's list once the adapter is
        // notified.
        this.contactList = contactList;
    }


    @NonNull
    @Override
    public SelectedUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Overrides the context given to the constructor.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A null root means the row's XML layout_* attributes are not applied.
        View groupListView = inflater.inflate(R.layout.contact_select_item, null);
        SelectedUserAdapter.ViewHolder holder = new SelectedUserAdapter.ViewHolder(groupListView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedUserAdapter.ViewHolder holder, int position) {
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
