/*
 * Binds the file_info_layout resource, whose root is a ScrollView, to 26 final view fields: layout
 * holders and rows, seven ImageViews and a set of styled text views. inflate builds the view tree
 * and delegates to bind. bind searches for the children one at a time in a fixed order and calls
 * the private constructor only when none is missing. A missing child ends binding with a
 * NullPointerException that carries that view's resource name, so every returned object has all of
 * its fields set.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsLightItalicTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class FileInfoLayoutBinding implements ViewBinding {
  /**
   * The root is a ScrollView, and getRoot returns it with that type so callers can use scroll
   * methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field is read from the ID edit_group_name. Several fields below are camel-case forms of
   * snake_case IDs, such as image_holder, image_holder_one and ivfilename_edit, so search the
   * layout by the ID in bind, not by the field name.
   */
  @NonNull
  public final RelativeLayout editGroupName;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final RelativeLayout imageHolderOne;

  @NonNull
  public final ImageView ivFilePreview;

  @NonNull
  public final ImageView ivFromUserPic;

  @NonNull
  public final ImageView ivOrangeFrom;

  @NonNull
  public final ImageView ivVideoButton;

  @NonNull
  public final ImageView ivfilenameEdit;

  @NonNull
  public final ImageView ivorangeTo;

  @NonNull
  public final LinearLayout llFirstInfo;

  @NonNull
  public final LinearLayout llFromToView;

  @NonNull
  public final RelativeLayout rlFileInfo;

  /**
   * Bound from the ID spelled tvFIleAndFolder, whose letters differ in case from this field's
   * name. Renaming the ID means changing both the layout and the constant used in bind.
   */
  @NonNull
  public final PoppinsRegularTextView tvFileAndFolder;

  @NonNull
  public final PoppinsRegularTextView tvFileCreate;

  @NonNull
  public final PoppinsRegularTextView tvFileSize;

  @NonNull
  public final PoppinsRegularTextView tvFileType;

  @NonNull
  public final PoppinsMediumTextView tvFilename;

  @NonNull
  public final PoppinsLightItalicTextView tvFrom;

  @NonNull
  public final PoppinsRegularTextView tvFromName;

  @NonNull
  public final PoppinsMediumTextView tvFromNouserPic;

  @NonNull
  public final PoppinsLightItalicTextView tvInfo;

  @NonNull
  public final PoppinsRegularTextView tvLocal;

  @NonNull
  public final PoppinsLightItalicTextView tvTo;

  @NonNull
  public final PoppinsRegularTextView tvToName;

  @NonNull
  public final PoppinsRegularTextView tvToNoserPic;

  /**
   * This field is an ImageView, and bind looks tvToUserPic up as an ImageView, so it takes image
   * content, not text.
   */
  @NonNull
  public final ImageView tvToUserPic;

  /**
   * The 26 parameters include seven ImageViews, eight PoppinsRegularTextViews and four
   * RelativeLayouts. A swapped pair of these would compile without error, so the order must match
   * bind's call exactly.
   */
  private FileInfoLayoutBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout editGroupName, @NonNull RelativeLayout imageHolder,
      @NonNull RelativeLayout imageHolderOne, @NonNull ImageView ivFilePreview,
      @NonNull ImageView ivFromUserPic, @NonNull ImageView ivOrangeFrom,
      @NonNull ImageView ivVideoButton, @NonNull ImageView ivfilenameEdit,
      @NonNull ImageView ivorangeTo, @NonNull LinearLayout llFirstInfo,
      @NonNull LinearLayout llFromToView, @NonNull RelativeLayout rlFileInfo,
      @NonNull PoppinsRegularTextView tvFileAndFolder, @NonNull PoppinsRegularTextView tvFileCreate,
      @NonNull PoppinsRegularTextView tvFileSize, @NonNull PoppinsRegularTextView tvFileType,
      @NonNull PoppinsMediumTextView tvFilename, @NonNull PoppinsLightItalicTextView tvFrom,
      @NonNull PoppinsRegularTextView tvFromName, @NonNull PoppinsMediumTextView tvFromNouserPic,
      @NonNull PoppinsLightItalicTextView tvInfo, @NonNull PoppinsRegularTextView tvLocal,
      @NonNull PoppinsLightItalicTextView tvTo, @NonNull PoppinsRegularTextView tvToName,
      @NonNull PoppinsRegularTextView tvToNoserPic, @NonNull ImageView tvToUserPic) {
    this.rootView = rootView;
    this.editGroupName = editGroupName;
    this.imageHolder = imageHolder;
    this.imageHolderOne = imageHolderOne;
    this.ivFilePreview = ivFilePreview;
    this.ivFromUserPic = ivFromUserPic;
    this.ivOrangeFrom = ivOrangeFrom;
    this.ivVideoButton = ivVideoButton;
    this.ivfilenameEdit = ivfilenameEdit;
    this.ivorangeTo = ivorangeTo;
    this.llFirstInfo = llFirstInfo;
    this.llFromToView = llFromToView;
    this.rlFileInfo = rlFileInfo;
    this.tvFileAndFolder = tvFileAndFolder;
    this.tvFileCreate = tvFileCreate;
    this.tvFileSize = tvFileSize;
    this.tvFileType = tvFileType;
    this.tvFilename = tvFilename;
    this.tvFrom = tvFrom;
    this.tvFromName = tvFromName;
    this.tvFromNouserPic = tvFromNouserPic;
    this.tvInfo = tvInfo;
    this.tvLocal = tvLocal;
    this.tvTo = tvTo;
    this.tvToName = tvToName;
    this.tvToNoserPic = tvToNoserPic;
    this.tvToUserPic = tvToUserPic;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that bind cast and stored; no lookup is repeated.
    return rootView;
  }

  @NonNull
  public static FileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the caller places getRoot() into a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the inflated view, not the parent. The
    // parent, if any, still provides layout parameters.
    View root = inflater.inflate(R.layout.file_info_layout, parent, false);
    // addView is called on the parent, which must therefore be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileInfoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block, and id then still names the view that was
    // not found.
    missingId: {
      // Lookups follow a fixed order. If image_holder and tvLocal were both missing, the exception
      // would name image_holder, because it is searched earlier.
      id = R.id.edit_group_name;
      RelativeLayout editGroupName = ViewBindings.findChildViewById(rootView, id);
      if (editGroupName == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.image_holder_one;
      RelativeLayout imageHolderOne = ViewBindings.findChildViewById(rootView, id);
      if (imageHolderOne == null) {
        break missingId;
      }

      id = R.id.ivFilePreview;
      ImageView ivFilePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivFilePreview == null) {
        break missingId;
      }

      id = R.id.ivFromUserPic;
      ImageView ivFromUserPic = ViewBindings.findChildViewById(rootView, id);
      if (ivFromUserPic == null) {
        break missingId;
      }

      id = R.id.ivOrangeFrom;
      ImageView ivOrangeFrom = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeFrom == null) {
        break missingId;
      }

      id = R.id.ivVideoButton;
      ImageView ivVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoButton == null) {
        break missingId;
      }

      id = R.id.ivfilename_edit;
      ImageView ivfilenameEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivfilenameEdit == null) {
        break missingId;
      }

      id = R.id.ivorangeTo;
      ImageView ivorangeTo = ViewBindings.findChildViewById(rootView, id);
      if (ivorangeTo == null) {
        break missingId;
      }

      id = R.id.llFirstInfo;
      LinearLayout llFirstInfo = ViewBindings.findChildViewById(rootView, id);
      if (llFirstInfo == null) {
        break missingId;
      }

      id = R.id.llFromToView;
      LinearLayout llFromToView = ViewBindings.findChildViewById(rootView, id);
      if (llFromToView == null) {
        break missingId;
      }

      id = R.id.rlFileInfo;
      RelativeLayout rlFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlFileInfo == null) {
        break missingId;
      }

      id = R.id.tvFIleAndFolder;
      PoppinsRegularTextView tvFileAndFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvFileAndFolder == null) {
        break missingId;
      }

      id = R.id.tvFileCreate;
      PoppinsRegularTextView tvFileCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCreate == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      PoppinsRegularTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvFileType;
      PoppinsRegularTextView tvFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFileType == null) {
        break missingId;
      }

      id = R.id.tvFilename;
      PoppinsMediumTextView tvFilename = ViewBindings.findChildViewById(rootView, id);
      if (tvFilename == null) {
        break missingId;
      }

      id = R.id.tvFrom;
      PoppinsLightItalicTextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tvFromName;
      PoppinsRegularTextView tvFromName = ViewBindings.findChildViewById(rootView, id);
      if (tvFromName == null) {
        break missingId;
      }

      id = R.id.tvFromNouserPic;
      PoppinsMediumTextView tvFromNouserPic = ViewBindings.findChildViewById(rootView, id);
      if (tvFromNouserPic == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      PoppinsLightItalicTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvLocal;
      PoppinsRegularTextView tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tvTo;
      PoppinsLightItalicTextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      id = R.id.tvToName;
      PoppinsRegularTextView tvToName = ViewBindings.findChildViewById(rootView, id);
      if (tvToName == null) {
        break missingId;
      }

      id = R.id.tvToNoserPic;
      PoppinsRegularTextView tvToNoserPic = ViewBindings.findChildViewById(rootView, id);
      if (tvToNoserPic == null) {
        break missingId;
      }

      id = R.id.tvToUserPic;
      ImageView tvToUserPic = ViewBindings.findChildViewById(rootView, id);
      if (tvToUserPic == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned views. The cast throws ClassCastException if the
      // layout's top element is not a ScrollView.
      return new FileInfoLayoutBinding((ScrollView) rootView, editGroupName, imageHolder,
          imageHolderOne, ivFilePreview, ivFromUserPic, ivOrangeFrom, ivVideoButton, ivfilenameEdit,
          ivorangeTo, llFirstInfo, llFromToView, rlFileInfo, tvFileAndFolder, tvFileCreate,
          tvFileSize, tvFileType, tvFilename, tvFrom, tvFromName, tvFromNouserPic, tvInfo, tvLocal,
          tvTo, tvToName, tvToNoserPic, tvToUserPic);
    }
    // Runs only after a break, and turns the failed ID into its resource name. It throws
    // Resources.NotFoundException if the ID has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first missing view, which points to the layout ID to check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
