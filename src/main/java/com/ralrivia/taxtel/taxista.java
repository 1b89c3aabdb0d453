package com.ralrivia.taxtel;

import android.app.Activity;

//Pantalla del taxista, abierta desde menu
public class taxista extends Activity
{
}
