package analytics.events

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import crashshield.CrashShield
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    var listener: ShakeListener? = null

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashShield.isCrashing(this)) {
            return
        }
        try {
            // Accuracy changes are ignored.
        } catch (throwable: Throwable) {
            CrashShield.handleThrowable(throwable, this)
        }
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // Once CrashShield reports this instance as crashing, sensor events are dropped before any
        // work.
        if (CrashShield.isCrashing(this)) {
            return
        }
        try {
            // Read once so the null check and the cast use the same listener.
            val shakeListener = this.listener
            if (shakeListener != null) {
                // Acceleration in units of g; a magnitude above 2.3 g counts as a shake.
                val gravity = SensorManager.GRAVITY_EARTH
                val x = (sensorEvent.values[0] / gravity).toDouble()
                val y = (sensorEvent.values[1] / gravity).toDouble()
                val z = (sensorEvent.values[2] / gravity).toDouble()
                // At rest this is about 1 g. A listener that is not a BoundCallback throws, and
                // CrashShield handles it.
                if (sqrt((z * z) + ((y * y) + (x * x))) > 2.3) {
                    (shakeListener as BoundCallback).logActivateApp()
                }
            }
        } catch (throwable: Throwable) {
            CrashShield.handleThrowable(throwable, this)
        }
    }

    interface ShakeListener
}
