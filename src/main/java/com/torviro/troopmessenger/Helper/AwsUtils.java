/*
 * Turns the stored S3 settings into a lazily built credentials object, S3 client and
 * TransferUtility, and adds helpers for copying content URIs to local files and describing
 * transfer progress. getTransferUtility must be called first, because it is the only place that
 * assigns the preferences holder that getS3Client and getCredProvider read. Each built object is
 * cached on the AwsUtils instance, so later changes to the stored settings do not reach that
 * instance.
 */
package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.Utils.AmazonUtil;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AwsUtils {

    // The S3 client used for getting objects
    private AmazonS3Client sS3Client;

    // The provider that holds the credentials to access S3
    private BasicSessionCredentials sCredProvider;

    // The TransferUtility is the primary class for managing transfers to S3
    private TransferUtility sTransferUtility;
    /**
     * Null until getTransferUtility assigns it.
     */
    private AwsPreferences awsPreferences;

    public BasicSessionCredentials getCredProvider() {
        if (sCredProvider == null) {
            // Built once from the stored key values with an empty session token; later calls
            // return the cached object.
            sCredProvider = new BasicSessionCredentials(awsPreferences.getAccessKeyID(),awsPreferences.getSecretAccessKey(),"");
        }
        return sCredProvider;
    }

    public AmazonS3Client getS3Client() {
        if (sS3Client == null) {
            ClientConfiguration theConfigaration = AmazonUtil.getTheConfigaration();
            // Region.getRegion resolves the stored region name, and the stored endpoint is then
            // set as the address the client sends requests to.
            Region mRegion = Region.getRegion(awsPreferences.getRegion());
            sS3Client = new AmazonS3Client(getCredProvider(), mRegion, theConfigaration);
            sS3Client.setEndpoint(awsPreferences.getEndPath());
        }
        return sS3Client;
    }

    /**
     * Gets an instance of the TransferUtility which is used to upload and download files from
     * Amazon S3.
     *
     * @param context the application context
     * @return a TransferUtility instance
     */
    public TransferUtility getTransferUtility(Context context) {
        // Assigned on every call and before the cache check, so the lazily built client and
        // credentials can read the settings.
        awsPreferences = AwsPreferences.getInstance(context);
        // Built once; the default bucket is whatever is stored at that moment.
        if (sTransferUtility == null) {
            sTransferUtility = TransferUtility.builder()
                    .context(context.getApplicationContext())
                    .s3Client(getS3Client())
                    .defaultBucket(awsPreferences.getBucket())
                    .build();
        }
        return sTransferUtility;
    }

    /**
     * Divides before the first check, so the smallest unit is KB: 1536 bytes gives "1.50 KB",
     * while 600 × 1024 bytes is 600 KB, not under 512, so it becomes "0.59 MB".
     */
    public String getBytesString(long bytes) {
        String[] quantifiers = new String[] {
                "KB", "MB", "GB", "TB"
        };
        double speedNum = bytes;
        for (int i = 0; i < quantifiers.length; i++) {
            speedNum /= 1024;
            if (speedNum < 512) {
                return String.format(Locale.ENGLISH,"%.2f", speedNum) + " " + quantifiers[i];
            }
        }
        // Reached only when the value is still 512 or more after the TB step.
        return "";
    }

    public File copyContentUriToFile(Context context, Uri uri) throws IOException {

        // openInputStream may return null; the copy loop is then skipped and an empty file is
        // returned.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        try {
            // A random UUID name in the app-private SampleImagesDir keeps each copy from
            // overwriting an earlier one; this class never deletes the file.
            File file = new File(context.getDir("SampleImagesDir", Context.MODE_PRIVATE), UUID.randomUUID().toString());

            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                int read;
                int maxBufferSize = 2046;

                byte[] buffers = new byte[maxBufferSize];
                if (inputStream != null) {
                    while ((read = inputStream.read(buffers)) != -1) {
                        fileOutputStream.write(buffers, 0, read);
                    }
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            return file;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }

    public void fillMap(Map<String, Object> map, TransferObserver observer, boolean isChecked) {
        // The byte count is widened to double before multiplying, so large totals do not overflow:
        // 512 of 2048 bytes gives 25. With zero total and zero transferred the division is NaN,
        // which casts to 0.
        int progress = (int) ((double) observer.getBytesTransferred() * 100 / observer.getBytesTotal());
        map.put("id", observer.getId());
        map.put("checked", isChecked);
        map.put("fileName", observer.getAbsoluteFilePath());
        map.put("progress", progress);
        // Both sides go through getBytesString, for example "0.50 KB/2.00 KB" for 512 of 2048
        // bytes.
        map.put("bytes", getBytesString(observer.getBytesTransferred()) + "/" + getBytesString(observer.getBytesTotal()));
        map.put("state", observer.getState());
        map.put("percentage", progress + "%");
    }
}
