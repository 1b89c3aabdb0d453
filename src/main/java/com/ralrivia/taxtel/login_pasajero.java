/*
 * Signs a passenger in against a remote PHP endpoint and keeps the returned client record in the
 * local BaseDatos. A button click checks that both fields are filled and that some network is
 * connected. It then runs ConexionClienteLogin, which posts the credentials and the stored device
 * token and name off the UI thread, then hands the reply back through publishProgress. A
 * successful JSON reply is saved with CrearCliente and the user is sent to pasajero. onResume
 * makes the same jump whenever a client row already exists, so a sign-up finished in
 * registro_pasajero also lands there on return.
 */
package com.ralrivia.taxtel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class login_pasajero extends Activity{

	/**
	 * Opened in onCreate before any listener, onResume or the background task can read it.
	 */
	BaseDatos bd;//Clase base de datos
	EditText txtCorreoLoginPasajero;
	EditText txtClaveLoginPasajero;
	Button btnIniciarSesionLoginPasajero;
	TextView tvIrRegistro;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pasajero);
		bd = new BaseDatos(this);bd.open();//Se implementa la clase base de datos

		//Progress bar espera en la pagina
		progressBar = (ProgressBar) findViewById(R.id.progressBarLoginPasajero);
		progressBar.setVisibility(View.INVISIBLE);

		//Edit text inputs
		txtCorreoLoginPasajero = (EditText) findViewById(R.id.txtCorreoLoginPasajero);
		txtClaveLoginPasajero = (EditText) findViewById(R.id.txtClaveLoginPasajero);

		//Boton iniciar seccion
		btnIniciarSesionLoginPasajero = (Button) findViewById(R.id.btnIniciarSesionLoginPasajero);
		btnIniciarSesionLoginPasajero.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//Validacion de los inputs que no esten vacios
				if(txtCorreoLoginPasajero.getText().length()>0 && txtClaveLoginPasajero.getText().length()>0)
				{
					// networkAvailable returns true as soon as any interface reports CONNECTED.
					if(networkAvailable())
					{
						new ConexionClienteLogin().execute("");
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

		//Label text view ir a registro
		tvIrRegistro = (TextView) findViewById(R.id.tvIrRegistro);
		tvIrRegistro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				irRegistro();//Llamada a metodo de registro
			}
		});
	}

	//Metodo de pasajero
	private void irPasajero()
	{
		Intent i = new Intent(this, pasajero.class);
		startActivityForResult(i, 0);
		// Finishing removes the login screen, so Back from pasajero does not return to it.
		finish();
	}

	//Metodo de registro
	private void irRegistro()
	{
		Intent i = new Intent(this, registro_pasajero.class);
		// The login screen stays underneath. When registration finishes after a successful
		// sign-up, onResume here runs again and finds the new client row.
		startActivityForResult(i, 0);
	}

	//Comprueba el estado de la red (Preguntar si tiene internet el telefono)
	public boolean networkAvailable() 
	{
		// Walks every NetworkInfo and stops at the first CONNECTED one; a null manager, a null
		// array or no connected entry gives false.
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

	//Verificar si cerro pasajero o no para volver a salir en la pagina de pasajero
	@Override
	public void onResume()
	{
		super.onResume();

		//Consulta para ver si tenemos datos en la tabla cliente ahora si no tenemos un registro de cliente
		Cursor cursorCliente = bd.CargarCliente();
		if(cursorCliente.getCount() > 0)
		{
			irPasajero();
			finish();
		}
		cursorCliente.close();

	}

	private class ConexionClienteLogin extends AsyncTask<String, String, Integer>
	{
		protected void onPreExecute()
		{
			// Hidden again in onProgressUpdate, which runs on both the success path and the
			// exception path.
			progressBar.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		protected Integer doInBackground(String... form)
		{
			try 
			{
				ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();//Datos para enviar por post
				post.add(new BasicNameValuePair("token_app", "TOKEN_APP_PLACEHOLDER"));
				post.add(new BasicNameValuePair("cliente_correo", txtCorreoLoginPasajero.getText().toString()));
				post.add(new BasicNameValuePair("cliente_clave", txtClaveLoginPasajero.getText().toString()));

				// The first row of the device table supplies column 0 as token_dispositivo and
				// column 1 as dispositivo. With no row, getString throws and the catch below
				// publishes the generic error instead.
				Cursor cursorDispositivo = bd.CargarDispositivo();
				cursorDispositivo.moveToFirst();
				post.add(new BasicNameValuePair("token_dispositivo", cursorDispositivo.getString(0)));
				post.add(new BasicNameValuePair("dispositivo", cursorDispositivo.getString(1)));
				cursorDispositivo.close();
				post.add(new BasicNameValuePair("plataforma", "Android"));

				//Codigo para obtener datos desde una pagina PHP utilizando POST
				String respuesta = CustomHttpClient.executeHttpPost("https://servidor.example/app/cliente_login.php", post);
				
				//Envia la respuesta al hilo de la interfaz
	            publishProgress(respuesta);  

			}
			catch (Exception e) 
			{
				Log.d("EXCEPTION LOGIN CLIENTE!!!!!!!!!!", e.toString());
				// This text matches none of the server error strings, so onProgressUpdate tries to
				// parse it as JSON, fails, and shows it raw in a toast.
				publishProgress("Error al enviar los datos, intente de nuevo");//Avisa al usuario y oculta la espera
			}
			// The returned value is not read by this task.
			return 250;
		}

		protected void onProgressUpdate(String... valores)
		{
			String respuesta = valores[0];
			Log.d("RESPUESTA LOGIN CLIENTE", respuesta);
			// Known server errors are matched by substring and shown as they are. Any other reply
			// is treated as the client JSON.
			if(respuesta.contains("Error al actualizar el cliente") || 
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
					// All four keys must be present; a missing one throws JSONException before
					// anything is stored, and the raw reply is shown instead.
					bd.CrearCliente(jsonObject.getString("cliente_id"), 
							jsonObject.getString("cliente_nombre"), 
							jsonObject.getString("cliente_correo"), 
							jsonObject.getString("cliente_telefono"));

					irPasajero();//Llama al metodo pasajero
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
