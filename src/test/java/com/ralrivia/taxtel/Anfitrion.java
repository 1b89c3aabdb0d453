/*
 * Test helpers that play the Android host. They run GCMIntentService on intents the app started,
 * complete a GCM registration for a given IMEI, read single-row cursors, and poll the main looper
 * until work done on background threads shows up.
 */
package com.ralrivia.taxtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What the host does around the app in the tests. */
class Anfitrion {

	/** Hands an intent that the app started to GCMIntentService, as Android would. */
	static void correrServicio(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/** Does the host's part of the registration that the app asked for, on a phone with that IMEI. */
	static void registrarDispositivo(Application app, String imei) {
		// The IMEI is set before the service runs, so the registration stores that value alongside
		// the id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		shadowOf(Looper.getMainLooper()).idle();
		correrServicio(shadowOf(app).getNextStartedService());
	}

	/** The first column of a cursor that must hold exactly one row. */
	static String unicaFila(Cursor cursor) {
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		return cursor.getString(0);
	}

	/** Runs the main looper until the condition holds, for work done on AsyncTask threads. */
	static void esperar(Callable<Boolean> condicion) throws Exception {
		// Polls up to 500 times with a 20 ms sleep each time, so it waits about ten seconds plus
		// looper time before failing the test.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("la pantalla no cambió");
	}
}
