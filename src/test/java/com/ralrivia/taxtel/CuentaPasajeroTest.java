/*
 * Robolectric tests of the passenger account screens, login_pasajero and registro_pasajero, run
 * against a local ServidorApp. Before each test the server is started, HTTPS traffic is routed
 * through it as a proxy, and a device row is stored, because the screens fail without one.
 * registrarEnServidor creates the account on the server directly through CustomHttpClient. The
 * tests cover sign-up, Facebook profile fill-in, login, an empty field, no network, a wrong
 * password, a failed connection and a missing device.
 */
package com.ralrivia.taxtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorApp;

@RunWith(RobolectricTestRunner.class)
public class CuentaPasajeroTest {

	Application app = RuntimeEnvironment.getApplication();
	ServidorApp servidor;
	BaseDatos bd;

	@Before
	public void iniciarServidor() throws Exception {
		servidor = new ServidorApp(0, ServidorApp.TOKEN_APP);
		// With the https proxy properties set, the app's HTTPS requests to servidor.example go
		// through the local server instead of the named host.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(servidor.getPort()));
		bd = new BaseDatos(app).open();
		bd.CrearDispositivo("APA91-prueba", "356938035643809");
	}

	@After
	public void detenerServidor() throws Exception {
		// Clearing the proxy properties keeps later tests in the same JVM from routing through a
		// stopped server.
		servidor.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	static void escribir(Activity actividad, int id, String texto) {
		((EditText) actividad.findViewById(id)).setText(texto);
	}

	/**
	 * Posts the sign-up form straight to the server, so a login test has an account without going
	 * through registro_pasajero.
	 */
	void registrarEnServidor() throws Exception {
		ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
		String[] campos = { "token_app", ServidorApp.TOKEN_APP, "cliente_nombre", "Ana Vera", "cliente_telefono", "0991234567",
				"cliente_correo", "ana@correo.ec", "cliente_clave", "secreta" };
		for (int i = 0; i < campos.length; i += 2) {
			post.add(new BasicNameValuePair(campos[i], campos[i + 1]));
		}
		CustomHttpClient.executeHttpPost("https://servidor.example/app/cliente_registro.php", post);
	}

	/** Gives the package a signing key, as an installed app has; registro_pasajero logs its hash. */
	void firmar() {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	/**
	 * Fills the five sign-up fields and clicks the button. clave and repetida go to the password
	 * and its confirmation, so passing different values exercises the mismatch check.
	 */
	static void llenarRegistro(registro_pasajero registro, String clave, String repetida) {
		escribir(registro, R.id.txtNombreRegistroPasajero, "Ana Vera");
		escribir(registro, R.id.txtTelefonoRegistroPasajero, "0991234567");
		escribir(registro, R.id.txtCorreoRegistroPasajero, "ana@correo.ec");
		escribir(registro, R.id.txtClaveRegistroPasajero, clave);
		escribir(registro, R.id.txtCClaveRegistroPasajero, repetida);
		registro.findViewById(R.id.btnRegistroPasajero).performClick();
	}

	static String texto(Activity actividad, int id) {
		return ((EditText) actividad.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the one saved client as id, name, email and phone from columns 0 to 3; unicaFila
	 * fails the test unless exactly one row exists.
	 */
	String clienteGuardado() {
		Cursor cliente = bd.CargarCliente();
		return Anfitrion.unicaFila(cliente) + " " + cliente.getString(1) + " " + cliente.getString(2) + " " + cliente.getString(3);
	}

	/**
	 * Builds a new login screen, fills in the email and password, and clicks sign-in. It returns
	 * right away, so callers whose request reaches the server must wait with Anfitrion.esperar.
	 */
	login_pasajero iniciarSesion(String correo, String clave) {
		login_pasajero login = Robolectric.buildActivity(login_pasajero.class).setup().get();
		escribir(login, R.id.txtCorreoLoginPasajero, correo);
		escribir(login, R.id.txtClaveLoginPasajero, clave);
		login.findViewById(R.id.btnIniciarSesionLoginPasajero).performClick();
		return login;
	}

	@Test
	public void registroGuardaClienteYVuelveAlLoginQueAbrePasajero() throws Exception {
		firmar();
		ActivityController<login_pasajero> login = Robolectric.buildActivity(login_pasajero.class).setup();
		login.get().findViewById(R.id.tvIrRegistro).performClick();
		Intent ir = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(registro_pasajero.class.getName(), ir.getComponent().getClassName());
		registro_pasajero registro = Robolectric.buildActivity(registro_pasajero.class, ir).setup().get();
		llenarRegistro(registro, "secreta", "secreta");
		// The sign-up request finishes on a background thread, so the screen finishing is the
		// signal that it returned to the login.
		Anfitrion.esperar(registro::isFinishing);
		assertEquals("1 Ana Vera ana@correo.ec 0991234567", clienteGuardado());

		// Pausing and resuming the login screen, as when the user comes back to it, is what must
		// now open pasajero, since a client row exists.
		login.pause().resume();
		assertEquals(pasajero.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clavesDistintasEnRegistro() {
		firmar();
		registro_pasajero registro = Robolectric.buildActivity(registro_pasajero.class).setup().get();
		llenarRegistro(registro, "secreta", "otra");
		// Mismatched passwords are caught on the form: a toast appears and the progress bar stays
		// invisible.
		assertEquals("Verifique los campos", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, registro.findViewById(R.id.progressBarRegistroPasajero).getVisibility());
	}

	@Test
	public void perfilDeFacebookLlenaNombreYCorreo() {
		firmar();
		registro_pasajero registro = Robolectric.buildActivity(registro_pasajero.class).setup().get();
		Map<String, Object> perfil = new HashMap<String, Object>();
		perfil.put("name", "Ana Vera");
		perfil.put("email", "ana@correo.ec");
		// Session.open plays the signed-in Facebook service. The profile reaches the screen
		// through a /me request whose answer is posted to the main looper, which idle then runs.
		Session sesion = Session.open(new GraphUser(perfil));
		try {
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Ana Vera", texto(registro, R.id.txtNombreRegistroPasajero));
			assertEquals("ana@correo.ec", texto(registro, R.id.txtCorreoRegistroPasajero));
		} finally {
			sesion.close();
		}
	}

	@Test
	public void loginCorrectoGuardaClienteYAbrePasajero() throws Exception {
		registrarEnServidor();
		final login_pasajero login = iniciarSesion("ana@correo.ec", "secreta");
		// Waits until any activity has been started; peek leaves it queued for the
		// getNextStartedActivity check below.
		Anfitrion.esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(pasajero.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1 Ana Vera ana@correo.ec 0991234567", clienteGuardado());
	}

	@Test
	public void campoVacioNoEnviaNada() {
		login_pasajero login = iniciarSesion("ana@correo.ec", "");
		assertEquals("Verifique los campos", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBarLoginPasajero).getVisibility());
	}

	@Test
	public void sinRedPideConexion() {
		ConnectivityManager redes = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks every known network as disconnected, so the app's connectivity check sees no
		// connection.
		for (NetworkInfo red : redes.getAllNetworkInfo()) {
			shadowOf(redes).setNetworkInfo(red.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					red.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		iniciarSesion("ana@correo.ec", "secreta");
		assertEquals("Por favor verifique su conexión a internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void claveErradaMuestraErrorDelServidor() throws Exception {
		registrarEnServidor();
		final login_pasajero login = iniciarSesion("ana@correo.ec", "otra");
		// Waits for any toast, because the server's answer arrives on a background thread.
		Anfitrion.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error al consultar los datos del cliente", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bd.CargarCliente().getCount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void fallaDeRedOSinDispositivoAvisaYQuitaLaEspera() throws Exception {
		// With only the host property removed, requests go straight to servidor.example, a
		// reserved name that does not resolve, so the connection fails.
		System.clearProperty("https.proxyHost");
		login_pasajero login = iniciarSesion("ana@correo.ec", "secreta");
		Anfitrion.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error al enviar los datos, intente de nuevo", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBarLoginPasajero).getVisibility());

		ShadowToast.reset();
		// Sign-up now runs with no device row and the proxy still unset, and it must show the same
		// send error and hide its progress bar.
		bd.EliminarDispositivo();
		firmar();
		registro_pasajero registro = Robolectric.buildActivity(registro_pasajero.class).setup().get();
		llenarRegistro(registro, "secreta", "secreta");
		Anfitrion.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error al enviar los datos, intente de nuevo", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, registro.findViewById(R.id.progressBarRegistroPasajero).getVisibility());
	}
}
