/*
 * Observer that updates LocationActivity's views, with id fixed at construction choosing how each
 * emitted value is read. With id 0 it takes an IP data bean and fills the location panel, the
 * country flag and the IP text. Any other id takes a Boolean and, once it is true, enables the
 * connect button and hides the loading view.
 */
package app.ui.listeners;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.free.d101base.expand.InfosKt;
import com.free.d101net.bean.IpDataBean;
import com.free.speedfiy.ui.activity.LocationActivity;
import com.q.proxy.com.R;

import ui.binding.ActivityLocationBinding;
import ui.binding.LocationInfoBinding;
import formatting.NodeFormatUtil;

public final class LocationCallback implements Observer {
    public final LocationActivity context;
    public final int id;

    @Override
    public final void onChanged(Object o) {
        switch (id) {
            case 0:
                {
                    LocationActivity activity = context;
                    IpDataBean bean = (IpDataBean) o;
                    LocationInfoBinding info = ((ActivityLocationBinding) activity.getBinding()).locationInfo;
                    TextView latText = info.latText;
                    String dlat = bean.getDlat();
                    // A missing latitude or longitude shows the unknown string instead.
                    latText.setText(dlat == null ? activity.getString(R.string.unknown) : dlat);
                    TextView lonText = info.lonText;
                    String dlon = bean.getDlon();
                    lonText.setText(dlon == null ? activity.getString(R.string.unknown) : dlon);
                    // City and region are set with no fallback.
                    info.cityText.setText(bean.getDcity());
                    info.regionText.setText(bean.getDregion());
                    TextView countryText = info.countryText;
                    String dcountry = bean.getDcountry();
                    // A missing country falls back to InfosKt.getCountryCode(). The flag below
                    // uses the same fallback, so the text and the image match.
                    countryText.setText(dcountry == null ? InfosKt.getCountryCode() : dcountry);
                    AppCompatImageView countryImg = ((ActivityLocationBinding) activity.getBinding()).countryImg;
                    AssetManager assets = activity.getAssets();
                    String flagCountry = bean.getDcountry();
                    countryImg.setImageBitmap(NodeFormatUtil.getCountryFlag(assets, flagCountry == null ? InfosKt.getCountryCode() : flagCountry));
                    ((ActivityLocationBinding) activity.getBinding()).ipText.setText(bean.getDip());
                    return;
                }
            default:
                {
                    LocationActivity activity = context;
                    Boolean loaded = (Boolean) o;
                    // False leaves the button and loading view unchanged; true also stops the
                    // loading animation after hiding the view.
                    if (loaded) {
                        ((ActivityLocationBinding) activity.getBinding()).connectButton.setEnabled(true);
                        View loadingView = ((ActivityLocationBinding) activity.getBinding()).loadingView;
                        loadingView.setVisibility(View.GONE);
                        ((ActivityLocationBinding) activity.getBinding()).loadingView.cancelAnimation();
                    }
                    return;
                }
        }
    }

    /**
     * id 0 selects the IP data handling, and every other value selects the load-status handling.
     */
    public LocationCallback(LocationActivity activity, int id) {
        super();
        this.id = id;
        this.context = activity;
    }
}
