/*
 * Robolectric tests of the location screen. The first test opens it from the home menu and checks
 * the IP, place, coordinates and flag it shows once data arrives. The second opens it directly and
 * pushes a partial IpDataBean into AppLiveData.ipData to check the fallbacks. Both tests first
 * unblock and set the shared AppLiveData values. AppWalk.closeAll runs after each test so no
 * screen carries into the next.
 */
package com.free.speedfiy.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.free.d101base.expand.countryCode
import com.free.d101net.bean.IpDataBean
import com.free.speedfiy.AppWalk
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.LocationActivity
import com.q.proxy.com.R
import formatting.NodeFormatUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.AppLiveData

@RunWith(RobolectricTestRunner::class)
class LocationScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = AppWalk.closeAll()

    /**
     * Compares pixels with Bitmap.sameAs against the flag NodeFormatUtil loads from the app's
     * assets for the code. The cast throws, failing the test, if the image view holds any drawable
     * other than a BitmapDrawable.
     */
    private fun flagShows(activity: LocationActivity, code: String) = assertTrue(
        (activity.binding.countryImg.drawable as BitmapDrawable).bitmap.sameAs(NodeFormatUtil.getCountryFlag(app.assets, code)))

    @Test
    fun homeMenuOpensLocationWithServerAnswer() {
        AppWalk.unblock(AppLiveData.ipData, AppLiveData.ipLoaded)
        // Starts from an all-null bean with ipLoaded false, so the text checked below has to come
        // from data the screen gets after it opens.
        AppLiveData.ipData.value = IpDataBean(null, null, null, null, null, null)
        AppLiveData.ipLoaded.value = false
        val home = AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java))
        shadowOf(home).clickMenuItem(R.id.action_location)
        val location = AppWalk.follow<LocationActivity>(home)
        // Waits on both the IP text and the enabled connect button, so the assertions below do not
        // read a half-loaded screen.
        assertTrue(AppWalk.settleUntil(20_000) { location.binding.ipText.text.isNotEmpty() && location.binding.connectButton.isEnabled })

        val info = location.binding.locationInfo
        assertEquals("127.0.0.1", location.binding.ipText.text.toString())
        // The expected values are in the order of the views listed: city, region, country,
        // latitude, longitude.
        assertEquals(listOf("New York", "New York", "US", "40.7128", "-74.0060"),
            listOf(info.cityText, info.regionText, info.countryText, info.latText, info.lonText).map { it.text.toString() })
        flagShows(location, "US")
        assertEquals(View.GONE, location.binding.loadingView.visibility)
        location.binding.backButton.performClick()
        assertTrue(AppWalk.settleUntil(2_000) { location.isFinishing })
    }

    @Test
    fun missingFieldsFallBack() {
        AppWalk.unblock(AppLiveData.ipData, AppLiveData.ipLoaded)
        val location = AppWalk.open<LocationActivity>(Intent(app, LocationActivity::class.java))
        // Lets the screen's own load finish and settle, so the partial bean set next is the last
        // value it receives before the assertions.
        AppWalk.settleUntil(20_000) { location.binding.connectButton.isEnabled }
        AppWalk.settle(1000)
        // Only city, IP and region are given; latitude and longitude are null and must show
        // R.string.unknown, and the null country must fall back to countryCode and its flag.
        AppLiveData.ipData.value = IpDataBean("Paris", "10.0.0.2", "IDF", null, null, null)

        val info = location.binding.locationInfo
        assertEquals(app.getString(R.string.unknown), info.latText.text.toString())
        assertEquals(app.getString(R.string.unknown), info.lonText.text.toString())
        assertEquals(countryCode, info.countryText.text.toString())
        flagShows(location, countryCode)
    }
}
