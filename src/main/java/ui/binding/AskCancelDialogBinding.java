/*
 * Inflates the dialog_ask_cancel layout and keeps its root ConstraintLayout and five child views
 * as final fields, so callers use fields instead of repeated id lookups. Both inflate overloads
 * end in bind, which builds an instance only after every child is found. If a child is missing,
 * bind throws a NullPointerException that names it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AskCancelDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView rightText;

  /**
   * Stores the views as given and checks none of them; bind is the path that ensures each one is
   * non-null and comes from the same inflated tree.
   */
  public AskCancelDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView descText,
      @NonNull TextView leftText, @NonNull View line1, @NonNull View line2,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.descText = descText;
    this.leftText = leftText;
    this.line1 = line1;
    this.line2 = line2;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AskCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a container, so layout_width and
    // layout_height from the XML root are not applied until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskCancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params from it, while false leaves
    // attaching to the addView call below. With attachToParent true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.dialog_ask_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskCancelDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the id that failed,
    // so the code after the block reports exactly that view.
    missingId: {
      id = R.id.desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.leftTxt;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.rightTxt;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, even when
      // all five children were found.
      return new AskCancelDialogBinding((ConstraintLayout) rootView, descText, leftText, line1,
          line2, rightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
