/*
 * Wraps an inflated attachment_preview_layout tree in an object whose final fields hold its views,
 * so callers reach each view without their own lookups. Control flows one way: the one-argument
 * inflate delegates to the three-argument one, which inflates the layout and hands the root to
 * bind. bind resolves all twenty-six views, and the private constructor stores them. bind can also
 * be called on its own for a tree that already exists. No field is reassigned after construction,
 * so a binding stays tied to the tree it was built from, and a new inflation needs a new binding.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.CustomView.MyEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class AttachmentPreviewLayoutBinding implements ViewBinding {
  /**
   * The FrameLayout that bind received; getRoot returns it, and viewContainer refers to the same
   * object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton actionAddMore;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final LinearLayout actionControls;

  @NonNull
  public final ImageButton actionDelete;

  @NonNull
  public final ImageButton actionForkout;

  @NonNull
  public final ImageButton actionReset;

  @NonNull
  public final ImageView actionTrumpet;

  @NonNull
  public final RelativeLayout commonActionBar;

  @NonNull
  public final ViewPager imageViewer;

  @NonNull
  public final ImageView ivCrop;

  @NonNull
  public final ImageView ivMagic;

  @NonNull
  public final ImageView ivPen;

  @NonNull
  public final ImageView ivText;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout llEditView;

  @NonNull
  public final MyEditText newMessage;

  @NonNull
  public final RelativeLayout newMessageHolder;

  @NonNull
  public final RecyclerView recyclerviewImages;

  @NonNull
  public final RelativeLayout rlEditCrop;

  @NonNull
  public final RelativeLayout rlEditMagic;

  @NonNull
  public final RelativeLayout rlEditOptions;

  @NonNull
  public final RelativeLayout rlEditPen;

  @NonNull
  public final RelativeLayout rlEditText;

  @NonNull
  public final ImageView sendMessage;

  @NonNull
  public final PoppinsMediumTextView userName;

  /**
   * Same object as rootView: bind assigns the root itself here rather than a looked-up child, so
   * this field and getRoot() return one FrameLayout.
   */
  @NonNull
  public final FrameLayout viewContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor only stores references and checks nothing itself.
   */
  private AttachmentPreviewLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton actionAddMore, @NonNull ImageButton actionBack,
      @NonNull LinearLayout actionControls, @NonNull ImageButton actionDelete,
      @NonNull ImageButton actionForkout, @NonNull ImageButton actionReset,
      @NonNull ImageView actionTrumpet, @NonNull RelativeLayout commonActionBar,
      @NonNull ViewPager imageViewer, @NonNull ImageView ivCrop, @NonNull ImageView ivMagic,
      @NonNull ImageView ivPen, @NonNull ImageView ivText, @NonNull ListView listView,
      @NonNull LinearLayout llEditView, @NonNull MyEditText newMessage,
      @NonNull RelativeLayout newMessageHolder, @NonNull RecyclerView recyclerviewImages,
      @NonNull RelativeLayout rlEditCrop, @NonNull RelativeLayout rlEditMagic,
      @NonNull RelativeLayout rlEditOptions, @NonNull RelativeLayout rlEditPen,
      @NonNull RelativeLayout rlEditText, @NonNull ImageView sendMessage,
      @NonNull PoppinsMediumTextView userName, @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.actionAddMore = actionAddMore;
    this.actionBack = actionBack;
    this.actionControls = actionControls;
    this.actionDelete = actionDelete;
    this.actionForkout = actionForkout;
    this.actionReset = actionReset;
    this.actionTrumpet = actionTrumpet;
    this.commonActionBar = commonActionBar;
    this.imageViewer = imageViewer;
    this.ivCrop = ivCrop;
    this.ivMagic = ivMagic;
    this.ivPen = ivPen;
    this.ivText = ivText;
    this.listView = listView;
    this.llEditView = llEditView;
    this.newMessage = newMessage;
    this.newMessageHolder = newMessageHolder;
    this.recyclerviewImages = recyclerviewImages;
    this.rlEditCrop = rlEditCrop;
    this.rlEditMagic = rlEditMagic;
    this.rlEditOptions = rlEditOptions;
    this.rlEditPen = rlEditPen;
    this.rlEditText = rlEditText;
    this.sendMessage = sendMessage;
    this.userName = userName;
    this.viewContainer = viewContainer;
  }

  /**
   * Returns the top view of the bound tree, the one to hand to setContentView or add to a
   * container; it is the same object as viewContainer.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static AttachmentPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false so the inflater can build layout params for parent
    // from the root's layout attributes, while the attaching is left to the step below; the
    // returned view is therefore the root, not parent.
    View root = inflater.inflate(R.layout.attachment_preview_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view tree that carries the expected IDs, whether it comes from inflate or from
   * another inflater call. A missing required child throws NullPointerException, and a root that
   * is not a FrameLayout fails the casts below with ClassCastException.
   */
  @NonNull
  public static AttachmentPreviewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each step stores the ID in id before its lookup, so after a break id still names the view
    // that failed. For example, if every view up to actionReset is found but actionTrumpet is not,
    // the break leaves id equal to R.id.actionTrumpet, the message below names that view, and the
    // later lookups never run.
    missingId: {
      id = R.id.actionAddMore;
      // The search covers the descendants of rootView only. A view of a different type under this
      // ID makes the assignment fail with ClassCastException instead of returning null.
      ImageButton actionAddMore = ViewBindings.findChildViewById(rootView, id);
      if (actionAddMore == null) {
        break missingId;
      }

      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionControls;
      LinearLayout actionControls = ViewBindings.findChildViewById(rootView, id);
      if (actionControls == null) {
        break missingId;
      }

      id = R.id.actionDelete;
      ImageButton actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.actionForkout;
      ImageButton actionForkout = ViewBindings.findChildViewById(rootView, id);
      if (actionForkout == null) {
        break missingId;
      }

      id = R.id.actionReset;
      ImageButton actionReset = ViewBindings.findChildViewById(rootView, id);
      if (actionReset == null) {
        break missingId;
      }

      id = R.id.actionTrumpet;
      ImageView actionTrumpet = ViewBindings.findChildViewById(rootView, id);
      if (actionTrumpet == null) {
        break missingId;
      }

      id = R.id.commonActionBar;
      RelativeLayout commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }

      id = R.id.imageViewer;
      ViewPager imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      id = R.id.ivCrop;
      ImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.ivMagic;
      ImageView ivMagic = ViewBindings.findChildViewById(rootView, id);
      if (ivMagic == null) {
        break missingId;
      }

      id = R.id.ivPen;
      ImageView ivPen = ViewBindings.findChildViewById(rootView, id);
      if (ivPen == null) {
        break missingId;
      }

      id = R.id.ivText;
      ImageView ivText = ViewBindings.findChildViewById(rootView, id);
      if (ivText == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.llEditView;
      LinearLayout llEditView = ViewBindings.findChildViewById(rootView, id);
      if (llEditView == null) {
        break missingId;
      }

      id = R.id.newMessage;
      MyEditText newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.newMessageHolder;
      RelativeLayout newMessageHolder = ViewBindings.findChildViewById(rootView, id);
      if (newMessageHolder == null) {
        break missingId;
      }

      id = R.id.recyclerviewImages;
      RecyclerView recyclerviewImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewImages == null) {
        break missingId;
      }

      id = R.id.rlEditCrop;
      RelativeLayout rlEditCrop = ViewBindings.findChildViewById(rootView, id);
      if (rlEditCrop == null) {
        break missingId;
      }

      id = R.id.rlEditMagic;
      RelativeLayout rlEditMagic = ViewBindings.findChildViewById(rootView, id);
      if (rlEditMagic == null) {
        break missingId;
      }

      id = R.id.rlEditOptions;
      RelativeLayout rlEditOptions = ViewBindings.findChildViewById(rootView, id);
      if (rlEditOptions == null) {
        break missingId;
      }

      id = R.id.rlEditPen;
      RelativeLayout rlEditPen = ViewBindings.findChildViewById(rootView, id);
      if (rlEditPen == null) {
        break missingId;
      }

      id = R.id.rlEditText;
      RelativeLayout rlEditText = ViewBindings.findChildViewById(rootView, id);
      if (rlEditText == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      ImageView sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as viewContainer, so this step cannot break.
      FrameLayout viewContainer = (FrameLayout) rootView;

      // Reached only when all twenty-five child lookups returned non-null, which is what lets
      // every constructor parameter be non-null.
      return new AttachmentPreviewLayoutBinding((FrameLayout) rootView, actionAddMore, actionBack,
          actionControls, actionDelete, actionForkout, actionReset, actionTrumpet, commonActionBar,
          imageViewer, ivCrop, ivMagic, ivPen, ivText, listView, llEditView, newMessage,
          newMessageHolder, recyclerviewImages, rlEditCrop, rlEditMagic, rlEditOptions, rlEditPen,
          rlEditText, sendMessage, userName, viewContainer);
    }
    // Runs only after a break. getResourceName turns the numeric ID into a readable name of the
    // form package:type/entry, so the message identifies the view rather than a bare number; it
    // throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
