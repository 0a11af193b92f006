/*
 * Wraps the notify_filter_pop_layout resource, whose top element must be a ScrollView. inflate
 * inflates the layout and hands its root to bind, which looks up twenty-four descendant views by
 * id in a fixed order and passes them, with the root, to the private constructor. Either all
 * twenty-four are found and a fully populated binding is returned, or a NullPointerException
 * naming the first missing id is thrown, so no partly filled binding can exist. The binding only
 * holds these final references and sets no listeners or state on the views.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class NotifyFilterPopLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as ScrollView, narrowing the View type declared by
   * ViewBinding, so callers get ScrollView methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The fields from actionRegular down to viewurgent follow the same order as the constructor's
   * parameters and the lookups in bind, so adding or removing a view means changing all three
   * places together. Positions in the constructor call must stay aligned, because several
   * parameters share a type and a swap would still compile.
   */
  @NonNull
  public final RelativeLayout actionRegular;

  @NonNull
  public final RelativeLayout actionSos;

  @NonNull
  public final RelativeLayout actionTimeSensitive;

  @NonNull
  public final RelativeLayout actionUrgent;

  /**
   * addRegularView, addSoSView, addTimesenseView and the four view* fields are declared as plain
   * View, so their lookups accept any view class under those ids. The ImageView and
   * PoppinsMediumTextView fields instead require the found view to be that class or a subclass.
   */
  @NonNull
  public final View addRegularView;

  @NonNull
  public final View addSoSView;

  @NonNull
  public final ImageView addTimeSensImage;

  @NonNull
  public final PoppinsMediumTextView addTimeSenseText;

  @NonNull
  public final View addTimesenseView;

  @NonNull
  public final ImageView ivFilterReset;

  @NonNull
  public final ImageView regularImage;

  @NonNull
  public final ImageView regularImageSelect;

  @NonNull
  public final ImageView sosImage;

  @NonNull
  public final ImageView sosImageSelect;

  @NonNull
  public final ImageView timesensitiveImageSelect;

  @NonNull
  public final PoppinsMediumTextView tvSosText;

  @NonNull
  public final PoppinsMediumTextView tvUrgentText;

  @NonNull
  public final PoppinsMediumTextView tvregular;

  @NonNull
  public final ImageView urgentImage;

  @NonNull
  public final ImageView urgentImageSelect;

  @NonNull
  public final View viewRegular;

  @NonNull
  public final View viewSos;

  @NonNull
  public final View viewTimeSensitive;

  @NonNull
  public final View viewurgent;

  /**
   * Takes the root plus twenty-four views, twenty-five arguments in all. Only bind calls it, and
   * it stores each argument as given without checks.
   */
  private NotifyFilterPopLayoutBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout actionRegular, @NonNull RelativeLayout actionSos,
      @NonNull RelativeLayout actionTimeSensitive, @NonNull RelativeLayout actionUrgent,
      @NonNull View addRegularView, @NonNull View addSoSView, @NonNull ImageView addTimeSensImage,
      @NonNull PoppinsMediumTextView addTimeSenseText, @NonNull View addTimesenseView,
      @NonNull ImageView ivFilterReset, @NonNull ImageView regularImage,
      @NonNull ImageView regularImageSelect, @NonNull ImageView sosImage,
      @NonNull ImageView sosImageSelect, @NonNull ImageView timesensitiveImageSelect,
      @NonNull PoppinsMediumTextView tvSosText, @NonNull PoppinsMediumTextView tvUrgentText,
      @NonNull PoppinsMediumTextView tvregular, @NonNull ImageView urgentImage,
      @NonNull ImageView urgentImageSelect, @NonNull View viewRegular, @NonNull View viewSos,
      @NonNull View viewTimeSensitive, @NonNull View viewurgent) {
    this.rootView = rootView;
    this.actionRegular = actionRegular;
    this.actionSos = actionSos;
    this.actionTimeSensitive = actionTimeSensitive;
    this.actionUrgent = actionUrgent;
    this.addRegularView = addRegularView;
    this.addSoSView = addSoSView;
    this.addTimeSensImage = addTimeSensImage;
    this.addTimeSenseText = addTimeSenseText;
    this.addTimesenseView = addTimesenseView;
    this.ivFilterReset = ivFilterReset;
    this.regularImage = regularImage;
    this.regularImageSelect = regularImageSelect;
    this.sosImage = sosImage;
    this.sosImageSelect = sosImageSelect;
    this.timesensitiveImageSelect = timesensitiveImageSelect;
    this.tvSosText = tvSosText;
    this.tvUrgentText = tvUrgentText;
    this.tvregular = tvregular;
    this.urgentImage = urgentImage;
    this.urgentImageSelect = urgentImageSelect;
    this.viewRegular = viewRegular;
    this.viewSos = viewSos;
    this.viewTimeSensitive = viewTimeSensitive;
    this.viewurgent = viewurgent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyFilterPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent: the root gets no parent-derived
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyFilterPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so the inflater returns the root itself, which bind needs,
    // rather than the parent. When a parent is given it still supplies layout params, and the root
    // is added to it below. With attachToParent true the parent must be non-null, since addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.notify_filter_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so when bind throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static NotifyFilterPopLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup so that, on a miss, the break leaves id naming that
    // view. findChildViewById infers its return type from the variable. A view under the right id
    // but of an unrelated class therefore fails with ClassCastException at the assignment, not at
    // the null check, and no missing-id message is built.
    missingId: {
      id = R.id.actionRegular;
      RelativeLayout actionRegular = ViewBindings.findChildViewById(rootView, id);
      if (actionRegular == null) {
        break missingId;
      }

      id = R.id.actionSos;
      RelativeLayout actionSos = ViewBindings.findChildViewById(rootView, id);
      if (actionSos == null) {
        break missingId;
      }

      id = R.id.actionTimeSensitive;
      RelativeLayout actionTimeSensitive = ViewBindings.findChildViewById(rootView, id);
      if (actionTimeSensitive == null) {
        break missingId;
      }

      id = R.id.actionUrgent;
      RelativeLayout actionUrgent = ViewBindings.findChildViewById(rootView, id);
      if (actionUrgent == null) {
        break missingId;
      }

      id = R.id.addRegularView;
      View addRegularView = ViewBindings.findChildViewById(rootView, id);
      if (addRegularView == null) {
        break missingId;
      }

      id = R.id.addSoSView;
      View addSoSView = ViewBindings.findChildViewById(rootView, id);
      if (addSoSView == null) {
        break missingId;
      }

      id = R.id.addTimeSensImage;
      ImageView addTimeSensImage = ViewBindings.findChildViewById(rootView, id);
      if (addTimeSensImage == null) {
        break missingId;
      }

      id = R.id.addTimeSenseText;
      PoppinsMediumTextView addTimeSenseText = ViewBindings.findChildViewById(rootView, id);
      if (addTimeSenseText == null) {
        break missingId;
      }

      id = R.id.addTimesenseView;
      View addTimesenseView = ViewBindings.findChildViewById(rootView, id);
      if (addTimesenseView == null) {
        break missingId;
      }

      id = R.id.ivFilterReset;
      ImageView ivFilterReset = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterReset == null) {
        break missingId;
      }

      id = R.id.regularImage;
      ImageView regularImage = ViewBindings.findChildViewById(rootView, id);
      if (regularImage == null) {
        break missingId;
      }

      id = R.id.regularImageSelect;
      ImageView regularImageSelect = ViewBindings.findChildViewById(rootView, id);
      if (regularImageSelect == null) {
        break missingId;
      }

      id = R.id.sosImage;
      ImageView sosImage = ViewBindings.findChildViewById(rootView, id);
      if (sosImage == null) {
        break missingId;
      }

      id = R.id.sosImageSelect;
      ImageView sosImageSelect = ViewBindings.findChildViewById(rootView, id);
      if (sosImageSelect == null) {
        break missingId;
      }

      id = R.id.timesensitiveImageSelect;
      ImageView timesensitiveImageSelect = ViewBindings.findChildViewById(rootView, id);
      if (timesensitiveImageSelect == null) {
        break missingId;
      }

      id = R.id.tvSosText;
      PoppinsMediumTextView tvSosText = ViewBindings.findChildViewById(rootView, id);
      if (tvSosText == null) {
        break missingId;
      }

      id = R.id.tvUrgentText;
      PoppinsMediumTextView tvUrgentText = ViewBindings.findChildViewById(rootView, id);
      if (tvUrgentText == null) {
        break missingId;
      }

      id = R.id.tvregular;
      PoppinsMediumTextView tvregular = ViewBindings.findChildViewById(rootView, id);
      if (tvregular == null) {
        break missingId;
      }

      id = R.id.urgentImage;
      ImageView urgentImage = ViewBindings.findChildViewById(rootView, id);
      if (urgentImage == null) {
        break missingId;
      }

      id = R.id.urgentImageSelect;
      ImageView urgentImageSelect = ViewBindings.findChildViewById(rootView, id);
      if (urgentImageSelect == null) {
        break missingId;
      }

      id = R.id.viewRegular;
      View viewRegular = ViewBindings.findChildViewById(rootView, id);
      if (viewRegular == null) {
        break missingId;
      }

      id = R.id.viewSos;
      View viewSos = ViewBindings.findChildViewById(rootView, id);
      if (viewSos == null) {
        break missingId;
      }

      id = R.id.viewTimeSensitive;
      View viewTimeSensitive = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeSensitive == null) {
        break missingId;
      }

      id = R.id.viewurgent;
      View viewurgent = ViewBindings.findChildViewById(rootView, id);
      if (viewurgent == null) {
        break missingId;
      }

      // The cast of rootView to ScrollView happens only after all twenty-four lookups succeed. A
      // root of the wrong class therefore surfaces here as ClassCastException, even though every
      // child was present.
      return new NotifyFilterPopLayoutBinding((ScrollView) rootView, actionRegular, actionSos,
          actionTimeSensitive, actionUrgent, addRegularView, addSoSView, addTimeSensImage,
          addTimeSenseText, addTimesenseView, ivFilterReset, regularImage, regularImageSelect,
          sosImage, sosImageSelect, timesensitiveImageSelect, tvSosText, tvUrgentText, tvregular,
          urgentImage, urgentImageSelect, viewRegular, viewSos, viewTimeSensitive, viewurgent);
    }
    // Reached only through a break. getResourceName maps the saved id to its full resource name,
    // so if addSoSView were the first absent view the message would end with id/addSoSView. The
    // exception is a plain NullPointerException, so catch sites must catch that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
