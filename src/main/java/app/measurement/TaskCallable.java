/*
 * Callable that first makes the service's upload manager ready, then returns the store's query
 * result for the entry's app id with the given name and value.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final AppInfo entry;
    public final ServiceImpl owner;
    public final String name;
    public final String value;

    public TaskCallable(ServiceImpl owner, AppInfo entry, String name, String value) {
        this.owner = owner;
        this.entry = entry;
        this.name = name;
        this.value = value;
    }

    @Override
    public final Object call() throws Exception {
        this.owner.uploader.ensureReady();
        return this.owner.uploader.store().query(this.entry.appId, this.name, this.value);
    }
}
