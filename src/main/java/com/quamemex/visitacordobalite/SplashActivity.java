/*
 * Builds the home screen. It reads monuments, businesses and both category lists from the local
 * database in the device language, then gets the last known location. The first map goes into the
 * single container only when the location callback fires, whether the permission was already held
 * or has just been answered. Every fragment and the monument-category screen receive the same
 * in-memory lists and the location stored here. The options menu is filled from the monument
 * categories and trimmed according to the fragment currently shown.
 */
package com.quamemex.visitacordobalite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quamemex.visitacordobalite.Comercios.hoteles.HotelesFragment;
import com.quamemex.visitacordobalite.Comercios.restaurantes.RestaurantesFragment;
import com.quamemex.visitacordobalite.ajustes.notificaciones.NotificacionesFragment;
import com.quamemex.visitacordobalite.basedatos.ConsultasBBDD;
import com.quamemex.visitacordobalite.basedatos.DataBaseHelper;
import com.quamemex.visitacordobalite.clasesBase.MoldeCategoria;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;
import com.quamemex.visitacordobalite.mapa.MapaFragment;
import com.quamemex.visitacordobalite.monumentos.MonumentosCategoriaActivity;
import com.quamemex.visitacordobalite.utils.VariablesDeConfiguracion;

import java.util.ArrayList;

/**
 * Pantalla de inicio: carga los datos de la base de datos en el idioma del dispositivo, pide el
 * permiso de ubicacion y aloja el mapa, los restaurantes, los hoteles y las notificaciones.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Request code that links the permission answer to the request made in onCreate.
     */
    private static final int POSITION = 100;

    private ArrayList<MoldeMonumento> monumentos;
    private ArrayList<MoldeComercio> comercios;
    private ArrayList<MoldeCategoria> categorias;
    private ArrayList<MoldeCategoria> categoriasMonumentos;
    /**
     * Null until the location callback runs, and still null if the provider has no last location.
     * Fragments opened before that receive null.
     */
    private Location posicionActual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Cargamos las cuatro listas en el idioma del dispositivo
        int idioma = VariablesDeConfiguracion.getIdIdioma();
        // The four queries run synchronously, and the connection is closed right after them; this
        // class does not query the database again.
        ConsultasBBDD consultas = new ConsultasBBDD(new DataBaseHelper(this));
        monumentos = consultas.obtenerMonumentos(idioma);
        comercios = consultas.obtenerComercios(idioma);
        categorias = consultas.getCategorias(idioma);
        categoriasMonumentos = consultas.getCategoriasMonumentos(idioma);
        consultas.cerrar();

        // Only on a fresh start: after recreation the container already holds its restored
        // fragment, so the map is not added a second time.
        if (savedInstanceState == null) {
            // Sin permiso lo pedimos; el mapa se muestra al recibir la respuesta
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                obtenerUbicacion();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, POSITION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map is requested whatever the answer, granted or denied; only the request code is
        // checked.
        if (requestCode == POSITION) {
            obtenerUbicacion();
        }
    }

    // Toma la ultima ubicacion conocida (null si no la hay) y muestra el mapa
    private void obtenerUbicacion() {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        posicionActual = location;
                        // Each success replaces the container content with a new map built from
                        // the current lists.
                        mostrar(MapaFragment.newInstance(categoriasMonumentos, monumentos, comercios, posicionActual));
                    }
                });
    }

    private void mostrar(Fragment fragment) {
        // replace drops whatever fragment the container held. The transaction is not added to the
        // back stack, so Back leaves the activity instead of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // El filtro del mapa lleva los nombres de las categorias en el idioma de los datos
        SubMenu filtro = menu.findItem(R.id.action_novedades).getSubMenu();
        SubMenu menuMonumentos = menu.findItem(R.id.nav_monumentos).getSubMenu();
        // The "all" entry has item id 0, which onOptionsItemSelected passes on as category id "0".
        menuMonumentos.add(R.id.nav_monumentos, 0, 0, R.string.todos);
        for (int i = 0; i < categoriasMonumentos.size(); i++) {
            MoldeCategoria categoria = categoriasMonumentos.get(i);
            // Filter items are matched to categories by position plus one, so the filter submenu
            // needs at least one more item than there are categories. Category entries use the
            // category id as item id and keep the list order.
            filtro.getItem(i + 1).setTitle(categoria.getNombre());
            menuMonumentos.add(R.id.nav_monumentos, categoria.getIdCategoria(), i + 1, categoria.getNombre());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cada pantalla muestra solo las opciones que usa
        Fragment actual = getSupportFragmentManager().findFragmentById(R.id.contenedor);
        // Runs whenever the menu is prepared, so switching fragments changes which items show: the
        // map group appears only with the map, and search only with the restaurant or hotel list.
        menu.setGroupVisible(R.id.grupo_mapa, actual instanceof MapaFragment);
        menu.findItem(R.id.action_search).setVisible(actual instanceof RestaurantesFragment || actual instanceof HotelesFragment);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Monumentos de una categoria, o todos con el id 0
        if (item.getGroupId() == R.id.nav_monumentos) {
            // Checked before the switch because category entries carry category ids as item ids;
            // these entries therefore never reach the switch.
            Intent intent = new Intent(this, MonumentosCategoriaActivity.class);
            intent.putExtra("NOMBRE_CATEGORIA", item.getTitle().toString());
            // The id travels as text, e.g. "0" for all monuments or "3" for category 3.
            intent.putExtra("idCategoria", "" + item.getItemId());
            intent.putParcelableArrayListExtra("monumentos", monumentos);
            // May be null when no location was available.
            intent.putExtra("lastKnowLocation", posicionActual);
            startActivity(intent);
            return true;
        }
        switch (item.getItemId()) {
            case R.id.nav_mapa:
                mostrar(MapaFragment.newInstance(categoriasMonumentos, monumentos, comercios, posicionActual));
                return true;
            case R.id.nav_restaurantes:
                mostrar(RestaurantesFragment.newInstance(comercios, posicionActual));
                return true;
            case R.id.nav_hoteles:
                // HotelesFragment takes the location first, unlike RestaurantesFragment.
                mostrar(HotelesFragment.newInstance(posicionActual, comercios));
                return true;
            case R.id.nav_notificaciones:
                mostrar(NotificacionesFragment.newInstance(categorias));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
