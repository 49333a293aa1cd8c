/*
 * Helpers that drive the app as a user would in Robolectric tests: start from the launcher with
 * location permission and a last known GPS fix, read toolbar menus, search, read and tap list
 * rows, and follow the activity a screen asks to open. Steps that can post work end with esperar,
 * which drains the main looper so later reads see the updated views. Row helpers force a layout
 * before looking up view holders, because a RecyclerView only has holders for rows it has laid
 * out.
 */
package com.quamemex.visitacordobalite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamemex.visitacordobalite.utils.GaleriaImagenesAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// Lo que hace en las pruebas un usuario que abre la app en la plaza de las Tendillas
public final class Usuario {

    /**
     * Grants the permission and sets the last known location before building the activity, so both
     * are in place when it starts.
     */
    public static SplashActivity arrancar() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location tendillas = new Location(LocationManager.GPS_PROVIDER);
        tendillas.setLatitude(37.8847);
        tendillas.setLongitude(-4.7792);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, tendillas);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        esperar();
        return activity;
    }

    public static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Menu menu(Activity activity, int idToolbar) {
        esperar();
        return ((Toolbar) activity.findViewById(idToolbar)).getMenu();
    }

    public static void buscar(Menu menu, String texto) {
        MenuItem item = menu.findItem(R.id.action_search);
        // Expanding the search item first gives it its SearchView, and setQuery with false changes
        // the text without submitting it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(texto, false);
        esperar();
    }

    /**
     * Measures and lays the list out as an exact 1920 by 1920 square so its rows get bound; only
     * rows that fit in that square have a view holder for the lookup.
     */
    public static View fila(RecyclerView lista, int posicion) {
        int alto = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        lista.measure(alto, alto);
        lista.layout(0, 0, 1920, 1920);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    public static List<String> textos(RecyclerView lista, int idTexto) {
        List<String> textos = new ArrayList<>();
        // Lays the list out again for each row, reading the TextView with idTexto at every adapter
        // position in order.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            textos.add(((TextView) fila(lista, i).findViewById(idTexto)).getText().toString());
        }
        return textos;
    }

    public static void pulsar(RecyclerView lista, String nombre) {
        // Finds the row by its R.id.title text; a name that is not in the list gives index -1 and
        // no row to click.
        fila(lista, textos(lista, R.id.title).indexOf(nombre)).findViewById(R.id.relativeClickComercio).performClick();
    }

    public static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Visibilidad de cada vista: V visible, I invisible, G gone
    public static String vistas(Activity activity, int... ids) {
        String vistas = "";
        for (int id : ids) {
            // Works because VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives
            // indexes 0, 1 and 2; for example, a GONE view adds 'G'.
            vistas += "VIG".charAt(activity.findViewById(id).getVisibility() / 4);
        }
        return vistas;
    }

    // Recurso del icono de mapa de una ficha
    public static int pin(Activity ficha) {
        // Returns the resource id the icon drawable was created from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) ficha.findViewById(R.id.imageIconMap)).getDrawable()).getCreatedFromResId();
    }

    // Rutas de las paginas de la galeria; comprueba sus puntos y la primera imagen
    public static List<String> galeria(Activity ficha) {
        ViewPager pager = (ViewPager) ficha.findViewById(R.id.pager);
        GaleriaImagenesAdapter adapter = (GaleriaImagenesAdapter) pager.getAdapter();
        List<String> rutas = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each page is a fragment whose "ruta" argument holds the image path.
            rutas.add(adapter.getItem(i).getArguments().getString("ruta"));
        }
        assertEquals(rutas.size(), ((ViewGroup) ficha.findViewById(R.id.indicator)).getChildCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        return rutas;
    }

    // Arranca la actividad que pidio abrir desde
    public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        // Takes the intent the screen started, checks that it targets the expected class, and
        // builds that activity from it with a full lifecycle.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(clase, intent).setup().get();
        esperar();
        return activity;
    }
}
