/*
 * Passes clicks on a list item's child views to a checkbox refresh routine on the proxy filter
 * activity. The constructor stores the activity and adapter; each click casts them back and hands
 * them, with the position and the clicking adapter, to launchRefreshCheckBox.
 */
package analytics.events;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.free.speedfiy.ui.activity.ProxyFilterActivity;
import com.free.speedfiy.ui.activity.RefreshCheckBoxKt;

// Item child click callback of the proxy app list: target is the activity, argument its adapter
public final class BoundCallback implements OnItemChildClickListener {
    public final Object argument;
    public final Object target;

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ProxyFilterActivity activity = (ProxyFilterActivity) this.target;
        ProxyFilterActivity.ProxyAppAdapter proxyFilterAdapter = (ProxyFilterActivity.ProxyAppAdapter) this.argument;
        // While the activity's isLoading flag is set, clicks are dropped, so no refresh starts
        // during a load.
        if (!activity.isLoading) {
            RefreshCheckBoxKt.launchRefreshCheckBox(activity, position, proxyFilterAdapter, adapter);
        }
    }

    public BoundCallback(ProxyFilterActivity target, ProxyFilterActivity.ProxyAppAdapter argument) {
        this.target = target;
        this.argument = argument;
    }
}
