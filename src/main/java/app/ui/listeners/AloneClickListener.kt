/*
 * Turns clicks into channel messages, so a coroutine reading the channel handles them instead of
 * the listener itself.
 */
package app.ui.listeners

import android.view.View
import kotlinx.coroutines.channels.SendChannel

/**
 * Passes each click into the channel. trySend never suspends, so a click that arrives while the
 * receiver is busy is dropped.
 */
class AloneClickListener(private val channel: SendChannel<View>) : View.OnClickListener {

    override fun onClick(view: View) {
        channel.trySend(view)
    }
}
