package com.ralrivia.taxtel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;

/**
 * Handles GCM callbacks. The fields keep the values of the last message received, and
 * notificarMensaje reads them after onMessage fills them.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final int ALARM_REQUEST_CODE = 1;

	BaseDatos bd;

	String cliente_id = "";
	String cliente_direccion = "";
	String cliente_latitud = "";
	String cliente_longitud = "";
	String servicio_id = "";
	String tipo_notificacion = "";
	String cliente_token = "";
	
	String taxi_id = "";
	String taxi_placa = "";
	String taxi_modelo = "";
	String tipo_nombre = "";
	String taxi_latitud = "";
	String taxi_longitud = "";
	String conductor_id = "";
	String conductor_nombre = "";
	String conductor_apellido = "";
	String conductor_celular = "";
	String conductor_foto = "";
	String conductor_correo = "";
	String taxi_token = "";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("GCM", "Error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		bd = new BaseDatos(context);
		bd.open();

		String msg = intent.getExtras().getString("mensaje");

		// Each group of extras has its own try, so a failure in one group leaves the other groups
		// to be read. A missing key makes getString return null, which overwrites the empty
		// default.
		try {
			cliente_id = intent.getExtras().getString("cliente_id");
			cliente_direccion = intent.getExtras().getString(
					"cliente_direccion");
			cliente_latitud = intent.getExtras().getString("cliente_latitud");
			cliente_longitud = intent.getExtras().getString("cliente_longitud");
			cliente_token = intent.getExtras().getString("cliente_token");
		} catch (Exception e) {
			Log.d("Error campos notificacion", e.toString());
		}

		try {
			taxi_id = intent.getExtras().getString("taxi_id");
			taxi_placa = intent.getExtras().getString("taxi_placa");
			taxi_modelo = intent.getExtras().getString("taxi_modelo");
			tipo_nombre = intent.getExtras().getString("tipo_nombre");
			taxi_latitud = intent.getExtras().getString("taxi_latitud");
			taxi_longitud = intent.getExtras().getString("taxi_longitud");
			conductor_id = intent.getExtras().getString("conductor_id");
			conductor_nombre = intent.getExtras().getString("conductor_nombre");
			conductor_apellido = intent.getExtras().getString("conductor_apellido");
			conductor_celular = intent.getExtras().getString("conductor_celular");
			conductor_foto = intent.getExtras().getString("conductor_foto");
			conductor_correo = intent.getExtras().getString("conductor_correo");
			taxi_token = intent.getExtras().getString("taxi_token");
		} catch (Exception e) {
			Log.d("Error campos notificacion", e.toString());
		}

		// If tipo_notificacion ends up null, contains throws in notificarMensaje. The outer catch
		// takes it, and the notification still shows with an empty title and no sound.
		try {
			tipo_notificacion = intent.getExtras().getString(
					"tipo_notificacion");
			servicio_id = intent.getExtras().getString("servicio_id");
		} catch (Exception e) {
		}

		Log.d("GCM", "Mensaje: " + msg);

		notificarMensaje(context, msg);
		bd.close();
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		
		Log.d("GCM", "onRegistered: Registrado OK.");

		bd = new BaseDatos(context);
		bd.open();

		registrarUsuario(regId);
		bd.close();
		
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d("GCM", "onUnregistered: Desregistrado OK.");
	}

	/**
	 * Clearing the table first leaves one row holding the latest registration id and device id.
	 * Any failure, such as a null device id, is only logged.
	 */
	private void registrarUsuario(String regId) {
		
		try {

				TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

				Log.d("IMEI TELEFONO", mngr.getDeviceId().toString());

				bd.EliminarDispositivo();
				bd.CrearDispositivo(regId, mngr.getDeviceId().toString());
			
		} catch (Exception e) {
			Log.w("GCM", "ERROR TOKEN: " + e.getMessage().toString());
		}

	}

	// ---------------------------------------------------
	// muestra una notificacion al recibir mensaje gcm
	@SuppressWarnings("deprecation")
	private void notificarMensaje(Context context, String msg)
	{
		// obtiene el servicio de notificaciones del sistema para mostrar la notificacion
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// prepara una notificacion
		int icono = R.mipmap.icono;

		CharSequence TextoEstado = "Mi Taxi";
		long hora = System.currentTimeMillis();
		Notification notificacion = new Notification(icono, TextoEstado, hora);

		// vibracion del celular al recibir la notificacion
		long[] vibrate = { 100, 100, 200, 300 };
		notificacion.vibrate = vibrate;

		Context contexto = context.getApplicationContext();
		CharSequence titulo = "";
		CharSequence descripcion = "";

		PendingIntent contIntent = null;

		MediaPlayer sonido = new MediaPlayer();
		AssetFileDescriptor descriptor = null;
		AssetManager am = context.getAssets();

		// PALABRA DE VALIDACION DE LA NOTIFICACION RECIBIDA DEL SERVIDOR
		try {

			// Branches test contains in order and the first match wins, so a new type word must
			// not contain an earlier one.
			if (tipo_notificacion.contains("taxista")) {
				// NOTIFICACION PARA EL TAXISTA SOBRE EL SERVICIO SOLICITADO

				try {
					descriptor = am.openFd("sonido_taxista.mp3");
				} catch (IOException e) {
					e.printStackTrace();
				}

				titulo = "Mi Taxi - Nuevo servicio";
				descripcion = "Un cliente a solicitado un servicio";

				// cargar los datos del cliente en la base de datos de la
				// aplicacion
				bd.EliminarServicio();
				bd.CrearServicio(cliente_id, cliente_latitud, cliente_longitud,
						servicio_id,cliente_token, cliente_direccion);

			}else if (tipo_notificacion.contains("cliente_aceptado")) {
				
				// NOTIFICACION PARA EL CLIENTE SOBRE LA ACEPTACION DEL SERVICIO POR PARTE DE UN TAXISTA
				titulo = "Mi Taxi - Respuesta de servicio";
				descripcion = "Un taxista a aceptado tu solicitud";

				// An IOException here goes to the outer catch, so none of the pasajero fields
				// below are set.
				descriptor = am.openFd("sonido_taxista.mp3");

				// guardar los datos del taxi y del conductor asignados

				pasajero.taxi_id = taxi_id;
				pasajero.taxi_placa = taxi_placa;
				pasajero.taxi_modelo = taxi_modelo;
				pasajero.tipo_nombre = tipo_nombre;
				pasajero.taxi_latitud = taxi_latitud;
				pasajero.taxi_longitud = taxi_longitud;
				pasajero.conductor_id = conductor_id;
				pasajero.conductor_nombre = conductor_nombre;
				pasajero.conductor_apellido = conductor_apellido;
				pasajero.conductor_celular = conductor_celular;
				pasajero.conductor_foto = conductor_foto;
				pasajero.conductor_correo = conductor_correo;
				pasajero.servicio_id = servicio_id;
				pasajero.taxi_token = taxi_token;

			}else if (tipo_notificacion.contains("cliente_llego_taxi")) {
				
				// NOTIFICACION PARA EL CLIENTE SOBRE LA LLEGADA DE UN TAXISTA
				descriptor = am.openFd("sonido_pasajero.mp3");

				titulo = "Mi Taxi - Llego el taxi";
				descripcion = msg;

				//PONER LA VALIDACION EN 1
				try {
					// valida_llego_taxi is set to 1 on arrival and to 2 when the service finishes.
					pasajero_servicio.valida_llego_taxi = 1;
				} catch (Exception e) {

				}
				
			}else if(tipo_notificacion.contains("cliente_finalizo_servicio")){
				
				// NOTIFICACION PARA EL CLIENTE SOBRE LA FINALIZACION DEL SERVICIO POR PARTE DE UN TAXISTA

				//----------------------------------------------------------------
				//PONER LA VALIDACION EN 2
				try {
					titulo = "Mi Taxi - Fin del servicio";
					descripcion = msg;
					pasajero_servicio.valida_llego_taxi = 2;
					descriptor = am.openFd("sonido_pasajero.mp3");
				} catch (Exception e) {

				}
				
				//-----------------------------------------------------------------
				//PONER LA VALIDACION EN 1 PARA EL TAXISTA
				try {
					// When both opens succeed, this descriptor replaces the previous one, which is
					// closed, so the taxista sound plays.
					taxista_home.valida_servicio = 1;
					AssetFileDescriptor anterior = descriptor;
					descriptor = am.openFd("sonido_taxista.mp3");
					if (anterior != null) {
						anterior.close();
					}
				} catch (Exception e) {

				}
				
			} else if (tipo_notificacion.contains("no_hay_taxis")) {
				// NOTIFICACION PARA EL CLIENTE SOBRE LA NO DISPONIBILIDAD DE TAXISTAS

				pasajero.valida_respuesta_taxi = 1;

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Bundle bundle = new Bundle();
	    bundle.putInt("update", 1);

		Intent notIntent = new Intent(contexto, menu.class);
		// An existing menu is brought to the front instead of stacking a new copy.
		notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and notify id 0 are fixed, so each message replaces the previous
		// notification.
		contIntent = PendingIntent.getActivity(contexto, 0, notIntent, 0);

		notificacion.setLatestEventInfo(contexto, titulo, descripcion, contIntent);
		notificacion.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notificacion);
		
		// reproduce sonido cuando reciba una notificacion gcm
		try {

			// When no sound file was opened, descriptor is null; the exception is swallowed and
			// only the notification shows.
			sonido.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			sonido.prepare();
			// the player is released once the sound ends, or here when it can't play
			sonido.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			sonido.start();

		} catch (Exception e) {
			sonido.release();
		}

	}

}
