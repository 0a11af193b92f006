/*
 * Stand-in for the WebRTC native media engine (libwebrtc, loaded from libmediasoupclient_so), which cannot load on
 * the JVM: Robolectric shadows, registered for every test and the start in src/test/resources/robolectric.properties.
 * No media flows: no camera or screen is captured, no sound is recorded or played, no frame reaches a renderer.
 * What the app hands the engine is kept, so that a test can check it: the tracks (id, kind, enabled, sinks, volume),
 * the sources and the capturers' requests. EglBase, SurfaceTextureHelper and SurfaceViewRenderer need no stand-in:
 * their Java code runs on Robolectric's EGL14 and GLES20 shadows.
 */
package org.webrtc;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

public final class WebRtcShadows {
    private static final AtomicLong handles = new AtomicLong();

    /** A new native handle: a number that stands for an engine object and points at nothing. */
    public static long handle() {
        return handles.incrementAndGet();
    }

    /** Gives a new track its id, as the engine would. */
    public static <T extends MediaStreamTrack> T named(T track, String id) {
        ((ShadowMediaStreamTrack) Shadow.extract(track)).id = id;
        return track;
    }

    /** PeerConnectionFactory.initialize loads the engine through this: it is marked loaded, nothing is loaded. */
    @Implements(NativeLibrary.class)
    public static class ShadowNativeLibrary {
        private static volatile boolean loaded;

        @Implementation
        protected static void initialize(NativeLibraryLoader loader, String libraryName) {
            loaded = true;
        }

        @Implementation
        protected static boolean isLoaded() {
            return loaded;
        }
    }

    /** The factory's native calls do nothing; its sources and tracks are plain objects. */
    @Implements(PeerConnectionFactory.class)
    public static class ShadowPeerConnectionFactory {
        @Implementation
        protected VideoSource createVideoSource(boolean isScreencast, boolean alignTimestamps) {
            return new VideoSource(handle());
        }

        @Implementation
        protected AudioSource createAudioSource(MediaConstraints constraints) {
            return new AudioSource(handle());
        }

        @Implementation
        protected VideoTrack createVideoTrack(String id, VideoSource source) {
            return named(new VideoTrack(handle()), id);
        }

        @Implementation
        protected AudioTrack createAudioTrack(String id, AudioSource source) {
            return named(new AudioTrack(handle()), id);
        }
    }

    /** Builds the factory without a native one; it still requires PeerConnectionFactory.initialize first. */
    @Implements(PeerConnectionFactory.Builder.class)
    public static class ShadowPeerConnectionFactoryBuilder {
        @Implementation
        protected PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(handle());
        }
    }

    @Implements(MediaStreamTrack.class)
    public static class ShadowMediaStreamTrack {
        @RealObject MediaStreamTrack real;
        public String id;
        public boolean enabled = true;
        public boolean disposed;

        @Implementation
        protected String id() {
            return id;
        }

        @Implementation
        protected String kind() {
            return real instanceof VideoTrack ? MediaStreamTrack.VIDEO_TRACK_KIND : MediaStreamTrack.AUDIO_TRACK_KIND;
        }

        @Implementation
        protected boolean enabled() {
            return enabled;
        }

        @Implementation
        protected boolean setEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Implementation
        protected MediaStreamTrack.State state() {
            return disposed ? MediaStreamTrack.State.ENDED : MediaStreamTrack.State.LIVE;
        }

        @Implementation
        protected void dispose() {
            disposed = true;
        }
    }

    /** A video track keeps the renderers (sinks) it was given; no frame is sent to them. */
    @Implements(VideoTrack.class)
    public static class ShadowVideoTrack extends ShadowMediaStreamTrack {
        public final Set<VideoSink> sinks = new LinkedHashSet<>();

        @Implementation
        protected void addSink(VideoSink sink) {
            if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
            sinks.add(sink);
        }

        @Implementation
        protected void removeSink(VideoSink sink) {
            sinks.remove(sink);
        }

        @Override
        @Implementation
        protected void dispose() {
            sinks.clear();
            super.dispose();
        }
    }

    @Implements(AudioTrack.class)
    public static class ShadowAudioTrack extends ShadowMediaStreamTrack {
        public double volume = 1;

        @Implementation
        protected void setVolume(double volume) {
            this.volume = volume;
        }
    }

    @Implements(MediaSource.class)
    public static class ShadowMediaSource {
        public boolean disposed;

        @Implementation
        protected void dispose() {
            disposed = true;
        }
    }

    /** A camera capturer (Camera1Capturer, Camera2Capturer) opens no camera: it keeps what it is asked. */
    @Implements(CameraCapturer.class)
    public static class ShadowCameraCapturer {
        public boolean capturing;
        public int width, height, framerate;
        public int switches;

        @Implementation
        protected void startCapture(int width, int height, int framerate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            capturing = true;
        }

        @Implementation
        protected void stopCapture() {
            capturing = false;
        }

        @Implementation
        protected void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
            switches++;
        }
    }

    /** The screen capturer takes no screen: it keeps what it is asked. */
    @Implements(ScreenCapturerAndroid.class)
    public static class ShadowScreenCapturerAndroid {
        public boolean capturing;
        public int width, height, framerate;

        @Implementation
        protected void startCapture(int width, int height, int framerate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            capturing = true;
        }

        @Implementation
        protected void stopCapture() {
            capturing = false;
        }
    }
}
