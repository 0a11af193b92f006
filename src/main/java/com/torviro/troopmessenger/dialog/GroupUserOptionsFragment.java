/*
 * Offers actions on one group member in a bottom sheet: message, view profile and, depending on
 * the viewer's own role, toggling admin or moderator and removing from the group. The contact
 * comes from the "data" Parcelable argument and the viewer's role from the int "selfRole"
 * argument, so both must be in the arguments before the sheet is shown. Clicks close the sheet and
 * are forwarded to the host activity, which must implement GroupOptionsClickListner.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.GroupOptionsClickListner;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.MessengerApplication;

public class GroupUserOptionsFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    Button close, makeAsAdmin, removeFromGroup, makeAsModerator;
    ImageButton message, viewProfile;
    View contentView;
    Contact contact;
    GroupOptionsClickListner groupOptionsClickListner;
    TextView userName;
    int USER_ROLE;                   // own role in the group
    SharedPreferences sp;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, R.style.common_dialog);
        sp = getContext().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        contentView = View.inflate(getContext(), R.layout.dialog_group_user_options, null);
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        initViews();
    }

    public void initViews() {
        try {
            // If the activity does not implement the listener, the cast throws and the catch below
            // skips every later step, so no name, button visibility or click handling is set up.
            groupOptionsClickListner = (GroupOptionsClickListner) getActivity();

            userName = (TextView) contentView.findViewById(R.id.userName);

            close = (Button) contentView.findViewById(R.id.close);
            message = (ImageButton) contentView.findViewById(R.id.message);
            viewProfile = (ImageButton) contentView.findViewById(R.id.viewProfile);

            makeAsAdmin = (Button) contentView.findViewById(R.id.makeAsAdmin);
            makeAsModerator = contentView.findViewById(R.id.makeAsModerator);
            removeFromGroup = (Button) contentView.findViewById(R.id.removeFromGroup);

            contact = (Contact) getArguments().getParcelable("data");
            // getInt returns 0 when "selfRole" is absent, which matches neither role branch in
            // setUserActions, so all management buttons stay hidden.
            USER_ROLE = getArguments().getInt("selfRole");

            String capitalisefName = Helper.getInstance().captilizeText(contact.getName());
            userName.setText(capitalisefName);
            // Runs after contact and USER_ROLE are read, since the visibility rules depend on
            // both.
            setUserActions();

            close.setOnClickListener(this);
            message.setOnClickListener(this);
            viewProfile.setOnClickListener(this);
            makeAsAdmin.setOnClickListener(this);
            makeAsModerator.setOnClickListener(this);
            removeFromGroup.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all three management buttons first, then reveals some: for the viewer's own entry
     * remove stays hidden but its label becomes the exit text; role 1 viewing another member shows
     * all three; role 3 viewing another member shows remove only if the contact is a group member.
     * Any other role leaves everything hidden.
     */
    public void setUserActions() {
        makeAsAdmin.setVisibility(View.GONE);
        makeAsModerator.setVisibility(View.GONE);
        removeFromGroup.setVisibility(View.GONE);
        if (MessengerApplication.Companion.getWORKSPACE_USERID().equals(contact.getUserId())) {
            removeFromGroup.setVisibility(View.GONE);
            removeFromGroup.setText(getString(R.string.Exit_from_group));
        } else if (USER_ROLE == 1 && !contact.getUserId().equals(MessengerApplication.Companion.getWORKSPACE_USERID())) {
            makeAsAdmin.setVisibility(View.VISIBLE);
            makeAsModerator.setVisibility(View.VISIBLE);
            removeFromGroup.setVisibility(View.VISIBLE);
            // An admin gets the admin button relabelled to the removal string, otherwise a
            // moderator gets the moderator button relabelled; the other button keeps its layout
            // label.
            if (contact.isgroupAdmin()) {
                makeAsAdmin.setText(getString(R.string.removed_you_as_admin));
            } else if (contact.isgroupModerator()) {
                makeAsModerator.setText(getString(R.string.removed_you_as_moderator));
            }
        } else if (USER_ROLE == 3 && !contact.getUserId().equals(MessengerApplication.Companion.getWORKSPACE_USERID())) {
            if (contact.isgroupMember())
                removeFromGroup.setVisibility(View.VISIBLE);
            else
                removeFromGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses before dispatching, so every click, close included, ends the sheet; contact is
        // still read afterwards because the fields remain set.
        dismiss();
        switch (view.getId()) {
            case R.id.message:
                if (groupOptionsClickListner != null)
                    groupOptionsClickListner.chatWithUser(contact.getUserId(), contact.isOrangeMember());
                break;
            case R.id.viewProfile:
                if (groupOptionsClickListner != null)
                    groupOptionsClickListner.viewProfile(contact.getUserId());
                break;
            case R.id.makeAsAdmin:
                // Passes the opposite of the current flag, so for an admin the call carries false
                // and for a non-admin true; the moderator button follows the same rule.
                groupOptionsClickListner.makeAsAdmin(contact.getUserId(), !contact.isgroupAdmin());
                break;
            case R.id.makeAsModerator:
                groupOptionsClickListner.makeAsModerator(contact.getUserId(), !contact.isgroupModerator());
                break;
            case R.id.removeFromGroup:
                groupOptionsClickListner.removeUser(contact.getUserId());
                break;
        }
    }
}
