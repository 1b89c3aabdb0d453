/*
 * Keeps the app's local data in one SQLite database of six tables whose columns are all non-null
 * text and carry no key. Each table gets an insert method that builds ContentValues from its
 * arguments, a load method that returns every row of the table in a Cursor without filter or
 * order, and a method that deletes every row; only the taxista table also has an update. Callers
 * must run open first, which builds the helper and lets it create the tables, and close when done.
 * Since inserts only append, keeping one current row means deleting before inserting.
 */
package com.ralrivia.taxtel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each public String below is a table or column name used both as a ContentValues key and in the
 * query projections, so it must spell the same name as the CREATE statements further down.
 */
public class BaseDatos {
	// identifica al LOGCAT
	public static final String TAG = "BaseDatos";
	// nombre de la base de datos que usa la app
	public static final String NombreBD = "bdtaxtel";
	// identifica la version de la BD
	public static final int VersionBD = 1;

	// Nombre de la tabla y sus campos
	public static final String tablaCliente = "cliente";
	public static final String cliente_id = "cliente_id";
	public static final String cliente_nombre = "cliente_nombre";
	public static final String cliente_correo = "cliente_correo";
	public static final String cliente_telefono = "cliente_telefono";

	// --------------------
	// Nombre de la tabla y sus campos
	public static final String tablaTaxista = "taxista";
	public static final String conductor_id = "conductor_id";
	public static final String conductor_nombre = "conductor_nombre";
	public static final String conductor_apellido = "conductor_apellido";
	public static final String conductor_celular = "conductor_celular";
	public static final String conductor_foto = "conductor_foto";
	public static final String conductor_correo = "conductor_correo";
	public static final String taxi_id = "taxi_id";
	public static final String taxi_placa = "taxi_placa";
	public static final String taxi_modelo = "taxi_modelo";
	public static final String tipo_id = "tipo_id";
	public static final String taxi_token = "taxi_token";
	public static final String taxi_dispositivo = "taxi_dispositivo";
	public static final String taxi_estado = "taxi_estado";
	public static final String tipo_nombre = "tipo_nombre";
	public static final String tipo_costo = "tipo_costo";

	// --------------------
	// Nombre de la tabla y sus campos
	public static final String tablaDispositivo = "dispositivo";
	public static final String dispositivo_token = "dispositivo_token";
	public static final String dispositivo_dispositivo = "dispositivo_dispositivo";

	// --------------------
	// Nombre de la tabla y sus campos
	public static final String tablaServicio = "servicio";
	/**
	 * The servicio table's first column reuses the cliente_id constant declared for the cliente
	 * table, so this group lists only its other five columns.
	 */
	public static final String cliente_latitud = "cliente_latitud";
	public static final String cliente_longitud = "cliente_longitud";
	public static final String servicio_id = "servicio_id";
	public static final String cliente_token = "cliente_token";
	public static final String cliente_direccion = "cliente_direccion";

	// --------------------
	// Nombre de la tabla y sus campos
	public static final String tablaEstadoApp = "estado_app";
	/**
	 * The table and its only column share the name estado_app; the same holds for imagen_ayuda
	 * below.
	 */
	public static final String estado_app = "estado_app";

	// --------------------
	// Nombre de la tabla y sus campos
	public static final String tablaImagenAyuda = "imagen_ayuda";
	public static final String imagen_ayuda = "imagen_ayuda";

	// --------------------

	private DatabaseHelper mBdHelper;
	/**
	 * Null until open runs; every insert, query, delete and update goes through this handle.
	 */
	private SQLiteDatabase bd;
	private final Context mCtx;

	/**
	 * Every column is declared not null, so passing a null argument to a Crear method makes the
	 * insert fail, and SQLiteDatabase.insert reports that as -1 instead of throwing.
	 */
	private static final String bdcliente = "create table cliente ("
			+ "cliente_id text not null, cliente_nombre text not null, cliente_correo text not null, "
			+ "cliente_telefono text not null)";

	private static final String bdtaxista = "create table taxista ("
			+ "conductor_id text not null, conductor_nombre text not null, conductor_apellido text not null, "
			+ "conductor_celular text not null, conductor_foto text not null, conductor_correo text not null, "
			+ "taxi_id text not null, taxi_placa text not null, taxi_modelo text not null, "
			+ "tipo_id text not null, taxi_token text not null, taxi_dispositivo text not null, "
			+ "taxi_estado text not null, tipo_nombre text not null, tipo_costo text not null)";

	private static final String bddispositivo = "create table dispositivo ("
			+ "dispositivo_token text not null, dispositivo_dispositivo text not null)";

	private static final String bdservicio = "create table servicio ("
			+ "cliente_id text not null, cliente_latitud text not null, cliente_longitud text not null, "
			+ "servicio_id text not null, cliente_token text not null, cliente_direccion text not null)";

	private static final String bdestado_app = "create table estado_app ("
			+ "estado_app text not null)";

	private static final String bdimagen_ayuda = "create table imagen_ayuda ("
			+ "imagen_ayuda text not null)";

	// llama al constructor de la clase para crear la base de datos
	public BaseDatos(Context ctx) {
		// Only the context is kept here; no database is touched until open.
		this.mCtx = ctx;
	}

	/**
	 * Must be called before any other method, because bd and mBdHelper stay null until then.
	 * Opening the writable database runs onCreate the first time the file is created.
	 */
	public BaseDatos open() throws SQLException {
		mBdHelper = new DatabaseHelper(mCtx);
		bd = mBdHelper.getWritableDatabase();
		return this;
	}

	/**
	 * After this call bd still holds the closed database, so open must run again before further
	 * use.
	 */
	public void close() {
		mBdHelper.close();
	}

	// --------------------------------------------------
	public long CrearImagenAyuda(String img) {

		ContentValues Datos = new ContentValues();
		Datos.put(imagen_ayuda, img);

		// Returns the new row id, or -1 when the insert fails; with no key or unique column,
		// repeating a call adds a duplicate row.
		return bd.insert(tablaImagenAyuda, null, Datos);

	}

	public Cursor CargarImagenAyuda() {

		// All selection, grouping and order arguments are null, so the Cursor holds every row in
		// storage order; the caller owns it and must close it.
		return bd
				.query(tablaImagenAyuda, new String[] { imagen_ayuda }, null,
						null, null, null, null);

	}

	public void EliminarImagenAyuda() {
		// Deletes every row but keeps the table; unlike insert, execSQL throws SQLException when
		// the statement fails.
		bd.execSQL("DELETE FROM 'main'.'imagen_ayuda'");
	}

	public long CrearEstadoApp(String estado) {

		ContentValues Datos = new ContentValues();
		Datos.put(estado_app, estado);

		return bd.insert(tablaEstadoApp, null, Datos);

	}

	public Cursor CargarEstadoApp() {

		return bd.query(tablaEstadoApp, new String[] { estado_app }, null,
				null, null, null, null);

	}

	public void EliminarEstadoApp() {
		bd.execSQL("DELETE FROM 'main'.'estado_app'");
	}

	public long CrearCliente(String id, String nombre, String correo,
			String telefono) {

		ContentValues Datos = new ContentValues();
		Datos.put(cliente_id, id);
		Datos.put(cliente_nombre, nombre);
		Datos.put(cliente_correo, correo);
		Datos.put(cliente_telefono, telefono);

		return bd.insert(tablaCliente, null, Datos);

	}

	public Cursor CargarCliente() {

		return bd.query(tablaCliente, new String[] { cliente_id,
				cliente_nombre, cliente_correo, cliente_telefono }, null, null,
				null, null, null);

	}

	public void EliminarCliente() {
		bd.execSQL("DELETE FROM 'main'.'cliente'");
	}

	// --------------------------------------------------
	public long CrearServicio(String cliente, String latCliente,
			String lngCliente, String id, String token, String direccion) {

		ContentValues Datos = new ContentValues();
		Datos.put(cliente_id, cliente);
		Datos.put(cliente_latitud, latCliente);
		Datos.put(cliente_longitud, lngCliente);
		Datos.put(servicio_id, id);
		Datos.put(cliente_token, token);
		Datos.put(cliente_direccion, direccion);

		// The six values map one to one to the servicio columns; the first argument, named
		// cliente, fills cliente_id.
		return bd.insert(tablaServicio, null, Datos);

	}

	public Cursor CargarServicio() {

		return bd.query(tablaServicio, new String[] { cliente_id,
				cliente_latitud, cliente_longitud, servicio_id, cliente_token,
				cliente_direccion }, null, null, null, null, null);

	}

	public void EliminarServicio() {
		bd.execSQL("DELETE FROM 'main'.'servicio'");
	}

	// --------------------------------------------------
	public long CrearDispositivo(String token, String dispositivo) {

		ContentValues Datos = new ContentValues();
		Datos.put(dispositivo_token, token);
		Datos.put(dispositivo_dispositivo, dispositivo);

		return bd.insert(tablaDispositivo, null, Datos);

	}

	public Cursor CargarDispositivo() {

		return bd.query(tablaDispositivo, new String[] { dispositivo_token,
				dispositivo_dispositivo }, null, null, null, null, null);

	}

	public void EliminarDispositivo() {
		bd.execSQL("DELETE FROM 'main'.'dispositivo'");
	}

	// --------------------------------------------------
	public long CrearTaxista(String id, String nombre, String apellido,
			String celular, String foto, String correo, String taxi,
			String placa, String modelo, String tipo, String token,
			String dispositivo, String estado, String tipoNombre,
			String tipoCosto) {

		ContentValues Datos = new ContentValues();
		Datos.put(conductor_id, id);
		Datos.put(conductor_nombre, nombre);
		Datos.put(conductor_apellido, apellido);
		Datos.put(conductor_celular, celular);
		Datos.put(conductor_foto, foto);
		Datos.put(conductor_correo, correo);
		Datos.put(taxi_id, taxi);
		Datos.put(taxi_placa, placa);
		Datos.put(taxi_modelo, modelo);
		Datos.put(tipo_id, tipo);
		Datos.put(taxi_token, token);
		Datos.put(taxi_dispositivo, dispositivo);
		Datos.put(taxi_estado, estado);
		Datos.put(tipo_nombre, tipoNombre);
		Datos.put(tipo_costo, tipoCosto);

		// The fifteen values map to the fifteen taxista columns; each must be non-null for the row
		// to be written.
		return bd.insert(tablaTaxista, null, Datos);

	}

	public Cursor CargarTaxista() {

		return bd.query(tablaTaxista, new String[] { conductor_id,
						conductor_nombre, conductor_apellido, conductor_celular,
						conductor_foto, conductor_correo, taxi_id, taxi_placa,
						taxi_modelo, tipo_id, taxi_token, taxi_dispositivo,
						taxi_estado, tipo_nombre, tipo_costo }, null, null, null,
				null, null);
	}

	public void EliminarTaxista() {
		bd.execSQL("DELETE FROM 'main'.'taxista'");
	}

	/**
	 * Sets taxi_estado on every taxista row whose conductor_id equals id and reports whether any
	 * row changed. For example, if two rows have conductor_id "7", the update returns 2 and the
	 * method gives true; an id with no matching row gives 0 and false.
	 */
	public boolean ActualizarTaxista(String id, String estado) {

		ContentValues Datos = new ContentValues();

		Datos.put(taxi_estado, estado);

		// un id nulo no coincide con ninguna fila
		if (id == null) {
			return false;
		}

		// The id is bound as a ? argument, so its text is compared as a value and never parsed as
		// SQL.
		return bd.update(tablaTaxista, Datos, conductor_id + "=?", new String[] { id }) > 0;
	}

	// --------------------------------------------------

	// metodo para crear la estructura de la Base de Datos
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Names the file NombreBD at VersionBD; when a database already stored at a lower version
		 * is opened, the helper calls onUpgrade instead of onCreate.
		 */
		DatabaseHelper(Context context) {
			super(context, NombreBD, null, VersionBD);
		}

		/**
		 * Runs once, when the database file is first created. Each CREATE has its own try so a
		 * failing statement does not stop the rest; a failure is only logged, leaving that table
		 * absent, so later inserts into it return -1 and queries on it throw.
		 */
		@Override
		public void onCreate(SQLiteDatabase bd) {
			// CREAR LA TABLA CLIENTE
			try {
				bd.execSQL(bdcliente);
			} catch (Exception e) {
				Log.d("ERROR EN LA BASE DE DATOS", e.toString());
			}

			// CREAR LA TABLA TAXISTA
			try {
				bd.execSQL(bdtaxista);
			} catch (Exception e) {
				Log.d("ERROR EN LA BASE DE DATOS", e.toString());
			}

			// CREAR LA TABLA DISPOSITIVO
			try {
				bd.execSQL(bddispositivo);
			} catch (Exception e) {
				Log.d("ERROR EN LA BASE DE DATOS", e.toString());
			}
			// CREAR LA TABLA SERVICIO
			try {
				bd.execSQL(bdservicio);
			} catch (Exception e) {
				Log.d("ERROR EN LA BASE DE DATOS", e.toString());
			}

			// CREAR LA TABLA ESTADO APP
			try {
				bd.execSQL(bdestado_app);
			} catch (Exception e) {
				Log.d("ERROR EN LA BASE DE DATOS", e.toString());
			}

			// CREAR LA TABLA IMAGEN AYUDA
			try {
				bd.execSQL(bdimagen_ayuda);
			} catch (Exception e) {
				Log.d("ERROR EN LA BASE DE DATOS", e.toString());
			}


		}

		/**
		 * Executes a DROP for a table named bdtaxtel if it exists and then reruns onCreate, where
		 * each CREATE that fails is logged and skipped.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase bd, int VersionAnterior,
				int VersionNueva) {
			Log.w(TAG, "Actualizando base de datos de la version "
					+ VersionAnterior + " a " + VersionNueva);
			bd.execSQL("DROP TABLE IF EXISTS bdtaxtel");
			onCreate(bd);
		}
	}
}
