package app.measurement;

import common.Checks;
import index.ClientFlagValues;
import index.ClientFlags;

/**
 * Shared stateless instance that returns the current client flag value.
 */
public final class ClientSupplier implements ValueSupplier {
    public static final ClientSupplier INSTANCE = new ClientSupplier();

    @Override
    public final Object get() {
        // Read of the shared flag holder; the value itself is not used.
        Checks shared = Flags.shared;
        return ((ClientFlagValues)ClientFlags.provider.get()).value();
    }
}
