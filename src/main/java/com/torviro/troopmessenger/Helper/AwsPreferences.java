/*
 * Keeps the S3 connection settings (keys, region, bucket, file path and endpoint) as strings in a
 * private shared-preferences file behind one process-wide instance. Each getter returns an empty
 * string when its value is missing, and each setter writes asynchronously with apply.
 */
package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class AwsPreferences {

    private static final String TAG = "AwsPreferences";
    private static AwsPreferences awsPreferences;
    private final SharedPreferences mPrefs;

    /**
     * Synchronized so concurrent first calls build only one instance; only the context passed on
     * the first call is used to open the preferences file.
     */
    public static synchronized AwsPreferences getInstance(Context context) {
        if(awsPreferences == null) {
            awsPreferences = new AwsPreferences(context);
        }
        return awsPreferences;
    }

    private AwsPreferences(Context context) {
        mPrefs = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    public String getSecretAccessKey() {
        return mPrefs.getString("aws_access_key", "");
    }

    public void setSecretAccessKey(String secretAccessKey) {
        mPrefs.edit().putString("aws_access_key", secretAccessKey).apply();
    }

    public String getAccessKeyID() {
        return mPrefs.getString("aws_security_key", "");
    }

    public void setAccessKeyID(String accessKeyID) {
        mPrefs.edit().putString("aws_security_key", accessKeyID).apply();
    }

    public String getRegion() {
        return mPrefs.getString("aws_region", "");
    }

    public void setRegion(String region) {
        mPrefs.edit().putString("aws_region", region).apply();
    }

    public String getBucket() {
        return mPrefs.getString("aws_buckt_name", "");
    }

    public void setBucket(String region) {
        mPrefs.edit().putString("aws_buckt_name", region).apply();
    }

    public String getImageUrl() {
        return mPrefs.getString("aws_androidfile_path", "");
    }

    public void setImageUrl(String url) {
        mPrefs.edit().putString("aws_androidfile_path", url).apply();
    }

    public String getEndPath() {
        return mPrefs.getString("aws_end_point", "");
    }

    public void setEndPath(String endPath) {
        mPrefs.edit().putString("aws_end_point", endPath).apply();
    }

    /**
     * Passing null to putString removes the key, so afterwards each of these getters falls back to
     * an empty string; unlike clear, other keys in the file are left in place.
     */
    public void resetAwsDetails() {
        setAccessKeyID(null);
        setSecretAccessKey(null);
        setRegion(null);
        setBucket(null);
        setImageUrl(null);
        setEndPath(null);
    }

    /**
     * Removes every key in this preferences file, not only the ones these accessors use.
     */
    public void clear() {
        mPrefs.edit().clear().apply();
    }


}
