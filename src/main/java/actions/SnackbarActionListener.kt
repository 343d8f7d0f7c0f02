/*
 * Used as a snackbar action's click listener, so one tap both performs the action and closes the
 * snackbar without the caller dismissing it.
 */
package actions

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Runs the action's listener, then dismisses the snackbar it belongs to.
 */
class SnackbarActionListener(
    private val snackbar: Snackbar,
    private val listener: View.OnClickListener
) : View.OnClickListener {

    override fun onClick(view: View) {
        listener.onClick(view)
        snackbar.dismiss()
    }
}
