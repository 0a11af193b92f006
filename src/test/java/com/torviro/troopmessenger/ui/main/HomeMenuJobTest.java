package com.torviro.troopmessenger.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torviro.troopmessenger.FileDeck.FileDeckActivity;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Setting.NewSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the home drawer's menu (opened from the action bar) opens bob's settings and his My Deck for the active workspace. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobTest {

    @Test
    public void drawerEntriesOpenSettingsAndMyDeck() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        SignedIn.settle(1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);

        home.findViewById(R.id.options).performClick(); // the action bar's options open the drawer
        SignedIn.settle(500);
        drawer.computeScroll(); // a frame of the slide (Robolectric draws none)
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        home.findViewById(R.id.action_settings).performClick();
        Intent settings = SignedIn.nextStarted(5000);
        assertEquals(NewSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(MessengerApplication.Companion.getWORKSPACE_ID(), settings.getStringExtra("workspace_id"));

        drawer.openDrawer(GravityCompat.START);
        home.findViewById(R.id.actionFiles).performClick();
        Intent deck = SignedIn.nextStarted(5000);
        assertEquals(FileDeckActivity.class.getName(), deck.getComponent().getClassName());
        assertEquals(MessengerApplication.Companion.getWORKSPACE_USERID(), deck.getStringExtra("workspace_userid"));
    }

    /** Once the home screen is recreated (a rotation), back with the drawer open closes the drawer, not the app. */
    @Test
    public void backAfterARotationClosesTheOpenDrawer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().recreate().get();
        SignedIn.settle(1000);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        home.findViewById(R.id.options).performClick();
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            SignedIn.settle(20);
            drawer.computeScroll(); // the slide's frames (Robolectric draws none)
        }
        home.onBackPressed();
        assertFalse("back only closes the drawer", home.isFinishing());
    }
}
