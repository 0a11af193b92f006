/*
 * Stand-in for the mediasoup client engine (libmediasoupclient_so), which cannot load on the JVM: Robolectric shadows,
 * registered for every test and the start in src/test/resources/robolectric.properties. No transport is opened and
 * no media is sent or received. The engine's part of the signalling happens as in the library: the first produce or
 * consume on a transport hands its listener onConnect (DTLS parameters without a fingerprint: there is no DTLS here),
 * and produce asks the listener's onProduce for the producer's id (RTP parameters without codec or encoding: nothing
 * is encoded). What the app hands the engine is kept, so that a test can check it: the router's RTP capabilities,
 * the transports, their producers (with the local track) and their consumers (with a remote track that gets nothing).
 */
package org.mediasoup.droid;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpParameters;
import org.webrtc.VideoTrack;
import org.webrtc.WebRtcShadows;

public final class MediasoupShadows {

    /** Loading libmediasoupclient_so is skipped; initialize() runs as written (see org.webrtc.WebRtcShadows). */
    @Implements(MediasoupClient.class)
    public static class ShadowMediasoupClient {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(Device.class)
    public static class ShadowDevice {
        public String routerRtpCapabilities;
        public final List<Transport> transports = new ArrayList<>();

        /**
         * The library rejects a second load of an already loaded device with an error; here a
         * second load just replaces the kept capabilities.
         */
        @Implementation
        protected void load(String routerRtpCapabilities, PeerConnection.Options options) {
            this.routerRtpCapabilities = routerRtpCapabilities;
        }

        @Implementation
        protected boolean isLoaded() {
            return routerRtpCapabilities != null;
        }

        /** The stand-in takes every codec that the router offers. */
        @Implementation
        protected String getRtpCapabilities() {
            return routerRtpCapabilities;
        }

        /**
         * The library throws when the device has not been loaded; here a transport is made either
         * way, and the same holds for createRecvTransport.
         */
        @Implementation
        protected SendTransport createSendTransport(SendTransport.Listener listener, String id, String iceParameters,
                String iceCandidates, String dtlsParameters, String sctpParameters, PeerConnection.Options options,
                String appData) {
            return opened(new SendTransport(WebRtcShadows.handle()), listener, id, appData);
        }

        @Implementation
        protected RecvTransport createRecvTransport(RecvTransport.Listener listener, String id, String iceParameters,
                String iceCandidates, String dtlsParameters, String sctpParameters, PeerConnection.Options options,
                String appData) {
            return opened(new RecvTransport(WebRtcShadows.handle()), listener, id, appData);
        }

        /**
         * The library frees the native device here; this stub does nothing, so the kept
         * capabilities and transports stay as they were.
         */
        @Implementation
        protected void dispose() {
        }

        private <T extends Transport> T opened(T transport, Transport.Listener listener, String id, String appData) {
            ShadowTransport shadow = Shadow.extract(transport);
            shadow.listener = listener;
            shadow.id = id;
            shadow.appData = appData;
            transports.add(transport);
            return transport;
        }
    }

    @Implements(Transport.class)
    public static class ShadowTransport {
        @RealObject Transport real;
        public Transport.Listener listener;
        public String id, appData;
        public boolean connected, closed;
        public final List<Producer> producers = new ArrayList<>();
        public final List<Consumer> consumers = new ArrayList<>();

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected boolean isClosed() {
            return closed;
        }

        /** Closes the transport's producers and consumers and tells their listeners, as the engine does. */
        @Implementation
        protected void close() {
            if (closed) return;
            closed = true;
            for (Producer producer : producers) {
                ShadowProducer shadow = Shadow.extract(producer);
                if (!shadow.closed) {
                    shadow.closed = true;
                    shadow.listener.onTransportClose(producer);
                }
            }
            for (Consumer consumer : consumers) {
                ShadowConsumer shadow = Shadow.extract(consumer);
                if (!shadow.closed) {
                    shadow.closed = true;
                    shadow.listener.onTransportClose(consumer);
                }
            }
        }

        void connect() {
            if (connected) return;
            connected = true;
            listener.onConnect(real, "{\"role\":\"client\",\"fingerprints\":[]}");
        }
    }

    @Implements(SendTransport.class)
    public static class ShadowSendTransport extends ShadowTransport {
        /**
         * The library throws when the transport is closed or the device cannot produce the track's
         * kind; this stub checks neither and accepts any track.
         */
        @Implementation
        protected Producer produce(Producer.Listener listener, MediaStreamTrack track,
                List<RtpParameters.Encoding> encodings, String codecOptions, String codec, String appData) {
            connect();
            String data = appData == null ? "{}" : appData;
            String id = ((SendTransport.Listener) this.listener).onProduce(real, track.kind(),
                    "{\"codecs\":[],\"encodings\":[]}", data);
            Producer producer = new Producer(WebRtcShadows.handle());
            ShadowProducer shadow = Shadow.extract(producer);
            shadow.id = id;
            shadow.track = track;
            shadow.encodings = encodings;
            shadow.appData = data;
            shadow.listener = listener;
            producers.add(producer);
            return producer;
        }
    }

    @Implements(RecvTransport.class)
    public static class ShadowRecvTransport extends ShadowTransport {
        /**
         * The library throws when consuming on a closed transport; this stub does not check and
         * makes the consumer anyway.
         */
        @Implementation
        protected Consumer consume(Consumer.Listener listener, String id, String producerId, String kind,
                String rtpParameters, String appData) throws MediasoupException {
            MediaStreamTrack track;
            if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind)) track = new AudioTrack(WebRtcShadows.handle());
            else if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) track = new VideoTrack(WebRtcShadows.handle());
            else throw new MediasoupException("invalid kind: " + kind);
            connect();
            Consumer consumer = new Consumer(WebRtcShadows.handle());
            ShadowConsumer shadow = Shadow.extract(consumer);
            shadow.id = id;
            shadow.producerId = producerId;
            shadow.rtpParameters = rtpParameters;
            shadow.appData = appData;
            shadow.track = WebRtcShadows.named(track, id);
            shadow.listener = listener;
            consumers.add(consumer);
            return consumer;
        }
    }

    @Implements(Producer.class)
    public static class ShadowProducer {
        public String id, appData;
        public MediaStreamTrack track;
        public List<RtpParameters.Encoding> encodings;
        public Producer.Listener listener;
        public boolean closed;

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected String getKind() {
            return track.kind();
        }

        @Implementation
        protected MediaStreamTrack getTrack() {
            return track;
        }

        @Implementation
        protected boolean isClosed() {
            return closed;
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    @Implements(Consumer.class)
    public static class ShadowConsumer {
        public String id, producerId, rtpParameters, appData;
        public MediaStreamTrack track;
        public Consumer.Listener listener;
        public boolean closed;

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected String getProducerId() {
            return producerId;
        }

        @Implementation
        protected String getKind() {
            return track.kind();
        }

        @Implementation
        protected MediaStreamTrack getTrack() {
            return track;
        }

        @Implementation
        protected boolean isClosed() {
            return closed;
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }
}
