package app.ui.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.free.speedfiy.ui.activity.NetPerformActivity;
import com.q.proxy.com.R;

import ui.binding.ActivityNetPerformBinding;

/**
 * id 0 sets the proxy text, id 1 sets the latency, and any other id switches to the finished
 * state.
 */
public final class NetPerformCallback implements Observer {
    public final NetPerformActivity dispatchResponse;
    public final int id;

    @Override
    public final void onChanged(Object value) {
        switch (id) {
            case 0:
                {
                    NetPerformActivity activity = dispatchResponse;
                    String text = (String) value;
                    ((ActivityNetPerformBinding) activity.getBinding()).proxyText.setText(text);
                    return;
                }
            case 1:
                {
                    NetPerformActivity activity = dispatchResponse;
                    String latency = (String) value;
                    ((ActivityNetPerformBinding) activity.getBinding()).latencyText.setText(latency + "ms");
                    return;
                }
            default:
                {
                    // The emitted value is ignored here. Any emission hides the progress view,
                    // shows the status image and sets the secure and success texts.
                    NetPerformActivity activity = dispatchResponse;
                    View proxyProgress = ((ActivityNetPerformBinding) activity.getBinding()).proxyProgress;
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    proxyProgress.setVisibility(8);
                    View proxyStatusImg = ((ActivityNetPerformBinding) activity.getBinding()).proxyStatusImg;
                    proxyStatusImg.setVisibility(0);
                    ((ActivityNetPerformBinding) activity.getBinding()).securityText.setText(activity.getString(R.string.secure));
                    ((ActivityNetPerformBinding) activity.getBinding()).firstStatusText.setText(activity.getString(R.string.success));
                    ((ActivityNetPerformBinding) activity.getBinding()).secondStatusText.setText(activity.getString(R.string.success));
                    return;
                }
        }
    }

    public NetPerformCallback(NetPerformActivity activity, int id) {
        super();
        this.id = id;
        this.dispatchResponse = activity;
    }
}
