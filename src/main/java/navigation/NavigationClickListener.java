/*
 * Holds the HomeActivity it was built with; on each click it starts MenuActivity from that
 * activity through an explicit intent that carries no extras.
 */
package navigation;

import android.content.Intent;
import android.view.View;

import com.free.speedfiy.ui.activity.HomeActivity;
import com.free.speedfiy.ui.activity.MenuActivity;

/**
 * The home toolbar's navigation icon opens the menu screen.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, MenuActivity.class));
    }

    public NavigationClickListener(HomeActivity activity) {
        super();
        this.activity = activity;
    }
}
