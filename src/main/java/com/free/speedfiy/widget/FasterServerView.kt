/*
 * Compound view that inflates layout_fast_server_info into itself and exposes the country image
 * and name views for callers to fill.
 */
package com.free.speedfiy.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.q.proxy.com.R

class FasterServerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    lateinit var countryImage: AppCompatImageView
    lateinit var countryName: TextView

    init {
        View.inflate(context, R.layout.layout_fast_server_info, this).apply {
            // The non-null assertions require the layout to contain countryImg and countryName,
            // otherwise construction throws.
            countryImage = findViewById<AppCompatImageView>(R.id.countryImg)!!
            countryName = findViewById<TextView>(R.id.countryName)!!
            // Padding is 12 dp horizontally and 16 dp vertically, converted to pixels: at density
            // 2.0 that is 24 and 32 px. Because inflate was given this view as root, the padding
            // lands on this view itself.
            val by12 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
            val by16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            setPadding(by12, by16, by12, by16)
        }


    }
}
