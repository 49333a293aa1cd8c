/*
 * Checks that launching SplashActivity loads the local data and shows the monument map, in Spanish
 * and in English. It also checks that the map appears once the location permission request is
 * answered. arrancarMapa is the shared start-up step, also used by MapaFragmentTest: it drains the
 * main looper and polls until the fragment in R.id.contenedor has a map with markers. titulos then
 * reads the marker titles from that map.
 */
package com.quamemex.visitacordobalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.quamemex.visitacordobalite.mapa.MapaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // Arranca la actividad del launcher y espera a que el mapa pinte sus marcadores
    public static MapaFragment arrancarMapa(SplashActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        MapaFragment mapa = (MapaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contenedor);
        // Polls at most 100 times 20 ms, about 2 seconds, idling the main looper after each sleep
        // so posted map and marker work runs. The loop ends early once mMap exists and holds
        // markers, and the fragment is returned either way.
        for (int i = 0; i < 100 && (mapa.mMap == null || mapa.mMap.getMarkers().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mapa;
    }

    static List<String> titulos(MapaFragment mapa) {
        List<String> titulos = new ArrayList<>();
        for (Marker m : mapa.mMap.getMarkers()) {
            titulos.add(m.getTitle());
        }
        return titulos;
    }

    @Test
    @Config(qualifiers = "es")
    public void enEspanolCargaLosDatosYMuestraElMapaDeMonumentos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapaFragment mapa = arrancarMapa(Robolectric.buildActivity(SplashActivity.class).setup().get());

        // Spanish data: 12 monuments, 6 shops, 8 categories, and one marker per monument, with the
        // camera at zoom 14.
        assertEquals(12, mapa.monumentos.size());
        assertEquals(6, mapa.comercios.size());
        assertEquals(8, mapa.cat.size());
        assertEquals("Iglesias", mapa.cat.get(0).getNombre());
        assertEquals(12, mapa.mMap.getMarkers().size());
        assertTrue(titulos(mapa).contains("Mezquita-Catedral de Córdoba"));
        assertEquals(14f, mapa.mMap.getCameraPosition().zoom, 0f);
    }

    @Test
    @Config(qualifiers = "en")
    public void enInglesCargaLosNombresEnIngles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapaFragment mapa = arrancarMapa(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals("Churches", mapa.cat.get(0).getNombre());
        // The English qualifier selects language id 2 for the loaded rows.
        assertEquals(2, mapa.monumentos.get(0).getId_idioma());
        assertTrue(titulos(mapa).contains("Roman Bridge"));
    }

    @Test
    public void sinPermisoLoPideYMuestraElMapaAlResponder() throws Exception {
        // No permission is granted here, so setup asks for it with request code 100 and the map
        // fragment is not added yet.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor));
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denied answer still leads to the map with all 12 monument markers.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        MapaFragment mapa = arrancarMapa(activity);
        assertNotNull(mapa);
        assertEquals(12, mapa.mMap.getMarkers().size());
    }
}
