/*
 * Peer connection events for WebRTC: ICE candidates as strings tagged with room, user and label,
 * incoming MediaStreams with a type, connection status changes and renegotiation requests, most
 * keyed by user id.
 */
package com.torviro.troopmessenger.listner;

import org.webrtc.MediaStream;

public interface PeerconnectionListeners {
    public void iceCondidates(String roomId,String userId, int label,String iceCandidate);
    public void addStream(MediaStream stream, String type);
    public void connectionChange(int status, String connectionEvent,String userId);
    public void connectionChanges(String connectionEvent,String roomId,String userId);
    public void onRegotiationNeeded(String needNegotiation,String userId);
    public void remoteStream( MediaStream stream, int inttype,String fromID);
}
