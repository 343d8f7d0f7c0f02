/*
 * Sends the toolbar click through onBackPressed, so whatever back handling ProxyFilterActivity has
 * applies to both.
 */
package listener

import android.view.View
import com.free.speedfiy.ui.activity.ProxyFilterActivity

/**
 * 选择代理应用页的返回按钮，和系统返回键一样关闭页面
 */
class NavigationClickListener(private val activity: ProxyFilterActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
