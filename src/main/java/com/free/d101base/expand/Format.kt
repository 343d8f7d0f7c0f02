package com.free.d101base.expand

import java.text.SimpleDateFormat
import java.util.TimeZone

val format by lazy { SimpleDateFormat("HH:mm:ss") }
/**
 * Subtracts time since local midnight using the current offset, daylight saving included, e.g.
 * 28,800,000 ms in UTC+8.
 */
val todayStartMillis: Long get() = System.currentTimeMillis().let { it - (it + TimeZone.getDefault().getOffset(it)) % 86400_000L }
fun formatSeconds(second: Int): String {
    // GMT keeps the seconds unshifted, so 3661 formats as "01:01:01".
    format.timeZone = TimeZone.getTimeZone("GMT+00:00");
    return format.format(second * 1000)
}
