package app.measurement;

import java.util.ArrayList;

import common.Checks;
import factory.InstanceFactory;
import index.ClientFlagValues;
import index.ClientFlags;

/**
 * Acts both as a factory for new empty ArrayLists and as a supplier of the client flag's numeric
 * value.
 */
public final class ArrayListSupplier implements ValueSupplier, InstanceFactory {
   public static final ArrayListSupplier INSTANCE = new ArrayListSupplier();

   @Override
   public Object create() {
      return new ArrayList();
   }

   @Override
   public Object get() {
      // Read of the shared flag holder; the value itself is not used.
      Checks shared = Flags.shared;
      // The numeric flag value is narrowed to int.
      return (int)((ClientFlagValues)ClientFlags.provider.get()).numericValue();
   }
}
