/*
 * TabLayoutMediator calls onConfigureTab once per page index. Only index 0 gets the free string,
 * so with three pages, indexes 1 and 2 both read as VIP.
 */
package tab

import com.free.speedfiy.ui.activity.ProxyActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.q.proxy.com.R

/**
 * 服务器列表的标签名：第0页是免费服务器，其余是VIP服务器
 */
class TabConfigStrategy(private val activity: ProxyActivity) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = activity.getString(if (position == 0) R.string.free else R.string.vip)
    }
}
