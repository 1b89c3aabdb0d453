/*
 * Robolectric test of the row views built by adaptador_menu from eight images and eight texts. Row
 * 0 shows its text in tvMenu and its icon in imgMenu, and collapses img_menu to 0x0. Row 7, the
 * last, shows its image in img_menu and collapses both imgMenu and tvMenu. recurso reads the
 * resource id an ImageView's drawable was created from, and tamano formats a view's layout width
 * and height as WxH.
 */
package com.ralrivia.taxtel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptadorMenuTest {

	static int recurso(View vista, int id) {
		return shadowOf(((ImageView) vista.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String tamano(View vista, int id) {
		View hija = vista.findViewById(id);
		return hija.getLayoutParams().width + "x" + hija.getLayoutParams().height;
	}

	@Test
	public void filasDelMenu() {
		Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Integer> imagenes = new ArrayList<Integer>(Arrays.asList(R.mipmap.icono, R.mipmap.relog,
				R.mipmap.icono, R.mipmap.icono, R.mipmap.icono, R.mipmap.icono, R.mipmap.icono, R.mipmap.slider2));
		ArrayList<String> textos = new ArrayList<String>(Arrays.asList("Inicio", "Perfil", "Servicios",
				"Ayuda", "Contacto", "Acerca", "Salir", "Banner"));
		adaptador_menu adaptador = new adaptador_menu(actividad, imagenes, textos);

		View fila0 = adaptador.getView(0, null, null);
		assertEquals("Inicio", ((TextView) fila0.findViewById(R.id.tvMenu)).getText().toString());
		assertEquals(R.mipmap.icono, recurso(fila0, R.id.imgMenu));
		assertEquals("0x0", tamano(fila0, R.id.img_menu));

		View fila7 = adaptador.getView(7, null, null);
		assertEquals(R.mipmap.slider2, recurso(fila7, R.id.img_menu));
		assertEquals("0x0", tamano(fila7, R.id.imgMenu));
		assertEquals("0x0", tamano(fila7, R.id.tvMenu));

		// getItem returns the text at that position, not the image.
		assertEquals("Servicios", adaptador.getItem(2));
	}
}
