/*
 * Gives a network status screen typed, non-null access to its toolbar, proxy status image and
 * progress bar, and to the text views for the two status lines and the latency, proxy and security
 * values. Both inflate overloads inflate R.layout.activity_net_perform detached and hand the
 * result to bind. bind checks the eight children in a fixed order and builds the binding only when
 * all are present. Fields are final and set once in the constructor, so a binding always refers to
 * the views of the tree it was bound from.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_net_perform. The label texts beside the values are not bound.
 */
public final class ActivityNetPerformBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstStatusText;

  @NonNull
  public final TextView latencyText;

  @NonNull
  public final ProgressBar proxyProgress;

  @NonNull
  public final AppCompatImageView proxyStatusImg;

  @NonNull
  public final TextView proxyText;

  @NonNull
  public final TextView secondStatusText;

  @NonNull
  public final TextView securityText;

  @NonNull
  public final Toolbar toolbar;

  public ActivityNetPerformBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstStatusText, @NonNull TextView latencyText,
      @NonNull ProgressBar proxyProgress, @NonNull AppCompatImageView proxyStatusImg,
      @NonNull TextView proxyText, @NonNull TextView secondStatusText,
      @NonNull TextView securityText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.firstStatusText = firstStatusText;
    this.latencyText = latencyText;
    this.proxyProgress = proxyProgress;
    this.proxyStatusImg = proxyStatusImg;
    this.proxyText = proxyText;
    this.secondStatusText = secondStatusText;
    this.securityText = securityText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetPerformBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams from its layout_ attributes; the
    // container it is later added to supplies defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetPerformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build the root's LayoutParams from
    // that parent without adding it. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_net_perform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetPerformBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null; views found before it are discarded
      // along with the block.
      id = R.id.firstStatusText;
      TextView firstStatusText = ViewBindings.findChildViewById(rootView, id);
      if (firstStatusText == null) {
        break missingId;
      }

      id = R.id.latencyText;
      TextView latencyText = ViewBindings.findChildViewById(rootView, id);
      if (latencyText == null) {
        break missingId;
      }

      id = R.id.proxyProgress;
      ProgressBar proxyProgress = ViewBindings.findChildViewById(rootView, id);
      if (proxyProgress == null) {
        break missingId;
      }

      id = R.id.proxyStatusImg;
      AppCompatImageView proxyStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (proxyStatusImg == null) {
        break missingId;
      }

      id = R.id.proxyText;
      TextView proxyText = ViewBindings.findChildViewById(rootView, id);
      if (proxyText == null) {
        break missingId;
      }

      id = R.id.secondStatusText;
      TextView secondStatusText = ViewBindings.findChildViewById(rootView, id);
      if (secondStatusText == null) {
        break missingId;
      }

      id = R.id.securityText;
      TextView securityText = ViewBindings.findChildViewById(rootView, id);
      if (securityText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // after all eight children were found.
      return new ActivityNetPerformBinding((ConstraintLayout) rootView, firstStatusText,
          latencyText, proxyProgress, proxyStatusImg, proxyText, secondStatusText, securityText,
          toolbar);
    }
    // Example: with proxyText absent, id was last set to R.id.proxyText, so the message names that
    // id, and secondStatusText, securityText and toolbar are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
