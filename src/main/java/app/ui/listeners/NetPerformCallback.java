/*
 * Observer that updates NetPerformActivity's binding, with id choosing the target. With 0 the
 * received string becomes the proxy text and with 1 the latency. Any other id ignores the value
 * and switches the page to its finished state.
 */
package app.ui.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.free.speedfiy.ui.activity.NetPerformActivity;
import com.q.proxy.com.R;

import ui.binding.ActivityNetPerformBinding;

public final class NetPerformCallback implements Observer {
    public final NetPerformActivity activity;
    public final int id;

    @Override
    public final void onChanged(Object value) {
        switch (id) {
            case 0:
                {
                    String text = (String) value;
                    ((ActivityNetPerformBinding) activity.getBinding()).proxyText.setText(text);
                    return;
                }
            case 1:
                {
                    // A unit is appended to the value, so "42" is shown as "42ms".
                    String latency = (String) value;
                    ((ActivityNetPerformBinding) activity.getBinding()).latencyText.setText(latency + "ms");
                    return;
                }
            default:
                {
                    // The progress view is replaced by the status image, and the security text and
                    // both status texts are set to the secure and success strings.
                    View proxyProgress = ((ActivityNetPerformBinding) activity.getBinding()).proxyProgress;
                    proxyProgress.setVisibility(View.GONE);
                    View proxyStatusImg = ((ActivityNetPerformBinding) activity.getBinding()).proxyStatusImg;
                    proxyStatusImg.setVisibility(View.VISIBLE);
                    ((ActivityNetPerformBinding) activity.getBinding()).securityText.setText(activity.getString(R.string.secure));
                    ((ActivityNetPerformBinding) activity.getBinding()).firstStatusText.setText(activity.getString(R.string.success));
                    ((ActivityNetPerformBinding) activity.getBinding()).secondStatusText.setText(activity.getString(R.string.success));
                    return;
                }
        }
    }

    /**
     * Callers pass id to pick one of the three branches in onChanged.
     */
    public NetPerformCallback(NetPerformActivity activity, int id) {
        super();
        this.id = id;
        this.activity = activity;
    }
}
