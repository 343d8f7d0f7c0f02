/*
 * Observer for ProxyFilterActivity whose id selects one of two jobs. With id 0 it receives the app
 * list and builds a vertical list with a new adapter, which it also stores in the activity. It
 * then adds a header holding a select-all image, wires the checkbox clicks and the header click,
 * and hides loading. Any other id receives the select-all Boolean, mirrors it on the header image
 * and saves it under SELECT_ALL_PROXY, the same key case 0 reads for the image's starting state.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.d101base.expand.ApplicationDelegateKt;
import com.free.speedfiy.ui.activity.ProxyFilterActivity;
import com.free.speedfiy.ui.activity.SelectAllProxyAppsKt;
import com.q.proxy.com.R;

import java.util.List;

import analytics.events.BoundCallback;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.channels.SendChannel;
import ui.binding.ActivityProxyFilterBinding;

public final class ProxyFilterCallback implements Observer {
    public final ProxyFilterActivity context;
    public final int id;

    @Override
    public final void onChanged(Object value) {
        switch (id) {
            case 0:
                {
                    ProxyFilterActivity activity = context;
                    List list = (List) value;
                    RecyclerView recyclerView = ((ActivityProxyFilterBinding) activity.getBinding()).recyclerView;
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not
                    // reversed.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
                    recyclerView.addItemDecoration(activity.new SpaceItemDecoration());
                    ProxyFilterActivity.ProxyAppAdapter adapter = activity.new ProxyAppAdapter(list);
                    activity.adapter = adapter;
                    recyclerView.setAdapter(adapter);
                    // The header view is inflated and added only when the adapter has no header yet.
                    if (!adapter.hasHeaderLayout()) {
                        // The header is inflated with no parent and is not attached; addHeaderView
                        // attaches it.
                        View headerView = LayoutInflater.from(activity)
                                .inflate(R.layout.layout_proxy_filter_header_view, null, false);
                        adapter.addHeaderView(headerView);
                    }
                    // Child clicks reach BoundCallback only for views whose ids are registered,
                    // which here is the checkbox.
                    adapter.setOnItemChildClickListener(new BoundCallback(activity, adapter));
                    adapter.addChildClickViewIds(R.id.checkbox);
                    LinearLayout layout = adapter.getHeaderLayout();
                    AppCompatImageView allCheckImg;
                    // The header image is looked up only when a header layout exists, and each
                    // later step skips a missing image.
                    if (layout == null) {
                        allCheckImg = null;
                    } else {
                        allCheckImg = (AppCompatImageView) layout.findViewById(R.id.allCheckImg);
                    }
                    if (allCheckImg != null) {
                        // The starting selection comes from SELECT_ALL_PROXY and defaults to true
                        // when the key was never saved.
                        allCheckImg.setSelected(ApplicationDelegateKt.getSp().getBoolean("SELECT_ALL_PROXY", true));
                    }
                    if (allCheckImg != null) {
                        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                        // Clicks are passed on through a channel handled on the main dispatcher.
                        SendChannel<View> clickChannel = SelectAllProxyAppsKt.selectAllActor(scope,
                                Dispatchers.getMain().getImmediate(), activity, adapter);
                        allCheckImg.setOnClickListener(new AloneClickListener(clickChannel));
                    }
                    // The loading view is hidden only after the adapter and header are attached.
                    activity.hideLoading();
                    return;
                }
            default:
                {
                    ProxyFilterActivity activity = context;
                    Boolean selected = (Boolean) value;
                    ImageView allCheckImg = null;
                    // The adapter is read back from the list view, and the header image is updated
                    // only if the adapter is a ProxyAppAdapter with a header.
                    RecyclerView.Adapter adapter = ((ActivityProxyFilterBinding) activity.getBinding()).recyclerView.getAdapter();
                    if (adapter instanceof ProxyFilterActivity.ProxyAppAdapter) {
                        LinearLayout layout = ((ProxyFilterActivity.ProxyAppAdapter) adapter).getHeaderLayout();
                        if (layout != null) {
                            allCheckImg = (AppCompatImageView) layout.findViewById(R.id.allCheckImg);
                        }
                        if (allCheckImg != null) {
                            allCheckImg.setSelected(selected);
                        }
                    }
                    SharedPreferences.Editor editor = ApplicationDelegateKt.getSp().edit();
                    // The choice is saved even when no header image was found, so the next list
                    // build starts from it.
                    editor.putBoolean("SELECT_ALL_PROXY", selected).apply();
                    return;
                }
        }
    }

    /**
     * id 0 builds the list, and any other id handles select-all changes.
     */
    public ProxyFilterCallback(ProxyFilterActivity activity, int id) {
        super();
        this.id = id;
        this.context = activity;
    }
}
