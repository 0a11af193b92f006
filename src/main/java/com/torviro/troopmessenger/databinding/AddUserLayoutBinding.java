/*
 * Holds typed references to twenty-five views of a layout with tabs, two lists, a swipe-refresh
 * container, a checkbox, several panels and text views, plus a nested binding for an included
 * layout. inflate builds the tree from the layout resource and passes it to bind; bind can also
 * take a tree the caller inflated. bind looks up each required descendant by id in a fixed order,
 * wraps the included layout in its own binding as soon as it is found, and throws
 * NullPointerException naming the first id that is absent. A returned binding therefore has every
 * field set, and its root is the RelativeLayout passed to bind.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class AddUserLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addSuggestUserViewLayout;

  @NonNull
  public final PoppinsMediumTextView addUserTab;

  @NonNull
  public final RelativeLayout adduserPageView;

  @NonNull
  public final LinearLayout bottomVIew;

  @NonNull
  public final AppCompatCheckBox cbIsOrangeMember;

  /**
   * Not a view but the binding of an included layout, so the included views are reached through it
   * rather than being looked up again here.
   */
  @NonNull
  public final HomeActionBarBinding commonActionBar;

  @NonNull
  public final RecyclerView dynamicViewsRecyclerview;

  @NonNull
  public final RelativeLayout emailresendPageView;

  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final ImageView noDataLogo;

  @NonNull
  public final RelativeLayout nodataView;

  @NonNull
  public final LinearLayout parentAddingView;

  @NonNull
  public final PoppinsMediumTextView resendMailTime;

  @NonNull
  public final LinearLayout resendView;

  @NonNull
  public final RelativeLayout resendViewLayout;

  @NonNull
  public final PoppinsMediumTextView suggestUserTab;

  @NonNull
  public final RecyclerView suggestedList;

  @NonNull
  public final RelativeLayout suggesteduserView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RelativeLayout topOfview;

  @NonNull
  public final PoppinsMediumTextView tvAddButton;

  @NonNull
  public final PoppinsBoldTextView tvAddMore;

  @NonNull
  public final PoppinsRegularTextView tvAddUserText;

  @NonNull
  public final PoppinsRegularTextView tvNewlyAddText;

  @NonNull
  public final PoppinsMediumTextView tvResend;

  @NonNull
  public final LinearLayout useraddingViewpage;

  /**
   * Parameters follow the same order as the lookups in bind. Many share a type, such as several
   * RelativeLayouts and PoppinsMediumTextViews, so swapping two would still compile but attach the
   * wrong view to a field; keep the signature and the call in bind in step.
   */
  private AddUserLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addSuggestUserViewLayout, @NonNull PoppinsMediumTextView addUserTab,
      @NonNull RelativeLayout adduserPageView, @NonNull LinearLayout bottomVIew,
      @NonNull AppCompatCheckBox cbIsOrangeMember, @NonNull HomeActionBarBinding commonActionBar,
      @NonNull RecyclerView dynamicViewsRecyclerview,
      @NonNull RelativeLayout emailresendPageView, @NonNull PoppinsMediumTextView noData,
      @NonNull ImageView noDataLogo, @NonNull RelativeLayout nodataView,
      @NonNull LinearLayout parentAddingView, @NonNull PoppinsMediumTextView resendMailTime,
      @NonNull LinearLayout resendView, @NonNull RelativeLayout resendViewLayout,
      @NonNull PoppinsMediumTextView suggestUserTab, @NonNull RecyclerView suggestedList,
      @NonNull RelativeLayout suggesteduserView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RelativeLayout topOfview, @NonNull PoppinsMediumTextView tvAddButton,
      @NonNull PoppinsBoldTextView tvAddMore, @NonNull PoppinsRegularTextView tvAddUserText,
      @NonNull PoppinsRegularTextView tvNewlyAddText, @NonNull PoppinsMediumTextView tvResend,
      @NonNull LinearLayout useraddingViewpage) {
    this.rootView = rootView;
    this.addSuggestUserViewLayout = addSuggestUserViewLayout;
    this.addUserTab = addUserTab;
    this.adduserPageView = adduserPageView;
    this.bottomVIew = bottomVIew;
    this.cbIsOrangeMember = cbIsOrangeMember;
    this.commonActionBar = commonActionBar;
    this.dynamicViewsRecyclerview = dynamicViewsRecyclerview;
    this.emailresendPageView = emailresendPageView;
    this.noData = noData;
    this.noDataLogo = noDataLogo;
    this.nodataView = nodataView;
    this.parentAddingView = parentAddingView;
    this.resendMailTime = resendMailTime;
    this.resendView = resendView;
    this.resendViewLayout = resendViewLayout;
    this.suggestUserTab = suggestUserTab;
    this.suggestedList = suggestedList;
    this.suggesteduserView = suggesteduserView;
    this.swipeRefresh = swipeRefresh;
    this.topOfview = topOfview;
    this.tvAddButton = tvAddButton;
    this.tvAddMore = tvAddMore;
    this.tvAddUserText = tvAddUserText;
    this.tvNewlyAddText = tvNewlyAddText;
    this.tvResend = tvResend;
    this.useraddingViewpage = useraddingViewpage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root that holds every bound view and the included layout.
    return rootView;
  }

  @NonNull
  public static AddUserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and attaching happens by
    // hand below. A null parent with attachToParent true makes addView throw a
    // NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.add_user_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree, not only one from inflate, as long as its root is a RelativeLayout and
   * every id below appears among its descendants.
   */
  @NonNull
  public static AddUserLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With 26 lookups, order decides which id is reported: the first absent one in this sequence.
    // For example, add_user_tab is reported before tv_resend if both are missing, and fixing one
    // may reveal the next.
    missingId: {
      id = R.id.add_suggest_user_view_layout;
      LinearLayout addSuggestUserViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (addSuggestUserViewLayout == null) {
        break missingId;
      }

      id = R.id.add_user_tab;
      PoppinsMediumTextView addUserTab = ViewBindings.findChildViewById(rootView, id);
      if (addUserTab == null) {
        break missingId;
      }

      id = R.id.adduser_page_view;
      RelativeLayout adduserPageView = ViewBindings.findChildViewById(rootView, id);
      if (adduserPageView == null) {
        break missingId;
      }

      id = R.id.bottomVIew;
      LinearLayout bottomVIew = ViewBindings.findChildViewById(rootView, id);
      if (bottomVIew == null) {
        break missingId;
      }

      id = R.id.cb_is_orange_member;
      AppCompatCheckBox cbIsOrangeMember = ViewBindings.findChildViewById(rootView, id);
      if (cbIsOrangeMember == null) {
        break missingId;
      }

      id = R.id.common_action_bar;
      // The included layout's root is fetched as a plain View, since only its presence is checked
      // here; its type is left to the nested binding.
      View commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }
      // Built right after the lookup and before the remaining ids are checked, so anything
      // HomeActionBarBinding.bind throws propagates from here and skips the later lookups and this
      // method's own message.
      HomeActionBarBinding binding_commonActionBar = HomeActionBarBinding.bind(commonActionBar);

      id = R.id.dynamic_views_recyclerview;
      RecyclerView dynamicViewsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (dynamicViewsRecyclerview == null) {
        break missingId;
      }

      id = R.id.emailresend_page_view;
      RelativeLayout emailresendPageView = ViewBindings.findChildViewById(rootView, id);
      if (emailresendPageView == null) {
        break missingId;
      }

      id = R.id.no_data;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.no_data_logo;
      ImageView noDataLogo = ViewBindings.findChildViewById(rootView, id);
      if (noDataLogo == null) {
        break missingId;
      }

      id = R.id.nodata_view;
      RelativeLayout nodataView = ViewBindings.findChildViewById(rootView, id);
      if (nodataView == null) {
        break missingId;
      }

      id = R.id.parent_adding_view;
      LinearLayout parentAddingView = ViewBindings.findChildViewById(rootView, id);
      if (parentAddingView == null) {
        break missingId;
      }

      id = R.id.resend_mail_time;
      PoppinsMediumTextView resendMailTime = ViewBindings.findChildViewById(rootView, id);
      if (resendMailTime == null) {
        break missingId;
      }

      id = R.id.resend_view;
      LinearLayout resendView = ViewBindings.findChildViewById(rootView, id);
      if (resendView == null) {
        break missingId;
      }

      id = R.id.resend_view_layout;
      RelativeLayout resendViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (resendViewLayout == null) {
        break missingId;
      }

      id = R.id.suggest_user_tab;
      PoppinsMediumTextView suggestUserTab = ViewBindings.findChildViewById(rootView, id);
      if (suggestUserTab == null) {
        break missingId;
      }

      id = R.id.suggested_list;
      RecyclerView suggestedList = ViewBindings.findChildViewById(rootView, id);
      if (suggestedList == null) {
        break missingId;
      }

      id = R.id.suggesteduser_view;
      RelativeLayout suggesteduserView = ViewBindings.findChildViewById(rootView, id);
      if (suggesteduserView == null) {
        break missingId;
      }

      // The SwipeRefreshLayout is found like any other descendant; the lists it may wrap are still
      // found through the root, because findViewById searches the whole subtree.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.topOfview;
      RelativeLayout topOfview = ViewBindings.findChildViewById(rootView, id);
      if (topOfview == null) {
        break missingId;
      }

      id = R.id.tv_add_button;
      PoppinsMediumTextView tvAddButton = ViewBindings.findChildViewById(rootView, id);
      if (tvAddButton == null) {
        break missingId;
      }

      id = R.id.tv_add_more;
      PoppinsBoldTextView tvAddMore = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMore == null) {
        break missingId;
      }

      id = R.id.tv_add_user_text;
      PoppinsRegularTextView tvAddUserText = ViewBindings.findChildViewById(rootView, id);
      if (tvAddUserText == null) {
        break missingId;
      }

      id = R.id.tv_newly_add_text;
      PoppinsRegularTextView tvNewlyAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvNewlyAddText == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      PoppinsMediumTextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means all 26 lookups, including the include,
      // succeeded.
      id = R.id.useradding_viewpage;
      LinearLayout useraddingViewpage = ViewBindings.findChildViewById(rootView, id);
      if (useraddingViewpage == null) {
        break missingId;
      }

      // The nested binding_commonActionBar goes into the commonActionBar slot, not the raw
      // included view. The cast of rootView throws ClassCastException if the root is not a
      // RelativeLayout, and argument order must match the constructor exactly.
      return new AddUserLayoutBinding((RelativeLayout) rootView, addSuggestUserViewLayout, addUserTab,
          adduserPageView, bottomVIew, cbIsOrangeMember, binding_commonActionBar,
          dynamicViewsRecyclerview, emailresendPageView, noData, noDataLogo, nodataView,
          parentAddingView, resendMailTime, resendView, resendViewLayout, suggestUserTab,
          suggestedList, suggesteduserView, swipeRefresh, topOfview, tvAddButton, tvAddMore,
          tvAddUserText, tvNewlyAddText, tvResend, useraddingViewpage);
    }
    // Reached only by a break; id still holds the failed lookup, so the message names exactly one
    // resource, for example the tv_add_more id when that view alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
