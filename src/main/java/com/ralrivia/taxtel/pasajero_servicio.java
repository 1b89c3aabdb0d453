/*
 * Holds a process-wide static flag for the passenger's service state.
 */
package com.ralrivia.taxtel;

//Estado del servicio del pasajero
public class pasajero_servicio
{
	public static int valida_llego_taxi = 0;//1 llego el taxi, 2 finalizo el servicio
}
