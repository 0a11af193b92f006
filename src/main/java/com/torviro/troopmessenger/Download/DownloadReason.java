package com.torviro.troopmessenger.Download;

/**
 * Why a {@link Downloader} stopped before the file was complete.
 */
public enum DownloadReason {
    /** The server answered with a status other than 2xx. */
    HTTP_ERROR,
    /** The connection or the local file failed. */
    IO_ERROR
}
