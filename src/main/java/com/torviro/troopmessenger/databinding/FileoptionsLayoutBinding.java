/*
 * Holds typed references to the views of the file options layout, so callers can reach its share,
 * delete, download, info and view controls without doing their own lookups. Both inflate overloads
 * end in bind. bind finds every required child under the given root, wraps each horizontal divider
 * in its own DividerHorizontalBinding, and passes them all to the private constructor. The fields
 * are final and set once, so a binding always refers to the view tree it was built from, and a new
 * tree needs a new instance. If any required child is missing, no instance is made and bind throws
 * instead.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Implements ViewBinding, so getRoot exposes the top RelativeLayout. Every other field is public
 * and final and is set only by the constructor, which bind calls after every lookup has succeeded,
 * so none of them is null on a returned instance.
 */
public final class FileoptionsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ShareToMyDeckView;

  @NonNull
  public final ImageView ShareToOtherView;

  @NonNull
  public final PoppinsMediumButton cancel;

  @NonNull
  public final ImageView deleteView;

  @NonNull
  public final ImageView deleteViewserver;

  @NonNull
  public final ImageView downloadView;

  @NonNull
  public final ImageView eyeView;

  @NonNull
  public final ImageView infoView;

  @NonNull
  public final ImageView ivCloseShare;

  @NonNull
  public final ImageView ivShare;

  /**
   * The only LinearLayout among the children; every other container field here is a
   * RelativeLayout.
   */
  @NonNull
  public final LinearLayout optionsPannel;

  @NonNull
  public final RelativeLayout rlDeleteView;

  @NonNull
  public final RelativeLayout rlDeleteViewServer;

  @NonNull
  public final RelativeLayout rlDownloadView;

  @NonNull
  public final RelativeLayout rlInfoView;

  @NonNull
  public final RelativeLayout rlShareOptions;

  @NonNull
  public final RelativeLayout rlShareToMyDeckView;

  @NonNull
  public final RelativeLayout rlShareToOtherView;

  @NonNull
  public final RelativeLayout rlShareToTMView;

  @NonNull
  public final RelativeLayout rlView;

  @NonNull
  public final ImageView shareToTMView;

  @NonNull
  public final PoppinsRegularTextView tvDeleteLocal;

  @NonNull
  public final PoppinsRegularTextView tvDeleteServer;

  /**
   * The divider fields hold DividerHorizontalBinding objects built from the found views, not the
   * views themselves, so callers go through the nested binding to reach them.
   */
  @NonNull
  public final DividerHorizontalBinding viewDelete;

  @NonNull
  public final DividerHorizontalBinding viewDownload;

  @NonNull
  public final DividerHorizontalBinding viewDownloadserver;

  @NonNull
  public final DividerHorizontalBinding viewInfo;

  @NonNull
  public final DividerHorizontalBinding viewShareToMyDeck;

  @NonNull
  public final DividerHorizontalBinding viewShareToOthers;

  @NonNull
  public final DividerHorizontalBinding viewView;

  @NonNull
  public final DividerHorizontalBinding viewshareToTm;

  /**
   * Private, so instances come only from bind. It stores each argument unchanged and does no
   * checks, relying on bind to pass only views it has already found.
   */
  private FileoptionsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ShareToMyDeckView, @NonNull ImageView ShareToOtherView,
      @NonNull PoppinsMediumButton cancel, @NonNull ImageView deleteView,
      @NonNull ImageView deleteViewserver, @NonNull ImageView downloadView,
      @NonNull ImageView eyeView, @NonNull ImageView infoView, @NonNull ImageView ivCloseShare,
      @NonNull ImageView ivShare, @NonNull LinearLayout optionsPannel,
      @NonNull RelativeLayout rlDeleteView, @NonNull RelativeLayout rlDeleteViewServer,
      @NonNull RelativeLayout rlDownloadView, @NonNull RelativeLayout rlInfoView,
      @NonNull RelativeLayout rlShareOptions, @NonNull RelativeLayout rlShareToMyDeckView,
      @NonNull RelativeLayout rlShareToOtherView, @NonNull RelativeLayout rlShareToTMView,
      @NonNull RelativeLayout rlView, @NonNull ImageView shareToTMView,
      @NonNull PoppinsRegularTextView tvDeleteLocal, @NonNull PoppinsRegularTextView tvDeleteServer,
      @NonNull DividerHorizontalBinding viewDelete, @NonNull DividerHorizontalBinding viewDownload,
      @NonNull DividerHorizontalBinding viewDownloadserver,
      @NonNull DividerHorizontalBinding viewInfo,
      @NonNull DividerHorizontalBinding viewShareToMyDeck,
      @NonNull DividerHorizontalBinding viewShareToOthers, @NonNull DividerHorizontalBinding viewView,
      @NonNull DividerHorizontalBinding viewshareToTm) {
    this.rootView = rootView;
    this.ShareToMyDeckView = ShareToMyDeckView;
    this.ShareToOtherView = ShareToOtherView;
    this.cancel = cancel;
    this.deleteView = deleteView;
    this.deleteViewserver = deleteViewserver;
    this.downloadView = downloadView;
    this.eyeView = eyeView;
    this.infoView = infoView;
    this.ivCloseShare = ivCloseShare;
    this.ivShare = ivShare;
    this.optionsPannel = optionsPannel;
    this.rlDeleteView = rlDeleteView;
    this.rlDeleteViewServer = rlDeleteViewServer;
    this.rlDownloadView = rlDownloadView;
    this.rlInfoView = rlInfoView;
    this.rlShareOptions = rlShareOptions;
    this.rlShareToMyDeckView = rlShareToMyDeckView;
    this.rlShareToOtherView = rlShareToOtherView;
    this.rlShareToTMView = rlShareToTMView;
    this.rlView = rlView;
    this.shareToTMView = shareToTMView;
    this.tvDeleteLocal = tvDeleteLocal;
    this.tvDeleteServer = tvDeleteServer;
    this.viewDelete = viewDelete;
    this.viewDownload = viewDownload;
    this.viewDownloadserver = viewDownloadserver;
    this.viewInfo = viewInfo;
    this.viewShareToMyDeck = viewShareToMyDeck;
    this.viewShareToOthers = viewShareToOthers;
    this.viewView = viewView;
    this.viewshareToTm = viewshareToTm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileoptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileoptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the inflater uses parent only to build the root's layout
    // parameters. Attaching is left to the explicit addView below, which keeps the returned view
    // as the layout root; with true, the inflater would return parent instead.
    View root = inflater.inflate(R.layout.fileoptions_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing it still throws, but the root has by
    // then already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FileoptionsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // Leaving this labeled block with break skips the return and falls through to the error path,
    // with id still holding the id whose lookup failed. Lookups run in a fixed order, so only the
    // first missing view is reported: if cancel and deleteView are both absent, the message names
    // cancel.
    missingId: {
      id = R.id.ShareToMyDeckView;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent or rootView is not a ViewGroup. The result type is taken from the local variable,
      // so a view of another class under this id fails with ClassCastException rather than
      // reaching the null check.
      ImageView ShareToMyDeckView = ViewBindings.findChildViewById(rootView, id);
      if (ShareToMyDeckView == null) {
        break missingId;
      }

      id = R.id.ShareToOtherView;
      ImageView ShareToOtherView = ViewBindings.findChildViewById(rootView, id);
      if (ShareToOtherView == null) {
        break missingId;
      }

      id = R.id.cancel;
      PoppinsMediumButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.deleteView;
      ImageView deleteView = ViewBindings.findChildViewById(rootView, id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.deleteViewserver;
      ImageView deleteViewserver = ViewBindings.findChildViewById(rootView, id);
      if (deleteViewserver == null) {
        break missingId;
      }

      id = R.id.downloadView;
      ImageView downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.eyeView;
      ImageView eyeView = ViewBindings.findChildViewById(rootView, id);
      if (eyeView == null) {
        break missingId;
      }

      id = R.id.infoView;
      ImageView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.ivCloseShare;
      ImageView ivCloseShare = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseShare == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.optionsPannel;
      LinearLayout optionsPannel = ViewBindings.findChildViewById(rootView, id);
      if (optionsPannel == null) {
        break missingId;
      }

      id = R.id.rlDeleteView;
      RelativeLayout rlDeleteView = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteView == null) {
        break missingId;
      }

      id = R.id.rlDeleteViewServer;
      RelativeLayout rlDeleteViewServer = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteViewServer == null) {
        break missingId;
      }

      id = R.id.rlDownloadView;
      RelativeLayout rlDownloadView = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadView == null) {
        break missingId;
      }

      id = R.id.rlInfoView;
      RelativeLayout rlInfoView = ViewBindings.findChildViewById(rootView, id);
      if (rlInfoView == null) {
        break missingId;
      }

      id = R.id.rlShareOptions;
      RelativeLayout rlShareOptions = ViewBindings.findChildViewById(rootView, id);
      if (rlShareOptions == null) {
        break missingId;
      }

      id = R.id.rlShareToMyDeckView;
      RelativeLayout rlShareToMyDeckView = ViewBindings.findChildViewById(rootView, id);
      if (rlShareToMyDeckView == null) {
        break missingId;
      }

      id = R.id.rlShareToOtherView;
      RelativeLayout rlShareToOtherView = ViewBindings.findChildViewById(rootView, id);
      if (rlShareToOtherView == null) {
        break missingId;
      }

      id = R.id.rlShareToTMView;
      RelativeLayout rlShareToTMView = ViewBindings.findChildViewById(rootView, id);
      if (rlShareToTMView == null) {
        break missingId;
      }

      id = R.id.rlView;
      RelativeLayout rlView = ViewBindings.findChildViewById(rootView, id);
      if (rlView == null) {
        break missingId;
      }

      id = R.id.shareToTMView;
      ImageView shareToTMView = ViewBindings.findChildViewById(rootView, id);
      if (shareToTMView == null) {
        break missingId;
      }

      id = R.id.tvDeleteLocal;
      PoppinsRegularTextView tvDeleteLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteLocal == null) {
        break missingId;
      }

      id = R.id.tvDeleteServer;
      PoppinsRegularTextView tvDeleteServer = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteServer == null) {
        break missingId;
      }

      id = R.id.viewDelete;
      View viewDelete = ViewBindings.findChildViewById(rootView, id);
      if (viewDelete == null) {
        break missingId;
      }
      // The divider is found as a plain View and only then wrapped, so its nested binding is built
      // once the view is known to exist. The constructor receives the wrapper, not the raw view.
      DividerHorizontalBinding binding_viewDelete = DividerHorizontalBinding.bind(viewDelete);

      id = R.id.viewDownload;
      View viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewDownload = DividerHorizontalBinding.bind(viewDownload);

      id = R.id.viewDownloadserver;
      View viewDownloadserver = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadserver == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewDownloadserver = DividerHorizontalBinding.bind(viewDownloadserver);

      id = R.id.viewInfo;
      View viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewInfo = DividerHorizontalBinding.bind(viewInfo);

      id = R.id.viewShareToMyDeck;
      View viewShareToMyDeck = ViewBindings.findChildViewById(rootView, id);
      if (viewShareToMyDeck == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewShareToMyDeck = DividerHorizontalBinding.bind(viewShareToMyDeck);

      id = R.id.viewShareToOthers;
      View viewShareToOthers = ViewBindings.findChildViewById(rootView, id);
      if (viewShareToOthers == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewShareToOthers = DividerHorizontalBinding.bind(viewShareToOthers);

      id = R.id.viewView;
      View viewView = ViewBindings.findChildViewById(rootView, id);
      if (viewView == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewView = DividerHorizontalBinding.bind(viewView);

      id = R.id.viewshareToTm;
      View viewshareToTm = ViewBindings.findChildViewById(rootView, id);
      if (viewshareToTm == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_viewshareToTm = DividerHorizontalBinding.bind(viewshareToTm);

      // Reached only when every lookup above found its view; the cast here requires rootView to be
      // a RelativeLayout.
      return new FileoptionsLayoutBinding((RelativeLayout) rootView, ShareToMyDeckView,
          ShareToOtherView, cancel, deleteView, deleteViewserver, downloadView, eyeView, infoView,
          ivCloseShare, ivShare, optionsPannel, rlDeleteView, rlDeleteViewServer, rlDownloadView,
          rlInfoView, rlShareOptions, rlShareToMyDeckView, rlShareToOtherView, rlShareToTMView,
          rlView, shareToTMView, tvDeleteLocal, tvDeleteServer, binding_viewDelete,
          binding_viewDownload, binding_viewDownloadserver, binding_viewInfo,
          binding_viewShareToMyDeck, binding_viewShareToOthers, binding_viewView,
          binding_viewshareToTm);
    }
    // getResourceName turns the failed id into its full resource name, e.g.
    // com.torviro.troopmessenger:id/cancel, which reads better in the message than the integer.
    // This local shares its name with the block label, which Java keeps in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers that want
    // to catch a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
