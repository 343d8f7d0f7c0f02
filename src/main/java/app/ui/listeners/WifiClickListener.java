/*
 * Click listener for WifiActivity: id 0 goes back, and any other id launches wifiToggleLauncher
 * with the CHANGE_WIFI_STATE permission name.
 */
package app.ui.listeners;

import android.os.Build;
import android.view.View;

import com.free.speedfiy.ui.activity.WifiActivity;

public final class WifiClickListener implements View.OnClickListener {
    public final WifiActivity activity;
    public final int id;

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                {
                    activity.onBackPressed();
                    return;
                }
            default:
                {
                    // The launch happens only below API level 29; on newer systems this click does
                    // nothing.
                    if (Build.VERSION.SDK_INT < 29) {
                        activity.wifiToggleLauncher.launch("android.permission.CHANGE_WIFI_STATE", null);
                    }
                    return;
                }
        }
    }

    /**
     * id 0 selects back navigation.
     */
    public WifiClickListener(WifiActivity activity, int id) {
        super();
        this.id = id;
        this.activity = activity;
    }
}
