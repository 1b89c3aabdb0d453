/*
 * Robolectric tests of the menu activity. On start it fills a three-page banner, shows the app
 * name, stores estado_app 1 and starts GCM registration. Its passenger button first asks to
 * register the device, then opens login_pasajero once a device row exists, then opens pasajero
 * once a client is stored.
 */
package com.ralrivia.taxtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void arrancaConBannerNombreEstadoYRegistroGcm() {
		ActivityController<menu> controller = Robolectric.buildActivity(menu.class).setup();
		menu actividad = controller.get();
		// Idles the main looper so work posted during setup has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		MyFragmentPagerAdapter banner = (MyFragmentPagerAdapter) menu.pager.getAdapter();
		assertEquals(3, banner.getCount());
		for (int i = 0; i < 3; i++) {
			// Each page is made current so the pager creates its fragment view before the image is
			// read from it.
			menu.pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			ImageView imagen = (ImageView) ((ViewGroup) banner.getItem(i).getView()).getChildAt(0);
			assertEquals((int) menu.listaImagenesBanner.get(i), shadowOf(imagen.getDrawable()).getCreatedFromResId());
		}
		assertEquals("MI TAXI", ((TextView) actividad.findViewById(R.id.tvNombreApp)).getText().toString());
		assertEquals("1", Anfitrion.unicaFila(new BaseDatos(actividad).open().CargarEstadoApp()));

		Intent registro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registro.getAction());
		assertEquals(GCMIntentService.class.getName(), registro.getComponent().getClassName());

		controller.destroy();
		assertEquals("1", Anfitrion.unicaFila(new BaseDatos(actividad).open().CargarEstadoApp()));
	}

	@Test
	public void botonPasajeroSegunDispositivoYCliente() {
		menu actividad = Robolectric.buildActivity(menu.class).setup().get();
		View boton = actividad.findViewById(R.id.btnPasajero);
		// With no device row yet, the button only shows a toast and opens nothing.
		boton.performClick();
		assertEquals("Registrando dispositivo", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(actividad).getNextStartedActivity());

		// Completing registration stores a device row, so the next click opens the login.
		Anfitrion.registrarDispositivo(RuntimeEnvironment.getApplication(), "356938035643809");
		boton.performClick();
		assertEquals(login_pasajero.class.getName(),
				shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());

		// A stored client row makes the button skip the login and open pasajero.
		new BaseDatos(actividad).open().CrearCliente("1", "Ana", "ana@correo.ec", "0991234567");
		boton.performClick();
		assertEquals(pasajero.class.getName(),
				shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
	}
}
