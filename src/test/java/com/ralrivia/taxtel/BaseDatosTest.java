/*
 * Robolectric tests of BaseDatos on the test application's database. They cover updating a
 * driver's state by id, rejecting an insert with a null field, and emptying each of six tables
 * while leaving them usable. crearTaxista inserts a driver row with fixed fields and state libre.
 * estados lists the drivers as id:state, read from columns 0 and 12. filas joins the row counts of
 * the six tables with spaces.
 */
package com.ralrivia.taxtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

	/**
	 * JUnit creates a new instance for each test method, so each test opens its own BaseDatos.
	 */
	BaseDatos bd = new BaseDatos(RuntimeEnvironment.getApplication()).open();

	void crearTaxista(String id) {
		bd.CrearTaxista(id, "Luis", "Mora", "0987654321", "foto.jpg", "luis@correo.ec", "12", "GBA-1234",
				"Aveo", "1", "tok-t", "imei-t", "libre", "Normal", "1.50");
	}

	static String estados(Cursor taxistas) {
		StringBuilder estados = new StringBuilder();
		while (taxistas.moveToNext()) {
			estados.append(taxistas.getString(0)).append(':').append(taxistas.getString(12)).append(' ');
		}
		return estados.toString().trim();
	}

	/** The row count of each table: cliente, taxista, dispositivo, servicio, estado_app, imagen_ayuda. */
	String filas() {
		Cursor[] tablas = { bd.CargarCliente(), bd.CargarTaxista(), bd.CargarDispositivo(),
				bd.CargarServicio(), bd.CargarEstadoApp(), bd.CargarImagenAyuda() };
		StringBuilder filas = new StringBuilder();
		for (Cursor tabla : tablas) {
			filas.append(filas.length() > 0 ? " " : "").append(tabla.getCount());
		}
		return filas.toString();
	}

	@Test
	public void actualizarTaxistaCambiaSoloElEstadoDeEseId() {
		crearTaxista("7");
		crearTaxista("8");
		// Id 7 is inserted twice, so the update is expected to change both rows that carry that
		// id.
		crearTaxista("7");
		assertTrue(bd.ActualizarTaxista("7", "ocupado"));
		assertEquals("7:ocupado 8:libre 7:ocupado", estados(bd.CargarTaxista()));
		// An unknown id or a null id must report false and leave every row unchanged.
		assertFalse(bd.ActualizarTaxista("9", "ocupado"));
		assertFalse(bd.ActualizarTaxista(null, "ocupado"));
		assertEquals("7:ocupado 8:libre 7:ocupado", estados(bd.CargarTaxista()));
	}

	@Test
	public void insertarNuloDevuelveMenosUnoYNoGuarda() {
		assertEquals(-1, bd.CrearCliente("1", null, "ana@correo.ec", "0991234567"));
		assertEquals(0, bd.CargarCliente().getCount());
	}

	@Test
	public void cadaEliminarVaciaSuTablaQueSigueUsable() {
		// Runs twice so that the second round shows each table still accepts rows after being
		// emptied.
		for (int vez = 0; vez < 2; vez++) {
			bd.CrearCliente("1", "Ana", "ana@correo.ec", "0991234567");
			crearTaxista("7");
			bd.CrearDispositivo("APA91-prueba", "356938035643809");
			bd.CrearServicio("1", "-2.17", "-79.92", "40", "tok-c", "Av. 9 de Octubre");
			bd.CrearEstadoApp("1");
			bd.CrearImagenAyuda("ayuda1.png");
			assertEquals("1 1 1 1 1 1", filas());

			bd.EliminarCliente();
			bd.EliminarTaxista();
			bd.EliminarDispositivo();
			bd.EliminarServicio();
			bd.EliminarEstadoApp();
			bd.EliminarImagenAyuda();
			assertEquals("0 0 0 0 0 0", filas());
		}
	}
}
