/*
 * Gives typed access to a QR scanning screen: a code scanner view and three text views. Inflation
 * yields the root, bind finds the four children in order, and the private constructor stores them
 * with the root. Each field is non-null in any instance, since bind throws as soon as one child is
 * not found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class QrScaneerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CodeScannerView scannerView;

  @NonNull
  public final PoppinsRegularTextView tvdescriptionText;

  @NonNull
  public final PoppinsRegularTextView tvscanAgain;

  @NonNull
  public final PoppinsRegularTextView tvscanAgainText;

  private QrScaneerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CodeScannerView scannerView, @NonNull PoppinsRegularTextView tvdescriptionText,
      @NonNull PoppinsRegularTextView tvscanAgain, @NonNull PoppinsRegularTextView tvscanAgainText) {
    this.rootView = rootView;
    this.scannerView = scannerView;
    this.tvdescriptionText = tvdescriptionText;
    this.tvscanAgain = tvscanAgain;
    this.tvscanAgainText = tvscanAgainText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScaneerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScaneerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here even when requested, so the returned view is always the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.qr_scaneer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScaneerLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The labelled block lets each failed lookup jump past the constructor call straight to the
    // error path, carrying the id it last assigned.
    missingId: {
      id = 2131363807;
      // The scanner is only located here; nothing in this binding starts or configures it.
      CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, 2131363807);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.tvdescriptionText;
      PoppinsRegularTextView tvdescriptionText = ViewBindings.findChildViewById(rootView, R.id.tvdescriptionText);
      if (tvdescriptionText == null) {
        break missingId;
      }

      id = 2131364451;
      PoppinsRegularTextView tvscanAgain = ViewBindings.findChildViewById(rootView, 2131364451);
      if (tvscanAgain == null) {
        break missingId;
      }

      id = 2131364452;
      PoppinsRegularTextView tvscanAgainText = ViewBindings.findChildViewById(rootView, 2131364452);
      if (tvscanAgainText == null) {
        break missingId;
      }

      // The root is cast only now, after all four lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new QrScaneerLayoutBinding((ConstraintLayout) rootView, scannerView,
          tvdescriptionText, tvscanAgain, tvscanAgainText);
    }
    // For example, if tvscanAgain is absent, id holds the value assigned just before its lookup,
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
