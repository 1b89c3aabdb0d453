/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (gcm.jar): it hands each GCM
 * broadcast to the app's GCMIntentService, in the app's own package.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        // The service class name is fixed here, while the library's receiver gets it from an
        // overridable getGCMIntentServiceClassName and holds a wake lock while the service starts;
        // this stub takes none.
        service.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(service);
    }
}
