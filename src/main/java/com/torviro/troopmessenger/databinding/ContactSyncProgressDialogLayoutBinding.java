/*
 * Binds the contact_sync_progress_dialog_layout tree: a FrameLayout root holding two
 * PoppinsMediumTextView fields, a PoppinsRegularTextView and a ProgressBar. bind resolves each by
 * id and the constructor stores them, so callers reach the views through the public final fields.
 * Both inflate overloads funnel into bind.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ContactSyncProgressDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PoppinsMediumTextView percentTxt;

  @NonNull
  public final ProgressBar statusprogress;

  @NonNull
  public final PoppinsRegularTextView subTitle;

  @NonNull
  public final PoppinsMediumTextView titleTxt;

  /**
   * Private; reached only from bind, after all four lookups succeeded.
   */
  private ContactSyncProgressDialogLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull PoppinsMediumTextView percentTxt, @NonNull ProgressBar statusprogress,
      @NonNull PoppinsRegularTextView subTitle, @NonNull PoppinsMediumTextView titleTxt) {
    this.rootView = rootView;
    this.percentTxt = percentTxt;
    this.statusprogress = statusprogress;
    this.subTitle = subTitle;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSyncProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no parent-derived layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSyncProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_sync_progress_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSyncProgressDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order percent_txt, statusprogress, sub_title, title_txt; the first null
    // stores its id and breaks out, so if both sub_title and title_txt were missing, only
    // sub_title is reported.
    missingId: {
      PoppinsMediumTextView percentTxt = ViewBindings.findChildViewById(rootView, R.id.percent_txt);
      if (percentTxt == null) {
        id = R.id.percent_txt;
        break missingId;
      }

      ProgressBar statusprogress = ViewBindings.findChildViewById(rootView, R.id.statusprogress);
      if (statusprogress == null) {
        id = R.id.statusprogress;
        break missingId;
      }

      PoppinsRegularTextView subTitle = ViewBindings.findChildViewById(rootView, R.id.sub_title);
      if (subTitle == null) {
        id = R.id.sub_title;
        break missingId;
      }

      PoppinsMediumTextView titleTxt = ViewBindings.findChildViewById(rootView, R.id.title_txt);
      if (titleTxt == null) {
        id = R.id.title_txt;
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other type throws ClassCastException.
      return new ContactSyncProgressDialogLayoutBinding((FrameLayout) rootView, percentTxt,
          statusprogress, subTitle, titleTxt);
    }
    // Turns the int id into its resource name for the message; a NullPointerException is thrown
    // rather than a partial binding being returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
