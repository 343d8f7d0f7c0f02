package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_result. serverInfo, speedInfo and scoringViewLayout are the
 * bindings of the included layouts.
 */
public final class ResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final AppCompatImageView ivAdPlaceholder;

  @NonNull
  public final LayoutResultScoringBinding scoringViewLayout;

  @NonNull
  public final LayoutResultServerBinding serverInfo;

  @NonNull
  public final FrameLayout smallAdContainer;

  @NonNull
  public final LayoutResultSpeedBinding speedInfo;

  @NonNull
  public final Toolbar toolbar;

  public ResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull FrameLayout bannerAdContainer,
      @NonNull AppCompatImageView ivAdPlaceholder,
      @NonNull LayoutResultScoringBinding scoringViewLayout,
      @NonNull LayoutResultServerBinding serverInfo, @NonNull FrameLayout smallAdContainer,
      @NonNull LayoutResultSpeedBinding speedInfo, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bannerAdContainer = bannerAdContainer;
    this.ivAdPlaceholder = ivAdPlaceholder;
    this.scoringViewLayout = scoringViewLayout;
    this.serverInfo = serverInfo;
    this.smallAdContainer = smallAdContainer;
    this.speedInfo = speedInfo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.ivAdPlaceholder;
      AppCompatImageView ivAdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivAdPlaceholder == null) {
        break missingId;
      }

      id = R.id.scoringViewLayout;
      View scoringViewLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (scoringViewLayoutView == null) {
        break missingId;
      }
      LayoutResultScoringBinding scoringViewLayout = LayoutResultScoringBinding.bind(scoringViewLayoutView);

      id = R.id.serverInfo;
      View serverInfoView = ViewBindings.findChildViewById(rootView, id);
      if (serverInfoView == null) {
        break missingId;
      }
      LayoutResultServerBinding serverInfo = LayoutResultServerBinding.bind(serverInfoView);

      id = R.id.smallAdContainer;
      FrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.speedInfo;
      View speedInfoView = ViewBindings.findChildViewById(rootView, id);
      if (speedInfoView == null) {
        break missingId;
      }
      LayoutResultSpeedBinding speedInfo = LayoutResultSpeedBinding.bind(speedInfoView);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ResultBinding((ConstraintLayout) rootView, actionButton, bannerAdContainer,
          ivAdPlaceholder, scoringViewLayout, serverInfo, smallAdContainer, speedInfo, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
