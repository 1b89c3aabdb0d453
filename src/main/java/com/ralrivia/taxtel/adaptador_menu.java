/*
 * Supplies rows for a menu list from two parallel lists, image resource ids and texts at the same
 * index. The row count comes from the image list, and rows from index 7 on show only a header
 * image.
 */
package com.ralrivia.taxtel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class adaptador_menu extends BaseAdapter {

	ArrayList<Integer> imgMenu;
	ArrayList<String> textoMenu;
	Activity actividad;

	public adaptador_menu(Activity actividad, ArrayList<Integer> img,
			ArrayList<String> texto) {

		this.actividad = actividad;
		this.imgMenu = img;
		this.textoMenu = texto;

	}

	@Override
	public int getCount() {
		// The text list must hold an entry for every position below 7 and for any position passed
		// to getItem.
		return imgMenu.size();
	}

	@Override
	public Object getItem(int pos) {
		return textoMenu.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View vista;

		LayoutInflater inflate = actividad.getLayoutInflater();
		// A new row view is inflated on every call, and convertView is not reused.
		vista = inflate.inflate(R.layout.adaptador_menu, null, true);

		TextView lblTexto = (TextView) vista.findViewById(R.id.tvMenu);
		ImageView img = (ImageView) vista.findViewById(R.id.imgMenu);
		ImageView imgCabecera = (ImageView) vista.findViewById(R.id.img_menu);

		// las primeras 7 filas muestran icono y texto; las demas solo la imagen de cabecera
		if (pos < 7) {
			img.setImageResource(imgMenu.get(pos));
			lblTexto.setText(textoMenu.get(pos));
			// Zero-by-zero layout params collapse a view so it takes no space in the row.
			imgCabecera.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		} else {
			img.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			lblTexto.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			imgCabecera.setImageResource(imgMenu.get(pos));
		}

		return vista;
	}
}
