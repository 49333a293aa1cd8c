package com.quamemex.visitacordobalite.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Valores de configuracion comunes a toda la aplicacion.
 */
public class VariablesDeConfiguracion {

    // Centro de Cordoba, donde arranca el mapa
    public static final LatLng CIUDAD_LAT_LNG = new LatLng(37.8847, -4.7792);

    // Idioma de los datos segun el del dispositivo: 1 espanol, 2 cualquier otro
    public static int getIdIdioma() {
        return Locale.getDefault().getLanguage().equals("es") ? 1 : 2;
    }
}
