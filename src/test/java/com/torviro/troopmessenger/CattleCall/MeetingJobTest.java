package com.torviro.troopmessenger.CattleCall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.Calls.Peer;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 37: a meeting is scheduled with a coworker from the schedule screen (its title is required first). */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobTest {

    private static CattleCallScheduleActivity scheduleScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Navigation.Companion.addNewCCMeeting(home, MessengerApplication.Companion.getWORKSPACE_ID(),
                MessengerApplication.Companion.getWORKSPACE_USERID(), false, new JSONObject());
        return Robolectric.buildActivity(CattleCallScheduleActivity.class, SignedIn.nextStarted(5000)).setup().get();
    }

    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void meetingWithACoworkerIsScheduledAndTheyAreTold() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            CattleCallScheduleActivity screen = scheduleScreen();
            screen.findViewById(R.id.tvSubmit).performClick();
            SignedIn.settle(100);
            assertEquals("Please enter meeting title", toast());
            assertEquals(false, screen.isFinishing());
            String title = "Design review " + System.nanoTime();
            ((EditText) screen.findViewById(R.id.etTitle)).setText(title);
            screen.findViewById(R.id.tvAddMember).performClick();
            Intent addMembers = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(CattleCallAddMemberActivity.class.getName(), addMembers.getComponent().getClassName());
            ParticipantUsers user = new ParticipantUsers();
            user.setUser_id(carol.userId);
            user.setName("Carol Chen");
            ArrayList<ParticipantUsers> chosen = new ArrayList<>();
            chosen.add(user);
            shadowOf(screen).receiveResult(addMembers, Activity.RESULT_OK,
                    new Intent().putExtra("com_torviro_troopmessengercontacts", chosen));
            screen.findViewById(R.id.tvSubmit).performClick();
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) SignedIn.settle(50);
            assertEquals(true, screen.isFinishing());
            String meetings = carol.post("https://www.chatapp.example/api/messenger/get-cattle-call-meetings", new JSONObject()).toString();
            assertEquals(true, meetings.contains(title));
        }
    }
}
