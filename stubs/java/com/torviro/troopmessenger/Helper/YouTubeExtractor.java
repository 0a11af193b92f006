package com.torviro.troopmessenger.Helper;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the YouTube stream extractor: the real one fetches the video's stream address
 * from YouTube, an outside service that is not reached here. It answers "no stream" (a null
 * result), on which the caller opens the video in the YouTube app or the browser.
 */
public class YouTubeExtractor {

    public interface YouTubeExtractorListener {
        void onSuccess(YouTubeExtractorResult result);

        void onFailure(Error error);
    }

    public static class YouTubeExtractorResult {
        private final Uri videoUri;

        public YouTubeExtractorResult(Uri videoUri) {
            this.videoUri = videoUri;
        }

        public Uri getVideoUri() {
            return videoUri;
        }
    }

    private final String videoId;

    public YouTubeExtractor(String videoId) {
        this.videoId = videoId;
    }

    public void startExtracting(YouTubeExtractorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(null));
    }
}
