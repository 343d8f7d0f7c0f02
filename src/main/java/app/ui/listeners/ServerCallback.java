/*
 * Observer shared by four screens. Each constructor fixes id and stores its screen or binding as
 * receiver, and onChanged casts both the receiver and the value to match. The home and result
 * screens get a server and show its country flag and a name, and the privacy screen gets text. The
 * proxy screen gets a Boolean load status that drives its loading animation.
 */
package app.ui.listeners;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.free.d101base.expand.ApplicationDelegateKt;
import com.free.d101net.bean.BaseServer;
import com.free.speedfiy.ui.activity.HomeActivity;
import com.free.speedfiy.ui.activity.ProxyActivity;
import com.free.speedfiy.ui.activity.ResultActivity;
import com.free.speedfiy.widget.FasterServerView;

import logging.AppLogger;
import ui.binding.ActivityHomeBinding;
import ui.binding.ActivityPrivacyBinding;
import ui.binding.ActivityProxyBinding;
import ui.binding.ResultBinding;
import formatting.NodeFormatUtil;

public final class ServerCallback implements Observer {
    public final int id;
    public final Object receiver;

    @Override
    public final void onChanged(Object o) {
        // Ids 0 to 3 come only from the four constructors, so the casts below match the receiver
        // each one stored.
        switch (id) {
            case 0:
                {
                    HomeActivity activity = (HomeActivity) receiver;
                    BaseServer server = (BaseServer) o;
                    FasterServerView serverView = ((ActivityHomeBinding) activity.getBinding()).fasterServerView;
                    String country = server.getCountry();
                    String aliasName = server.getAlisa_name();
                    // The flag is read from the application's assets, not the activity's.
                    AssetManager assets = ApplicationDelegateKt.getApp().getAssets();
                    Bitmap bitmap = NodeFormatUtil.getCountryFlag(assets, country);
                    AppCompatImageView countryImg = serverView.countryImage;
                    countryImg.setImageBitmap(bitmap);
                    TextView countryName = serverView.countryName;
                    // The home view shows the server's alisa_name, whereas the result branch shows
                    // country_name.
                    countryName.setText(aliasName);
                    return;
                }
            case 1:
                {
                    ActivityPrivacyBinding binding = (ActivityPrivacyBinding) receiver;
                    String text = (String) o;
                    binding.privacyText.setText(text);
                    return;
                }
            case 2:
                {
                    ProxyActivity activity = (ProxyActivity) receiver;
                    Boolean loaded = (Boolean) o;
                    AppLogger.log("load status " + loaded);
                    View loadView = ((ActivityProxyBinding) activity.getBinding()).loadView;
                    // 8 is View.GONE and 0 is View.VISIBLE: once loaded, the view is hidden and
                    // its animation stopped, and otherwise it is shown and played.
                    loadView.setVisibility(loaded ? 8 : 0);
                    if (loaded) {
                        ((ActivityProxyBinding) activity.getBinding()).loadView.cancelAnimation();
                    } else {
                        ((ActivityProxyBinding) activity.getBinding()).loadView.playAnimation();
                    }
                    return;
                }
            default:
                {
                    ResultActivity activity = (ResultActivity) receiver;
                    BaseServer server = (BaseServer) o;
                    AppCompatImageView countryImg = ((ResultBinding) activity.getBinding()).serverInfo.countryImg;
                    AssetManager assets = activity.getAssets();
                    // Here the flag is read through ResultActivity's own assets.
                    countryImg.setImageBitmap(NodeFormatUtil.getCountryFlag(assets, server.getCountry()));
                    ((ResultBinding) activity.getBinding()).serverInfo.countryName.setText(server.getCountry_name());
                    return;
                }
        }
    }

    /**
     * Home screen: id 0, expecting BaseServer values.
     */
    public ServerCallback(HomeActivity activity) {
        super();
        this.id = 0;
        this.receiver = activity;
    }

    /**
     * Proxy screen: id 2, expecting Boolean values.
     */
    public ServerCallback(ProxyActivity activity) {
        super();
        this.id = 2;
        this.receiver = activity;
    }

    /**
     * Result screen: id 3, handled by the default branch and expecting BaseServer values.
     */
    public ServerCallback(ResultActivity activity) {
        super();
        this.id = 3;
        this.receiver = activity;
    }

    /**
     * Privacy binding: id 1, expecting String values.
     */
    public ServerCallback(ActivityPrivacyBinding binding) {
        super();
        this.id = 1;
        this.receiver = binding;
    }
}
