/*
 * An observer with no behaviour of its own: every callback only forwards to CustomSdpObserver, so
 * only the base class's handling runs.
 */
package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import org.webrtc.SessionDescription

class OnAnswerObserver : CustomSdpObserver("troopmessengercall") {

    override fun onCreateFailure(s: String) {
        super.onCreateFailure(s)
    }

    override fun onSetFailure(s: String) {
        super.onSetFailure(s)
    }

    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        super.onCreateSuccess(sessionDescription)
    }

    override fun onSetSuccess() {
        super.onSetSuccess()
    }


}
