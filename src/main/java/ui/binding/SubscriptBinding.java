/*
 * Inflates activity_subscript and binds its root ConstraintLayout, close image and contentRecycler
 * list. Both inflate overloads end in bind. bind resolves thirteen children in a fixed order and
 * constructs the binding only once all of them are found. When a lookup fails, bind stops at once
 * and throws a NullPointerException naming that id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.activity_subscript. Only the root, close and contentRecycler are exposed,
 * yet bind also requires the other eleven child views, so removing or renaming any of their ids
 * in the layout makes bind throw.
 */
public final class SubscriptBinding implements ViewBinding {
  /**
   * Same object getRoot returns. It is always a ConstraintLayout, because bind casts the inflated
   * root to that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final RecyclerView contentRecycler;

  /**
   * Every argument except rootView, close and contentRecycler is accepted but not stored, though
   * each must still be a non-null view to match its annotation.
   */
  public SubscriptBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close,
      @NonNull RecyclerView contentRecycler, @NonNull TextView privacyPolicy,
      @NonNull AppCompatButton startSubscriptBtn, @NonNull TextView sub1, @NonNull TextView sub2,
      @NonNull TextView sub3, @NonNull TextView sub4, @NonNull TextView sub5,
      @NonNull Guideline subGuideLine, @NonNull TextView subsText, @NonNull TextView termsOfService,
      @NonNull AppCompatImageView topImg) {
    this.rootView = rootView;
    this.close = close;
    this.contentRecycler = contentRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but attaches only through addView below.
    // attachToParent true with a null parent makes that call throw.
    View root = inflater.inflate(R.layout.activity_subscript, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Checking stops at the first failure, so the message names only one id. For example, with
    // both sub3 and topImg missing, it names sub3, because sub3 is checked earlier.
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.contentRecycler;
      RecyclerView contentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.startSubscriptBtn;
      AppCompatButton startSubscriptBtn = ViewBindings.findChildViewById(rootView, id);
      if (startSubscriptBtn == null) {
        break missingId;
      }

      id = R.id.sub1;
      TextView sub1 = ViewBindings.findChildViewById(rootView, id);
      if (sub1 == null) {
        break missingId;
      }

      id = R.id.sub2;
      TextView sub2 = ViewBindings.findChildViewById(rootView, id);
      if (sub2 == null) {
        break missingId;
      }

      id = R.id.sub3;
      TextView sub3 = ViewBindings.findChildViewById(rootView, id);
      if (sub3 == null) {
        break missingId;
      }

      id = R.id.sub4;
      TextView sub4 = ViewBindings.findChildViewById(rootView, id);
      if (sub4 == null) {
        break missingId;
      }

      id = R.id.sub5;
      TextView sub5 = ViewBindings.findChildViewById(rootView, id);
      if (sub5 == null) {
        break missingId;
      }

      // The lookup result is cast to the declared type on assignment. A view with this id that is
      // not a Guideline throws ClassCastException here rather than taking the missing-view path,
      // and the same holds for every typed lookup above.
      id = R.id.subGuideLine;
      Guideline subGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (subGuideLine == null) {
        break missingId;
      }

      id = R.id.subsText;
      TextView subsText = ViewBindings.findChildViewById(rootView, id);
      if (subsText == null) {
        break missingId;
      }

      id = R.id.termsOfService;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.topImg;
      AppCompatImageView topImg = ViewBindings.findChildViewById(rootView, id);
      if (topImg == null) {
        break missingId;
      }

      // The root cast is the last check. A layout whose root is not a ConstraintLayout passes
      // every child lookup and then fails here with ClassCastException.
      return new SubscriptBinding((ConstraintLayout) rootView, close, contentRecycler,
          privacyPolicy, startSubscriptBtn, sub1, sub2, sub3, sub4, sub5, subGuideLine, subsText,
          termsOfService, topImg);
    }
    // getResourceName returns the id in package:type/entry form, so the message identifies the
    // missing view by its full resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
