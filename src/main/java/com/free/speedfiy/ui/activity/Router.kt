package com.free.speedfiy.ui.activity

import android.app.Activity
import android.content.Intent
import com.q.proxy.com.R

/**
 * 菜单页的跳转
 */
val Activity.router: Router
    get() = Router(this)

class Router(private val activity: Activity) {

    fun toMyAccountActivity() {
        activity.startActivity(Intent(activity, AccountActivity::class.java))
    }

    fun toSelectProxyAppsForVpnActivity() {
        activity.startActivity(Intent(activity, ProxyFilterActivity::class.java))
    }

    /**
     * 分享应用的商店地址
     */
    fun toRecommendActivity() {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${activity.packageName}")
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.tell_your_friends)))
    }

    fun toAboutActivity() {
        activity.startActivity(Intent(activity, AboutActivity::class.java))
    }
}
