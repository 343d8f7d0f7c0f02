/*
 * Renders a Google Mobile Ads native ad into a container supplied by the caller. It inflates one
 * of two NativeAdView layouts and fills in its asset views. Callers get the shared Builder from
 * create(), set style and mediaSize on it, then call bind with an AdConfig whose adObject holds
 * the NativeAd. bind wraps the Builder in a NavViewAdapter and reads the settings back through
 * that adapter. Because create() always returns the same lazily built Builder, a style or
 * mediaSize set by one caller stays in effect for every later bind until someone changes it.
 */
package com.free.d101ads.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.q.proxy.com.R
import com.free.d101ads.AdConfig

//只处理googleAds Native
class NavViewAdapter(private val builder: Builder) {

    /**
     * Attached by bind to the close image of the full-screen layout, and it receives the adapter
     * built for that bind.
     */
    private class NavigationClickListener(private val adapter: NavViewAdapter): View.OnClickListener {
        override fun onClick(view: View) {
            // The close button has no action bound to it
        }
    }


    /**
     * Carries the display settings that bind reads. create() hands out one instance, so these
     * fields are state shared by every caller.
     */
    class Builder {
        // 99: small layout, any other value: full-screen layout
        var style = 99
        // 500: no media, 501: medium media, 502: large media
        var mediaSize = 500

        /**
         * Wraps this Builder, so adapter.builder.style and adapter.builder.mediaSize are the
         * current values of this Builder.
         */
        private fun build(adConfig: AdConfig) : NavViewAdapter {
            return NavViewAdapter(this)
        }

        /**
         * Touches views, so it must run on the main thread. When adObject is null, no ad view is
         * added. A non-null adObject that is not a NativeAd makes the cast throw.
         */
        fun bind(adConfig: AdConfig, adContainer: ViewGroup) {
            val adapter = build(adConfig)
            // Only 99 selects the small layout; every other value, including the default-free ones
            // like 0, takes the full-screen branch.
            when (adapter.builder.style) {
                99 -> {
                    //左图右文,图标比较小的广告
                    val nativeAd = adConfig.adObject
                    // Inflating with a null parent drops the layout attributes of the root, so the
                    // container's default layout params apply once the view is added.
                    val adView = adContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                            .let { it as LayoutInflater }.inflate(R.layout.layout_admob_small, null) as NativeAdView

                    (nativeAd as NativeAd?)?.let { adx ->
                        adx.headline?.let { headline ->
                            adView.findViewById<TextView>(R.id.smallHeadline).also {
                                it.text = headline
                                // Registering the view tells the SDK which view shows the
                                // headline. With no headline, the view keeps the layout's text and
                                // is not registered.
                                adView.headlineView = it
                            }
                        }

                        (adView.findViewById<View>(R.id.smallAppIcon) as AppCompatImageView).also { icon ->
                            when (adx.icon) {
                                null -> icon.visibility = View.GONE
                                else -> {
                                    icon.visibility = View.VISIBLE
                                    icon.scaleType = ImageView.ScaleType.CENTER_CROP
                                    // The null branch above guarantees the icon is non-null here.
                                    icon.setImageDrawable(adx.icon!!.drawable)
                                    adView.iconView = icon
                                }
                            }
                        }

                        adView.findViewById<TextView>(R.id.smallBody).also { text ->
                            when (adx.body) {
                                null -> text.visibility = View.GONE
                                else -> {
                                    text.visibility = View.VISIBLE
                                    text.text = adx.body
                                    adView.bodyView = text
                                }
                            }
                        }

                        // mediaSize matters only when the ad has media content. Without media the
                        // view is always hidden.
                        adView.findViewById<MediaView>(R.id.smallMediaView).also { media ->
                            when (adx.mediaContent) {
                                null -> media.visibility = View.GONE
                                else -> {
                                    // A mediaSize other than 500, 501 or 502 leaves the view as
                                    // inflated and does not register it.
                                    when (adapter.builder.mediaSize) {
                                        500 -> media.visibility = View.GONE
                                        501 -> {
                                            media.visibility = View.VISIBLE
                                            // Reassigning layoutParams after changing the height
                                            // makes the view request a new layout. For example,
                                            // 150dp at a density of 3.0 gives 450px.
                                            val lp = media.layoutParams
                                            lp.height = TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP, 150f,
                                                media.resources.displayMetrics
                                            ).toInt()
                                            media.layoutParams = lp
                                            media.setMediaContent(adx.mediaContent)
                                            adView.mediaView = media
                                        }
                                        502 -> {
                                            media.visibility = View.VISIBLE
                                            val lp = media.layoutParams
                                            // 280dp at a density of 2.0 gives 560px.
                                            lp.height = TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP, 280f,
                                                media.resources.displayMetrics
                                            ).toInt()

                                            media.layoutParams = lp
                                            media.setMediaContent(adx.mediaContent)
                                            adView.mediaView = media
                                        }
                                    }

                                }
                            }
                        }

                        adView.findViewById<Button>(R.id.smallBtn).also { btn ->
                            when (adx.callToAction) {
                                null -> btn.visibility = View.GONE
                                else -> {
                                    btn.visibility = View.VISIBLE
                                    btn.text = adx.callToAction
                                    adView.callToActionView = btn
                                }
                            }
                        }

                        // Called after every asset view is registered, so the SDK associates those
                        // views with this ad.
                        adView.setNativeAd(adx)
                        with(adContainer) {
                            // Clearing first means the container holds at most one ad view, and a
                            // repeated bind replaces the previous ad.
                            removeAllViews()
                            addView(adView)
                        }
                    }
                }

                else -> {
                    // adClose is read as a number and used as the close button size in dp further
                    // down.
                    val nativeAd = adConfig.adObject
                    val closeSize = adConfig.adClose
                    val adView = adContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        .let { it as LayoutInflater }.inflate(R.layout.layout_admob_full, null) as NativeAdView
                    // Math.random() is in [0, 1), so index is 0 to 4. For example, 0.73 × 5 =
                    // 3.65, which truncates to 3.
                    val index = (5 * Math.random()).toInt()
                    // The background is set on the container before the ad is checked, so it
                    // changes even when adObject is null.
                    adContainer.context.resources.obtainTypedArray(R.array.fllAdBgArray).let { array ->
                        adContainer.setBackgroundResource(
                            array.getResourceId(index, -1))
                        // Recycling after the id is read returns the TypedArray to the system; it
                        // must not be used afterwards.
                        array.recycle()
                    }
                    val close = adView.findViewById<ImageView>(R.id.fullAdClose)
                    val cl = close.layoutParams
                    // closeSize is used as a size in dp for both width and height. For
                    // example, 24 at a density of 2.0 gives a 48px square.
                    cl.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, closeSize.toFloat(),
                        close.resources.displayMetrics
                    ).toInt()

                    cl.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, closeSize.toFloat(),
                        close.resources.displayMetrics
                    ).toInt()

                    close.layoutParams = cl
                    // The listener is set even when no ad is bound.
                    close.setOnClickListener(NavigationClickListener(adapter))
                    (nativeAd as NativeAd?)?.let { adx->
                        adx.headline?.let {
                            // Unlike the small layout, a missing headline leaves this view
                            // unregistered with its layout text.
                            val headline = adView.findViewById<TextView>(R.id.fullHeadline)
                            headline.text = it
                            adView.headlineView = headline
                        }

                        adView.findViewById<ImageView>(R.id.fullAppIcon).let { icon ->
                            when(adx.icon) {
                                null -> icon.visibility = View.GONE
                                else -> {
                                    icon.visibility = View.VISIBLE
                                    // The branch already excludes a null icon, so the safe call
                                    // always reaches the drawable.
                                    icon.setImageDrawable(adx.icon?.drawable)
                                    adView.iconView = icon
                                }
                            }
                        }

                        adView.findViewById<TextView>(R.id.fullBody).let { body ->
                            when(adx.body) {
                                null -> body.visibility = View.GONE
                                else -> {
                                    body.visibility = View.VISIBLE
                                    body.text = adx.body
                                    adView.bodyView = body
                                }
                            }
                        }

                        adView.findViewById<MediaView>(R.id.fullMediaView).let { media ->
                            when(adx.mediaContent) {
                                // Unlike the small layout, the media view stays visible and empty
                                // when the ad has no media content.
                                null -> {}
                                else -> {
                                    // CENTER_CROP fills the view and crops the image edges instead
                                    // of letterboxing.
                                    media.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                    media.setMediaContent(adx.mediaContent)
                                    adView.mediaView = media
                                }
                            }
                        }

                        adView.findViewById<Button>(R.id.fullAdBtn).let { btn ->
                            when(adx.callToAction) {
                                null -> btn.visibility = View.GONE
                                else -> {
                                    btn.visibility = View.VISIBLE
                                    btn.text = adx.callToAction
                                    adView.callToActionView = btn
                                }
                            }
                        }


                        // Same order as the small branch: register the views, attach the ad, then
                        // swap the container's children.
                        adView.setNativeAd(adx)
                        adContainer.removeAllViews()
                        adContainer.addView(adView)
                    }
                }
            }
        }

        companion object {
            /**
             * SYNCHRONIZED makes the first access from any thread create exactly one Builder;
             * later accesses return that same object.
             */
            val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                Builder()
            }

            /**
             * Returns the shared instance rather than a fresh Builder, so settings from earlier
             * callers carry over.
             */
            fun create(): Builder = INSTANCE
        }
    }

}
