/*
 * Binds the dialog_set_image_lock layout to typed fields: 25 grid buttons, cancel and confirm
 * buttons, a reset image button, the table, a dialogControls layout, the lock image and its
 * container, and the upload_pic layout. The inflate overloads inflate the layout and route the
 * root through bind. bind looks up 33 children by ID, one after another, and builds the binding
 * only after every lookup succeeds. A single missing child stops the search and throws with that
 * child's resource name. Nothing else creates instances, since the constructor is private.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.R;

/**
 * Binds dialog_set_image_lock. It holds 25 buttons, cell1 to cell25, plus the cancel and confirm
 * buttons, a reset image button, a TableLayout, the lock image and its container, and the upload_pic
 * layout. Every field is set once in the constructor and is never null.
 */
public final class DialogSetImageLockBinding implements ViewBinding {
  /**
   * The root as a RelativeLayout, cast in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancel;

  /**
   * The cell fields are declared in string order of their names, so cell10 to cell19 come between
   * cell1 and cell2. The constructor parameters, the assignments and the lookups in bind follow
   * that same order.
   */
  @NonNull
  public final Button cell1;

  @NonNull
  public final Button cell10;

  @NonNull
  public final Button cell11;

  @NonNull
  public final Button cell12;

  @NonNull
  public final Button cell13;

  @NonNull
  public final Button cell14;

  @NonNull
  public final Button cell15;

  @NonNull
  public final Button cell16;

  @NonNull
  public final Button cell17;

  @NonNull
  public final Button cell18;

  @NonNull
  public final Button cell19;

  @NonNull
  public final Button cell2;

  @NonNull
  public final Button cell20;

  @NonNull
  public final Button cell21;

  @NonNull
  public final Button cell22;

  @NonNull
  public final Button cell23;

  @NonNull
  public final Button cell24;

  @NonNull
  public final Button cell25;

  @NonNull
  public final Button cell3;

  @NonNull
  public final Button cell4;

  @NonNull
  public final Button cell5;

  @NonNull
  public final Button cell6;

  @NonNull
  public final Button cell7;

  @NonNull
  public final Button cell8;

  @NonNull
  public final Button cell9;

  /**
   * Same PoppinsMediumButton type as cancel; the two are told apart only by their IDs,
   * R.id.confirm and R.id.cancel.
   */
  @NonNull
  public final PoppinsMediumButton confirm;

  @NonNull
  public final LinearLayout dialogControls;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final ImageView imageOfLock;

  /**
   * An ImageButton, unlike cancel and confirm, so it has its own lookup type in bind.
   */
  @NonNull
  public final ImageButton reset;

  @NonNull
  public final TableLayout table;

  @NonNull
  public final LinearLayout uploadPic;

  /**
   * Takes 34 arguments by position, in the same order as the fields. Because 25 of them are
   * Button, swapping two cell arguments compiles without complaint but ties a field to the wrong
   * grid button. Callers see none of this; only bind calls it.
   */
  private DialogSetImageLockBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton cancel, @NonNull Button cell1, @NonNull Button cell10,
      @NonNull Button cell11, @NonNull Button cell12, @NonNull Button cell13,
      @NonNull Button cell14, @NonNull Button cell15, @NonNull Button cell16,
      @NonNull Button cell17, @NonNull Button cell18, @NonNull Button cell19,
      @NonNull Button cell2, @NonNull Button cell20, @NonNull Button cell21,
      @NonNull Button cell22, @NonNull Button cell23, @NonNull Button cell24,
      @NonNull Button cell25, @NonNull Button cell3, @NonNull Button cell4, @NonNull Button cell5,
      @NonNull Button cell6, @NonNull Button cell7, @NonNull Button cell8, @NonNull Button cell9,
      @NonNull PoppinsMediumButton confirm, @NonNull LinearLayout dialogControls,
      @NonNull RelativeLayout imageContainer, @NonNull ImageView imageOfLock,
      @NonNull ImageButton reset, @NonNull TableLayout table, @NonNull LinearLayout uploadPic) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cell1 = cell1;
    this.cell10 = cell10;
    this.cell11 = cell11;
    this.cell12 = cell12;
    this.cell13 = cell13;
    this.cell14 = cell14;
    this.cell15 = cell15;
    this.cell16 = cell16;
    this.cell17 = cell17;
    this.cell18 = cell18;
    this.cell19 = cell19;
    this.cell2 = cell2;
    this.cell20 = cell20;
    this.cell21 = cell21;
    this.cell22 = cell22;
    this.cell23 = cell23;
    this.cell24 = cell24;
    this.cell25 = cell25;
    this.cell3 = cell3;
    this.cell4 = cell4;
    this.cell5 = cell5;
    this.cell6 = cell6;
    this.cell7 = cell7;
    this.cell8 = cell8;
    this.cell9 = cell9;
    this.confirm = confirm;
    this.dialogControls = dialogControls;
    this.imageContainer = imageContainer;
    this.imageOfLock = imageOfLock;
    this.reset = reset;
    this.table = table;
    this.uploadPic = uploadPic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root bind received, already cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static DialogSetImageLockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout parameters and no attaching; the caller adds the view where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetImageLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_set_image_lock, parent, false);
    // The root is attached here rather than by the inflater, which was told false. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetImageLockBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID goes into the exception below.
    int id;
    missingId: {
      // The search begins with cancel, so if cancel is missing, none of the cells are looked up
      // and the message names cancel.
      id = R.id.cancel;
      PoppinsMediumButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // The cells are searched in string order. With cell2 and cell10 both missing, the message
      // names cell10, because its lookup runs before cell2's.
      id = R.id.cell1;
      Button cell1 = ViewBindings.findChildViewById(rootView, id);
      if (cell1 == null) {
        break missingId;
      }

      id = R.id.cell10;
      Button cell10 = ViewBindings.findChildViewById(rootView, id);
      if (cell10 == null) {
        break missingId;
      }

      id = R.id.cell11;
      Button cell11 = ViewBindings.findChildViewById(rootView, id);
      if (cell11 == null) {
        break missingId;
      }

      id = R.id.cell12;
      Button cell12 = ViewBindings.findChildViewById(rootView, id);
      if (cell12 == null) {
        break missingId;
      }

      id = R.id.cell13;
      Button cell13 = ViewBindings.findChildViewById(rootView, id);
      if (cell13 == null) {
        break missingId;
      }

      id = R.id.cell14;
      Button cell14 = ViewBindings.findChildViewById(rootView, id);
      if (cell14 == null) {
        break missingId;
      }

      id = R.id.cell15;
      Button cell15 = ViewBindings.findChildViewById(rootView, id);
      if (cell15 == null) {
        break missingId;
      }

      id = R.id.cell16;
      Button cell16 = ViewBindings.findChildViewById(rootView, id);
      if (cell16 == null) {
        break missingId;
      }

      id = R.id.cell17;
      Button cell17 = ViewBindings.findChildViewById(rootView, id);
      if (cell17 == null) {
        break missingId;
      }

      id = R.id.cell18;
      Button cell18 = ViewBindings.findChildViewById(rootView, id);
      if (cell18 == null) {
        break missingId;
      }

      id = R.id.cell19;
      Button cell19 = ViewBindings.findChildViewById(rootView, id);
      if (cell19 == null) {
        break missingId;
      }

      id = R.id.cell2;
      Button cell2 = ViewBindings.findChildViewById(rootView, id);
      if (cell2 == null) {
        break missingId;
      }

      id = R.id.cell20;
      Button cell20 = ViewBindings.findChildViewById(rootView, id);
      if (cell20 == null) {
        break missingId;
      }

      id = R.id.cell21;
      Button cell21 = ViewBindings.findChildViewById(rootView, id);
      if (cell21 == null) {
        break missingId;
      }

      id = R.id.cell22;
      Button cell22 = ViewBindings.findChildViewById(rootView, id);
      if (cell22 == null) {
        break missingId;
      }

      id = R.id.cell23;
      Button cell23 = ViewBindings.findChildViewById(rootView, id);
      if (cell23 == null) {
        break missingId;
      }

      id = R.id.cell24;
      Button cell24 = ViewBindings.findChildViewById(rootView, id);
      if (cell24 == null) {
        break missingId;
      }

      id = R.id.cell25;
      Button cell25 = ViewBindings.findChildViewById(rootView, id);
      if (cell25 == null) {
        break missingId;
      }

      id = R.id.cell3;
      Button cell3 = ViewBindings.findChildViewById(rootView, id);
      if (cell3 == null) {
        break missingId;
      }

      id = R.id.cell4;
      Button cell4 = ViewBindings.findChildViewById(rootView, id);
      if (cell4 == null) {
        break missingId;
      }

      id = R.id.cell5;
      Button cell5 = ViewBindings.findChildViewById(rootView, id);
      if (cell5 == null) {
        break missingId;
      }

      id = R.id.cell6;
      Button cell6 = ViewBindings.findChildViewById(rootView, id);
      if (cell6 == null) {
        break missingId;
      }

      id = R.id.cell7;
      Button cell7 = ViewBindings.findChildViewById(rootView, id);
      if (cell7 == null) {
        break missingId;
      }

      id = R.id.cell8;
      Button cell8 = ViewBindings.findChildViewById(rootView, id);
      if (cell8 == null) {
        break missingId;
      }

      id = R.id.cell9;
      Button cell9 = ViewBindings.findChildViewById(rootView, id);
      if (cell9 == null) {
        break missingId;
      }

      id = R.id.confirm;
      PoppinsMediumButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.dialogControls;
      LinearLayout dialogControls = ViewBindings.findChildViewById(rootView, id);
      if (dialogControls == null) {
        break missingId;
      }

      // The resource name image_container maps to the camel-case field imageContainer.
      id = R.id.image_container;
      RelativeLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageOfLock;
      ImageView imageOfLock = ViewBindings.findChildViewById(rootView, id);
      if (imageOfLock == null) {
        break missingId;
      }

      id = R.id.reset;
      ImageButton reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.table;
      TableLayout table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // The resource name upload_pic maps to uploadPic; this is the last lookup, so reaching the
      // return below means all 33 were found.
      id = R.id.upload_pic;
      LinearLayout uploadPic = ViewBindings.findChildViewById(rootView, id);
      if (uploadPic == null) {
        break missingId;
      }

      // The constructor arguments must match its parameter order exactly. The cast throws
      // ClassCastException for a root that is not a RelativeLayout, even after every child lookup
      // has succeeded.
      return new DialogSetImageLockBinding((RelativeLayout) rootView, cancel, cell1, cell10, cell11,
          cell12, cell13, cell14, cell15, cell16, cell17, cell18, cell19, cell2, cell20, cell21,
          cell22, cell23, cell24, cell25, cell3, cell4, cell5, cell6, cell7, cell8, cell9, confirm,
          dialogControls, imageContainer, imageOfLock, reset, table, uploadPic);
    }
    // id holds the ID of the failed lookup, because each step sets it just before searching;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
