package app.measurement;

import common.Checks;
import index.BundleFlagValues;
import index.BundleFlags;

/**
 * Shared stateless instance that returns the current bundle flag value.
 */
public final class BundleSupplier implements ValueSupplier {
    public static final BundleSupplier INSTANCE = new BundleSupplier();

    @Override
    public final Object get() {
        // Read of the shared flag holder; the value itself is not used.
        Checks shared = Flags.shared;
        return ((BundleFlagValues)BundleFlags.provider.get()).value();
    }
}
