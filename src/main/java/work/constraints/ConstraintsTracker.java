package work.constraints;

import android.content.Context;

import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.DeviceStateController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;

import executor.TaskExecutor;

import logging.Logger;

import spec.WorkSpec;

/**
 * Listens to every constraint controller and answers per work spec whether any of them currently
 * blocks it.
 */
public class ConstraintsTracker implements ConstraintController.ConstraintListener {
    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    public final Scheduler scheduler;
    public final ConstraintController[] constraintControllers;
    /**
     * All three methods hold this lock, so a check never sees a half-replaced or half-reset set of
     * controllers.
     */
    public final Object lock;

    public ConstraintsTracker(Context appContext, TaskExecutor taskExecutor, Scheduler scheduler) {
        Context context = appContext.getApplicationContext();
        this.scheduler = scheduler;
        // The shared controller class serves two constraints, chosen by its last argument
        this.constraintControllers = new ConstraintController[]{new DeviceStateController(context, taskExecutor, 0), new BatteryNotLowController(context, taskExecutor),
                new DeviceStateController(context, taskExecutor, 1), new NetworkConnectedController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor), new NetworkNotRoamingController(context, taskExecutor), new NetworkMeteredController(context, taskExecutor)};
        this.lock = new Object();
    }

    /**
     * A controller with no current value yet never blocks, and neither does one that does not
     * track this id.
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController controller : this.constraintControllers) {
                Object currentValue = controller.currentValue;
                if (currentValue != null && controller.isConstrained(currentValue) && controller.matchingWorkSpecIds.contains(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The iterable is walked once per controller, seven times in all, so it must yield the same
     * specs on every pass.
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (this.lock) {
            // Callbacks are detached first so that no controller reports to this tracker while its
            // spec set is being replaced.
            for (ConstraintController controller : this.constraintControllers) {
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback(null, controller.currentValue);
                }
            }
            for (ConstraintController controller2 : this.constraintControllers) {
                controller2.replace(workSpecs);
            }
            // Reattach only after every controller holds its new specs; the current value is
            // passed so state is reported right away.
            for (ConstraintController controller3 : this.constraintControllers) {
                if (controller3.callback != this) {
                    controller3.callback = this;
                    controller3.updateCallback(this, controller3.currentValue);
                }
            }
        }
    }

    public void reset() {
        synchronized (this.lock) {
            for (ConstraintController controller : this.constraintControllers) {
                // Controllers that track no ids are left untouched; only those holding ids are
                // cleared and detached from their tracker.
                if (!controller.matchingWorkSpecIds.isEmpty()) {
                    controller.matchingWorkSpecIds.clear();
                    controller.tracker.removeListener(controller);
                }
            }
        }
    }
}
