/*
 * Observer for WifiActivity where id picks the value type: 0 takes a Boolean Wi-Fi enabled state
 * and 1 a network name. Any other id takes a list of networks for the activity's adapter. The
 * first two both set the connected layout's visibility, so whichever value arrives last decides
 * it.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.free.speedfiy.ui.activity.WifiActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import ui.binding.WifiBinding;

public final class WifiCallback implements Observer {
    public final WifiActivity activity;
    public final int id;

    @Override
    public final void onChanged(Object o) {
        switch (id) {
            case 0:
                {
                    Boolean enabled = (Boolean) o;
                    Switch wifiSwitch = ((WifiBinding) activity.getBinding()).wlanSwitch;
                    wifiSwitch.setChecked(enabled);
                    View layoutConnected = ((WifiBinding) activity.getBinding()).connectedLayout;
                    // Disabled unchecks the switch and hides the connected layout, since 8 is
                    // View.GONE; enabled checks it and shows the layout.
                    layoutConnected.setVisibility(!enabled ? 8 : 0);
                    return;
                }
            case 1:
                {
                    String ssid = (String) o;
                    // A null or blank name hides the connected layout.
                    if (ssid == null || StringsKt.isBlank(ssid)) {
                        View layoutConnected = ((WifiBinding) activity.getBinding()).connectedLayout;
                        layoutConnected.setVisibility(8);
                    } else {
                        View layoutConnected = ((WifiBinding) activity.getBinding()).connectedLayout;
                        layoutConnected.setVisibility(0);
                        TextView wifiName = ((WifiBinding) activity.getBinding()).nameText;
                        // All double quotes are removed, so "\"Office\"" is shown as Office.
                        wifiName.setText(StringsKt.replace(ssid, "\"", "", false));
                    }
                    return;
                }
            default:
                {
                    List list = (List) o;
                    WifiActivity.WifiNetworkAdapter adapter = activity.getAdapter();
                    List newList = CollectionsKt.toMutableList(list);
                    // A mutable copy of the list replaces the adapter data, selectedPosition is
                    // reset to -1, and the whole list is redrawn.
                    if (newList != adapter.getData()) {
                        adapter.setList(newList);
                        adapter.selectedPosition = -1;
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
        }
    }

    public WifiCallback(WifiActivity activity, int id) {
        super();
        this.id = id;
        this.activity = activity;
    }
}
