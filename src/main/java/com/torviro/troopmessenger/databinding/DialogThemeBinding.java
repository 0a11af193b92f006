/*
 * Binds the dialog_theme layout, a LinearLayout root holding a radio group with dark, light and
 * system-default choices plus cancel and OK text views, to typed public fields. A caller can use
 * inflate, which inflates the layout and passes its root to bind, or call bind directly on a root
 * that is already inflated. bind looks up the six children by id in a fixed order and builds the
 * binding only when all of them are found, so every public field is non-null and stays fixed for
 * the binding's life.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class DialogThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbDark;

  @NonNull
  public final RadioButton rbLight;

  @NonNull
  public final RadioButton rbSystemDefault;

  @NonNull
  public final RadioGroup rgTheme;

  @NonNull
  public final PoppinsMediumTextView tvCancel;

  @NonNull
  public final PoppinsMediumTextView tvOk;

  private DialogThemeBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rbDark,
      @NonNull RadioButton rbLight, @NonNull RadioButton rbSystemDefault,
      @NonNull RadioGroup rgTheme, @NonNull PoppinsMediumTextView tvCancel,
      @NonNull PoppinsMediumTextView tvOk) {
    this.rootView = rootView;
    this.rbDark = rbDark;
    this.rbLight = rbLight;
    this.rbSystemDefault = rbSystemDefault;
    this.rgTheme = rgTheme;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a parent and comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than the
    // parent. When attachToParent is true the root is added on the next line, which needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.dialog_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThemeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that was not found. Lookups run in field order, so the first absent
    // view is the one reported.
    missingId: {
      id = R.id.rbDark;
      RadioButton rbDark = ViewBindings.findChildViewById(rootView, id);
      if (rbDark == null) {
        break missingId;
      }

      id = R.id.rbLight;
      RadioButton rbLight = ViewBindings.findChildViewById(rootView, id);
      if (rbLight == null) {
        break missingId;
      }

      id = R.id.rbSystemDefault;
      RadioButton rbSystemDefault = ViewBindings.findChildViewById(rootView, id);
      if (rbSystemDefault == null) {
        break missingId;
      }

      id = R.id.rgTheme;
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      PoppinsMediumTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      PoppinsMediumTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type makes it throw
      // ClassCastException.
      return new DialogThemeBinding((LinearLayout) rootView, rbDark, rbLight, rbSystemDefault,
          rgTheme, tvCancel, tvOk);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
