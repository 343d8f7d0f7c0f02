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
import com.free.speedfiy.ui.activity.ProxyFilterActivity$initRecycler$lambda_4$$inlined$setAloneClick2$1;
import com.q.proxy.com.R;

import java.util.List;

import analytics.events.BoundCallback;
import kotlinx.coroutines.Dispatchers;
import ui.binding.ActivityProxyFilterBinding;

/**
 * id 0 builds the list when the proxy list arrives. Any other id applies the select-all state.
 */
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
                    // Orientation 1 is vertical, and false keeps the layout unreversed.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
                    recyclerView.addItemDecoration(activity.new ProxyItemDecoration());
                    ProxyFilterActivity.ProxyAdapter adapter = activity.new ProxyAdapter(list);
                    activity.adapter = adapter;
                    recyclerView.setAdapter(adapter);
                    // The header view is inflated and added only when adapter.k() returns false.
                    if (!adapter.k()) {
                        View headerView = LayoutInflater.from(activity)
                                .inflate(R.layout.layout_proxy_filter_header_view, null, false);
                        c3.f_2.c(adapter, headerView, 0, 0, 6, null);
                    }
                    // The callback is attached before the header lookup below.
                    adapter.g = new BoundCallback(activity, adapter);
                    LinearLayout layout = adapter.i();
                    AppCompatImageView allCheckImg;
                    if (layout == null) {
                        allCheckImg = null;
                    } else {
                        allCheckImg = (AppCompatImageView) layout.findViewById(R.id.allCheckImg);
                    }
                    if (allCheckImg != null) {
                        // The select-all image defaults to selected when no preference has been
                        // stored yet.
                        allCheckImg.setSelected(ApplicationDelegateKt.getPreferences().getBoolean("SELECT_ALL_PROXY", true));
                    }
                    if (allCheckImg != null) {
                        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                        // Clicks are passed on through a channel handled on the main dispatcher.
                        mc.u_2 clickChannel = zb.a_2.a(scope, Dispatchers.getMain().getImmediate(), 0, null, null,
                                new ProxyFilterActivity$initRecycler$lambda_4$$inlined$setAloneClick2$1(null, activity, adapter),
                                14);
                        // Clicks on the select-all image are sent into the channel instead of
                        // being handled inline.
                        allCheckImg.setOnClickListener(new AloneClickListener(clickChannel));
                    }
                    // Data loading starts only after the adapter and header are attached.
                    activity.initData();
                    return;
                }
            default:
                {
                    ProxyFilterActivity activity = context;
                    // The header image is updated only when the adapter is a ProxyAdapter and its
                    // header holds the image. The preference is written in every case.
                    Boolean selected = (Boolean) value;
                    ImageView allCheckImg = null;
                    RecyclerView.Adapter adapter = ((ActivityProxyFilterBinding) activity.getBinding()).recyclerView.getAdapter();
                    if (adapter instanceof ProxyFilterActivity.ProxyAdapter) {
                        LinearLayout layout = ((ProxyFilterActivity.ProxyAdapter) adapter).i();
                        if (layout != null) {
                            allCheckImg = (AppCompatImageView) layout.findViewById(R.id.allCheckImg);
                        }
                        if (allCheckImg != null) {
                            allCheckImg.setSelected(selected);
                        }
                    }
                    SharedPreferences.Editor editor = ApplicationDelegateKt.getPreferences().edit();
                    // This is the same key read during list setup, so a rebuilt list restores this
                    // state.
                    editor.putBoolean("SELECT_ALL_PROXY", selected).apply();
                    return;
                }
        }
    }

    public ProxyFilterCallback(ProxyFilterActivity activity, int id) {
        super();
        this.id = id;
        this.context = activity;
    }
}
