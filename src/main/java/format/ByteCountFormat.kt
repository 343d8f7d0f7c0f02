/*
 * Clamps a negative count to zero before the platform Formatter sees it, so -5 prints as a zero
 * size; perSecond only appends "/s" to the same text.
 */
package format

import android.content.Context
import android.text.format.Formatter

/**
 * Sizes in the device's own units, e.g. "1.5 MB", and "1.5 MB/s" when perSecond.
 */
fun humanReadableByteCount(bytes: Long, perSecond: Boolean, ctx: Context): String {
    val size = Formatter.formatFileSize(ctx, bytes.coerceAtLeast(0L))
    return if (perSecond) "$size/s" else size
}
