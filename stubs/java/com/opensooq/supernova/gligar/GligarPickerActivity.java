/*
 * Part of the stand-in for the Gligar image picker (com.opensooq.supernova.gligar, not served):
 * the screen GligarPicker.show starts. It opens the system picker for images or videos, copies
 * each chosen item (up to the limit) into the app's cache and finishes with RESULT_OK and the
 * copies' paths in the String[] extra "images"; a cancel finishes with RESULT_CANCELED. In camera
 * mode it asks for the camera permission and opens the camera app instead: the photo comes back
 * as a Uri, or as the small bitmap in the "data" extra, which is saved to the cache.
 * The app's manifest declares it.
 */
package com.opensooq.supernova.gligar;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GligarPickerActivity extends Activity {

    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_TYPE = "imageVideoDoc";
    static final String EXTRA_CAMERA = "cameraDirect";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) takePhoto();
            else requestPermissions(new String[] {Manifest.permission.CAMERA}, PICK);
            return;
        }
        int limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(getIntent().getIntExtra(EXTRA_TYPE, 0) == 1 ? "video/*" : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        startActivityForResult(pick, PICK);
    }

    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> chosen = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) chosen.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            chosen.add(data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            chosen.add(Uri.fromFile(savePhoto((Bitmap) data.getExtras().get("data"))));
        }
        int limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
        List<Uri> kept = chosen.subList(0, Math.min(limit, chosen.size()));
        // Copying large videos takes a while: off the main thread.
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            for (Uri uri : kept) {
                String path = toLocalFile(uri);
                if (path != null) paths.add(path);
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra(GligarPicker.IMAGES_RESULT, paths.toArray(new String[0])));
                finish();
            });
        }).start();
    }

    /** The camera's bitmap as a JPEG file in the cache. */
    private File savePhoto(Bitmap photo) {
        File out = new File(getCacheDir(), "gligar_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Log.w("GligarPicker", "can't save the photo", e);
        }
        return out;
    }

    /** A file: URI is used as it is; content is copied into the cache. Null when it can't be read. */
    private String toLocalFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File dir = new File(getCacheDir(), "gligar");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File out = new File(dir, System.currentTimeMillis() + "_" + displayName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w("GligarPicker", "can't read " + uri, e);
            return null;
        }
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException ignored) {
            // no name from this provider: the path's last segment serves
        }
        String last = uri.getLastPathSegment();
        return last == null ? "file" : new File(last).getName();
    }
}
