/*
 * Inflates the home layout and binds fourteen required children into final fields. inflate always
 * hands the new tree to bind, which finds each child by id in the fixed order below. Only when all
 * are present does it build the object, whose fields then never change. App widgets such as
 * FasterServerView and SlideToggleView are constructed during inflate, not here.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.free.speedfiy.widget.FasterServerView;
import com.free.speedfiy.widget.SlideToggleView;
import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_home. slideToggleView is the one toggle and connectAnimView the
 * one animation; toggleBtn is the whole connect button, connectBtn its icon.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final LottieAnimationView connectAnimView;

  @NonNull
  public final AppCompatImageView connectBtn;

  @NonNull
  public final TextView downTimeTxt;

  @NonNull
  public final FasterServerView fasterServerView;

  @NonNull
  public final ConstraintLayout netPerformance;

  @NonNull
  public final SlideToggleView slideToggleView;

  @NonNull
  public final FrameLayout smallAdContainer;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final AppCompatImageView stopBtn;

  @NonNull
  public final TextView stopStr;

  @NonNull
  public final ConstraintLayout toggleBtn;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns the views as given, with no lookup or check; bind is the checked way to build a
   * binding.
   */
  public ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerAdContainer, @NonNull LottieAnimationView connectAnimView,
      @NonNull AppCompatImageView connectBtn, @NonNull TextView downTimeTxt,
      @NonNull FasterServerView fasterServerView, @NonNull ConstraintLayout netPerformance,
      @NonNull SlideToggleView slideToggleView, @NonNull FrameLayout smallAdContainer,
      @NonNull TextView stateText, @NonNull AppCompatImageView stopBtn, @NonNull TextView stopStr,
      @NonNull ConstraintLayout toggleBtn, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.connectAnimView = connectAnimView;
    this.connectBtn = connectBtn;
    this.downTimeTxt = downTimeTxt;
    this.fasterServerView = fasterServerView;
    this.netPerformance = netPerformance;
    this.slideToggleView = slideToggleView;
    this.smallAdContainer = smallAdContainer;
    this.stateText = stateText;
    this.stopBtn = stopBtn;
    this.stopStr = stopStr;
    this.toggleBtn = toggleBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The same object as rootView, widened to View as the ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached: a given parent only supplies LayoutParams here. addView runs only when
    // attachToParent is true, and there a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view; if stateText and toolbar
      // were both missing, only stateText would be reported.
      id = R.id.bannerAdContainer;
      // findChildViewById searches below rootView and is cast to the variable's type, so a view of
      // another class fails here with ClassCastException rather than the missing-view message.
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.connectAnimView;
      LottieAnimationView connectAnimView = ViewBindings.findChildViewById(rootView, id);
      if (connectAnimView == null) {
        break missingId;
      }

      id = R.id.connectBtn;
      AppCompatImageView connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.downTimeTxt;
      TextView downTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (downTimeTxt == null) {
        break missingId;
      }

      id = R.id.fasterServerView;
      // The layout must declare FasterServerView, or a subclass of it, at this id for this
      // assignment to succeed.
      FasterServerView fasterServerView = ViewBindings.findChildViewById(rootView, id);
      if (fasterServerView == null) {
        break missingId;
      }

      // netPerformance is itself a ConstraintLayout inside the root; finding it proves only that
      // it exists, not what it contains.
      id = R.id.netPerformance;
      ConstraintLayout netPerformance = ViewBindings.findChildViewById(rootView, id);
      if (netPerformance == null) {
        break missingId;
      }

      id = R.id.slideToggleView;
      SlideToggleView slideToggleView = ViewBindings.findChildViewById(rootView, id);
      if (slideToggleView == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      FrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.stateText;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.stopBtn;
      AppCompatImageView stopBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopBtn == null) {
        break missingId;
      }

      id = R.id.stopStr;
      TextView stopStr = ViewBindings.findChildViewById(rootView, id);
      if (stopStr == null) {
        break missingId;
      }

      id = R.id.toggleBtn;
      ConstraintLayout toggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException here, after all children were found.
      return new ActivityHomeBinding((ConstraintLayout) rootView, bannerAdContainer,
          connectAnimView, connectBtn, downTimeTxt, fasterServerView, netPerformance,
          slideToggleView, smallAdContainer, stateText, stopBtn, stopStr, toggleBtn, toolbar);
    }
    // id still holds the failed lookup; getResourceName expands it to the full name, such as
    // <package>:id/stopBtn, and the exception raised is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
