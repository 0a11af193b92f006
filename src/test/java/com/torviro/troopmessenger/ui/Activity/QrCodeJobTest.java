/*
 * Opens the QR scanner from the home screen's action bar, then feeds it codes in two ways. The
 * first builds a camera frame and pushes it through the shadow camera's preview callback, so the
 * scanner's own decoding runs. The second passes Result objects straight to the scanner's decode
 * callback, which tests how the screen reacts to each decoded text. The scanner and its camera are
 * private fields, so they are read by reflection.
 */
package com.torviro.troopmessenger.ui.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Scan a web session's QR code with the camera to log it in. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobTest {
    private QrCodeLibScannerActivity activity;

    /** Bob opens the scanner from the home screen's action bar. */
    @Before
    public void openScanner() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        SignedIn.settle(1000);
        // Drains the started-activity queue so that the nextStarted call below returns the scanner
        // and not a screen opened while signing in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.ivQRscan).performClick();
        Intent scan = SignedIn.nextStarted(5000);
        assertEquals(QrCodeLibScannerActivity.class.getName(), scan.getComponent().getClassName());
        activity = Robolectric.buildActivity(QrCodeLibScannerActivity.class, scan).setup().get();
        SignedIn.settle(100); // the window is laid out: the preview's surface is made and the camera starts
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // on that exact class and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private CodeScanner scanner() throws Exception {
        return (CodeScanner) field(activity, "mCodeScanner");
    }

    /** A camera frame (NV21) showing the QR code of text. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The code is square, with sides equal to the shorter frame side. In a 640×480 frame, for
        // example, it is 480×480 at the top-left corner.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height), Math.min(width, height));
        // NV21 holds a full-resolution luma plane followed by interleaved chroma at a quarter of
        // the pixels each. That gives width*height*3/2 bytes, which is 460800 for 640×480. The
        // chroma bytes are left at 0.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luma plane is written. Dark modules become 0, and light modules and the
                // area outside the code become 255.
                frame[y * width + x] = (byte) (x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanningTheWebCodeLogsTheSessionInAndCloses() throws Exception {
        Camera camera = (Camera) field(scanner(), "camera");
        // The frame is built at the camera's reported preview size, so its dimensions match what
        // the scanner decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // nanoTime makes the session text different on every run.
        shadowOf(camera).invokePreviewCallback(frameShowing("tm://web-" + System.nanoTime() + "1", size.width, size.height));
        // Waits up to 200×50 ms (10 s) for the server to accept the code and the screen to finish.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) SignedIn.settle(50);
        assertTrue("the screen closes once the server accepts the code", activity.isFinishing());
        assertNull("no error shown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfflineSourceOrAForeignCodeAsksToScanAgain() throws Exception {
        TextView message = activity.findViewById(R.id.tvscanAgainText);
        // Calling the decode callback directly skips the camera and tests only the screen's
        // handling of the text.
        scanner().getDecodeCallback().onDecoded(new Result("tm://abc0", null, null, BarcodeFormat.QR_CODE));
        SignedIn.settle(100);
        assertEquals("Source is offline", message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvscanAgain).getVisibility());

        // Tapping scan-again must hide the message before the next result is decoded.
        activity.findViewById(R.id.tvscanAgain).performClick();
        assertEquals(View.GONE, message.getVisibility());
        scanner().getDecodeCallback().onDecoded(new Result("https://example.org", null, null, BarcodeFormat.QR_CODE));
        SignedIn.settle(100);
        assertEquals("Invalid QR code", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCodeOfOnlyTheSchemeAsksToScanAgain() throws Exception {
        TextView message = activity.findViewById(R.id.tvscanAgainText);
        // A code that holds only the scheme, with nothing after it, gets the invalid message.
        scanner().getDecodeCallback().onDecoded(new Result("tm://", null, null, BarcodeFormat.QR_CODE));
        SignedIn.settle(100);
        assertEquals("Invalid QR code", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
