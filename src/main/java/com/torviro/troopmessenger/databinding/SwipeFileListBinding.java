/*
 * Holds typed references to the views of the swipe_file_list layout, whose root is a SwipeLayout,
 * so callers read widgets as fields instead of looking them up by id. Callers get an instance
 * through inflate, which builds the view tree and hands its root to bind, or by calling bind
 * directly on a view tree that already exists. bind looks up each of the 35 child views by id in a
 * fixed order and passes them all to the private constructor, which only stores them. If any
 * lookup fails, no instance is made and bind throws instead, so every public field of a built
 * instance is non-null.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.torviro.troopmessenger.CustomView.PoppinsLightItalicTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class SwipeFileListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the view passed to
   * bind, cast to SwipeLayout.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final LinearLayout bottomWrapper;

  @NonNull
  public final ImageView cbSelect;

  /**
   * Typed as plain View, like filetypeView, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final View deviderView;

  @NonNull
  public final RelativeLayout downloadAttachment;

  @NonNull
  public final View filetypeView;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final RelativeLayout itemLeftHolder;

  @NonNull
  public final ImageView ivAttachmentPreview;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivDownloadButton;

  @NonNull
  public final ImageView ivDownloadView;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivListMore;

  @NonNull
  public final ImageView ivSentReceive;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final ImageView ivVideoButton;

  @NonNull
  public final RelativeLayout lastMessageLinearLayout;

  @NonNull
  public final LinearLayout llRightOptions;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlDownLoad;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final LinearLayout topViews;

  @NonNull
  public final PoppinsMediumTextView tvFileName;

  @NonNull
  public final PoppinsRegularTextView tvFileSize;

  @NonNull
  public final PoppinsLightItalicTextView tvFileType;

  @NonNull
  public final PoppinsRegularTextView tvMuteText;

  @NonNull
  public final PoppinsRegularTextView tvSentDateTime;

  @NonNull
  public final PoppinsRegularTextView tvUploadProgress;

  /**
   * Only reachable from bind, which has already checked each argument for null; the constructor
   * stores the references as given and does no lookups or checks of its own.
   */
  private SwipeFileListBinding(@NonNull SwipeLayout rootView, @NonNull LinearLayout bottomWrapper,
      @NonNull ImageView cbSelect, @NonNull View deviderView,
      @NonNull RelativeLayout downloadAttachment, @NonNull View filetypeView,
      @NonNull LinearLayout item, @NonNull RelativeLayout itemLeftHolder,
      @NonNull ImageView ivAttachmentPreview, @NonNull ImageView ivComment,
      @NonNull ImageView ivDelete, @NonNull ImageView ivDownload,
      @NonNull ImageView ivDownloadButton, @NonNull ImageView ivDownloadView,
      @NonNull ImageView ivInfo, @NonNull ImageView ivListMore, @NonNull ImageView ivSentReceive,
      @NonNull ImageView ivShare, @NonNull ImageView ivTag, @NonNull ImageView ivVideoButton,
      @NonNull RelativeLayout lastMessageLinearLayout, @NonNull LinearLayout llRightOptions,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlDelete,
      @NonNull RelativeLayout rlDownLoad, @NonNull RelativeLayout rlInfo,
      @NonNull RelativeLayout rlShare, @NonNull ImageView selection,
      @NonNull RelativeLayout topView, @NonNull LinearLayout topViews,
      @NonNull PoppinsMediumTextView tvFileName, @NonNull PoppinsRegularTextView tvFileSize,
      @NonNull PoppinsLightItalicTextView tvFileType, @NonNull PoppinsRegularTextView tvMuteText,
      @NonNull PoppinsRegularTextView tvSentDateTime,
      @NonNull PoppinsRegularTextView tvUploadProgress) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.cbSelect = cbSelect;
    this.deviderView = deviderView;
    this.downloadAttachment = downloadAttachment;
    this.filetypeView = filetypeView;
    this.item = item;
    this.itemLeftHolder = itemLeftHolder;
    this.ivAttachmentPreview = ivAttachmentPreview;
    this.ivComment = ivComment;
    this.ivDelete = ivDelete;
    this.ivDownload = ivDownload;
    this.ivDownloadButton = ivDownloadButton;
    this.ivDownloadView = ivDownloadView;
    this.ivInfo = ivInfo;
    this.ivListMore = ivListMore;
    this.ivSentReceive = ivSentReceive;
    this.ivShare = ivShare;
    this.ivTag = ivTag;
    this.ivVideoButton = ivVideoButton;
    this.lastMessageLinearLayout = lastMessageLinearLayout;
    this.llRightOptions = llRightOptions;
    this.progressBar = progressBar;
    this.rlDelete = rlDelete;
    this.rlDownLoad = rlDownLoad;
    this.rlInfo = rlInfo;
    this.rlShare = rlShare;
    this.selection = selection;
    this.topView = topView;
    this.topViews = topViews;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvFileType = tvFileType;
    this.tvMuteText = tvMuteText;
    this.tvSentDateTime = tvSentDateTime;
    this.tvUploadProgress = tvUploadProgress;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to SwipeLayout, so callers can use
   * swipe-specific methods on it without casting.
   */
  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no LayoutParams from a container and is not
   * attached anywhere; the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static SwipeFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to LayoutInflater.inflate only so the root's layout attributes become
   * LayoutParams for that parent type, but always with attachToRoot false: with true, inflate
   * would return parent instead of the layout's own root, which is what bind needs. Attaching is
   * done afterwards with addView, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static SwipeFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.swipe_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree built from swipe_file_list, including one inflated elsewhere; the root
   * itself must be a SwipeLayout for the final cast to succeed, and lookups start from rootView,
   * so views outside that tree are not found.
   */
  @NonNull
  public static SwipeFileListBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id of the failing lookup is still in scope after a
    // break.
    int id;
    // Each step assigns id before searching, then breaks out of this block on null; the block
    // otherwise ends in return, so the code after it runs only after such a break. On failure id
    // therefore names the first missing view in this order, e.g. if both ivTag and tvFileName are
    // absent, only ivTag is reported.
    missingId: {
      id = R.id.bottom_wrapper;
      // findChildViewById returns the view typed as the local variable, so a view with this id but
      // of another class fails the assignment with ClassCastException rather than taking the break
      // path.
      LinearLayout bottomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.cbSelect;
      ImageView cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.deviderView;
      View deviderView = ViewBindings.findChildViewById(rootView, id);
      if (deviderView == null) {
        break missingId;
      }

      id = R.id.download_attachment;
      RelativeLayout downloadAttachment = ViewBindings.findChildViewById(rootView, id);
      if (downloadAttachment == null) {
        break missingId;
      }

      id = R.id.filetypeView;
      View filetypeView = ViewBindings.findChildViewById(rootView, id);
      if (filetypeView == null) {
        break missingId;
      }

      id = R.id.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.itemLeftHolder;
      RelativeLayout itemLeftHolder = ViewBindings.findChildViewById(rootView, id);
      if (itemLeftHolder == null) {
        break missingId;
      }

      id = R.id.ivAttachmentPreview;
      ImageView ivAttachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachmentPreview == null) {
        break missingId;
      }

      id = R.id.ivComment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivDownloadButton;
      ImageView ivDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadButton == null) {
        break missingId;
      }

      id = R.id.ivDownloadView;
      ImageView ivDownloadView = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadView == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivListMore;
      ImageView ivListMore = ViewBindings.findChildViewById(rootView, id);
      if (ivListMore == null) {
        break missingId;
      }

      id = R.id.ivSentReceive;
      ImageView ivSentReceive = ViewBindings.findChildViewById(rootView, id);
      if (ivSentReceive == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.ivVideoButton;
      ImageView ivVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoButton == null) {
        break missingId;
      }

      id = R.id.last_message_linear_layout;
      RelativeLayout lastMessageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageLinearLayout == null) {
        break missingId;
      }

      id = R.id.llRightOptions;
      LinearLayout llRightOptions = ViewBindings.findChildViewById(rootView, id);
      if (llRightOptions == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlDelete;
      RelativeLayout rlDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rlDownLoad;
      RelativeLayout rlDownLoad = ViewBindings.findChildViewById(rootView, id);
      if (rlDownLoad == null) {
        break missingId;
      }

      id = R.id.rlInfo;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      id = R.id.rlShare;
      RelativeLayout rlShare = ViewBindings.findChildViewById(rootView, id);
      if (rlShare == null) {
        break missingId;
      }

      id = R.id.selection;
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.top_view;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.top_views;
      LinearLayout topViews = ViewBindings.findChildViewById(rootView, id);
      if (topViews == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      PoppinsMediumTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      PoppinsRegularTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvFileType;
      PoppinsLightItalicTextView tvFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFileType == null) {
        break missingId;
      }

      // Layout ids mix underscore and camel-case styles while the field names are camel case, e.g.
      // tv_mute_text becomes tvMuteText, so search the layout by the id used here, not by the
      // field name.
      id = R.id.tv_mute_text;
      PoppinsRegularTextView tvMuteText = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteText == null) {
        break missingId;
      }

      id = R.id.tvSentDateTime;
      PoppinsRegularTextView tvSentDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSentDateTime == null) {
        break missingId;
      }

      id = R.id.tv_uploadProgress;
      PoppinsRegularTextView tvUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      // Reached only when all 35 lookups returned non-null; the cast of rootView to SwipeLayout is
      // evaluated here, after the lookups, so a wrong root type shows up as ClassCastException
      // only once every child was found.
      return new SwipeFileListBinding((SwipeLayout) rootView, bottomWrapper, cbSelect, deviderView,
          downloadAttachment, filetypeView, item, itemLeftHolder, ivAttachmentPreview, ivComment,
          ivDelete, ivDownload, ivDownloadButton, ivDownloadView, ivInfo, ivListMore, ivSentReceive,
          ivShare, ivTag, ivVideoButton, lastMessageLinearLayout, llRightOptions, progressBar,
          rlDelete, rlDownLoad, rlInfo, rlShare, selection, topView, topViews, tvFileName,
          tvFileSize, tvFileType, tvMuteText, tvSentDateTime, tvUploadProgress);
    }
    // getResourceName turns the int id into its full resource name, so the message names the
    // missing view in readable form; it is called only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to catch
    // it; no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
