/*
 * Horizontal row of clickable star images whose count, drawables, size, spacing and step mode come
 * from styled attributes. A click goes through ClickListener to onStarClick, which maps the tapped
 * star to a new rating. setStar then redraws every star as full, empty or half and posts the
 * rating to the registered listener 200 ms later. _starStep holds the last rating set, and
 * onStarClick reads it to decide whether a tap toggles a half star.
 */
package com.free.speedfiy.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.q.proxy.com.R
import java.math.BigDecimal
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class ScoringStarView : LinearLayout {
    /**
     * Step size of scoring bar.
     */
    enum class StepSize(val step: Int) {
        /**
         * These step values match the integer attribute read at index 7: 0 means half steps and 1
         * means full steps.
         */
        Half(0), Full(1),
    }

    /**
     * These notNull delegates throw if read before initAttributes assigns them.
     */
    private var _starCount: Int by Delegates.notNull()
    private var _starStep: Float by Delegates.notNull()
    private var _starImageSize: Float by Delegates.notNull()
    private var _starPadding: Float by Delegates.notNull()
    private var _stepSize: StepSize by Delegates.notNull()
    private var emptyStarDrawable: Drawable? = null
    private var fullStarDrawable: Drawable? = null
    private var halfStarDrawable: Drawable? = null


    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(attrs, defStyle)
    }

    fun initAttributes(set: AttributeSet?, defStyle: Int) {
        this.orientation = HORIZONTAL
        gravity = Gravity.CENTER

        val typedArray =
            context.obtainStyledAttributes(set, R.styleable.ScoringStarView, defStyle, 0)

        // Attributes are read by index in styleable order: star count (default 5), then the empty,
        // full and half drawables, then size (default 20 px), padding (default 10 px), initial
        // rating and step mode.
        _starCount = typedArray.getInteger(0, 5)

        if (typedArray.hasValue(1))
            emptyStarDrawable = typedArray.getDrawable(1)

        if (typedArray.hasValue(2))
            fullStarDrawable = typedArray.getDrawable(2)

        if (typedArray.hasValue(3))
            halfStarDrawable = typedArray.getDrawable(3)

        _starImageSize = typedArray.getDimension(4, 20f)

        _starPadding = typedArray.getDimension(5, 10f)

        _starStep = typedArray.getFloat(6, 0f)

        val stepSize = typedArray.getInt(7, 1)
        // An attribute value other than 0 or 1 throws, so an unknown step mode fails construction.
        _stepSize = StepSize.values().firstOrNull { it.step == stepSize }
            ?: throw IllegalArgumentException()

        typedArray.recycle()

        for (i in 0 until _starCount) {
            val imageView = AppCompatImageView(context)
            val starParams =
                LayoutParams(_starImageSize.roundToInt(), _starImageSize.roundToInt())

            // Only the gaps between stars get a right margin, so the row ends flush with the last
            // star.
            if (i == _starCount - 1) starParams.setMargins(
                0, 0, 0, 0
            )
            else starParams.setMargins(
                0, 0, _starPadding.roundToInt(), 0
            )

            imageView.layoutParams = starParams
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.minimumWidth = 10
            imageView.maxHeight = 10

            // Every star starts empty; the initial rating read from attributes is stored but not
            // drawn here.
            imageView.setImageDrawable(emptyStarDrawable)

            imageView.setOnClickListener(ClickListener(imageView))

            addView(imageView)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

    }

    /**
     * Callback when the rating value changes.
     *
     * @param listener Instance of OnRatingChangeListener
     */
    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        ratingChangeListener = listener
    }

    /**
     * setStar splits the rating into its whole part and its fraction via BigDecimal of the string
     * forms, so 3.7 gives a fraction of exactly 0.7 without float noise. For example, 3.5 fills
     * children 0–2, empties 3–4, then sets child 3 to the half drawable.
     */
    fun setStar(rating: Float) {
        _starStep = rating

        var progress = rating.toInt()

        val floatProgress = BigDecimal(rating.toString()).subtract(
            BigDecimal(
                progress.toString()
            )
        ).toFloat()

        if (progress > 0) for (i in 0 until progress) {
            (getChildAt(
                i
            ) as ImageView).setImageDrawable(
                fullStarDrawable
            )
        }

        if (progress < _starCount) for (i in progress until _starCount) {
            (getChildAt(
                i
            ) as ImageView).setImageDrawable(
                emptyStarDrawable
            )
        }

        // Any non-zero fraction, not only 0.5, shows a half star at index progress.
        if (floatProgress > 0) {
            (getChildAt(
                progress
            ) as ImageView).setImageDrawable(
                halfStarDrawable
            )
        }

        // The listener is notified on the UI thread after 200 ms. Each call posts its own runnable
        // carrying that call's rating.
        postDelayed(StarRatingRunnable(rating), 200)
    }


    /**
     * Fires when the rating value changes.
     */
    fun interface OnRatingChangeListener {
        /**
         * Callback indicating that the rating value has changed.
         *
         * @param rating The current rating.
         */
        fun onRatingChanged(rating: Float)
    }

    private var ratingChangeListener: OnRatingChangeListener? = null

    /**
     * progress becomes the index of the last fully lit star: a rating of 3.0 gives 2, 2.5 gives 2,
     * and 0 gives -1. With 3.0, tapping index 4 sets 5.0 and tapping index 0 sets 1.0. Tapping
     * index 2 does nothing in Full mode and sets 2.5 in Half mode. With 2.5, tapping the half star
     * at index 2 in Half mode sets 3.0.
     */
    fun onStarClick(currentImageView: AppCompatImageView, targetView: View) {
        var progress = _starStep.toInt()

        val floatProgress = BigDecimal(_starStep.toString()).subtract(
            BigDecimal(progress.toString())
        ).toFloat()

        if (floatProgress == 0F) progress--

        when (indexOfChild(targetView)) {
            in ((progress + 1)..(childCount)) -> {
                setStar((indexOfChild(targetView) + 1).toFloat())
            }
            progress -> {
                if (_stepSize == StepSize.Full) return

                // Drawables are compared by constant state to detect whether the tapped star
                // currently shows the half image.
                if (currentImageView.drawable.current.constantState?.equals(halfStarDrawable?.constantState) == true) {
                    setStar((indexOfChild(targetView) + 1).toFloat())
                    return
                }

                setStar((indexOfChild(targetView).toFloat() + 0.5f))
            }
            else -> {
                setStar((indexOfChild(targetView) + 1).toFloat())
            }
        }
    }

    /**
     * Each star gets its own listener holding that star's view, which is also the view passed to
     * onClick.
     */
    inner class ClickListener(
        private val currentImageView: AppCompatImageView
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            onStarClick(currentImageView, v)
        }
    }

    /**
     * The rating is captured when posted, so a later setStar call does not change what this
     * runnable reports.
     */
    inner class StarRatingRunnable(private var currentRating: Float) : Runnable {
        override fun run() {
            if (ratingChangeListener != null) ratingChangeListener!!.onRatingChanged(currentRating)
        }
    }
}
