/*
 * Inflates the account layout and turns it into an immutable holder of three required views.
 * inflate hands the new tree to bind, which checks each id in field order before constructing the
 * binding.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_account. toolbar, tvAccountType and tvValidDate are all required
 * and all exposed.
 */
public final class AccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final TextView tvValidDate;

  /**
   * A plain assignment of the given views; unlike bind, it checks nothing, so callers passing
   * views directly answer for their correctness.
   */
  public AccountBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView tvAccountType, @NonNull TextView tvValidDate) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvAccountType = tvAccountType;
    this.tvValidDate = tvValidDate;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach; the root then gets no
    // LayoutParams from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached and added to parent only on request. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.toolbar;
      // Each lookup is cast to the variable's declared type, so a toolbar of another class raises
      // ClassCastException here rather than the missing-view message.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAccountType;
      // Reached only after toolbar was found; if both tvAccountType and tvValidDate are absent,
      // the exception names tvAccountType alone.
      TextView tvAccountType = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountType == null) {
        break missingId;
      }

      id = R.id.tvValidDate;
      TextView tvValidDate = ViewBindings.findChildViewById(rootView, id);
      if (tvValidDate == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new AccountBinding((ConstraintLayout) rootView, toolbar, tvAccountType, tvValidDate);
    }
    // getResourceName gives the full name, so a missing tvValidDate ends the message as
    // <package>:id/tvValidDate; the exception type is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
