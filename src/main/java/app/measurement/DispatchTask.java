/*
 * Runnable that performs one of several actions chosen by taskId, casting target and argument to
 * the types that action expects. Id 0 sets or removes a conditional property through the upload
 * manager, and 1 sends a cleared conditional property built from a bundle. Id 2 updates a bundle
 * tracker and queues a service task, 3 installs a newly connected remote service, and any other id
 * sets up and starts the upload manager. Each id must be paired with matching target and argument
 * types, or the casts throw ClassCastException.
 */
package app.measurement;

import android.os.Bundle;

import common.Checks;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final int taskId;
    public final Object argument;

    public DispatchTask(Object target, int taskId, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The task id selects which action runs on the target.
        switch (this.taskId) {
            case 0:
                ((ServiceImpl)this.target).uploader.ensureReady();
                // A property with a null value removes the conditional entry and any other value
                // sets it; in both cases nothing happens when the app has no stored info.
                if (((ConditionalProperty)this.argument).property.value() == null) {
                    UploadManager uploader = ((ServiceImpl)this.target).uploader;
                    ConditionalProperty property = (ConditionalProperty)this.argument;
                    AppInfo info = uploader.appInfo(property.appId);
                    if (info != null) {
                        uploader.removeConditional(property, info);
                    }
                } else {
                    UploadManager uploader = ((ServiceImpl)this.target).uploader;
                    ConditionalProperty property = (ConditionalProperty)this.argument;
                    AppInfo info = uploader.appInfo(property.appId);
                    if (info != null) {
                        uploader.setConditional(property, info);
                    }
                }
                break;
            case 1:
                AnalyticsService service = (AnalyticsService)this.target;
                Bundle bundle = (Bundle)this.argument;
                service.requireThread();
                service.checkInitialized();
                Checks.requireNonNull(bundle);
                Checks.requireNonEmpty(bundle.getString("name"));
                // With collection disabled the task ends after the debug log and sends nothing.
                if (!((Measurement)service.host).isCollectionEnabled()) {
                    service.logger().debug.log("Conditional property not cleared since collection is disabled");
                    break;
                }

                // The user property carries a null value, the same form that case 0 handles by
                // removing the conditional entry.
                UserProperty userProperty = new UserProperty(bundle.getString("name"), null, 0L, null);

                Event expiredEvent;
                try {
                    expiredEvent = service.utils().createEvent(bundle.getString("app_id"), bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), bundle.getString("origin"), bundle.getLong("creation_timestamp"));
                } catch (IllegalArgumentException e) {
                    return;
                }

                ConditionalProperty conditional = new ConditionalProperty(bundle.getString("app_id"), bundle.getString("origin"), userProperty, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), expiredEvent);
                service.getServiceConnection().sendConditionalProperty(conditional);
                break;
            case 2:
                BundleTracker.update((BundleTracker)this.target, (BundleInfo)this.argument, false);
                BundleTracker tracker = (BundleTracker)this.target;
                tracker.lastInfo = null;
                RemoteServiceClient client = tracker.getServiceConnection();
                client.requireThread();
                client.checkInitialized();
                client.enqueue(new ServiceTask(client, 3, null));
                break;
            case 3:
                ServiceConnectionHandler handler = (ServiceConnectionHandler)this.target;
                // The connecting flag is reset under the handler's lock; if the client is already
                // connected, the new service is not stored.
                synchronized(handler) {
                    ((ServiceConnectionHandler)this.target).connecting = false;
                    if (!((ServiceConnectionHandler)this.target).client.isConnected()) {
                        ((ServiceConnectionHandler)this.target).client.logger().debug.log("Connected to remote service");
                        RemoteServiceClient connectedClient = ((ServiceConnectionHandler)this.target).client;
                        RemoteService remote = (RemoteService)this.argument;
                        connectedClient.requireThread();
                        Checks.requireNonNull(remote);
                        connectedClient.service = remote;
                        // Once the service is stored, the idle check is scheduled and pending work
                        // is sent.
                        connectedClient.scheduleIdleCheck();
                        connectedClient.sendPending();
                    }
                }
                break;
            default:
                // Each upload component is created, initialized and stored on the manager in turn;
                // the count check below logs an error when fewer components finished initializing
                // than were created.
                UploadManager manager = (UploadManager)this.target;
                manager.measurement.scheduler().checkOnThread();
                UploadStore uploadStore = new UploadStore(manager);
                uploadStore.initComponent();
                manager.uploadStore = uploadStore;
                manager.measurement.settings.delegate = manager.delegate;
                BundleProcessor processor = new BundleProcessor(manager);
                processor.initComponent();
                manager.processor = processor;
                UploadMonitor monitor = new UploadMonitor(manager);
                monitor.initComponent();
                manager.monitor = monitor;
                UploadHelper helper = new UploadHelper(manager);
                helper.initComponent();
                manager.helper = helper;
                manager.runner = new UploadRunner(manager);
                if (manager.createdComponents != manager.initializedComponents) {
                    manager.measurement.logger().error.logValues(manager.createdComponents, manager.initializedComponents, "Not all upload components initialized");
                }

                // initialized is set to true even when the counts differ.
                manager.initialized = true;
                UploadManager started = (UploadManager)this.target;
                started.measurement.scheduler().checkOnThread();
                started.store().cleanup();
                // A zero first-start value means it was never recorded, so the current wall-clock
                // time is stored only on that first start.
                if (started.measurement.prefs().firstStart.get() == 0L) {
                    LongPreference firstStart = started.measurement.prefs().firstStart;
                    firstStart.set(System.currentTimeMillis());
                }

                started.resume();
        }

    }
}
