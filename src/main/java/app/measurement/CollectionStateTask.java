/*
 * Runnable that stores a new default data-collection setting on the Measurement host and logs a
 * notice when the default already had that value. It logs a warning when the effective collection
 * state and the default disagree, then asks the service to update collection.
 */
package app.measurement;

public final class CollectionStateTask implements Runnable {
   public final boolean enabled;
   public final AnalyticsService owner;

   public CollectionStateTask(AnalyticsService owner, boolean enabled) {
      this.owner = owner;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      boolean wasEnabled = ((Measurement)this.owner.host).isCollectionEnabled();
      Measurement measurement = (Measurement)this.owner.host;
      boolean differs = false;
      boolean previousDefault;
      // A null default counts as false, so setting false for the first time is logged as already
      // set.
      if (measurement.defaultCollection != null) {
         previousDefault = ((Measurement)this.owner.host).defaultCollection;
      } else {
         previousDefault = false;
      }

      ((Measurement)this.owner.host).defaultCollection = this.enabled;
      if (previousDefault == this.enabled) {
         ((Measurement)this.owner.host).logger().verbose.logValue("Default data collection state already set to", this.enabled);
      }

      // The warning is logged whenever the effective state is unchanged; otherwise it is logged
      // only when the new effective state differs from the stored default.
      if (((Measurement)this.owner.host).isCollectionEnabled() == wasEnabled) {
         ((Measurement)this.owner.host).logger().warning.logValues(this.enabled, wasEnabled, "Default data collection is different than actual status");
      } else {
         boolean nowEnabled = ((Measurement)this.owner.host).isCollectionEnabled();
         measurement = (Measurement)this.owner.host;
         if (nowEnabled != (measurement.defaultCollection != null && measurement.defaultCollection.booleanValue())) {
            differs = true;
         }

         if (differs) {
            ((Measurement)this.owner.host).logger().warning.logValues(this.enabled, wasEnabled, "Default data collection is different than actual status");
         }
      }

      this.owner.updateCollection();
   }
}
