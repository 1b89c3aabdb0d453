/*
 * Passenger screen class whose public static fields hold the assigned taxi, driver and service
 * data that GCMIntentService writes. Because the fields are static, they are shared by the whole
 * process and keep the last values written until something overwrites them.
 */
package com.ralrivia.taxtel;

import android.app.Activity;

//Pantalla del pasajero; GCMIntentService guarda aqui el taxi y el conductor asignados
public class pasajero extends Activity
{
	public static String taxi_id;
	public static String taxi_placa;
	public static String taxi_modelo;
	public static String tipo_nombre;
	public static String taxi_latitud;
	public static String taxi_longitud;
	public static String conductor_id;
	public static String conductor_nombre;
	public static String conductor_apellido;
	public static String conductor_celular;
	public static String conductor_foto;
	public static String conductor_correo;
	public static String servicio_id;
	public static String taxi_token;
	public static int valida_respuesta_taxi = 0;//1 cuando no hay taxis disponibles
}
