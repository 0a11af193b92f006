package com.torviro.troopmessenger.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Views of R.layout.cc_bottm_view, included by the Cattle Call meeting items. It binds no child
 * views, only the root.
 */
public final class CcBottmViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CcBottmViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CcBottmViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new CcBottmViewBinding((LinearLayout) rootView);
  }
}
