/*
 * Checks PlacesUtilities type filtering and distance text, using real string resources and a
 * preferences file named "tipos".
 */
package com.quamemex.visitacordobalite.AR.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamemex.visitacordobalite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlacesUtilitiesTest {

    @Test
    public void losTiposActivosVanEnLaListaConSuIconoYDeSerieCafeYRestaurante() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferencias = context.getSharedPreferences("tipos", Context.MODE_PRIVATE);
        // With no stored values the defaults give cafe and restaurant, each followed by a
        // separator, including a trailing one.
        assertEquals("cafe|restaurant|", PlacesUtilities.getTypesString(context, preferencias));

        preferencias.edit().putBoolean(context.getString(R.string.preferences_type_cafe), false)
                .putBoolean(context.getString(R.string.preferences_type_bookstore), true)
                .putBoolean(context.getString(R.string.preferences_type_transit), true).commit();
        String tipos = PlacesUtilities.getTypesString(context, preferencias);
        // Turning transit on adds four station types, and turning cafe off removes it.
        assertEquals("restaurant|book_store|bus_station|train_station|transit_station|subway_station|", tipos);
        // split drops the trailing empty string, so six names map to six icon ids.
        assertEquals(Arrays.asList(1, 5, 12, 12, 12, 12),
                Arrays.stream(tipos.split("\\|")).map(PlacesUtilities::getIconId).collect(Collectors.toList()));
        // An unknown type gets icon 0.
        assertEquals(0, PlacesUtilities.getIconId("store"));
    }

    @Test
    public void laDistanciaSeEscribeEnKmConUnDecimalPorEncimaDe1000YSiNoEnMetrosEnteros() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1.5 km", PlacesUtilities.formatDistance(context, 1534));
        // Exactly 1000 is still written in metres; kilometres start above it.
        assertEquals("1000 m", PlacesUtilities.formatDistance(context, 1000));
        // Metres are truncated, not rounded: 999.9 gives 999.
        assertEquals("999 m", PlacesUtilities.formatDistance(context, 999.9f));
    }
}
