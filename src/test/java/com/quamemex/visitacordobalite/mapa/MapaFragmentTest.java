/*
 * Tests the map fragment through SplashActivity: monument and shop markers, their icons and info
 * windows, the zoom limit on monuments, the category filter in the toolbar, and the detail screens
 * opened from an info window. arrancar grants location permission and can also set a last known
 * GPS fix; arrancarMapa from SplashActivityTest then waits for the first markers. Later marker
 * rebuilds run as AsyncTasks, so the pulsar and zoom helpers follow each menu tap and camera move
 * with esperarMarcadores before markers are counted.
 */
package com.quamemex.visitacordobalite.mapa;

import static com.quamemex.visitacordobalite.SplashActivityTest.arrancarMapa;
import static com.quamemex.visitacordobalite.utils.VariablesDeConfiguracion.CIUDAD_LAT_LNG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quamemex.visitacordobalite.Comercios.FichaComercioActivity;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.SplashActivity;
import com.quamemex.visitacordobalite.monumentos.fichaMonumento.FichaMonumentoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class MapaFragmentTest {

    private static final String MEZQUITA = "Mezquita-Catedral de Córdoba";
    private static final String TORRE = "Torre de la Calahorra";

    // Arranca desde el launcher con el permiso concedido y, si se da, esa ultima ubicacion
    public static SplashActivity arrancar(LatLng ubicacion) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A null location leaves no last known fix, which the no-distance test relies on.
        if (ubicacion != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(ubicacion.latitude);
            location.setLongitude(ubicacion.longitude);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    // Espera a que acaben las tareas de marcadores y se pinten en el hilo principal
    private static void esperarMarcadores() throws InterruptedException {
        CountDownLatch hecho = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so when this queued countDown runs,
        // every marker task queued earlier has finished. Idling the main looper then delivers
        // their results on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(hecho::countDown);
        // Fails if the queue does not drain within 10 seconds.
        assertTrue(hecho.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pulsar(SplashActivity activity, int id) throws InterruptedException {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        esperarMarcadores();
    }

    private static void zoom(MapaFragment mapa, float zoom) throws InterruptedException {
        // Moves the camera to the city centre at the given zoom; the move itself rebuilds the
        // markers.
        mapa.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CIUDAD_LAT_LNG, zoom));
        esperarMarcadores();
    }

    private static Marker marcador(MapaFragment mapa, String titulo) {
        // Returns the first marker with exactly that title, or null if none is shown.
        return mapa.mMap.getMarkers().stream().filter(m -> m.getTitle().equals(titulo)).findFirst().orElse(null);
    }

    private static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }

    @Test
    public void elMapaDeMonumentosAbreLaFichaConLaDistancia() throws Exception {
        SplashActivity activity = arrancar(CIUDAD_LAT_LNG);
        MapaFragment mapa = arrancarMapa(activity);
        assertEquals(CIUDAD_LAT_LNG, mapa.mMap.getCameraPosition().target);
        assertEquals(12, mapa.mMap.getMarkers().size());
        Marker torre = marcador(mapa, TORRE);
        // Torre de la Calahorra carries the museums map icon.
        assertEquals(R.drawable.mon_museos_map, torre.getIcon().getResourceId());

        View ventana = mapa.mMap.getInfoWindowAdapter().getInfoContents(torre);
        assertNotNull(((ImageView) ventana.findViewById(R.id.imagen)).getDrawable());
        assertEquals(TORRE, texto(ventana.findViewById(R.id.nombre)));
        String descripcion = texto(ventana.findViewById(R.id.descripcion));
        // A 62-character text ending in "..." is 59 characters of description plus the ellipsis.
        assertTrue(descripcion.length() == 62 && descripcion.endsWith("..."));

        // Clicking the info window starts FichaMonumentoActivity; the test builds it from the
        // started intent to read its title and distance.
        mapa.mMap.clickInfoWindow(torre);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity ficha = Robolectric.buildActivity(FichaMonumentoActivity.class, intent).setup().get();
        assertEquals(TORRE, texto(ficha.findViewById(R.id.titulo)));
        // Distance from the last known location, here the city centre, to the monument.
        assertEquals("1.13 KM.", texto(ficha.findViewById(R.id.distancia)));
    }

    @Test
    public void elZoomLimitaLosMonumentosYCadaCambioLosRehace() throws Exception {
        SplashActivity activity = arrancar(null);
        MapaFragment mapa = arrancarMapa(activity);
        // 12 monumentos: a 15 caben 2/5, a 16 3/5, a 17 4/5 y por encima de 17 o hasta 14 todos
        float[] zooms = {15, 16, 17, 17.5f, 14};
        // Counts are truncated: 12 × 2/5 = 4.8 gives 4, 12 × 3/5 = 7.2 gives 7, and 12 × 4/5 = 9.6
        // gives 9.
        int[] esperados = {4, 7, 9, 12, 12};
        for (int i = 0; i < zooms.length; i++) {
            zoom(mapa, zooms[i]);
            assertEquals("zoom " + zooms[i], esperados[i], mapa.mMap.getMarkers().size());
        }
        // El tope cuenta solo los de categorias activas: sin estatuas siguen saliendo 4
        pulsar(activity, R.id.mon_estatuas);
        zoom(mapa, 15);
        assertEquals(4, mapa.mMap.getMarkers().size());
        assertNull(marcador(mapa, "Estatua de Maimónides"));
        // Un zoom hecho en modo comercios cuenta al volver a los monumentos
        pulsar(activity, R.id.change_type_shops);
        // Zoom 14 is applied while shops are shown. After switching back, the camera is moved to
        // 15 and the monuments must again be capped at 4.
        zoom(mapa, 14);
        pulsar(activity, R.id.change_type_shops);
        zoom(mapa, 15);
        assertEquals(4, mapa.mMap.getMarkers().size());
    }

    @Test
    public void elFiltroQuitaYDevuelveCadaCategoriaYTodas() throws Exception {
        SplashActivity activity = arrancar(null);
        MapaFragment mapa = arrancarMapa(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        Menu filtro = menu.findItem(R.id.action_novedades).getSubMenu();
        // Monuments per category in cat order, summing to 12; removing one category must remove
        // exactly that many markers.
        int[] porCategoria = {1, 3, 1, 2, 2, 1, 1, 1};
        assertFalse(menu.findItem(R.id.todos).isChecked());
        for (int i = 0; i < 8; i++) {
            // Submenu items are one position ahead of the categories in cat.
            MenuItem item = filtro.getItem(i + 1);
            // The category's map icon is found by its image name plus "_map", so the test can
            // check that no remaining marker uses it.
            int icono = activity.getResources().getIdentifier(mapa.cat.get(i).getImagen() + "_map", "drawable", activity.getPackageName());
            assertTrue(item.isChecked());
            pulsar(activity, item.getItemId());
            assertFalse(item.isChecked());
            assertEquals(12 - porCategoria[i], mapa.mMap.getMarkers().size());
            for (Marker m : mapa.mMap.getMarkers()) {
                assertNotEquals(icono, m.getIcon().getResourceId());
            }
            pulsar(activity, item.getItemId());
            assertTrue(item.isChecked());
            assertEquals(12, mapa.mMap.getMarkers().size());
        }

        pulsar(activity, R.id.todos);
        assertTrue(menu.findItem(R.id.todos).isChecked());
        assertFalse(menu.findItem(R.id.mon_museos).isChecked());
        assertEquals(0, mapa.mMap.getMarkers().size());
        pulsar(activity, R.id.todos);
        assertFalse(menu.findItem(R.id.todos).isChecked());
        assertTrue(menu.findItem(R.id.mon_museos).isChecked());
        assertEquals(12, mapa.mMap.getMarkers().size());
    }

    @Test
    public void sinUbicacionLaFichaNoMuestraDistancia() throws Exception {
        SplashActivity activity = arrancar(null);
        MapaFragment mapa = arrancarMapa(activity);
        mapa.mMap.clickInfoWindow(marcador(mapa, MEZQUITA));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity ficha = Robolectric.buildActivity(FichaMonumentoActivity.class, intent).setup().get();
        // With no location, the distance view is hidden.
        assertEquals(View.GONE, ficha.findViewById(R.id.distancia).getVisibility());
    }

    @Test
    public void elModoComerciosAbreSuFichaYElTipoDeMapaAlterna() throws Exception {
        SplashActivity activity = arrancar(CIUDAD_LAT_LNG);
        MapaFragment mapa = arrancarMapa(activity);
        // Toggles to shops mode: 6 markers, with restaurants and hotels each using their own map
        // icon.
        pulsar(activity, R.id.change_type_shops);
        assertEquals(6, mapa.mMap.getMarkers().size());
        assertEquals(R.drawable.restaurante_map, marcador(mapa, "Mesón Ángel").getIcon().getResourceId());
        Marker hotel = marcador(mapa, "Hotel Patio Azul");
        assertEquals(R.drawable.cat_hoteles_map, hotel.getIcon().getResourceId());

        View ventana = mapa.mMap.getInfoWindowAdapter().getInfoContents(hotel);
        assertNotNull(((ImageView) ventana.findViewById(R.id.imagen)).getDrawable());
        assertEquals("Hotel Patio Azul", texto(ventana.findViewById(R.id.nombre)));
        assertTrue(texto(ventana.findViewById(R.id.descripcion)).endsWith("..."));
        mapa.mMap.clickInfoWindow(hotel);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity ficha = Robolectric.buildActivity(FichaComercioActivity.class, intent).setup().get();
        assertEquals("Hotel Patio Azul", texto(ficha.findViewById(R.id.titulo)));
        // The shop detail screen, built from the started intent, shows its title and distance like
        // the monument one.
        assertEquals("355 M.", texto(ficha.findViewById(R.id.distancia)));

        // The same item toggles back to the 12 monuments.
        pulsar(activity, R.id.change_type_shops);
        assertEquals(12, mapa.mMap.getMarkers().size());

        // The button and the change_type_map menu item both switch the map type: satellite after
        // the button, normal again after the menu item.
        activity.findViewById(R.id.btnChangeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapa.mMap.getMapType());
        pulsar(activity, R.id.change_type_map);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.mMap.getMapType());
    }
}
