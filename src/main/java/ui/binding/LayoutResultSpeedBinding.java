/*
 * Binds the speed block: a root LinearLayout with the download, server name and upload text views.
 * inflate loads R.layout.layout_result_speed detached and attaches it only on request. bind
 * resolves the three texts in the order download, server name, upload and stops at the first one
 * absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.layout_result_speed, included in the result page as speedInfo. The
 * two label texts are not bound.
 */
public final class LayoutResultSpeedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final TextView uploadText;

  public LayoutResultSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView downloadText, @NonNull TextView serverName, @NonNull TextView uploadText) {
    this.rootView = rootView;
    this.downloadText = downloadText;
    this.serverName = serverName;
    this.uploadText = uploadText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResultSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams derived from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutResultSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_result_speed, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResultSpeedBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its resource name.
    int id;
    missingId: {
      // findChildViewById searches below the root's direct children and yields null for a root
      // that is not a ViewGroup, which is then reported as missing downloadText.
      id = R.id.downloadText;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.serverName;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.uploadText;
      TextView uploadText = ViewBindings.findChildViewById(rootView, id);
      if (uploadText == null) {
        break missingId;
      }

      // A root other than a LinearLayout makes this cast throw ClassCastException.
      return new LayoutResultSpeedBinding((LinearLayout) rootView, downloadText, serverName,
          uploadText);
    }
    // Example: with uploadText absent, id is R.id.uploadText when the block exits, so the message
    // ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
