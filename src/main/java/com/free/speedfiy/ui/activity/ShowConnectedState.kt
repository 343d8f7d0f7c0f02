/*
 * Puts the home screen into its connected look: depending on the variant key, it either freezes
 * the connect animation halfway or plays the finish animation once, then sets the status text and
 * toggle label.
 */
package com.free.speedfiy.ui.activity

import com.q.proxy.com.R

fun HomeActivity.showConnectedState() {
    // build variant key, fixed at compile time
    when ("d101d") {
        "d101b", "d101c" -> {
            binding.connectAnimView.apply {
                progress = 0.5F
                pauseAnimation()
            }
            // The animation is paused, so no end event arrives on its own; the listener is invoked
            // by hand.
            connectedAnimatorListener.onAnimationEnd(null)
        }

        "d101d" -> {
            binding.connectAnimView.apply {
                setProgress(0.5F)
                pauseAnimation()
                setImageResource(R.mipmap.ic_connected)
            }
            connectedAnimatorListener.onAnimationEnd(null)
        }

        else -> {
            binding.connectAnimView.apply {
                setAnimation("anim/connect_finish.json")
                this.repeatCount = 0
                playAnimation()
                // Here the listener fires when the one-shot finish animation ends.
                addAnimatorListener(connectedAnimatorListener)
            }
        }
    }
    binding.stateText.text = getString(R.string.p_connected)
    binding.slideToggleView.showText(getString(R.string.p_connected))
}
