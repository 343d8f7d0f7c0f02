/*
 * Tests of ScoringStarView's stepping rules. stars builds the view from an attribute set of empty,
 * full and half star drawables plus a step size. It places the view in a started activity and
 * records every rating the listener reports. click taps one star and returns the row as letters, F
 * for full, H for half and E for empty, read from each child's drawable resource. A full row of
 * five stars with one click sequence per step mode checks both the drawable row and the list of
 * reported ratings.
 */
package com.free.speedfiy

import android.app.Activity
import android.widget.ImageView
import com.free.speedfiy.widget.ScoringStarView
import com.q.proxy.com.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScoringStarViewTest {
    /**
     * Each test gets a new class instance, so this list holds only the ratings of the current
     * test, in click order.
     */
    private val ratings = mutableListOf<Float>()

    /** The stars as the result page lays them out, shown in a window (the rating is posted). */
    private fun stars(step: String): ScoringStarView {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.starEmpty, "@drawable/ic_star_empty")
            .addAttribute(R.attr.starFull, "@drawable/ic_star_full")
            .addAttribute(R.attr.starHalf, "@drawable/ic_star_half")
            .addAttribute(R.attr.stepSize, step).build()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return ScoringStarView(activity, attrs).also {
            // The view is shown in a window because the rating is posted, and a posted update runs
            // only for an attached view.
            activity.setContentView(it)
            it.setOnRatingChangeListener { rating -> ratings += rating }
        }
    }

    private fun ScoringStarView.click(i: Int): String {
        getChildAt(i).performClick()
        // Lets the posted rating update run before the drawables are read.
        AppWalk.settle(300)
        return (0 until childCount).joinToString("") {
            // The resource id the drawable was created from decides the letter; any other or
            // missing resource counts as E.
            when (shadowOf((getChildAt(it) as ImageView).drawable).createdFromResId) {
                R.drawable.ic_star_full -> "F"
                R.drawable.ic_star_half -> "H"
                else -> "E"
            }
        }
    }

    @Test
    fun halfStepsToggleTheBoundaryStarBetweenHalfAndFull() {
        val stars = stars("Half")
        assertEquals("FEEEE", stars.click(0))
        assertEquals("FFFFE", stars.click(3))
        // Clicking star 3 again with four stars full sets it to half, so the rating is 3.5. A
        // third click restores 4.
        assertEquals("FFFHE", stars.click(3))
        assertEquals("FFFFE", stars.click(3))
        // A lower star sets the rating directly: star 1 gives 2.
        assertEquals("FFEEE", stars.click(1))
        assertEquals(listOf(1f, 4f, 3.5f, 4f, 2f), ratings)
    }

    @Test
    fun fullStepsIgnoreAClickOnTheBoundaryStar() {
        val stars = stars("Full")
        // With full steps, clicking the boundary star of a rating of 4 changes nothing and reports
        // no rating, so the list holds only 4 and 5.
        assertEquals("FFFFE", stars.click(3))
        assertEquals("FFFFE", stars.click(3))
        assertEquals("FFFFF", stars.click(4))
        assertEquals(listOf(4f, 5f), ratings)
    }
}
