/*
 * Stand-in for the GCM client library's GCMRegistrar (gcm.jar), which no registry serves.
 * It keeps the registration id in the app's preferences and, standing in for Google's push
 * service, answers register and unregister with the broadcast that GCMBroadcastReceiver takes.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private GCMRegistrar() {
    }

    /** The stored registration id, or "" when the device has none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(EXTRA_REGISTRATION_ID, "");
    }

    /** Asks for a registration; the service's answer carries a new id. */
    public static void register(Context context, String... senderIds) {
        // The sender ids are ignored and nothing leaves the device: the library sends them to
        // Google's push service, while this stub makes up a random id itself.
        answer(context, EXTRA_REGISTRATION_ID, "APA91-" + UUID.randomUUID());
    }

    /** Clears the stored id and delivers the unregistration. */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        // The id is cleared at once here, while the library keeps it until the unregistration
        // answer arrives.
        setRegistrationId(context, "");
        answer(context, EXTRA_UNREGISTERED, regId);
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(EXTRA_REGISTRATION_ID, regId).commit();
    }

    private static void answer(Context context, String extra, String value) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(extra, value);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
