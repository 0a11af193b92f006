/*
 * Binds the item_audio_file layout. Its RelativeLayout root is exposed as audioAttachment, next to
 * fifteen looked-up children: four TextViews, four RelativeLayouts, three ImageViews, two
 * ProgressBars, one SeekBar and one plain View. bind resolves them in a fixed order and throws
 * NullPointerException naming the first absent id, so a layout edit that drops or renames any of
 * them fails at bind time rather than at first use. The views are only stored; no listener, text
 * or progress value is set here.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemAudioFileBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;

   @NonNull
   public final TextView attachmentFileName;

   @NonNull
   public final RelativeLayout audioAttachment;

   @NonNull
   public final RelativeLayout audioControlsPannel;

   /**
    * Typed as plain View, so callers get only View methods unless they cast, and the lookup
    * accepts whatever widget carries this id.
    */
   @NonNull
   public final View audioDownLoad;

   @NonNull
   public final RelativeLayout audioDownLoadPannel;

   @NonNull
   public final TextView audioDownloadStatus;

   @NonNull
   public final ImageView audioIcon;

   @NonNull
   public final TextView audioMessageTime;

   @NonNull
   public final ProgressBar downloadProgressBar;

   @NonNull
   public final RelativeLayout ivAudioPopout;

   @NonNull
   public final ProgressBar normalProgress;

   @NonNull
   public final ImageView playAudio;

   @NonNull
   public final RelativeLayout rlDownloadPrcoessView;

   @NonNull
   public final SeekBar sbaudioProgress;

   @NonNull
   public final TextView tvDocuploadProgress;

   @NonNull
   public final ImageView uploadRetryDocAttachment;

   /**
    * Private; the sixteen arguments are stored unchanged, and within this class only bind calls
    * it.
    */
   private ItemAudioFileBinding(@NonNull RelativeLayout rootView,
       @NonNull TextView attachmentFileName, @NonNull RelativeLayout audioAttachment,
       @NonNull RelativeLayout audioControlsPannel, @NonNull View audioDownLoad,
       @NonNull RelativeLayout audioDownLoadPannel, @NonNull TextView audioDownloadStatus,
       @NonNull ImageView audioIcon, @NonNull TextView audioMessageTime,
       @NonNull ProgressBar downloadProgressBar, @NonNull RelativeLayout ivAudioPopout,
       @NonNull ProgressBar normalProgress, @NonNull ImageView playAudio,
       @NonNull RelativeLayout rlDownloadPrcoessView, @NonNull SeekBar sbaudioProgress,
       @NonNull TextView tvDocuploadProgress, @NonNull ImageView uploadRetryDocAttachment) {
     this.rootView = rootView;
     this.attachmentFileName = attachmentFileName;
     this.audioAttachment = audioAttachment;
     this.audioControlsPannel = audioControlsPannel;
     this.audioDownLoad = audioDownLoad;
     this.audioDownLoadPannel = audioDownLoadPannel;
     this.audioDownloadStatus = audioDownloadStatus;
     this.audioIcon = audioIcon;
     this.audioMessageTime = audioMessageTime;
     this.downloadProgressBar = downloadProgressBar;
     this.ivAudioPopout = ivAudioPopout;
     this.normalProgress = normalProgress;
     this.playAudio = playAudio;
     this.rlDownloadPrcoessView = rlDownloadPrcoessView;
     this.sbaudioProgress = sbaudioProgress;
     this.tvDocuploadProgress = tvDocuploadProgress;
     this.uploadRetryDocAttachment = uploadRetryDocAttachment;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ItemAudioFileBinding inflate(@NonNull LayoutInflater inflater) {
     // Inflates with no parent, so the root's layout_ attributes have no parent to build params
     // from, and nothing is attached.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemAudioFileBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The parent, if given, is used only to create the root's layout params; attaching happens in
     // the next step, and attachToParent true with a null parent throws NullPointerException from
     // addView.
     View root = inflater.inflate(R.layout.item_audio_file, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ItemAudioFileBinding bind(@NonNull View rootView) {
     // A missing view breaks out with its id, which is reported in the exception below.
     int id;
     missingId: {
       id = R.id.attachmentFileName;
       TextView attachmentFileName = ViewBindings.findChildViewById(rootView, id);
       if (attachmentFileName == null) {
         break missingId;
       }

       // No lookup: audioAttachment is the root itself cast to RelativeLayout, the same object
       // getRoot() returns.
       RelativeLayout audioAttachment = (RelativeLayout) rootView;

       id = R.id.audioControlsPannel;
       RelativeLayout audioControlsPannel = ViewBindings.findChildViewById(rootView, id);
       if (audioControlsPannel == null) {
         break missingId;
       }

       id = R.id.audioDownLoad;
       // Any view class matches here because the target type is View; for the other lookups a
       // widget of the wrong type throws ClassCastException at assignment.
       View audioDownLoad = ViewBindings.findChildViewById(rootView, id);
       if (audioDownLoad == null) {
         break missingId;
       }

       id = R.id.audioDownLoadPannel;
       RelativeLayout audioDownLoadPannel = ViewBindings.findChildViewById(rootView, id);
       if (audioDownLoadPannel == null) {
         break missingId;
       }

       id = R.id.audioDownloadStatus;
       TextView audioDownloadStatus = ViewBindings.findChildViewById(rootView, id);
       if (audioDownloadStatus == null) {
         break missingId;
       }

       id = R.id.audioIcon;
       ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
       if (audioIcon == null) {
         break missingId;
       }

       id = R.id.audioMessageTime;
       TextView audioMessageTime = ViewBindings.findChildViewById(rootView, id);
       if (audioMessageTime == null) {
         break missingId;
       }

       id = R.id.downloadProgressBar;
       ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
       if (downloadProgressBar == null) {
         break missingId;
       }

       id = R.id.ivAudioPopout;
       RelativeLayout ivAudioPopout = ViewBindings.findChildViewById(rootView, id);
       if (ivAudioPopout == null) {
         break missingId;
       }

       id = R.id.normalProgress;
       ProgressBar normalProgress = ViewBindings.findChildViewById(rootView, id);
       if (normalProgress == null) {
         break missingId;
       }

       // Ids such as play_audio, rl_downloadPrcoessView and upload_retry_doc_attachment keep their
       // underscores while the fields use camel case, and the exception message shows the resource
       // name, not the field name.
       id = R.id.play_audio;
       ImageView playAudio = ViewBindings.findChildViewById(rootView, id);
       if (playAudio == null) {
         break missingId;
       }

       id = R.id.rl_downloadPrcoessView;
       RelativeLayout rlDownloadPrcoessView = ViewBindings.findChildViewById(rootView, id);
       if (rlDownloadPrcoessView == null) {
         break missingId;
       }

       id = R.id.sbaudioProgress;
       SeekBar sbaudioProgress = ViewBindings.findChildViewById(rootView, id);
       if (sbaudioProgress == null) {
         break missingId;
       }

       id = R.id.tvDocuploadProgress;
       TextView tvDocuploadProgress = ViewBindings.findChildViewById(rootView, id);
       if (tvDocuploadProgress == null) {
         break missingId;
       }

       id = R.id.upload_retry_doc_attachment;
       ImageView uploadRetryDocAttachment = ViewBindings.findChildViewById(rootView, id);
       if (uploadRetryDocAttachment == null) {
         break missingId;
       }

       // Reached only when all fifteen lookups returned non-null, so every @NonNull field holds a
       // view; the root is cast again here for the rootView field.
       return new ItemAudioFileBinding((RelativeLayout) rootView, attachmentFileName,
           audioAttachment, audioControlsPannel, audioDownLoad, audioDownLoadPannel,
           audioDownloadStatus, audioIcon, audioMessageTime, downloadProgressBar, ivAudioPopout,
           normalProgress, playAudio, rlDownloadPrcoessView, sbaudioProgress, tvDocuploadProgress,
           uploadRetryDocAttachment);
     }
     // id holds the last value assigned before the break: if the sbaudioProgress lookup fails, the
     // later lookups never run and the message names sbaudioProgress.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
