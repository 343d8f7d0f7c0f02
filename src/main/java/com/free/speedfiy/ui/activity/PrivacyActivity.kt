/*
 * Shows the privacy text as HTML with clickable links and asks the user to agree or disagree. The
 * text is read from the assets on an IO coroutine and handed to the UI through LiveData. On the
 * first open, a preference flag is set and a matching Adjust event is sent once. Disagreeing ends
 * the process. Agreeing saves IS_AGREE_PRIVACY, tracks an event, opens StartActivity and closes
 * this screen.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import android.text.method.LinkMovementMethod
import androidx.core.content.edit
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101base.expand.setAloneClick
import ui.binding.ActivityPrivacyBinding
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class PrivacyActivity:BaseBindingActivity<ActivityPrivacyBinding>() {
    /**
     * postValue is needed because the value is written from the IO dispatcher, while observers
     * receive it on the main thread.
     */
    private val privacyText = MutableLiveData<String>()
    override fun initData()
    {
        lifecycleScope.launch(Dispatchers.IO) {
            // use closes the stream even if reading fails. The whole asset is read into memory and
            // decoded as UTF-8.
            app.assets.open("privacy/privacy").use { inputStream ->
                privacyText.postValue(inputStream.readBytes().decodeToString())
            }
        }
        if (!sp.getBoolean("3ec1h4", false))
        {
            // The flag is written before the event is sent, so the event goes out only while this
            // preference is unset.
            sp.edit { putBoolean("3ec1h4", true) }

            Adjust.trackEvent(AdjustEvent("3ec1h4"))
        }
    }

    override fun initView(binding: ActivityPrivacyBinding)
    {
        privacyText.observe(this) {
            binding.privacyText.run {
                text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                // Without LinkMovementMethod, the links in the HTML would show but could not be
                // tapped.
                movementMethod = LinkMovementMethod.getInstance()
            }

        }
        binding.disagreeView.setAloneClick(lifecycleScope) {
            // exitProcess stops the whole app process, not just this activity.
            exitProcess(0)
        }
        binding.agreeView.setAloneClick(lifecycleScope) {
            sp.edit { putBoolean("IS_AGREE_PRIVACY", true) }
            Adjust.trackEvent(AdjustEvent("26b6v5"))
            startActivity(Intent(this@PrivacyActivity, StartActivity::class.java))
            // Finishing after launching StartActivity keeps this screen off the back stack.
            finish()
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        privacyText.removeObservers(this)
    }

}
