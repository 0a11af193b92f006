/*
 * Callers fill the fields through the setters and then call start, which runs download on a new
 * thread; Thread.start makes values set before it visible there. The target is the destination
 * file when one was set, otherwise localPath, and the DownloadItem carries the given uri or,
 * lacking one, a file URI of the target. The listener hears onFail for a non-2xx status, or else
 * onPending, onRunning each time the whole percent changes, then onComplete, or onFail on an I/O
 * error; the connection is disconnected whenever it was opened.
 */
package com.torviro.troopmessenger.Download;

import android.content.Context;
import android.net.Uri;

import com.torviro.troopmessenger.Download.Intefaces.DownloadListener;
import com.torviro.troopmessenger.Download.model.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one attachment URL into a local file on its own thread and reports progress and the
 * outcome to its {@link DownloadListener}. Each {@link #getInstance} call gives a fresh downloader,
 * so several attachments can download at once.
 */
public class Downloader {
    private String url;
    private DownloadListener listener;
    private String localPath;
    private Uri uri;
    private File destination;
    private long messageLocalID;
    private long messageID;
    private String workspaceid;
    private int messagetype;

    /** The context is not needed for a plain HTTP download; callers pass their service. */
    public static Downloader getInstance(Context context) {
        return new Downloader();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * When set, this file is used instead of localPath.
     */
    public void setDestinationDir(String dir, String fileName) {
        this.destination = new File(dir, fileName);
    }

    public void setMessageLocalID(long messageLocalID) {
        this.messageLocalID = messageLocalID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public String getWorkspaceid() {
        return workspaceid;
    }

    public void setWorkspaceid(String workspaceid) {
        this.workspaceid = workspaceid;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    /** Starts the download on a new thread. */
    public void start() {
        // The thread is named after the local message id, which tells concurrent downloads apart
        // in thread listings.
        new Thread(this::download, "Downloader-" + messageLocalID).start();
    }

    private void download() {
        // Either setDestinationDir or setLocalPath must have been called, as one of them names the
        // file written.
        File target = destination != null ? destination : new File(localPath);
        DownloadItem item = new DownloadItem(uri != null ? uri.toString() : Uri.fromFile(target).toString(),
                messageLocalID, messageID, workspaceid, messagetype);
        int total = 0;
        int done = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The status is checked before any body is read, so an error reply is never written to
            // the file.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                listener.onFail(0, DownloadReason.HTTP_ERROR, 0, 0, item);
                return;
            }
            // getContentLength is -1 when the server gives no length; 0 then stands for unknown
            // and percent stays 0.
            total = Math.max(connection.getContentLength(), 0);
            listener.onPending(0, total, 0, item);
            long started = System.currentTimeMillis();
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Widened to long before multiplying: 25,000,000 bytes × 100 is 2.5 billion,
                    // past the int range.
                    int percent = total > 0 ? (int) (done * 100L / total) : 0;
                    // Reporting only on change limits onRunning to about 101 calls for a known
                    // length; with an unknown length percent stays 0, so only the first chunk is
                    // reported.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // Average KiB per second since the body began; the 1 ms floor avoids
                        // dividing by zero, e.g. 524,288 bytes after 2000 ms gives 256.
                        float seconds = Math.max(System.currentTimeMillis() - started, 1) / 1000f;
                        listener.onRunning(percent, total, done, done / 1024f / seconds, item);
                    }
                }
            }
            // Both streams are closed by now, so the file is complete on disk when onComplete
            // fires.
            listener.onComplete(done, item);
        } catch (IOException e) {
            // The percent and byte counts show how far the transfer got before the error.
            listener.onFail(total > 0 ? (int) (done * 100L / total) : 0, DownloadReason.IO_ERROR, total, done, item);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
