package com.free.d101base.expand

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ui.listeners.AloneClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlin.coroutines.CoroutineContext

/**
 * Handles clicks one at a time through an actor on scope: while block runs, and for one second
 * after it, further clicks are dropped. Without a scope, the lifecycle scope of the screen that
 * holds the view is used.
 */
@OptIn(ObsoleteCoroutinesApi::class)
inline fun <T : View> T.setAloneClick(
    scope: CoroutineScope = (ViewTreeLifecycleOwner.get(this) ?: this.context as LifecycleOwner).lifecycleScope,
    context: CoroutineContext = Dispatchers.Main.immediate,
    crossinline block: suspend (T) -> Unit
) {
    val clicks = scope.actor<View>(context) {
        for (view in channel) {
            @Suppress("UNCHECKED_CAST")
            block(view as T)
            delay(1000)
        }
    }
    setOnClickListener(AloneClickListener(clicks))
}

/**
 * Runs block on the main thread after timeMillis, without suspending the caller.
 */
fun delay(timeMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, timeMillis)
}
