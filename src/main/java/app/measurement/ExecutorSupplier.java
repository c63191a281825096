package app.measurement;

import common.Checks;
import index.ExecutorFlagValues;
import index.ExecutorFlags;

/**
 * Shared stateless instance that returns the current executor flag value.
 */
public final class ExecutorSupplier implements ValueSupplier {
    public static final ExecutorSupplier INSTANCE = new ExecutorSupplier();

    @Override
    public final Object get() {
        // Read of the shared flag holder; the value itself is not used.
        Checks shared = Flags.shared;
        return ((ExecutorFlagValues)ExecutorFlags.provider.get()).value();
    }
}
