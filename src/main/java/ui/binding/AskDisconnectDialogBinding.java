/*
 * Inflates dialog_ask_disconnect and exposes its root and three image views (close, closeImg,
 * sureImg) as final fields. bind requires five children, including desc and imgDisconnect, which
 * the constructor takes but does not keep. The layout must therefore still contain those ids, even
 * though no field refers to them. Both inflate overloads end in bind, which throws a
 * NullPointerException naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AskDisconnectDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final AppCompatImageView closeImg;

  @NonNull
  public final AppCompatImageView sureImg;

  /**
   * desc and imgDisconnect exist only as parameters. They are not assigned, so callers cannot
   * reach them through this binding.
   */
  public AskDisconnectDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView close, @NonNull AppCompatImageView closeImg,
      @NonNull TextView desc, @NonNull AppCompatImageView imgDisconnect,
      @NonNull AppCompatImageView sureImg) {
    this.rootView = rootView;
    this.close = close;
    this.closeImg = closeImg;
    this.sureImg = sureImg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AskDisconnectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskDisconnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the view is attached only by the explicit addView
    // below. attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_ask_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskDisconnectDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run in the order close, closeImg, desc, imgDisconnect, sureImg. If both closeImg and
    // sureImg are absent, the message names closeImg because checking stops at the first failure.
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.closeImg;
      AppCompatImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imgDisconnect;
      AppCompatImageView imgDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (imgDisconnect == null) {
        break missingId;
      }

      id = R.id.sureImg;
      AppCompatImageView sureImg = ViewBindings.findChildViewById(rootView, id);
      if (sureImg == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the inflated root is not a ConstraintLayout.
      return new AskDisconnectDialogBinding((ConstraintLayout) rootView, close, closeImg, desc,
          imgDisconnect, sureImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
