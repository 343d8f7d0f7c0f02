/*
 * Inflates activity_wifi and exposes its root and eight views: two ad containers, the bottom and
 * connected layouts, the list RecyclerView, a Switch, a Toolbar and a name text. bind requires
 * eleven children, looked up in a fixed order, and throws a NullPointerException naming the first
 * one absent. lockIcon, signalIcon and wifiLayout are checked and passed to the constructor but
 * are not stored. Field names differ from layout ids, so search by id when changing the layout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.free.speedfiy.widget.round.RoundFrameLayout;
import com.q.proxy.com.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WifiBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final LinearLayout connectedLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as RoundFrameLayout, not plain FrameLayout. The element with id smallAdContainer must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundFrameLayout smallAdContainer;

  /**
   * Bound from the id switch_wlan. It is the framework Switch class, so a different switch widget
   * type in the layout fails the typed assignment in bind.
   */
  @NonNull
  public final Switch wlanSwitch;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from tv_name. If the layout holds several views with tv_name, iv_lock or iv_signal, the
   * lookup returns the first one met while walking the root's children in order.
   */
  @NonNull
  public final TextView nameText;

  /**
   * Stores the eight exposed views and checks none of them. lockIcon, signalIcon and wifiLayout
   * are only needed to satisfy bind's requirements.
   */
  public WifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerAdContainer, @NonNull ImageView lockIcon,
      @NonNull ImageView signalIcon, @NonNull FrameLayout bottomLayout,
      @NonNull LinearLayout connectedLayout, @NonNull LinearLayout wifiLayout,
      @NonNull RecyclerView recyclerView, @NonNull RoundFrameLayout smallAdContainer,
      @NonNull Switch wlanSwitch, @NonNull Toolbar toolbar, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.bottomLayout = bottomLayout;
    this.connectedLayout = connectedLayout;
    this.recyclerView = recyclerView;
    this.smallAdContainer = smallAdContainer;
    this.wlanSwitch = wlanSwitch;
    this.toolbar = toolbar;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params without attaching. With attachToParent true, a null parent
    // makes the addView call throw.
    View root = inflater.inflate(R.layout.activity_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Lookup order follows the layout ids alphabetically, from bannerAdContainer to tv_name.
      // When several children are missing, the reported id is the earliest in this order.
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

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

      id = R.id.layout_bottom;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.layout_connected;
      LinearLayout connectedLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectedLayout == null) {
        break missingId;
      }

      id = R.id.layout_wifi;
      LinearLayout wifiLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiLayout == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.switch_wlan;
      Switch wlanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wlanSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root cast comes after all eleven lookups, so a wrong root type surfaces as
      // ClassCastException only once every child is present.
      return new WifiBinding((ConstraintLayout) rootView, bannerAdContainer, lockIcon, signalIcon,
          bottomLayout, connectedLayout, wifiLayout, recyclerView, smallAdContainer, wlanSwitch,
          toolbar, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
