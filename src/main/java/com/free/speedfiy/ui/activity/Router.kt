package com.free.speedfiy.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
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

    /**
     * 反馈：给联系邮箱写邮件
     */
    fun toFeedback() {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.email_address)))
        activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.feedback_support)))
    }

    fun toPrivacyActivity() {
        activity.startActivity(Intent(activity, PrivacyActivity::class.java))
    }
}
