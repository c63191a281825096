/*
 * Runnable that drops the client's service reference on the scheduler thread and reports the loss;
 * when no service is held it does nothing, so a repeated disconnect logs nothing more.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.Context;

public final class DisconnectTask implements Runnable {
   public final ServiceConnectionHandler owner;

   public DisconnectTask(ServiceConnectionHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      RemoteServiceClient client = this.owner.client;
      Context context = this.owner.client.context();
      this.owner.client.environment();
      // The component name is used only in the log message.
      ComponentName name = new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService");
      client.requireThread();
      if (client.service != null) {
         client.service = null;
         client.logger().verbose.logValue("Disconnected from device MeasurementService", name);
         client.requireThread();
         client.onServiceLost();
      }

   }
}
