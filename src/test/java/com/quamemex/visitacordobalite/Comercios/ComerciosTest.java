/*
 * Exercises the restaurant and hotel lists opened from the home menu, along with their search,
 * contact e-mail, detail screen and single-marker map, using helpers imported from Usuario. Each
 * test starts a new home screen. The helpers here keep that screen and its current menu in fields,
 * so abrirLista must run before abrirFicha or compruebaCorreo.
 */
package com.quamemex.visitacordobalite.Comercios;

import static com.quamemex.visitacordobalite.Usuario.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.SplashActivity;
import com.quamemex.visitacordobalite.mapa.MapaIndividualComercio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class ComerciosTest {

    private SplashActivity activity;
    /**
     * The menu as last prepared. It is read again after navigation because the home screen shows
     * the search item only with a restaurant or hotel list.
     */
    private Menu menu;

    // Abre desde el menu principal la lista de restaurantes o de hoteles
    private RecyclerView abrirLista(int idMenu) {
        activity = arrancar();
        menu(activity, R.id.toolbar).performIdentifierAction(idMenu, 0);
        menu = menu(activity, R.id.toolbar);
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private FichaComercioActivity abrirFicha(RecyclerView lista, String nombre) {
        pulsar(lista, nombre);
        return siguiente(activity, FichaComercioActivity.class);
    }

    private static GoogleMap abrirMapa(FichaComercioActivity ficha) {
        ficha.findViewById(R.id.imageViewMap).performClick();
        // mMap is read from the map screen that was started.
        return siguiente(ficha, MapaIndividualComercio.class).mMap;
    }

    private void compruebaCorreo(int idContacto) {
        activity.findViewById(idContacto).performClick();
        Intent correo = shadowOf(activity).getNextStartedActivity();
        // Only the mailto scheme is checked, not the address.
        assertEquals("mailto", correo.getData().getScheme());
    }

    @Test
    public void restaurantesListaConDistanciaBuscaSinAcentosYContacta() {
        RecyclerView lista = abrirLista(R.id.nav_restaurantes);

        assertEquals(asList("Mesón Ángel", "Restaurante Las Tres Columnas", "Taberna El Olivo"), textos(lista, R.id.title));
        // Distances follow the list order, in the list's own format.
        assertEquals(asList("586 M.", "338 M.", "471 M."), textos(lista, R.id.txtDistance));
        // Restaurants hide the star rating.
        assertEquals(View.GONE, fila(lista, 0).findViewById(R.id.categoriaHotel).getVisibility());

        // Search ignores accents and case: "meson ANGEL" matches Mesón Ángel.
        buscar(menu, "meson ANGEL");
        assertEquals(asList("Mesón Ángel"), textos(lista, R.id.title));
        // An empty query brings back all three entries.
        buscar(menu, "");
        assertEquals(3, lista.getAdapter().getItemCount());

        compruebaCorreo(R.id.contactaComercio);
    }

    @Test
    public void hotelesListaConEstrellasBuscaYSinResultadosLoDice() {
        RecyclerView lista = abrirLista(R.id.nav_hoteles);

        assertEquals(asList("Hostal Rincón de Azahar", "Hotel Patio Azul", "Hotel Torre Dorada"), textos(lista, R.id.title));
        assertEquals(asList("811 M.", "355 M.", "104 M."), textos(lista, R.id.txtDistance));
        for (int i = 0; i < 3; i++) {
            RatingBar estrellas = (RatingBar) fila(lista, i).findViewById(R.id.categoriaHotel);
            assertEquals(View.VISIBLE, estrellas.getVisibility());
            // Stars grow with list position: 2, 3 and 4.
            assertEquals(i + 2, estrellas.getNumStars());
        }

        buscar(menu, "RINCÓN");
        assertEquals(asList("Hostal Rincón de Azahar"), textos(lista, R.id.title));
        buscar(menu, "parador");
        // One letter per listed view, checking the no-results message against the list.
        assertEquals("VI", vistas(activity, R.id.txtNoBusqueda, R.id.recycler));

        compruebaCorreo(R.id.contactoEmail);
    }

    @Test
    public void fichaDelHotelMuestraSusDatosGaleriaEstrellasYPin() {
        FichaComercioActivity ficha = abrirFicha(abrirLista(R.id.nav_hoteles), "Hotel Patio Azul");

        assertEquals("Hotel Patio Azul", texto(ficha, R.id.titulo));
        assertEquals("Calle Deanes, 20", texto(ficha, R.id.direccion));
        assertTrue(texto(ficha, R.id.descripcion).startsWith("Hotel de tres estrellas"));
        assertEquals("355 M.", texto(ficha, R.id.distancia));
        assertEquals("+34 957 000 204", texto(ficha, R.id.txtTelf));
        assertEquals(3, ((RatingBar) ficha.findViewById(R.id.categoriaHotel)).getNumStars());
        // La primera imagen es la de la tarjeta: la galeria muestra las demas
        assertEquals(asList("comercios/4/imagen1.jpg", "comercios/4/imagen2.jpg"), galeria(ficha));
        assertEquals(R.drawable.cat_hoteles_map, pin(ficha));
    }

    @Test
    public void mapaDelHotelSeCentraEnElConSuMarcador() {
        GoogleMap mapa = abrirMapa(abrirFicha(abrirLista(R.id.nav_hoteles), "Hotel Patio Azul"));

        // The map centres on the hotel at zoom 17, and its marker is the only one.
        assertEquals(new LatLng(37.8815, -4.779), mapa.getCameraPosition().target);
        assertEquals(17f, mapa.getCameraPosition().zoom, 0f);
        assertEquals(1, mapa.getMarkers().size());
        assertEquals("Hotel Patio Azul", mapa.getMarkers().get(0).getTitle());
        assertEquals(R.drawable.cat_hoteles_map, mapa.getMarkers().get(0).getIcon().getResourceId());
    }

    @Test
    public void fichaDeRestauranteOcultaLoQueFaltaYGuardaSuUnicaImagen() {
        RecyclerView lista = abrirLista(R.id.nav_restaurantes);
        FichaComercioActivity ficha = abrirFicha(lista, "Restaurante Las Tres Columnas");

        // One letter per view, in the order listed: schedule, phone and its label, web and its
        // label, and stars.
        assertEquals("GGGVVG", vistas(ficha, R.id.cardHorario, R.id.txtTelf, R.id.lblTelf, R.id.txtWeb, R.id.lblWeb, R.id.categoriaHotel));
        // With a single image, the gallery keeps it instead of dropping the first.
        assertEquals(asList("comercios/3/imagen0.jpg"), galeria(ficha));
        // For this restaurant, the detail pin and the map marker use different icons.
        assertEquals(R.drawable.cat_cafeteria_map, pin(ficha));
        assertEquals(R.drawable.restaurante_map, abrirMapa(ficha).getMarkers().get(0).getIcon().getResourceId());

        // A second detail screen is opened from the same list without restarting the home screen.
        ficha = abrirFicha(lista, "Mesón Ángel");
        assertEquals("GGVVV", vistas(ficha, R.id.txtWeb, R.id.lblWeb, R.id.cardHorario, R.id.txtTelf, R.id.lblTelf));
    }
}
