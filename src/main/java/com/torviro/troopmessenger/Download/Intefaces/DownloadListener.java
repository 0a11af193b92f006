/*
 * Byte counts are ints, totalBytes is 0 when the server gives no length, and an implementation
 * that updates views must move to the main thread itself.
 */
package com.torviro.troopmessenger.Download.Intefaces;

import com.torviro.troopmessenger.Download.DownloadReason;
import com.torviro.troopmessenger.Download.model.DownloadItem;

/**
 * Progress and outcome of one {@link com.torviro.troopmessenger.Download.Downloader} run. Calls come
 * from the download thread.
 */
public interface DownloadListener {
    void onComplete(int totalBytes, DownloadItem downloadInfo);

    void onCancel(int totalBytes, int downloadedBytes, DownloadItem downloadInfo);

    void onPause(int percent, DownloadReason reason, int totalBytes, int downloadedBytes, DownloadItem downloadInfo);

    void onFail(int percent, DownloadReason reason, int totalBytes, int downloadedBytes, DownloadItem downloadInfo);

    void onPending(int percent, int totalBytes, int downloadedBytes, DownloadItem downloadInfo);

    /**
     * downloadSpeed is in KiB per second, averaged since the body began.
     */
    void onRunning(int percent, int totalBytes, int downloadedBytes, float downloadSpeed, DownloadItem downloadInfo);
}
