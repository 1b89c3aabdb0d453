/*
 * Fragment for one banner page. newInstance stores the page position in the arguments, and
 * onCreateView shows the image at that position of menu.listaImagenesBanner as a center-cropped
 * ImageView.
 */
package com.ralrivia.taxtel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

//Pagina del banner: muestra la imagen de menu.listaImagenesBanner en su posicion
public class vista_banner extends Fragment
{
	public static vista_banner newInstance(int position)
	{
		vista_banner fragment = new vista_banner();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ImageView img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The position must be inside menu.listaImagenesBanner; otherwise get throws
		// IndexOutOfBoundsException.
		img.setImageResource(menu.listaImagenesBanner.get(getArguments().getInt("position")));
		return img;
	}
}
