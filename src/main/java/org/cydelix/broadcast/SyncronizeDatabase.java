/*
 * Starts SyncronizeService when a broadcast arrives and InternetConnection.checkNetworkConnection
 * reports a connection; with no connection nothing happens. The receiving context is kept in a
 * field so the inner TimerTask can later start the same service through it.
 */
package org.cydelix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

import org.cydelix.javafiles.InternetConnection;
import org.cydelix.service.SyncronizeService;

public class SyncronizeDatabase extends BroadcastReceiver {


    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (InternetConnection.checkNetworkConnection(context)) {
            this.context = context;
            this.context.startService(new Intent(this.context, SyncronizeService.class));
        }
    }

    class RescheduleService extends TimerTask {
        @Override
        public void run() {
            context.startService(new Intent(context, SyncronizeService.class));
        }
    }
}
