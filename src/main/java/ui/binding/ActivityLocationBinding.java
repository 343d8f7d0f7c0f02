/*
 * Inflates the location layout and binds eleven required views plus one included layout into final
 * fields. inflate passes the new tree to bind, which checks each id in field order and wraps the
 * include in its own binding. It constructs the object only when every lookup succeeded.
 * LoadingView, an app widget, is constructed by the inflater before bind runs.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.speedfiy.widget.LoadingView;
import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_location.
 */
public final class ActivityLocationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final AppCompatImageView connectButton;

  @NonNull
  public final FrameLayout connectWrap;

  @NonNull
  public final AppCompatImageView countryImg;

  @NonNull
  public final AppCompatImageView flagView;

  @NonNull
  public final TextView ipText;

  @NonNull
  public final LoadingView loadingView;

  /**
   * A nested binding rather than a View, so the included layout's children are reached through it.
   */
  @NonNull
  public final LocationInfoBinding locationInfo;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final FrameLayout smallAdContainer;

  /**
   * Assigns the views as given; nothing here checks them, so bind is the route that guarantees
   * each one is present.
   */
  public ActivityLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull FrameLayout bannerAdContainer,
      @NonNull AppCompatImageView connectButton, @NonNull FrameLayout connectWrap,
      @NonNull AppCompatImageView countryImg, @NonNull AppCompatImageView flagView,
      @NonNull TextView ipText, @NonNull LoadingView loadingView,
      @NonNull LocationInfoBinding locationInfo, @NonNull TextView locationName,
      @NonNull FrameLayout smallAdContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bannerAdContainer = bannerAdContainer;
    this.connectButton = connectButton;
    this.connectWrap = connectWrap;
    this.countryImg = countryImg;
    this.flagView = flagView;
    this.ipText = ipText;
    this.loadingView = loadingView;
    this.locationInfo = locationInfo;
    this.locationName = locationName;
    this.smallAdContainer = smallAdContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes give it no LayoutParams until it is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent only on request. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // backButton is checked first; if connectWrap and ipText were both missing, the message
      // would name connectWrap, the earlier of the two.
      id = R.id.backButton;
      // The result is cast to the variable's type, so a view of another class with this id fails
      // with ClassCastException, not with the missing-view message.
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.connectButton;
      AppCompatImageView connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connectWrap;
      FrameLayout connectWrap = ViewBindings.findChildViewById(rootView, id);
      if (connectWrap == null) {
        break missingId;
      }

      id = R.id.countryImg;
      AppCompatImageView countryImg = ViewBindings.findChildViewById(rootView, id);
      if (countryImg == null) {
        break missingId;
      }

      id = R.id.flagView;
      AppCompatImageView flagView = ViewBindings.findChildViewById(rootView, id);
      if (flagView == null) {
        break missingId;
      }

      id = R.id.ipText;
      TextView ipText = ViewBindings.findChildViewById(rootView, id);
      if (ipText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The include tag's id replaces the id of the included layout's root.
      id = R.id.locationInfo;
      // Fetched as a plain View, because the nested binding takes the include's root rather than a
      // specific widget class.
      View locationInfo = ViewBindings.findChildViewById(rootView, id);
      if (locationInfo == null) {
        break missingId;
      }
      // Only the include's own presence goes through missingId; anything LocationInfoBinding.bind
      // throws propagates as it is, without the message built below.
      LocationInfoBinding binding_locationInfo = LocationInfoBinding.bind(locationInfo);

      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      FrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityLocationBinding((ConstraintLayout) rootView, backButton,
          bannerAdContainer, connectButton, connectWrap, countryImg, flagView, ipText,
          loadingView, binding_locationInfo, locationName, smallAdContainer);
    }
    // id still holds the failed lookup, which getResourceName expands to the full name, such as
    // <package>:id/flagView; the exception is a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
