/*
 * Click listener for ResultActivity whose id, set in the constructor, chooses between going back
 * and moving on to the network check screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.free.speedfiy.ui.activity.NetPerformActivity;
import com.free.speedfiy.ui.activity.ResultActivity;

/**
 * id 0 goes back, as the toolbar's navigation does. Any other id records an event and moves to
 * NetPerformActivity.
 */
public final class ResultClickListener implements View.OnClickListener {
    public final ResultActivity activity;
    public final int id;

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                activity.onBackPressed();
                return;
            default:
                {
                    // The event is tracked first, then NetPerformActivity starts and finish
                    // removes the result screen from the back stack.
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
                    activity.startActivity(new Intent(activity, NetPerformActivity.class));
                    activity.finish();
                    return;
                }
        }
    }

    /**
     * id 0 selects going back, and any other value selects the tracked forward move.
     */
    public ResultClickListener(ResultActivity resultActivity, int id) {
        super();
        this.id = id;
        this.activity = resultActivity;
    }
}
