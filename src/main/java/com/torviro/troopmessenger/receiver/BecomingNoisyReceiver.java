/*
 * Turns ringer-mode and volume broadcasts into handler messages: 111 for a ringer-mode change and
 * 102 for a volume change. Each goes to whichever preview screen a Helper flag marks, and also to
 * shared services. Screen, video and audio previews are checked in that order, and only the first
 * flag that is set gets the message. Every target is skipped when its handler is not registered.
 */
package com.torviro.troopmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;

public class BecomingNoisyReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The ringer-mode branch covers screen, video and audio viewers. The call preview is
        // handled separately below.
        if(intent != null && intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
             if (Helper.isInScreenPreview) {
                 if (HandlerHolder.screenShareViewer != null) {
                     HandlerHolder.screenShareViewer.obtainMessage(111).sendToTarget();
                 }
             } else if (Helper.isInVideoPreview) {
                 if (HandlerHolder.videoCallViewer != null) {
                     HandlerHolder.videoCallViewer.obtainMessage(111).sendToTarget();
                 }
             } else if (Helper.isInAudioPreview) {
                 if (HandlerHolder.audioCallViewer != null) {
                     HandlerHolder.audioCallViewer.obtainMessage(111).sendToTarget();
                 }
             }

            // This check sits outside the chain above, so a viewer and the call preview can both
            // receive 111 from one broadcast.
            if (Helper.iscallPreview) {
                if (HandlerHolder.callPreview != null) {
                    HandlerHolder.callPreview.obtainMessage(111).sendToTarget();
                }
            }
            if (HandlerHolder.notificationReceiverService != null) {
                HandlerHolder.notificationReceiverService.obtainMessage(111).sendToTarget();

            }

        }else if(intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
            if (Helper.isInScreenPreview) {
                if (HandlerHolder.screenShareViewer != null) {
                    HandlerHolder.screenShareViewer.obtainMessage(102).sendToTarget();
                }
            } else if (Helper.isInVideoPreview) {
                if (HandlerHolder.videoCallViewer != null) {
                    HandlerHolder.videoCallViewer.obtainMessage(102).sendToTarget();
                }
            } else if (Helper.iscallPreview) {
                if (HandlerHolder.callPreview != null) {
                    HandlerHolder.callPreview.obtainMessage(102).sendToTarget();
                }
            }
            // ringtoneService receives 102 here and message 1 after the notification service. Both
            // go to the same handler, so 102 is queued ahead of 1.
            if (HandlerHolder.ringtoneService != null) {
                HandlerHolder.ringtoneService.obtainMessage(102).sendToTarget();
            }

            if (HandlerHolder.notificationReceiverService != null) {
                HandlerHolder.notificationReceiverService.obtainMessage(102).sendToTarget();

            }
            if (HandlerHolder.ringtoneService != null) {
                HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
            }

        }
    }
}
