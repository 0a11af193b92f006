package com.torviro.troopmessenger.ui.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.DownloadService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Messenger;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/** Job 12: dave downloads and views the picture alice sent him (seed message 4). */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobTest {

    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Signs dave in, downloads alice's picture as its chat row does, and opens it in the viewer. */
    private static AttachmentViewActivity downloadAndView() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("dave@globex.example", "Dave#2024")).setup().get();
        SignedIn.settle(1500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        String ws = MessengerApplication.Companion.getWORKSPACE_ID();
        Messenger picture = MessengerApplication.Companion.getDataBase().getMessengerDAO().getMessageDataByMessageID(4, ws);
        assertNotNull("alice's picture was not restored", picture);
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(picture.ID);
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("ids", ids)).create().startCommand(0, 1);
        for (int i = 0; i < 100 && picture.is_downloaded != 1; i++) {
            SignedIn.settle(50);
            picture = MessengerApplication.Companion.getDataBase().getMessengerDAO().getMessageDataByMessageLocalID(picture.ID);
        }
        assertEquals(1, picture.is_downloaded);
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(picture.file_path).toPath()));

        Navigation.Companion.openImageViewerPage(home,
                new JSONObject().put("path", picture.file_path).put("rowid", String.valueOf(picture.ID)), ws, "12", "11", 1, true, false);
        AttachmentViewActivity viewer = Robolectric.buildActivity(AttachmentViewActivity.class, SignedIn.nextStarted(3000)).setup().get();
        SignedIn.settle(500);
        return viewer;
    }

    @Test
    public void aReceivedPictureIsDownloadedAndShown() throws Exception {
        AttachmentViewActivity viewer = downloadAndView();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_flippers)).getAdapter().getCount());
        assertEquals("Alice Archer", ((TextView) viewer.findViewById(R.id.action_lable)).getText().toString());
    }
}
