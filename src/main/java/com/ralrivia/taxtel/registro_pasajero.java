/*
 * Registers a new passenger against a remote PHP endpoint and can pre-fill name and email from a
 * Facebook login. The form button requires every field, a matching password confirmation and a
 * connected network. Then ConexionClienteRegistro posts the data with the stored device token and
 * name off the UI thread and returns the reply through publishProgress. A successful JSON reply is
 * saved with CrearCliente and the activity finishes, returning to login_pasajero, whose onResume
 * then sees the client row and opens pasajero. The Facebook session is driven by
 * UiLifecycleHelper, which must receive each lifecycle call and activity result forwarded below so
 * that state changes reach onSessionStateChange.
 */
package com.ralrivia.taxtel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class registro_pasajero extends Activity {

	private static final String TAG = "registro_pasajero";
	/**
	 * Created in onCreate with the callback below; each lifecycle override forwards to it after
	 * calling super.
	 */
	private UiLifecycleHelper uiHelper;
	//Librerias para la autenticacion dle facebook
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, 
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	BaseDatos bd;//Clase base de datos
	EditText txtNombreRegistroPasajero;
	EditText txtTelefonoRegistroPasajero;
	EditText txtCorreoRegistroPasajero;
	EditText txtClaveRegistroPasajero;
	EditText txtCClaveRegistroPasajero;
	Button btnRegistroPasajero;
	TextView tvIrRegistro;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro_pasajero);
		// Must be built and given savedInstanceState before any session state change can be
		// reported.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		bd = new BaseDatos(this);bd.open();//Se implementa la clase base de datos

		//Progress bar espera en la pagina
		progressBar = (ProgressBar) findViewById(R.id.progressBarRegistroPasajero);
		progressBar.setVisibility(View.INVISIBLE);

		//Edit text inputs
		txtNombreRegistroPasajero = (EditText) findViewById(R.id.txtNombreRegistroPasajero);
		txtTelefonoRegistroPasajero = (EditText) findViewById(R.id.txtTelefonoRegistroPasajero);
		txtCorreoRegistroPasajero = (EditText) findViewById(R.id.txtCorreoRegistroPasajero);
		txtClaveRegistroPasajero = (EditText) findViewById(R.id.txtClaveRegistroPasajero);
		txtCClaveRegistroPasajero = (EditText) findViewById(R.id.txtCClaveRegistroPasajero);

		//Botton registrar pasajero
		btnRegistroPasajero = (Button) findViewById(R.id.btnRegistroPasajero);
		btnRegistroPasajero.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//Validacion de los inputs que no esten vacios
				if(txtNombreRegistroPasajero.getText().length()>0 &&
						txtTelefonoRegistroPasajero.getText().length()>0 &&
						txtCorreoRegistroPasajero.getText().length()>0 &&
						txtClaveRegistroPasajero.getText().length()>0 &&
						txtCClaveRegistroPasajero.getText().toString().equals(
								txtClaveRegistroPasajero.getText().toString()))
				{
					// Same test as in login_pasajero: true at the first interface in CONNECTED
					// state.
					if(networkAvailable())
					{
						//Se envia a php los datos del cliente
						new ConexionClienteRegistro().execute("");
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Por favor verifique su conexión a internet", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Verifique los campos", Toast.LENGTH_LONG).show();
				}
			}
		});

		//Label text view volver al login
		tvIrRegistro = (TextView) findViewById(R.id.tvIrRegistro);
		tvIrRegistro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				irLogin();//Llama al metodo login
			}
		});

		//Boton de facebook con los permisos de lectura
		LoginButton authButton = (LoginButton) findViewById(R.id.authButton);
		// Permissions requested when the Facebook button is tapped; only the name and email are
		// read back below.
		authButton.setReadPermissions(Arrays.asList(
				"public_profile", "email", "user_status", "user_birthday","user_location"));

		//Calcula y muestra el hash de la firma para facebook
		try 
		{		
			// Looks up this app's own package by its literal name; if the installed package name
			// differs, NameNotFoundException is only logged.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.ralrivia.taxtel", 
					PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {
				// Each signing certificate is hashed and its Base64 digest logged under
				// "KeyHash:"; the value is only logged and never sent.
				MessageDigest md = MessageDigest.getInstance("SHA");

				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}

		}catch (PackageManager.NameNotFoundException e) {
			Log.d("NameNotFoundException", e.toString());
		}catch (NoSuchAlgorithmException e) {
			Log.d("NoSuchAlgorithmException", e.toString());
		}
	}

	//Metodo de login
	private void irLogin()
	{
		// Finishing is enough because login_pasajero started this screen and is still underneath.
		finish();//Finaliza la activity de registro y vuelve al login
	}

	//Comprueba el estado de la red (Preguntar si tiene internet el telefono)
	public boolean networkAvailable() 
	{
		ConnectivityManager connectMgr = (ConnectivityManager)  
		getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null) {  
			NetworkInfo[] netInfo = connectMgr.getAllNetworkInfo();  
			if (netInfo != null)  
			{  
				for (NetworkInfo net : netInfo) 
				{  
					if (net.getState() == NetworkInfo.State.CONNECTED)  
					{  
						return true;  
					}  
				}  
			}  
		}else  
		{  
			Log.d("NETWORK","No network available");  
		}  
		return false;
	}

	/**
	 * Reached through callback for every session change; only an opened session fetches the user
	 * profile.
	 */
	private void onSessionStateChange
	(Session session, SessionState state, Exception exception) 
	{
		//Verificar si estoy conectado o no gracias a facebook
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");

			//Obtener datos del facebook como nombre y email
			// make request to the /me API
			Request.newMeRequest(session, new Request.GraphUserCallback() {

				// callback after Graph API response with user object
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// Fields are filled only when the Graph request returns a user; a failed
					// request leaves the form as typed.
					if (user != null) {
						try
						{
							
							if(user.getName() != null)
							{
								txtNombreRegistroPasajero.setText(user.getName());
							}
							
						}
						catch (Exception e) {}
						try{
							
							// If the map has no email entry, get returns null and toString throws.
							// The empty catch absorbs it and leaves the email field unchanged. The
							// name and email blocks are separate so a failure in one does not skip
							// the other.
							if(user.asMap().get("email").toString() != null)
							{
								txtCorreoRegistroPasajero.setText(user.asMap().get("email").toString());
							}
							
						}catch (Exception e){}
					}
				}
			}).executeAsync();

		} else if (state.isClosed()) {//Verificar si no estoy logeado
			Log.i(TAG, "Logged out...");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Needed so the result of the Facebook login dialog reaches the session and triggers
		// callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "OnActivityResult...");
	}

	//Reactivar estado | Resume
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	//PAUSE
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	//Destruir metodo | Al finalizar la actividad se llama
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	//SAve estados | Salva la instancia
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the helper keep session state across recreation of the activity.
		uiHelper.onSaveInstanceState(outState);
	}

	private class ConexionClienteRegistro extends AsyncTask<String, String, Integer>
	{
		protected void onPreExecute()
		{
			// Hidden again in onProgressUpdate, which runs once whether the post succeeded or
			// threw.
			progressBar.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		protected Integer doInBackground(String... form)
		{
			try 
			{
				ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();//Datos para enviar por post
				post.add(new BasicNameValuePair("token_app", "TOKEN_APP_PLACEHOLDER"));
				post.add(new BasicNameValuePair("cliente_nombre", txtNombreRegistroPasajero.getText().toString()));
				post.add(new BasicNameValuePair("cliente_telefono", txtTelefonoRegistroPasajero.getText().toString()));
				post.add(new BasicNameValuePair("cliente_correo", txtCorreoRegistroPasajero.getText().toString()));
				post.add(new BasicNameValuePair("cliente_clave", txtClaveRegistroPasajero.getText().toString()));

				// Same device row as the login request: column 0 is token_dispositivo and column 1
				// is dispositivo. An empty table makes getString throw, and the generic error is
				// published.
				Cursor cursorDispositivo = bd.CargarDispositivo();
				cursorDispositivo.moveToFirst();
				post.add(new BasicNameValuePair("token_dispositivo", cursorDispositivo.getString(0)));
				post.add(new BasicNameValuePair("dispositivo", cursorDispositivo.getString(1)));
				cursorDispositivo.close();
				post.add(new BasicNameValuePair("plataforma", "Android"));

				//Codigo para obtener datos desde una pagina PHP utilizando POST
				String respuesta = CustomHttpClient.executeHttpPost("https://servidor.example/app/cliente_registro.php", post);

				//Envia la respuesta al hilo de la interfaz
	            publishProgress(respuesta);  

			}
			catch (Exception e) 
			{
				Log.d("EXCEPTION REGISTRO CLIENTE!!!!!!!!!!", e.toString());
				// Matches none of the server error strings, so onProgressUpdate tries to parse it
				// as JSON, fails, and shows it raw.
				publishProgress("Error al enviar los datos, intente de nuevo");//Avisa al usuario y oculta la espera
			}
			// The returned value is not read by this task.
			return 250;
		}

		protected void onProgressUpdate(String... valores)
		{
			String respuesta = valores[0];
			Log.d("RESPUESTA REGISTRO CLIENTE", respuesta);
			// Server errors are detected by substring. The first text differs from the one
			// login_pasajero checks, because this endpoint registers rather than updates.
			if(respuesta.contains("Error al registrar el cliente") ||
					respuesta.contains("Error al consultar los datos del cliente") ||
					respuesta.contains("Error en el token de seguridad"))
			{
				Toast.makeText(getApplicationContext(), respuesta, Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					JSONObject jsonObject = new JSONObject(respuesta);
					// A reply missing any of the four keys throws before CrearCliente, so nothing
					// is stored and the raw reply is shown.
					bd.CrearCliente(jsonObject.getString("cliente_id"), 
							jsonObject.getString("cliente_nombre"), 
							jsonObject.getString("cliente_correo"), 
							jsonObject.getString("cliente_telefono"));

					// With the client stored, finishing returns to login_pasajero, whose onResume
					// finds the row and opens pasajero.
					irLogin();
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), respuesta, Toast.LENGTH_SHORT).show();
				}
			}
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
