/*
 * Inflates dialog_update and exposes its root, a close image, the desc text and an ok button.
 * Every view that bind requires is also stored, so nothing that is looked up is discarded. bind
 * checks close, desc and ok in that order and throws a NullPointerException naming the first one
 * absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UpdateDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final TextView desc;

  @NonNull
  public final AppCompatButton ok;

  /**
   * Assigns all four references without checks. Only bind ensures they are non-null and belong to
   * one inflated tree.
   */
  public UpdateDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close,
      @NonNull TextView desc, @NonNull AppCompatButton ok) {
    this.rootView = rootView;
    this.close = close;
    this.desc = desc;
    this.ok = ok;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params but does not receive the view until addView, which runs only
    // when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // ok must be an AppCompatButton or a subclass. Another view type with this id fails the
      // assignment with ClassCastException instead of reaching the missing-id message.
      id = R.id.ok;
      AppCompatButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the inflated root is not a ConstraintLayout.
      return new UpdateDialogBinding((ConstraintLayout) rootView, close, desc, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
