/*
 * On a screen-off broadcast, sends 102 to at most one preview screen and to the notification
 * service. The preview flags are checked in the order screen preview, video preview, call preview.
 * Only the first set flag is acted on, even when its handler is null.
 */
package com.torviro.troopmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;

public class MyBroadCastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
       // The action is null-checked before equals, so intents without an action are ignored.
       if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

           if (Helper.isInScreenPreview){
               if (HandlerHolder.screenShareViewer != null){
                   HandlerHolder.screenShareViewer.obtainMessage(102).sendToTarget();
               }
           }else if (Helper.isInVideoPreview){
               if (HandlerHolder.videoCallViewer != null){
                   HandlerHolder.videoCallViewer.obtainMessage(102).sendToTarget();
               }
           }else if (Helper.iscallPreview){
               if (HandlerHolder.callPreview != null){
                   HandlerHolder.callPreview.obtainMessage(102).sendToTarget();
               }
           }

           // The notification service gets 102 on every screen-off, whatever the preview flags
           // are.
           if (HandlerHolder.notificationReceiverService != null){
               if (HandlerHolder.notificationReceiverService != null){
                   HandlerHolder.notificationReceiverService.obtainMessage(102).sendToTarget();
               }
           }
       }
    }
}
