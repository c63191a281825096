/*
 * Base for components that reach shared services through their Measurement host: each getter casts
 * the host and returns one of its services. The store and database are first passed to
 * Measurement.checkComponent before being returned.
 */
package app.measurement;

import core.ComponentBase;

public class BaseComponent extends ComponentBase {
    public BaseComponent(Measurement storage) {
        super(storage);
    }

    /**
     * requireThread is final, so every subclass uses the host scheduler's thread check.
     */
    @Override
    public final void requireThread() {
        ((Measurement)this.host).scheduler().checkOnThread();
    }

    // Only verifies that the owner is set.
    public final void verifyOwner() {
        ((Measurement)this.host).getClass();
    }

    public final AnalyticsService getAppMeasurement() {
        return ((Measurement)this.host).analytics();
    }

    public final Config getConfig() {
        return ((Measurement)this.host).config();
    }

    public final RemoteServiceClient getServiceConnection() {
        return ((Measurement)this.host).serviceClient();
    }

    public final Store getStore() {
        Measurement measurement = (Measurement)this.host;
        Measurement.checkComponent(measurement.store);
        return measurement.store;
    }

    public final BundleTracker getMeasurementBundles() {
        return ((Measurement)this.host).bundleTracker();
    }

    public final Database getDatabase() {
        Measurement measurement = (Measurement)this.host;
        Measurement.checkComponent(measurement.database);
        return measurement.database;
    }
}
