/*
 * Robolectric tests of GCMIntentService. A registration must store one device row with the
 * registration id and the IMEI, and re-registering replaces that row. Each kind of incoming
 * message must store its data, set the static state flags, and post a notification that opens
 * menu. mensaje builds a GCM receive intent from tipo_notificacion and field pairs. notificacion
 * runs the service on that intent, checks that notification 0 targets menu, and returns its
 * extras.
 */
package com.ralrivia.taxtel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registroGuardaUnaFilaConIdEImei() {
		// Starting menu is what requests GCM registration; registrarDispositivo then runs the
		// service that menu started.
		Robolectric.buildActivity(menu.class).setup();
		Anfitrion.registrarDispositivo(app, "356938035643809");
		Cursor dispositivo = new BaseDatos(app).open().CargarDispositivo();
		String primerId = Anfitrion.unicaFila(dispositivo);
		assertEquals(GCMRegistrar.getRegistrationId(app), primerId);
		assertEquals("356938035643809", dispositivo.getString(1));

		// Registering again and completing it must replace the row rather than add a second one,
		// and the new id must differ from the first.
		GCMRegistrar.register(app, "GCM_SENDER_ID_PLACEHOLDER");
		Anfitrion.registrarDispositivo(app, "356938035643809");
		String segundoId = Anfitrion.unicaFila(new BaseDatos(app).open().CargarDispositivo());
		assertEquals(GCMRegistrar.getRegistrationId(app), segundoId);
		assertEquals(false, primerId.equals(segundoId));
	}

	/**
	 * campos alternates name and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * reading the value for the last name.
	 */
	static Intent mensaje(String tipo, String... campos) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("tipo_notificacion", tipo);
		for (int i = 0; i < campos.length; i += 2) {
			intent.putExtra(campos[i], campos[i + 1]);
		}
		return intent;
	}

	Bundle notificacion(Intent mensaje) {
		Anfitrion.correrServicio(mensaje);
		NotificationManager notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every message is expected under notification id 0, which replaces the previous
		// notification, so each call reads the latest one.
		Notification notificacion = shadowOf(notificaciones).getNotification(0);
		assertEquals(menu.class.getName(),
				shadowOf(notificacion.contentIntent).getSavedIntent().getComponent().getClassName());
		return notificacion.extras;
	}

	@Test
	public void mensajesGuardanSuEstadoYNotificanAbriendoMenu() {
		// The flags are static and outlive earlier tests, so they are reset to 0 before checking
		// what each message sets.
		pasajero_servicio.valida_llego_taxi = 0;
		taxista_home.valida_servicio = 0;
		pasajero.valida_respuesta_taxi = 0;

		Bundle nuevo = notificacion(mensaje("taxista", "mensaje", "Nuevo servicio", "cliente_id", "5",
				"cliente_latitud", "-2.17", "cliente_longitud", "-79.92", "servicio_id", "40",
				"cliente_token", "tok-c", "cliente_direccion", "Av. 9 de Octubre"));
		assertEquals("Mi Taxi - Nuevo servicio", nuevo.getString(Notification.EXTRA_TITLE));
		Cursor servicio = new BaseDatos(app).open().CargarServicio();
		assertEquals("5", Anfitrion.unicaFila(servicio));
		// The stored columns come back in this order: client id, latitude, longitude, service id,
		// token, address.
		assertEquals("[5, -2.17, -79.92, 40, tok-c, Av. 9 de Octubre]", java.util.Arrays.toString(new String[] {
				servicio.getString(0), servicio.getString(1), servicio.getString(2),
				servicio.getString(3), servicio.getString(4), servicio.getString(5) }));

		Bundle aceptado = notificacion(mensaje("cliente_aceptado", "mensaje", "Aceptado", "taxi_id", "12",
				"taxi_placa", "GBA-1234", "conductor_nombre", "Luis", "servicio_id", "40", "taxi_token", "tok-t"));
		assertEquals("Mi Taxi - Respuesta de servicio", aceptado.getString(Notification.EXTRA_TITLE));
		// An accepted service fills pasajero's static taxi and driver fields from the message
		// extras.
		assertEquals("12 GBA-1234 Luis 40 tok-t", pasajero.taxi_id + " " + pasajero.taxi_placa + " "
				+ pasajero.conductor_nombre + " " + pasajero.servicio_id + " " + pasajero.taxi_token);

		Bundle llego = notificacion(mensaje("cliente_llego_taxi", "mensaje", "Su taxi está afuera"));
		assertEquals("Su taxi está afuera", llego.getString(Notification.EXTRA_TEXT));
		assertEquals(1, pasajero_servicio.valida_llego_taxi);

		// Finishing the service sets the passenger flag to 2 and the driver flag to 1 at once.
		notificacion(mensaje("cliente_finalizo_servicio", "mensaje", "Gracias"));
		assertEquals(2, pasajero_servicio.valida_llego_taxi);
		assertEquals(1, taxista_home.valida_servicio);

		notificacion(mensaje("no_hay_taxis", "mensaje", "Sin taxis"));
		assertEquals(1, pasajero.valida_respuesta_taxi);
	}
}
