package com.quamemex.visitacordobalite.utils;

import android.location.Location;

/**
 * Distancia entre dos posiciones.
 */
public class GetDistance {

    // Devuelve la distancia en metros
    public float getDistance(Location origen, Location destino) {
        return origen.distanceTo(destino);
    }
}
