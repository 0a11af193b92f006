package com.torviro.troopmessenger.Calls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.SocketConstants;
import com.torviro.troopmessenger.MessengerApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mediasoup.droid.Consumer;
import org.mediasoup.droid.Device;
import org.mediasoup.droid.PeerConnection;
import org.mediasoup.droid.Producer;
import org.mediasoup.droid.RecvTransport;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.socket.client.Ack;
import io.socket.client.Socket;

/**
 * The media of a call: a mediasoup room named by the call id. It loads the router's RTP
 * capabilities into a Device, opens one send and one receive WebRTC transport, produces the local
 * microphone, camera and screen tracks, and consumes the other participants' producers. All of it
 * is signalled over the call socket (getRouterRtpCapabilities, createWebRtcTransport,
 * connectTransport, produce, getProducers, consume; newProducers and consumerClosed arrive through
 * MessengerApplication).
 * <p>
 * The remote tracks are kept in streamObject, keyed by user id: {"audio": AudioTrack, "video":
 * VideoTrack, "screen": VideoTrack}. The call view (HandlerHolder.callerView) is told 1204 when the
 * device is loaded and the local media can be created, 161 when a remote stream arrives
 * ({user_id, stream_type}) and 162 when a transport's connection changes ({user_id, streamType,
 * connection}).
 * <p>
 * Signalling and native calls run on one worker thread, so the blocking produce signal never waits
 * on the socket's own thread.
 */
public class MediaRoom {
    private static MediaRoom instance;

    public static JSONObject streamObject = new JSONObject();
    public static VideoTrack localVideoTrack;
    public static AudioTrack localAudioTrack;
    public static boolean isAlreadyStarted = false;
    public static EglBase rootEglBase;
    public static PeerConnectionFactory peerConnectionFactory;
    public static VideoCapturer videoCapturer;
    public static VideoSource videoSource;
    public static ControllerView controllerView;
    public static String userId = "";
    public static String room_id = "";
    /** What the user wants to send: set by initialize and by the call view's media buttons. */
    public static boolean addAudio = false, addVideo = false;
    /** Whether the microphone and camera tracks have been produced in this room. */
    public static boolean isAudioAdded = false, isVideoAdded = false;
    public static boolean microPhoneMute = true;
    /** True once a remote track is received, which stops the call view's no-answer timeout. */
    public static boolean isvideostreaming = false;

    public Device mMediasoupDevice;
    public SurfaceTextureHelper surfaceTextureHelper;
    private int callType;
    private boolean forceTcp;
    private AudioSource audioSource;
    private SendTransport sendTransport;
    private RecvTransport recvTransport;
    private final Map<String, Producer> producers = new HashMap<>();
    private final Map<String, Consumer> consumers = new HashMap<>();
    /** Consumer id to {user_id, type} of its track in streamObject. */
    private final Map<String, String[]> consumerOwners = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized MediaRoom getInstance() {
        if (instance == null) instance = new MediaRoom();
        return instance;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public AudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }

    public void setLocalAudioTrack(AudioTrack track) {
        localAudioTrack = track;
    }

    public VideoTrack getLocalVideoTrack() {
        return localVideoTrack;
    }

    /**
     * Opens the room of a call for this user. audio and video say which local media are produced
     * once the device is loaded; call type 2 is a video call, 3 an audio call.
     */
    public void initialize(String userId, String callId, int callType, boolean forceTcp, boolean audio, boolean video) {
        MediaRoom.userId = userId;
        room_id = callId;
        this.callType = callType;
        this.forceTcp = forceTcp;
        addAudio = audio;
        addVideo = video;
        isAudioAdded = false;
        isVideoAdded = false;
        isvideostreaming = false;
        streamObject = new JSONObject();
        controllerView = new ControllerView();
        isAlreadyStarted = true;
        worker.execute(() -> {
            try {
                if (rootEglBase == null) rootEglBase = EglBase.create();
                if (peerConnectionFactory == null) {
                    peerConnectionFactory = PeerConnectionFactory.builder()
                            .setVideoEncoderFactory(new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true))
                            .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                            .createPeerConnectionFactory();
                }
                mMediasoupDevice = new Device();
                JSONObject capabilities = request(SocketConstants.GETROUTERCAPABILITIES, roomRequest());
                if (capabilities == null || !callId.equals(room_id)) return;
                JSONObject rtpCapabilities = capabilities.has("rtpCapabilities") ? capabilities.optJSONObject("rtpCapabilities") : capabilities;
                mMediasoupDevice.load(rtpCapabilities.toString(), options());
                createSendTransport();
                createRecvTransport();
                // The call view creates the local media (peerConnectionAndStream) once it exists.
                notifyCallView(1204, null);
                getProducers(0);
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        });
    }

    /**
     * Creates the local microphone track (muted unless audio is wanted) and, when video is wanted,
     * the camera track, and produces them. audioOnly leaves the camera off.
     */
    public void peerConnectionAndStream(boolean audioOnly) {
        addAudioStream();
        if (!audioOnly && addVideo) addVideoStream();
    }

    public void addAudioStream() {
        worker.execute(() -> {
            try {
                if (localAudioTrack == null) {
                    audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
                    localAudioTrack = peerConnectionFactory.createAudioTrack("TroopIMa1", audioSource);
                }
                localAudioTrack.setEnabled(addAudio);
                microPhoneMute = !addAudio;
                if (produce(localAudioTrack, "audio")) isAudioAdded = true;
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        });
    }

    /**
     * Starts the front camera (any camera when there is none) at 640x360 and 15 fps and produces
     * it.
     */
    public void addVideoStream() {
        worker.execute(() -> {
            try {
                if (localVideoTrack == null) {
                    Context context = MessengerApplication.Companion.getContext();
                    CameraEnumerator enumerator = Camera2Enumerator.isSupported(context) ? new Camera2Enumerator(context) : new Camera1Enumerator(true);
                    String cameraName = null;
                    for (String name : enumerator.getDeviceNames()) {
                        if (cameraName == null || enumerator.isFrontFacing(name)) cameraName = name;
                    }
                    if (cameraName == null) return;
                    videoCapturer = enumerator.createCapturer(cameraName, null);
                    videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
                    surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
                    videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
                    videoCapturer.startCapture(640, 360, 15);
                    localVideoTrack = peerConnectionFactory.createVideoTrack("TroopIMv1", videoSource);
                }
                localVideoTrack.setEnabled(true);
                if (produce(localVideoTrack, "video")) isVideoAdded = true;
                notifyCallView(161, streamEvent(userId, "video"));
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        });
    }

    /**
     * Produces the screen-share track (add true) or closes its producer (add false).
     */
    public void addScreenShare(VideoTrack track, boolean add) {
        worker.execute(() -> {
            try {
                if (add) {
                    // A new share (a new track) replaces the producer of an ended one.
                    Producer old = producers.get("screen");
                    if (old != null && old.getTrack() != track) producers.remove("screen").close();
                    produce(track, "screen");
                } else {
                    Producer producer = producers.remove("screen");
                    if (producer != null) producer.close();
                }
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        });
    }

    /**
     * Asks the room for the producers already in it; they come back as newProducers. from tags the
     * caller, as the call view's disconnect numbers do.
     */
    public void getProducers(int from) {
        Socket socket = MessengerApplication.Companion.getCallSocket();
        if (socket == null || !isAlreadyStarted) return;
        socket.emit(SocketConstants.GETPRODUCERS, roomRequest(), (Ack) args -> {
            for (Object arg : args) {
                if (arg instanceof JSONArray) newProducer((JSONArray) arg);
            }
        });
    }

    /**
     * Consumes each new producer of another user: [{producer_id, user_id, type}], where type is
     * audio, video or screen.
     */
    public void newProducer(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            worker.execute(() -> consume(item));
        }
    }

    /**
     * Drops the track of a closed consumer ({consumer_id}) from streamObject, and the user's entry
     * once it holds no track.
     */
    public void consumerClosed(JSONObject data) {
        String consumerId = data.optString("consumer_id");
        worker.execute(() -> {
            Consumer consumer = consumers.remove(consumerId);
            String[] owner = consumerOwners.remove(consumerId);
            if (consumer != null) consumer.close();
            if (owner != null) {
                JSONObject user = streamObject.optJSONObject(owner[0]);
                if (user != null) {
                    user.remove(owner[1]);
                    if (user.length() == 0) streamObject.remove(owner[0]);
                }
            }
        });
    }

    /**
     * Leaves the room: closes the producers, consumers, transports and local media. restart opens
     * the same room again with the media the call had, as after a call-socket reconnection.
     */
    public void release(boolean restart) {
        boolean audio = localAudioTrack == null ? addAudio : localAudioTrack.enabled(), video = localVideoTrack == null ? addVideo : localVideoTrack.enabled();
        isAlreadyStarted = false;
        isAudioAdded = false;
        isVideoAdded = false;
        isvideostreaming = false;
        streamObject = new JSONObject();
        controllerView = null;
        VideoTrack videoTrack = localVideoTrack;
        AudioTrack audioTrack = localAudioTrack;
        VideoCapturer capturer = videoCapturer;
        localVideoTrack = null;
        localAudioTrack = null;
        videoCapturer = null;
        worker.execute(() -> {
            try {
                for (Consumer consumer : consumers.values()) consumer.close();
                for (Producer producer : producers.values()) producer.close();
                consumers.clear();
                consumerOwners.clear();
                producers.clear();
                if (sendTransport != null) sendTransport.close();
                if (recvTransport != null) recvTransport.close();
                sendTransport = null;
                recvTransport = null;
                if (capturer != null) {
                    capturer.stopCapture();
                    capturer.dispose();
                }
                if (videoTrack != null) videoTrack.dispose();
                if (audioTrack != null) audioTrack.dispose();
                if (videoSource != null) videoSource.dispose();
                if (audioSource != null) audioSource.dispose();
                if (surfaceTextureHelper != null) surfaceTextureHelper.dispose();
                videoSource = null;
                audioSource = null;
                surfaceTextureHelper = null;
                if (mMediasoupDevice != null) mMediasoupDevice.dispose();
                mMediasoupDevice = null;
            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        });
        if (restart) initialize(userId, room_id, callType, forceTcp, audio, video);
    }

    private JSONObject roomRequest() {
        JSONObject data = new JSONObject();
        try {
            data.put("room_id", room_id);
            data.put("user_id", userId);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return data;
    }

    private PeerConnection.Options options() {
        PeerConnection.Options options = new PeerConnection.Options();
        options.setFactory(peerConnectionFactory);
        return options;
    }

    /**
     * Emits a request on the call socket and waits up to 20 s for its answer: the first JSON
     * object among the ack values, unless it carries an "error". Returns null otherwise.
     */
    private JSONObject request(String event, JSONObject data) throws InterruptedException {
        Socket socket = MessengerApplication.Companion.getCallSocket();
        if (socket == null) return null;
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<JSONObject> result = new AtomicReference<>();
        socket.emit(event, data, (Ack) args -> {
            for (Object arg : args) {
                if (arg instanceof JSONObject && !((JSONObject) arg).has("error")) {
                    result.set((JSONObject) arg);
                    break;
                }
            }
            answered.countDown();
        });
        answered.await(20, TimeUnit.SECONDS);
        return result.get();
    }

    private JSONObject transportRequest() throws Exception {
        JSONObject data = roomRequest();
        data.put("forceTcp", forceTcp);
        data.put("rtpCapabilities", new JSONObject(mMediasoupDevice.getRtpCapabilities()));
        JSONObject answer = request(SocketConstants.CREATEWEBRTCTRANSPORT, data);
        if (answer != null && answer.has("params")) answer = answer.optJSONObject("params");
        return answer;
    }

    private void createSendTransport() throws Exception {
        JSONObject info = transportRequest();
        if (info == null) return;
        sendTransport = mMediasoupDevice.createSendTransport(new SendTransport.Listener() {
            @Override
            public void onConnect(Transport transport, String dtlsParameters) {
                connectTransport(transport, dtlsParameters);
            }

            @Override
            public void onConnectionStateChange(Transport transport, String connectionState) {
                notifyCallView(162, connectionEvent(userId, connectionState));
            }

            @Override
            public String onProduce(Transport transport, String kind, String rtpParameters, String appData) {
                try {
                    JSONObject data = roomRequest();
                    data.put("producerTransportId", transport.getId());
                    data.put("kind", kind);
                    data.put("rtpParameters", new JSONObject(rtpParameters));
                    data.put("appData", new JSONObject(appData));
                    JSONObject answer = request(SocketConstants.PRODUCE, data);
                    if (answer != null) return answer.has("producer_id") ? answer.optString("producer_id") : answer.optString("id");
                } catch (Exception e) {
                    Helper.Companion.printExceptions(e);
                }
                return "";
            }

            @Override
            public String onProduceData(Transport transport, String sctpStreamParameters, String label, String protocol, String appData) {
                return "";
            }
        }, info.optString("id"), info.optString("iceParameters"), info.optString("iceCandidates"), info.optString("dtlsParameters"));
    }

    private void createRecvTransport() throws Exception {
        JSONObject info = transportRequest();
        if (info == null) return;
        recvTransport = mMediasoupDevice.createRecvTransport(new RecvTransport.Listener() {
            @Override
            public void onConnect(Transport transport, String dtlsParameters) {
                connectTransport(transport, dtlsParameters);
            }

            @Override
            public void onConnectionStateChange(Transport transport, String connectionState) {
                Iterator<String> users = streamObject.keys();
                while (users.hasNext()) notifyCallView(162, connectionEvent(users.next(), connectionState));
            }
        }, info.optString("id"), info.optString("iceParameters"), info.optString("iceCandidates"), info.optString("dtlsParameters"));
    }

    private void connectTransport(Transport transport, String dtlsParameters) {
        Socket socket = MessengerApplication.Companion.getCallSocket();
        if (socket == null) return;
        try {
            JSONObject data = roomRequest();
            data.put("transport_id", transport.getId());
            data.put("dtlsParameters", new JSONObject(dtlsParameters));
            socket.emit(SocketConstants.CONNECTTRANSPORT, data, (Ack) args -> { });
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Produces a local track once per type (audio, video or screen). Returns whether a producer of
     * that type exists afterwards.
     */
    private boolean produce(MediaStreamTrack track, String type) throws Exception {
        if (producers.containsKey(type)) return true;
        if (sendTransport == null || track == null || mMediasoupDevice == null || !mMediasoupDevice.isLoaded()) return false;
        JSONObject appData = new JSONObject();
        appData.put("user_id", userId);
        appData.put("type", type);
        Producer producer = sendTransport.produce(p -> producers.values().remove(p), track, null, null, null, appData.toString());
        if (producer.getId() == null || producer.getId().isEmpty()) {
            producer.close();
            return false;
        }
        producers.put(type, producer);
        return true;
    }

    private void consume(JSONObject item) {
        try {
            String producerId = item.optString("producer_id");
            if (recvTransport == null || producerId.isEmpty() || item.optString("user_id").equals(userId)) return;
            for (Consumer existing : consumers.values()) {
                if (existing.getProducerId().equals(producerId)) return;
            }
            JSONObject data = roomRequest();
            data.put("consumerTransportId", recvTransport.getId());
            data.put("producerId", producerId);
            data.put("rtpCapabilities", new JSONObject(mMediasoupDevice.getRtpCapabilities()));
            JSONObject answer = request(SocketConstants.CONSUME, data);
            if (answer == null) return;
            JSONObject appData = answer.optJSONObject("appData");
            String owner = item.optString("user_id", appData != null ? appData.optString("user_id") : "");
            String type = item.optString("type", appData != null ? appData.optString("type", answer.optString("kind")) : answer.optString("kind"));
            Consumer consumer = recvTransport.consume(c -> consumers.values().remove(c), answer.optString("id"), producerId,
                    answer.optString("kind"), answer.optString("rtpParameters"), appData != null ? appData.toString() : "{}");
            consumers.put(consumer.getId(), consumer);
            consumerOwners.put(consumer.getId(), new String[]{owner, type});
            JSONObject user = streamObject.optJSONObject(owner);
            if (user == null) {
                user = new JSONObject();
                streamObject.put(owner, user);
            }
            user.put(type, consumer.getTrack());
            isvideostreaming = true;
            if (controllerView != null) controllerView.lastStream = owner;
            notifyCallView(161, streamEvent(owner, "screen".equals(type) ? "screenType" : type));
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    private JSONObject streamEvent(String user, String streamType) {
        JSONObject event = new JSONObject();
        try {
            event.put("user_id", user);
            event.put("stream_type", streamType);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return event;
    }

    private JSONObject connectionEvent(String user, String connectionState) {
        JSONObject event = new JSONObject();
        try {
            event.put("user_id", user);
            event.put("streamType", 1);
            event.put("connection", connectionState);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return event;
    }

    private static void notifyCallView(int what, Object data) {
        Handler callView = HandlerHolder.callerView;
        if (callView != null) callView.obtainMessage(what, data).sendToTarget();
    }

    /**
     * What the call view asks of the room's streams: the user whose stream arrived last, its own
     * camera in a renderer, and the playback volume of a shared screen's sound.
     */
    public static class ControllerView {
        String lastStream;

        public String getLastStream() {
            return lastStream;
        }

        public void setUpTheSelfStream(SurfaceViewRenderer renderer) {
            VideoTrack track = localVideoTrack;
            if (track != null && renderer != null) {
                new Handler(Looper.getMainLooper()).post(() -> track.addSink(renderer));
            }
        }

        /**
         * Applies a gain (1 leaves the sound as sent) to the sound of each user sharing a screen.
         */
        public void setScreenShareVolume(double volume) {
            getInstance().worker.execute(() -> {
                Iterator<String> users = streamObject.keys();
                while (users.hasNext()) {
                    JSONObject user = streamObject.optJSONObject(users.next());
                    if (user != null && user.has("screen") && user.opt("audio") instanceof AudioTrack) {
                        ((AudioTrack) user.opt("audio")).setVolume(volume);
                    }
                }
            });
        }
    }
}
