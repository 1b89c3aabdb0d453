/*
 * Holds a process-wide static flag for the driver's service state.
 */
package com.ralrivia.taxtel;

//Estado del servicio del taxista
public class taxista_home
{
	public static int valida_servicio = 0;//1 cuando el cliente finalizo el servicio
}
