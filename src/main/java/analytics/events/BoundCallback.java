package analytics.events;

import android.view.View;

import adapter.ItemAdapter;
import adapter.listener.OnItemChildClickListener;

import callables.ResultCallable;

import com.facebook.appevents.ml.ModelManager;
import com.free.speedfiy.ui.activity.ProxyFilterActivity;
import com.free.speedfiy.ui.activity.ProxyFilterActivity$initRecycler$1$1$1;
import com.google.android.gms.tasks.TaskCompletionSource;

import consumers.ConsumerHolder;
import consumers.Result;

import coroutines.CoroutineLauncher;

import download.DownloadListener;

import instrument.CrashShield;

import java.io.File;

import lifecycle.LifecycleScopes;

import loader.DataLoader;

import ml.ModelInfo;

import sdk.UserSettingsStore;

import sdkcore.AppSettings;

import storage.LoadTask;

import tasks.ResultTask;

// One callback class shared by several call sites; the constructor used decides what the two values hold
public final class BoundCallback implements AppTasks.Task, DownloadListener.FileListener, OnItemChildClickListener, ResultTask.Listener, ConsumerHolder.Consumer, ResultCallable {
    public final Object argument;
    public final Object target;

    @Override
    public void onFileReady(File file) {
        // Both values are stored on the target before the runnable runs, so it sees the model and
        // the file together.
        ModelManager.a_2 slave = (ModelManager.a_2) this.target;
        ModelInfo model = (ModelInfo) this.argument;
        slave.g = model;
        slave.f = file;
        // When no runnable is set, the values are only stored.
        Runnable onPostExecute = slave.h;
        if (onPostExecute != null) {
            onPostExecute.run();
        }
    }

    @Override
    public void onItemChildClick(ItemAdapter<?, ?> adapter, View view, int position) {
        ProxyFilterActivity activity = (ProxyFilterActivity) this.target;
        ProxyFilterActivity.ProxyAppAdapter proxyFilterAdapter = (ProxyFilterActivity.ProxyAppAdapter) this.argument;
        // Clicks that arrive while the activity is loading are dropped, not queued.
        if (!activity.isLoading) {
            CoroutineLauncher.launch(LifecycleScopes.getScope(activity), null, null, new ProxyFilterActivity$initRecycler$1$1$1(activity, position, proxyFilterAdapter, adapter, null), 3, null);
        }
    }

    @Override
    public void accept(Result result) {
        ConsumerHolder.Consumer first = (ConsumerHolder.Consumer) this.target;
        ConsumerHolder.Consumer second = (ConsumerHolder.Consumer) this.argument;
        // Both consumers get the same result, target first.
        first.accept(result);
        second.accept(result);
    }

    /**
     * Runs the session check only when events are enabled and setup is enabled; a null settings
     * object counts as disabled.
     */
    public void execute() {
        AppSettings appSettings = (AppSettings) this.target;
        String appId = (String) this.argument;
        if (!CrashShield.isCrashing(SessionChecker.class)) {
            try {
                boolean setupEnabled = false;
                boolean eventsEnabled = appSettings != null && appSettings.eventsEnabled;
                UserSettingsStore userSettings = UserSettingsStore.INSTANCE;
                if (!CrashShield.isCrashing(UserSettingsStore.class)) {
                    try {
                        userSettings.initializeIfNeeded();
                        setupEnabled = UserSettingsStore.setupEnabled.getValue();
                    } catch (Throwable e) {
                        CrashShield.handle(e, UserSettingsStore.class);
                    }
                }
                if (eventsEnabled && setupEnabled) {
                    SessionChecker.INSTANCE.check(appId);
                }
            } catch (Throwable e) {
                CrashShield.handle(e, SessionChecker.class);
            }
        }
    }

    @Override
    public void onComplete(Exception e) {
        TaskCompletionSource source = (TaskCompletionSource) this.target;
        com.google.firebase.crashlytics.internal.common.a_2 result = (com.google.firebase.crashlytics.internal.common.a_2) this.argument;
        // The try variants leave an already completed source as it is instead of throwing.
        if (e != null) {
            source.trySetException(e);
        } else {
            source.trySetResult(result);
        }
    }

    @Override
    public Object call() {
        LoadTask loadTask = (LoadTask) this.target;
        DataLoader dataLoader = (DataLoader) this.argument;
        return loadTask.source.query(dataLoader);
    }

    public BoundCallback(ModelManager.a_2 target, ModelInfo argument) {
        this.target = target;
        this.argument = argument;
    }

    public BoundCallback(ProxyFilterActivity target, ProxyFilterActivity.ProxyAppAdapter argument) {
        this.target = target;
        this.argument = argument;
    }

    public BoundCallback(TaskCompletionSource target, com.google.firebase.crashlytics.internal.common.a_2 argument) {
        this.target = target;
        this.argument = argument;
    }

    public BoundCallback(ConsumerHolder.Consumer target, ConsumerHolder.Consumer argument) {
        this.target = target;
        this.argument = argument;
    }

    public BoundCallback(AppSettings target, String argument) {
        this.target = target;
        this.argument = argument;
    }

    public BoundCallback(LoadTask target, DataLoader argument) {
        this.target = target;
        this.argument = argument;
    }
}
