/*
 * Start screen that shows a three-page image banner, starts push registration, and routes the
 * passenger button. The button opens pasajero or the login screen, depending on whether a client
 * row is stored locally. Every route also needs a device row in BaseDatos; without one, only a
 * "Registrando dispositivo" toast appears. An EstadoApp row holding "1" is created on first launch
 * and rewritten on destroy. The static SUMA_ACTIVIDAD is 1 while this activity is alive and 0
 * after onDestroy.
 */
package com.ralrivia.taxtel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

public class menu extends FragmentActivity
{
	/**
	 * Static so it can be reached without a menu instance; it holds the pager of the most recently
	 * created menu.
	 */
	public static ViewPager pager=null;//instancio a viewpager
	MyFragmentPagerAdapter adapter;
	public static ArrayList<Integer> listaImagenesBanner;//Almacenar datos para la mostrar las imagenes
	Button btnTaxista;
	Button btnPasajero;
	/**
	 * Set to 1 in onCreate and reset to 0 in onDestroy.
	 */
	public static int SUMA_ACTIVIDAD = 0;//Para validar si estoy o no en una actividad
	BaseDatos bd;//Clase base de datos
	TextView tvNombreApp;
	public int valida_estado_app = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		SUMA_ACTIVIDAD = 1;
		valida_estado_app = 1;
		bd = new BaseDatos(this);
		bd.open();//Se implementa la clase de la base de datos

		listaImagenesBanner = new ArrayList<Integer>();
		//Agregar imagenes en una lista, poder pasar por todo el banner
		listaImagenesBanner.add(R.mipmap.relog);listaImagenesBanner.add(R.mipmap.slider2);listaImagenesBanner.add(R.mipmap.slider3);

		//Call the viewpager | Instancio a viewpage
		pager=(ViewPager)findViewById(R.id.pagerBanner);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		//Agregar fragments en un adaptador
		adapter.addFragment(vista_banner.newInstance(0));
		adapter.addFragment(vista_banner.newInstance(1));
		adapter.addFragment(vista_banner.newInstance(2));

		pager.setAdapter(adapter);

		btnPasajero = (Button) findViewById(R.id.btnPasajero);

		//Funcion para pasaje
		btnPasajero.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				//Validar si existe el cliente para entrar a pasajero
				Cursor cursorCliente = bd.CargarCliente();
				// LOGIN_TAXI opens login_pasajero, so a passenger without a stored client row is
				// sent to sign in.
				if(cursorCliente.getCount()>0)
				{
					irOpcion("PASAJERO");
				}else
				{
					irOpcion("LOGIN_TAXI");
				}
				cursorCliente.close();
			}
		});

		// Runs on every creation; registerUser only requests a new id when none is stored.
		registerUser(getApplicationContext());//Se inicia el servicio gcm

		//Buscar si existe una variable almcenada en db para validar que si salio o no
		Cursor cursorEstadoApp = bd.CargarEstadoApp();
		cursorEstadoApp.moveToFirst();
		// Created only when the table is empty, so repeated launches keep a single row.
		if(cursorEstadoApp.getCount() == 0)
		{
			bd.CrearEstadoApp("1");
		}
		cursorEstadoApp.close();

		//TextView Label
		tvNombreApp = (TextView) findViewById(R.id.tvNombreApp);
		tvNombreApp.setText(Html.fromHtml("<font color='black'>MI </font><font color='white'>TAXI</font>"));
	}

	//Redireccionar a opcion pasajero o taxista
	private void irOpcion(String item)
	{
		//Verifico si el celular esta registrado en gcm
		Cursor cursorDispositivo = bd.CargarDispositivo();
		// Routing depends on a device row; the login and registration requests both read its first
		// two columns.
		if(cursorDispositivo.getCount()>0)
		{
			Intent i = null; 
			if(item.equals("TAXISTA"))
			{
				i = new Intent(this, taxista.class);
			}
			else if(item.equals("PASAJERO"))
			{
				i = new Intent(this, pasajero.class);
			}
			else if(item.equals("LOGIN_TAXI"))
			{
				i = new Intent(this, login_pasajero.class);
			}
			startActivityForResult(i, 0);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Registrando dispositivo", Toast.LENGTH_SHORT).show();
		}
		cursorDispositivo.close();
	}

	//GCM--RegisterGCM
	private void registerUser(Context context)
	{
		// Se crea una variable y se le asigna el id del celular del usuario
		//La primera vez no tiene nada almacenado
		String regId = GCMRegistrar.getRegistrationId(context);
		//Validar si el id y el usuario estan vacios
		if (regId.equals(""))
		{
			//Si esta vacio hace una conexion a gcm con el senderID para almacenar el id del dispositivo del telefono en GOOGLE
			GCMRegistrar.register(context, "GCM_SENDER_ID_PLACEHOLDER");
			// register is asynchronous, so this log only means the request was sent.
			// getRegistrationId stays empty until it completes, so the next launch may request
			// again.
			Log.v("GCM", "Registrado");
		} 
		else 
		{
			Log.v("GCM", "Ya registrado");
		}
	}

	//Metodo para des-registrar en gcm
	private void unregisterUser(Context context)
	{
		//Verificar si esta vacio el id del dispositivo
		String regId = GCMRegistrar.getRegistrationId(context);
		//Si no esta vacio borra los datos en google pero los datos de la app en el telefono no se eliminan
		if (!regId.equals("")){
			// When no id is stored, registration is requested instead of unregistering.
			GCMRegistrar.unregister(context);
		}
		else
		{
			Log.v("GCM", "Ya des-registrado");
			registerUser(getApplicationContext());//Se llama al metodo registro para que se registra
		}
	}

	protected void onStop()
	{
	   super.onStop();
	   Log.d("On Stop", "SI");
	}
	
	//Se usa para finalizar la aplicacion
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d("DEStriy", "S");
		// Deleting before creating leaves exactly one row holding "1" after every shutdown.
		bd.EliminarEstadoApp();
		bd.CrearEstadoApp("1");
		SUMA_ACTIVIDAD = 0;
		// Closed last because the EstadoApp calls above still need the open database.
		bd.close();
	}
}
