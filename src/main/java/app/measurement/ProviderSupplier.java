package app.measurement;

import common.Checks;
import index.ProviderFlagValues;
import index.ProviderFlags;

/**
 * Shared stateless instance that returns the current provider flag value.
 */
public final class ProviderSupplier implements ValueSupplier {
   public static final ProviderSupplier INSTANCE = new ProviderSupplier();

   @Override
   public final Object get() {
      // Read of the shared flag holder; the value itself is not used.
      Checks shared = Flags.shared;
      return ((ProviderFlagValues)ProviderFlags.provider.get()).value();
   }
}
