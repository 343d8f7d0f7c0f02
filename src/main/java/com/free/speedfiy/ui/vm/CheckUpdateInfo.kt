/*
 * Decides whether to prompt for an update. It returns true only when the stored UPDATE_VER is
 * above the installed verCode and the prompt is forced, or it is optional and not yet shown today.
 */
package com.free.speedfiy.ui.vm

import com.free.d101base.expand.sp
import com.free.d101base.expand.todayStartMillis
import com.free.d101base.expand.verCode
import logging.AppLogger

suspend fun HomeVModel.checkUpdateInfo(): Boolean {
    val updateVer = sp.getInt("UPDATE_VER", 1)
    AppLogger.log("Check for updates：updateVer is $updateVer")
    if (verCode >= updateVer) return false
    return when (sp.getInt("UPDATE_TYPE", 0)) {
        1 -> true
        0 -> {
            val showTime = sp.getLong("UPDATE_NO_FORCE_SHOW_TIME", 0L)
            // For an optional update, true when no show time was ever saved (0) or the last show
            // was before today's start.
            showTime < todayStartMillis && showTime != 0L || showTime == 0L
        }

        else -> false
    }
}
