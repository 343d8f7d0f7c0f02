/*
 * Inflates item_wifi, whose root is a LinearLayout rather than a ConstraintLayout, and exposes its
 * lock icon, signal icon and name text. bind requires exactly those three children and stores each
 * of them. It throws a NullPointerException naming the first of iv_lock, iv_signal and tv_name
 * that it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WifiItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView signalIcon;

  @NonNull
  public final TextView nameText;

  /**
   * Assigns all three children without checks. bind is the path that ensures they are non-null and
   * belong to the given root.
   */
  public WifiItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView lockIcon,
      @NonNull ImageView signalIcon, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.lockIcon = lockIcon;
    this.signalIcon = signalIcon;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing a parent gives the row layout params that match it without attaching it. Attaching
    // happens only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Ids are checked in the order iv_lock, iv_signal, tv_name. With both icons missing, the
      // message names iv_lock.
      id = R.id.iv_lock;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView signalIcon = ViewBindings.findChildViewById(rootView, id);
      if (signalIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Unlike the other bindings, the root is cast to LinearLayout, so this layout's root must be
      // a LinearLayout or ClassCastException follows.
      return new WifiItemBinding((LinearLayout) rootView, lockIcon, signalIcon, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
