/*
 * Sends name-value pairs to a server URL by POST as a URL-encoded form and returns the response
 * body as a UTF-8 string. The one static method builds the body, writes it, throws on any status
 * other than 200, and then reads the whole response into memory. The connection is disconnected in
 * every case, including when the method throws.
 */
package com.ralrivia.taxtel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

//Envia datos por POST a las paginas PHP del servidor
public class CustomHttpClient
{
	//Envia los parametros como formulario y devuelve el cuerpo de la respuesta
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : postParameters)
		{
			// Puts an ampersand only between pairs, so pairs a=1 and b=2 give a=1&b=2, and an
			// empty list sends an empty body.
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}

		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conexion.setDoOutput(true);
			conexion.setRequestMethod("POST");
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conexion.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new Exception("HTTP " + conexion.getResponseCode());
			}
			InputStream in = conexion.getInputStream();
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
			{
				respuesta.write(buffer, 0, n);
			}
			in.close();
			return respuesta.toString("UTF-8");
		}
		finally
		{
			conexion.disconnect();
		}
	}
}
