package com.quamemex.visitacordobalite.monumentos;

import static com.quamemex.visitacordobalite.Usuario.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.SplashActivity;
import com.quamemex.visitacordobalite.mapa.MapaIndividualMonumento;
import com.quamemex.visitacordobalite.monumentos.fichaMonumento.FichaMonumentoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class MonumentosTest {

    // Abre desde el submenu de monumentos una categoria (0 es "Todos")
    private static MonumentosCategoriaActivity abrirCategoria(SplashActivity activity, int idCategoria) {
        menu(activity, R.id.toolbar).findItem(R.id.nav_monumentos).getSubMenu().performIdentifierAction(idCategoria, 0);
        // The category activity is only looked for after the submenu action has started it, so
        // these two steps can't swap.
        return siguiente(activity, MonumentosCategoriaActivity.class);
    }

    private static FichaMonumentoActivity abrirFicha(int idCategoria, String nombre) {
        MonumentosCategoriaActivity categoria = abrirCategoria(arrancar(), idCategoria);
        // The row is picked by its displayed name rather than by position, so the tests don't
        // depend on the order of the list.
        pulsar((RecyclerView) categoria.findViewById(R.id.recycler), nombre);
        return siguiente(categoria, FichaMonumentoActivity.class);
    }

    @Test
    public void unaCategoriaListaSusMonumentosConDistanciaBannerYBusqueda() {
        // Category 5 is Museos, which the assertions below expect to hold exactly two monuments.
        MonumentosCategoriaActivity museos = abrirCategoria(arrancar(), 5);
        RecyclerView lista = (RecyclerView) museos.findViewById(R.id.recycler);

        assertEquals("Museos", museos.getSupportActionBar().getTitle());
        assertEquals(asList("Museo Arqueológico de Córdoba", "Torre de la Calahorra"), textos(lista, R.id.title));
        // Distances are expected in the same order as the titles, and they pin both formats: whole
        // metres for 460 and kilometres with two decimals for 1.13.
        assertEquals(asList("460 M.", "1.13 KM."), textos(lista, R.id.txtDistance));
        // The stub AdView shows nothing, so this only checks that the banner view exists and has
        // that type.
        assertTrue(museos.findViewById(R.id.adView) instanceof AdView);

        Menu menu = menu(museos, R.id.tool_bar_editor);
        // The query is upper case, yet it still matches Museo Arqueológico de Córdoba, so the
        // filter must ignore case.
        buscar(menu, "ARQUEOLÓGICO");
        assertEquals(asList("Museo Arqueológico de Córdoba"), textos(lista, R.id.title));
        buscar(menu, "mezquita");
        // No museum name contains mezquita; vistas gives one letter per id in the order passed,
        // and here the no-results text and the recycler swap letters compared with the empty query
        // below.
        assertEquals("VI", vistas(museos, R.id.txtNoBusqueda, R.id.recycler));
        buscar(menu, "");
        assertEquals("IV", vistas(museos, R.id.txtNoBusqueda, R.id.recycler));
        // Clearing the query must bring back both items, not only restore the views.
        assertEquals(2, lista.getAdapter().getItemCount());
    }

    @Test
    public void todosListaLosDoceMonumentosSinFiltrar() {
        MonumentosCategoriaActivity todos = abrirCategoria(arrancar(), 0);
        assertEquals("Todos", todos.getSupportActionBar().getTitle());
        assertEquals(12, ((RecyclerView) todos.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void fichaDelMonumentoMuestraSusDatosYGaleria() {
        // Category 2 is the one that lists Mezquita-Catedral de Córdoba.
        FichaMonumentoActivity ficha = abrirFicha(2, "Mezquita-Catedral de Córdoba");

        assertEquals("Mezquita-Catedral de Córdoba", texto(ficha, R.id.titulo));
        assertEquals("Calle Cardenal Herrero, 1", texto(ficha, R.id.direccion));
        assertTrue(texto(ficha, R.id.descripcion).startsWith("Antigua mezquita aljama"));
        assertEquals("644 M.", texto(ficha, R.id.distancia));
        assertEquals("https://www.turismodecordoba.org", texto(ficha, R.id.txtWeb));
        // The timetable card and both labels all get the same letter here, unlike on the Convento
        // de Santa Isabel sheet below.
        assertEquals("VVV", vistas(ficha, R.id.cardHorario, R.id.lblWeb, R.id.lblTelf));
        // Gallery paths come in order, and this monument's images sit under monumentos/1.
        assertEquals(asList("monumentos/1/imagen1.jpg", "monumentos/1/imagen2.jpg"), galeria(ficha));
        // The pin drawable here is the same one that the map test expects as the marker icon.
        assertEquals(R.drawable.cat_monumentos_map, pin(ficha));
    }

    @Test
    public void mapaDelMonumentoSeCentraEnElConSuMarcador() {
        FichaMonumentoActivity ficha = abrirFicha(2, "Mezquita-Catedral de Córdoba");
        // Tapping the map thumbnail starts MapaIndividualMonumento, whose mMap field is then read
        // straight from the activity.
        ficha.findViewById(R.id.imageViewMap).performClick();
        GoogleMap mapa = siguiente(ficha, MapaIndividualMonumento.class).mMap;

        // LatLng equality in the stub compares both doubles exactly, so the coordinates the map
        // receives must be exactly 37.8789 and -4.7794.
        assertEquals(new LatLng(37.8789, -4.7794), mapa.getCameraPosition().target);
        // The delta is 0 because the stub GoogleMap keeps the zoom passed to moveCamera as given.
        assertEquals(17f, mapa.getCameraPosition().zoom, 0f);
        // Exactly one marker is expected, so adding markers twice or leaving old ones on the map
        // would fail here.
        assertEquals(1, mapa.getMarkers().size());
        assertEquals("Mezquita-Catedral de Córdoba", mapa.getMarkers().get(0).getTitle());
        // getResourceId exists only on the stub BitmapDescriptor, which keeps the drawable id it
        // was built from.
        assertEquals(R.drawable.cat_monumentos_map, mapa.getMarkers().get(0).getIcon().getResourceId());
    }

    @Test
    public void fichaDeMonumentoOcultaLoQueFaltaYGuardaSuUnicaImagen() {
        FichaMonumentoActivity ficha = abrirFicha(3, "Convento de Santa Isabel");

        // Five ids give five letters: cardHorario and lblWeb differ from the Mezquita sheet, and
        // the web and phone texts are checked too.
        assertEquals("GGGVV", vistas(ficha, R.id.cardHorario, R.id.txtWeb, R.id.lblWeb, R.id.txtTelf, R.id.lblTelf));
        // A single image still fills the gallery, and its name is numbered from 0.
        assertEquals(asList("monumentos/8/imagen0.jpg"), galeria(ficha));
    }
}
