/*
 * Runs a location share end to end. A last-known network position is set on the chat's location
 * service, and the attach menu's location entry is tapped. The test checks that fine location is
 * asked for, grants it by hand, and then polls alice's copy of the chat until a message with that
 * latitude arrives. It ends by checking that message's longitude.
 */
package com.torviro.troopmessenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.torviro.troopmessenger.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * bob shares where he is from the chat's attach menu; the app first asks for the location permission, and
 * once it is given the position reaches alice through the stub server as a location message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationJobTest {

    @Test
    public void bobSharesHisLocationWithAlice() throws Exception {
        // A latitude within 0.1 of 40 that changes from run to run, so a share left by an earlier
        // run cannot match. For example, a remainder of 523_000 gives 40.0523.
        double latitude = 40 + (System.nanoTime() % 1_000_000) / 1e7;
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(-3.7038);
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        // Set after the chat opens, because it goes on the LocationManager that this activity
        // gets. The activity reads it once permission is granted.
        shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        chat.findViewById(R.id.attachments).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickLocation).performClick();
        assertEquals("the permission is asked first", Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission makes later permission checks pass. The result callback is then
        // called by hand with the request's own code, so the activity treats it as the answer to
        // its request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});

        String aliceWs = ChatJobTest.aliceWorkspace();
        // A one-slot array lets the lambda keep the match, since it cannot assign a local. If
        // several messages match, the last one is kept.
        JSONObject[] shared = new JSONObject[1];
        assertTrue("alice got the location", ChatJobTest.waitFor(() -> {
            JSONArray messages = new JSONArray(ChatJobTest.aliceChatWithBob(aliceWs));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                // Only messages of type 3 are checked. Their message field is itself JSON, and the
                // latitude must match within 1e-9.
                if (m.getInt("message_type") == 3 && Math.abs(new JSONObject(m.getString("message")).optDouble("location_latitude") - latitude) < 1e-9) shared[0] = m;
            }
            return shared[0] != null;
        }, 15_000));
        // The test reaches this line only after waitFor has seen a match, so shared[0] is set.
        assertEquals(-3.7038, new JSONObject(shared[0].getString("message")).getDouble("location_longitude"), 1e-9);
    }
}
