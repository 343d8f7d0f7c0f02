package com.free.speedfiy

import com.free.d101base.expand.sp
import com.free.speedfiy.component.App
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun closeScreens() = AppWalk.closeAll()

    @Test
    fun launcherReachesHomeAfterPrivacyConsent() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val launcher = AppWalk.launcher()
        assertEquals(StartActivity::class.java.name, launcher.component!!.className)

        sp.edit().remove("IS_AGREE_PRIVACY").commit()
        StartActivity.isFirstLaunch = true
        AppWalk.startUp()
        val splash = AppWalk.open<StartActivity>(launcher)
        val privacy = AppWalk.follow<PrivacyActivity>(splash)
        privacy.binding.agreeView.performClick()
        val splash2 = AppWalk.follow<StartActivity>(privacy)
        val home = AppWalk.follow<HomeActivity>(splash2, 30_000)
        assertTrue(home.binding.root.isAttachedToWindow)
    }
}
