/*
 * Binds the privacy consent layout to its root ConstraintLayout, the agree and disagree buttons
 * and the policy text view. inflate loads the layout detached, attaches it only when asked, then
 * defers to bind. bind resolves the three children in order and throws on the first absent one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_privacy: the policy text and the two answers.
 */
public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton agreeView;

  @NonNull
  public final AppCompatButton disagreeView;

  @NonNull
  public final TextView privacyText;

  public ActivityPrivacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton agreeView, @NonNull AppCompatButton disagreeView,
      @NonNull TextView privacyText) {
    this.rootView = rootView;
    this.agreeView = agreeView;
    this.disagreeView = disagreeView;
    this.privacyText = privacyText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no LayoutParams from its layout_ attributes until a container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.agreeView;
      // A view with this id that is not an AppCompatButton fails with ClassCastException here,
      // since the generic result is cast to the local's type.
      AppCompatButton agreeView = ViewBindings.findChildViewById(rootView, id);
      if (agreeView == null) {
        break missingId;
      }

      id = R.id.disagreeView;
      AppCompatButton disagreeView = ViewBindings.findChildViewById(rootView, id);
      if (disagreeView == null) {
        break missingId;
      }

      id = R.id.privacyText;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a ConstraintLayout.
      return new ActivityPrivacyBinding((ConstraintLayout) rootView, agreeView, disagreeView,
          privacyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
