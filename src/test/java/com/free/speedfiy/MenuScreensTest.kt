/*
 * Robolectric tests for the menu, account, about and subscription screens. Each screen is opened
 * through AppWalk, and the test reads what its views show. Menu rows are laid out all at once,
 * then each row is clicked, and the intent it starts is read back to check where it leads. The
 * account test depends on two subscription preference keys. forget clears those keys and closes
 * every open activity after each test, so no test sees another's state.
 */
package com.free.speedfiy

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.AboutActivity
import com.free.speedfiy.ui.activity.AccountActivity
import com.free.speedfiy.ui.activity.MenuActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.ProxyFilterActivity
import com.free.speedfiy.ui.activity.SubscriptActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.q.proxy.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {
    /**
     * Reads the application Robolectric created for the running test on every access, so no
     * instance is carried from one test to the next.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The reified type argument names the activity class. AppWalk.open starts the activity from
     * the built intent and returns the activity instance.
     */
    private inline fun <reified T : Activity> open(): T = AppWalk.open(Intent(app, T::class.java))

    /** The rows of [list] as laid out on a tall screen. */
    private fun rows(list: RecyclerView): List<View> {
        // EXACTLY makes the list take the whole 1080 by 6000 box. That is tall enough for every
        // adapter position to be bound, so findViewHolderForAdapterPosition gives a holder for
        // each one. A row left off screen would make the !! throw.
        val exactly = View.MeasureSpec.EXACTLY
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(6000, exactly))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun menuRowsRouteToTheirScreensAndBackCloses() {
        val menu = open<MenuActivity>()
        val rows = rows(menu.binding.recyclerView)
        val titles = listOf(R.string.my_account, R.string.select_proxy_apps, R.string.feedback_support,
            R.string.tell_your_friends, R.string.about_us, R.string.privacy_policy).map(app::getString)
        assertEquals(titles, rows.map { it.findViewById<TextView>(R.id.titleView).text.toString() })

        // Each click is paired with the next started intent, so routes[i] belongs to row i. A row
        // that starts nothing yields null, and the !! below fails on it.
        val routes = rows.map { row -> row.performClick(); AppWalk.nextStarted(menu) }
        assertEquals(AccountActivity::class.java.name, routes[0]!!.component!!.className)
        assertEquals(ProxyFilterActivity::class.java.name, routes[1]!!.component!!.className)
        // Feedback and share go through a chooser, so the mailto and share intents sit inside
        // EXTRA_INTENT rather than being the started intent.
        assertEquals("mailto:" + app.getString(R.string.email_address),
            routes[2]!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        assertEquals(Intent.ACTION_CHOOSER, routes[3]!!.action)
        val share = routes[3]!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the end of the share text is checked: it must close with the package name as the id
        // value.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${app.packageName}"))
        assertEquals(AboutActivity::class.java.name, routes[4]!!.component!!.className)
        assertEquals(PrivacyActivity::class.java.name, routes[5]!!.component!!.className)

        menu.binding.backView.performClick()
        // Finishing can follow a posted message, so the looper is run for up to 5 s until the menu
        // reports it is finishing.
        assertTrue(AppWalk.settleUntil(5_000) { menu.isFinishing })
    }

    @After
    fun forget() {
        // commit writes synchronously, so the next test already reads the removed keys.
        sp.edit().remove("PROXY_SUBS_PRO").remove("PROXY_SUBS_VALID").commit()
        AppWalk.closeAll()
    }

    @Test
    fun accountIsFreeWithPlaceholderUnlessTheSubscriptionPreferencesSayVip() {
        sp.edit().remove("PROXY_SUBS_PRO").remove("PROXY_SUBS_VALID").commit()
        // the config of this App stores PROXY_SUBS_PRO from PROXY_SUBS_VALID: let it land first
        AppWalk.settleUntil(60_000) { sp.contains("PROXY_SUBS_PRO") }
        open<AccountActivity>().binding.run {
            assertEquals(app.getString(R.string.free), tvAccountType.text.toString())
            assertEquals(app.getString(R.string.xx_xx_xxxx), tvValidDate.text.toString())
        }

        // Seven days ahead: 7 × 86_400_000 ms = 604_800_000 ms added to now.
        val until = System.currentTimeMillis() + 7 * 86_400_000L
        sp.edit().putBoolean("PROXY_SUBS_PRO", true).putLong("PROXY_SUBS_VALID", until).commit()
        open<AccountActivity>().binding.run {
            assertEquals(app.getString(R.string.vip), tvAccountType.text.toString())
            // The expected text is until formatted as yyyy-MM-dd with the default locale and time
            // zone.
            assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(until)), tvValidDate.text.toString())
        }
    }

    @Test
    fun aboutShowsVersionAndContact() {
        open<AboutActivity>().binding.run {
            assertEquals("Version 1.0.6", tvVersion.text.toString())
            assertEquals("Contact: " + app.getString(R.string.email_address), tvContact.text.toString())
        }
    }

    @Test
    fun subscriptionShowsThreePlansAndCloses() {
        val page = open<SubscriptActivity>()
        // Opening the page must have logged this event name as the most recent one.
        assertEquals("VIPPag_show", FirebaseAnalytics.getInstance(app).loggedEvents.last().first)
        val rows = rows(page.binding.contentRecycler)
        assertEquals(listOf("Per Week", "Per month", "Per Year"),
            rows.map { it.findViewById<TextView>(R.id.comboName).text.toString() })
        // rows[2] is the yearly plan, the third entry in the name list above.
        assertEquals("$59.99", rows[2].findViewById<TextView>(R.id.price).text.toString())
        page.binding.close.performClick()
        // The close button must finish the page within 2 s of looper time.
        assertTrue(AppWalk.settleUntil(2_000) { page.isFinishing })
    }
}
