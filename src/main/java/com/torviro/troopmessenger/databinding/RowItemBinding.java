/*
 * Maps the children of the row_item layout onto typed final fields so callers can reach each view
 * without calling findViewById. A caller either inflates through one of the inflate methods, which
 * both end in bind, or passes an already inflated view straight to bind. bind looks up every
 * required child in a fixed order. It stops at the first one it cannot find and reports that ID in
 * a NullPointerException. Only when all lookups succeed does it call the private constructor,
 * whose object holds nothing but these references, with getRoot returning the layout's top
 * RelativeLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.syntax.CodingView;

/**
 * Every field is final and set once by the private constructor, so an instance comes only from
 * bind and keeps pointing at the same views for its lifetime.
 */
public final class RowItemBinding implements ViewBinding {
  /**
   * Top of the inflated row_item tree, kept private and exposed through getRoot; bind fills it by
   * casting the incoming view, so the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind resolves this view through the ID defined in the com.opensooq.supernova.gligar R class
   * instead of the app's own R, so the layout has to use that same ID for the lookup to succeed.
   */
  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final RelativeLayout contactDataHolder;

  @NonNull
  public final PoppinsMediumTextView contactName;

  @NonNull
  public final PoppinsMediumTextView contactPhone;

  @NonNull
  public final ImageView contactPic;

  @NonNull
  public final CodingView cvCodeView;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final ImageView ivAttachmentView;

  @NonNull
  public final ImageView ivCloseTheSingleView;

  @NonNull
  public final ImageView ivGifView;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivSendButton;

  @NonNull
  public final ImageView ivTrumpetBackground;

  @NonNull
  public final ImageView ivTrumpetIcon;

  @NonNull
  public final ImageView ivUpdateMessageImg;

  @NonNull
  public final ImageView ivVideoButton;

  @NonNull
  public final LinearLayout llNamesView;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final ImageView playOrPause;

  @NonNull
  public final ProgressBar progressView;

  /**
   * A RecyclerView nested inside the row; the binding only holds the reference and sets no adapter
   * or layout manager on it.
   */
  @NonNull
  public final RecyclerView rcvTrumpResponce;

  @NonNull
  public final RelativeLayout rlAttachmentView;

  @NonNull
  public final RelativeLayout rlAudioView;

  @NonNull
  public final RelativeLayout rlCodeSnippetView;

  @NonNull
  public final RelativeLayout rlCodeView;

  @NonNull
  public final RelativeLayout rlContactView;

  @NonNull
  public final RelativeLayout rlDocument;

  @NonNull
  public final RelativeLayout rlImageView;

  @NonNull
  public final RelativeLayout rlLocationView;

  @NonNull
  public final RelativeLayout rlMetaDataView;

  @NonNull
  public final RelativeLayout rlUpdateAppView;

  @NonNull
  public final ImageButton sharedContactAddtoContacts;

  @NonNull
  public final ImageButton sharedContactCall;

  @NonNull
  public final PoppinsRegularTextView tvCaption;

  @NonNull
  public final PoppinsRegularTextView tvGroupName;

  @NonNull
  public final PoppinsRegularTextView tvIwillUpdateLater;

  @NonNull
  public final PoppinsRegularTextView tvMessage;

  @NonNull
  public final PoppinsRegularTextView tvUpdateButton;

  @NonNull
  public final PoppinsRegularTextView tvUpdateText;

  @NonNull
  public final PoppinsRegularTextView tvcompanyName;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Typed as a plain View, so only View methods are reachable through this field without a further
   * cast.
   */
  @NonNull
  public final View verticalView;

  @NonNull
  public final RelativeLayout videoOptions;

  @NonNull
  public final SeekBar videoSeekBar;

  @NonNull
  public final VideoView vvVideoView;

  /**
   * Only bind calls this, after each lookup has returned non-null; it copies each reference into
   * the matching field and does no checks of its own.
   */
  private RowItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout actionBar,
      @NonNull LinearLayout bottomView, @NonNull RelativeLayout contactDataHolder,
      @NonNull PoppinsMediumTextView contactName, @NonNull PoppinsMediumTextView contactPhone,
      @NonNull ImageView contactPic, @NonNull CodingView cvCodeView, @NonNull EditText etMessage,
      @NonNull ImageView groupIcon, @NonNull RelativeLayout imageHolder,
      @NonNull ImageView ivAttachmentView, @NonNull ImageView ivCloseTheSingleView,
      @NonNull ImageView ivGifView, @NonNull ImageView ivOrangeMemberView,
      @NonNull ImageView ivSendButton, @NonNull ImageView ivTrumpetBackground,
      @NonNull ImageView ivTrumpetIcon, @NonNull ImageView ivUpdateMessageImg,
      @NonNull ImageView ivVideoButton, @NonNull LinearLayout llNamesView,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull ImageView playOrPause,
      @NonNull ProgressBar progressView, @NonNull RecyclerView rcvTrumpResponce,
      @NonNull RelativeLayout rlAttachmentView, @NonNull RelativeLayout rlAudioView,
      @NonNull RelativeLayout rlCodeSnippetView, @NonNull RelativeLayout rlCodeView,
      @NonNull RelativeLayout rlContactView, @NonNull RelativeLayout rlDocument,
      @NonNull RelativeLayout rlImageView, @NonNull RelativeLayout rlLocationView,
      @NonNull RelativeLayout rlMetaDataView, @NonNull RelativeLayout rlUpdateAppView,
      @NonNull ImageButton sharedContactAddtoContacts, @NonNull ImageButton sharedContactCall,
      @NonNull PoppinsRegularTextView tvCaption, @NonNull PoppinsRegularTextView tvGroupName,
      @NonNull PoppinsRegularTextView tvIwillUpdateLater, @NonNull PoppinsRegularTextView tvMessage,
      @NonNull PoppinsRegularTextView tvUpdateButton, @NonNull PoppinsRegularTextView tvUpdateText,
      @NonNull PoppinsRegularTextView tvcompanyName, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic, @NonNull View verticalView,
      @NonNull RelativeLayout videoOptions, @NonNull SeekBar videoSeekBar,
      @NonNull VideoView vvVideoView) {
    // Adding a view to this binding needs four matching edits: a field, a parameter, an assignment
    // here and a lookup in bind.
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomView = bottomView;
    this.contactDataHolder = contactDataHolder;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.contactPic = contactPic;
    this.cvCodeView = cvCodeView;
    this.etMessage = etMessage;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.ivAttachmentView = ivAttachmentView;
    this.ivCloseTheSingleView = ivCloseTheSingleView;
    this.ivGifView = ivGifView;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivSendButton = ivSendButton;
    this.ivTrumpetBackground = ivTrumpetBackground;
    this.ivTrumpetIcon = ivTrumpetIcon;
    this.ivUpdateMessageImg = ivUpdateMessageImg;
    this.ivVideoButton = ivVideoButton;
    this.llNamesView = llNamesView;
    this.noUserPic = noUserPic;
    this.playOrPause = playOrPause;
    this.progressView = progressView;
    this.rcvTrumpResponce = rcvTrumpResponce;
    this.rlAttachmentView = rlAttachmentView;
    this.rlAudioView = rlAudioView;
    this.rlCodeSnippetView = rlCodeSnippetView;
    this.rlCodeView = rlCodeView;
    this.rlContactView = rlContactView;
    this.rlDocument = rlDocument;
    this.rlImageView = rlImageView;
    this.rlLocationView = rlLocationView;
    this.rlMetaDataView = rlMetaDataView;
    this.rlUpdateAppView = rlUpdateAppView;
    this.sharedContactAddtoContacts = sharedContactAddtoContacts;
    this.sharedContactCall = sharedContactCall;
    this.tvCaption = tvCaption;
    this.tvGroupName = tvGroupName;
    this.tvIwillUpdateLater = tvIwillUpdateLater;
    this.tvMessage = tvMessage;
    this.tvUpdateButton = tvUpdateButton;
    this.tvUpdateText = tvUpdateText;
    this.tvcompanyName = tvcompanyName;
    this.userName = userName;
    this.userPic = userPic;
    this.verticalView = verticalView;
    this.videoOptions = videoOptions;
    this.videoSeekBar = videoSeekBar;
    this.vvVideoView = vvVideoView;
  }

  /**
   * Returns the exact view passed to bind, already cast to RelativeLayout, so callers need no cast
   * of their own.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root's
   * layout_ attributes are not applied; this delegates to the three-argument overload with null
   * and false.
   */
  @NonNull
  public static RowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates row_item, attaches it to parent only when asked, then binds it; a true attachToParent
   * requires a non-null parent, because parent.addView is called on it directly.
   */
  @NonNull
  public static RowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to the
    // parent while leaving the attach step to the code below, and makes the returned view the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.row_item, parent, false);
    // Attaching by hand keeps root as the returned view in both cases, so bind always receives the
    // layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child fails here with a NullPointerException from bind, even though the root may
    // already have been added to parent just above.
    return bind(root);
  }

  /**
   * Works on any view tree inflated from row_item. Each lookup uses
   * ViewBindings.findChildViewById, whose generic result is cast to the declared local type, so a
   * view with the right ID but the wrong class fails with a ClassCastException instead of the
   * missing-ID error.
   */
  @NonNull
  public static RowItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break leaves the block it still holds the ID of the view
    // that was not found.
    int id;
    // The labeled block gives one exit for every failed lookup: each break jumps past the return
    // to the error code after the block, so no lookup needs its own throw.
    missingId: {
      // The only lookup here whose ID comes from the library's R class.
      id = com.opensooq.supernova.gligar.R.id.actionBar;
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      // Checks run in this fixed order and stop at the first null; for example, if both
      // contactName and userPic are absent, only contactName is reported because its lookup comes
      // first.
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.contactDataHolder;
      RelativeLayout contactDataHolder = ViewBindings.findChildViewById(rootView, id);
      if (contactDataHolder == null) {
        break missingId;
      }

      id = R.id.contactName;
      PoppinsMediumTextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactPhone;
      PoppinsMediumTextView contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.contactPic;
      ImageView contactPic = ViewBindings.findChildViewById(rootView, id);
      if (contactPic == null) {
        break missingId;
      }

      id = R.id.cvCodeView;
      CodingView cvCodeView = ViewBindings.findChildViewById(rootView, id);
      if (cvCodeView == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.groupIcon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      // The ID is image_holder while the local and the field are named imageHolder, so search the
      // layout for the ID, not the field name.
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.ivAttachmentView;
      ImageView ivAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachmentView == null) {
        break missingId;
      }

      id = R.id.ivCloseTheSingleView;
      ImageView ivCloseTheSingleView = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTheSingleView == null) {
        break missingId;
      }

      id = R.id.ivGifView;
      ImageView ivGifView = ViewBindings.findChildViewById(rootView, id);
      if (ivGifView == null) {
        break missingId;
      }

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.ivSendButton;
      ImageView ivSendButton = ViewBindings.findChildViewById(rootView, id);
      if (ivSendButton == null) {
        break missingId;
      }

      id = R.id.ivTrumpetBackground;
      ImageView ivTrumpetBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivTrumpetBackground == null) {
        break missingId;
      }

      id = R.id.ivTrumpetIcon;
      ImageView ivTrumpetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTrumpetIcon == null) {
        break missingId;
      }

      id = R.id.ivUpdateMessageImg;
      ImageView ivUpdateMessageImg = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateMessageImg == null) {
        break missingId;
      }

      id = R.id.ivVideoButton;
      ImageView ivVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoButton == null) {
        break missingId;
      }

      id = R.id.llNamesView;
      LinearLayout llNamesView = ViewBindings.findChildViewById(rootView, id);
      if (llNamesView == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.playOrPause;
      ImageView playOrPause = ViewBindings.findChildViewById(rootView, id);
      if (playOrPause == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rcvTrumpResponce;
      RecyclerView rcvTrumpResponce = ViewBindings.findChildViewById(rootView, id);
      if (rcvTrumpResponce == null) {
        break missingId;
      }

      id = R.id.rlAttachmentView;
      RelativeLayout rlAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (rlAttachmentView == null) {
        break missingId;
      }

      id = R.id.rlAudioView;
      RelativeLayout rlAudioView = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioView == null) {
        break missingId;
      }

      id = R.id.rlCodeSnippetView;
      RelativeLayout rlCodeSnippetView = ViewBindings.findChildViewById(rootView, id);
      if (rlCodeSnippetView == null) {
        break missingId;
      }

      id = R.id.rlCodeView;
      RelativeLayout rlCodeView = ViewBindings.findChildViewById(rootView, id);
      if (rlCodeView == null) {
        break missingId;
      }

      id = R.id.rlContactView;
      RelativeLayout rlContactView = ViewBindings.findChildViewById(rootView, id);
      if (rlContactView == null) {
        break missingId;
      }

      id = R.id.rlDocument;
      RelativeLayout rlDocument = ViewBindings.findChildViewById(rootView, id);
      if (rlDocument == null) {
        break missingId;
      }

      id = R.id.rlImageView;
      RelativeLayout rlImageView = ViewBindings.findChildViewById(rootView, id);
      if (rlImageView == null) {
        break missingId;
      }

      id = R.id.rlLocationView;
      RelativeLayout rlLocationView = ViewBindings.findChildViewById(rootView, id);
      if (rlLocationView == null) {
        break missingId;
      }

      id = R.id.rlMetaDataView;
      RelativeLayout rlMetaDataView = ViewBindings.findChildViewById(rootView, id);
      if (rlMetaDataView == null) {
        break missingId;
      }

      id = R.id.rlUpdateAppView;
      RelativeLayout rlUpdateAppView = ViewBindings.findChildViewById(rootView, id);
      if (rlUpdateAppView == null) {
        break missingId;
      }

      id = R.id.sharedContactAddtoContacts;
      ImageButton sharedContactAddtoContacts = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactAddtoContacts == null) {
        break missingId;
      }

      id = R.id.sharedContactCall;
      ImageButton sharedContactCall = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactCall == null) {
        break missingId;
      }

      id = R.id.tvCaption;
      PoppinsRegularTextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      PoppinsRegularTextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvIwillUpdateLater;
      PoppinsRegularTextView tvIwillUpdateLater = ViewBindings.findChildViewById(rootView, id);
      if (tvIwillUpdateLater == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      PoppinsRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvUpdateButton;
      PoppinsRegularTextView tvUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateButton == null) {
        break missingId;
      }

      id = R.id.tvUpdateText;
      PoppinsRegularTextView tvUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateText == null) {
        break missingId;
      }

      id = R.id.tvcompanyName;
      PoppinsRegularTextView tvcompanyName = ViewBindings.findChildViewById(rootView, id);
      if (tvcompanyName == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Because the local is a plain View, this check only confirms that the ID exists, not what
      // class the view is.
      id = R.id.vertical_view;
      View verticalView = ViewBindings.findChildViewById(rootView, id);
      if (verticalView == null) {
        break missingId;
      }

      id = R.id.videoOptions;
      RelativeLayout videoOptions = ViewBindings.findChildViewById(rootView, id);
      if (videoOptions == null) {
        break missingId;
      }

      id = R.id.videoSeekBar;
      SeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      id = R.id.vvVideoView;
      VideoView vvVideoView = ViewBindings.findChildViewById(rootView, id);
      if (vvVideoView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast throws ClassCastException if the layout
      // root is not a RelativeLayout. Arguments must follow the constructor's parameter order
      // exactly, since many share a type and a swap would still compile.
      return new RowItemBinding((RelativeLayout) rootView, actionBar, bottomView,
          contactDataHolder, contactName, contactPhone, contactPic, cvCodeView, etMessage,
          groupIcon, imageHolder, ivAttachmentView, ivCloseTheSingleView, ivGifView,
          ivOrangeMemberView, ivSendButton, ivTrumpetBackground, ivTrumpetIcon, ivUpdateMessageImg,
          ivVideoButton, llNamesView, noUserPic, playOrPause, progressView, rcvTrumpResponce,
          rlAttachmentView, rlAudioView, rlCodeSnippetView, rlCodeView, rlContactView, rlDocument,
          rlImageView, rlLocationView, rlMetaDataView, rlUpdateAppView, sharedContactAddtoContacts,
          sharedContactCall, tvCaption, tvGroupName, tvIwillUpdateLater, tvMessage, tvUpdateButton,
          tvUpdateText, tvcompanyName, userName, userPic, verticalView, videoOptions, videoSeekBar,
          vvVideoView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // ivSendButton yields a name ending in id/ivSendButton; an id unknown to these resources makes
    // it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's @NonNull contract; callers must make sure
    // the layout carries every required ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
