/*
 * Shows one monument's detail screen from intent extras. It finds the monument by numeric id in
 * the passed list and fills a photo pager from the assets folder named after that id. It then
 * writes the text fields, hides the optional ones that are null, and loads a static map image that
 * opens a full map when tapped. All of this runs once in onCreate, and the Up arrow just goes
 * back.
 */
package com.quamemex.visitacordobalite.monumentos.fichaMonumento;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;
import com.quamemex.visitacordobalite.mapa.MapaIndividualMonumento;
import com.quamemex.visitacordobalite.utils.GaleriaImagenesAdapter;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

/**
 * Ficha de un monumento, como FichaComercioActivity. Recibe MONUMENTO_NOMBRE, MONUMENTO_ID (texto
 * numerico), MONUMENTO_DISTANCIA y la lista "monumentos".
 */
public class FichaMonumentoActivity extends AppCompatActivity {

    /**
     * Set by the id lookup in onCreate, then read by every field below and by the map click
     * handler.
     */
    private MoldeMonumento monumento;
    private ArrayList<MoldeMonumento> monumentos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_monumento);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("MONUMENTO_NOMBRE"));
        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Buscamos el monumento en la lista recibida
        int monumentoID = Integer.parseInt(getIntent().getStringExtra("MONUMENTO_ID"));
        String distancia = getIntent().getStringExtra("MONUMENTO_DISTANCIA");
        monumentos = getIntent().getParcelableArrayListExtra("monumentos");
        // MONUMENTO_ID must be numeric text, or parseInt throws before this loop. The loop does
        // not stop at a match, so with duplicate ids the last one wins; with no match, monumento
        // stays null.
        for (MoldeMonumento m : monumentos) {
            if (m.getMonumentoId() == monumentoID) {
                monumento = m;
            }
        }

        // Galeria con las fotos del monumento; con varias se quita la primera
        ArrayList<String> imagenes = new ArrayList<>();
        try {
            // File names come from assets/monumentos/<id>; if listing fails, the gallery stays
            // empty.
            imagenes = new ArrayList<>(Arrays.asList(getAssets().list("monumentos/" + monumentoID)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // From [a, b, c] the gallery gets [b, c]; a single [a] is kept, and an empty list stays
        // empty.
        if (imagenes.size() > 1) {
            imagenes = new ArrayList<>(imagenes.subList(1, imagenes.size()));
        }
        GaleriaImagenesAdapter adapter = new GaleriaImagenesAdapter(getSupportFragmentManager());
        // The adapter builds each page path from this folder, the id and the file name, e.g.
        // monumentos/<id>/b.
        adapter.setImagenes(imagenes, "monumentos", monumentoID);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        ((CircleIndicator) findViewById(R.id.indicator)).setViewPager(pager);

        ((TextView) findViewById(R.id.titulo)).setText(monumento.getNombre());
        ((TextView) findViewById(R.id.direccion)).setText(monumento.getDireccion());
        ((TextView) findViewById(R.id.descripcion)).setText(monumento.getDescripcion());
        // Schedule, web and phone are hidden only when null; an empty string is shown as empty
        // text.
        mostrarDato(R.id.txtHorario, R.id.cardHorario, monumento.getHorario());
        mostrarDato(R.id.txtWeb, R.id.lblWeb, monumento.getWeb());
        mostrarDato(R.id.txtTelf, R.id.lblTelf, monumento.getTelf());

        // Sin distancia se oculta; vacia se deja como esta
        TextView txtDistancia = (TextView) findViewById(R.id.distancia);
        if (distancia == null) {
            txtDistancia.setVisibility(View.GONE);
        } else if (!distancia.equals("")) {
            txtDistancia.setText(distancia);
        }

        // Mapa estatico; al pulsarlo se abre el mapa del monumento
        Point size = new Point();
        // Screen size in pixels, used only as the width for the resize below.
        getWindowManager().getDefaultDisplay().getSize(size);
        String url_map = "http://maps.google.com/maps/api/staticmap?center=" + monumento.getPosicion().latitude + "," + monumento.getPosicion().longitude + "&zoom=18&size=" + 600 + "x" + 400 + "&sensor=false&key=YOUR_API_KEY";
        ImageView imagenMap = (ImageView) findViewById(R.id.imageViewMap);
        // The image is requested at 600x400, then scaled to the screen width by 400 px and
        // centre-cropped into the view.
        Picasso.with(this).load(url_map).resize(size.x, 400).centerCrop().into(imagenMap);
        imagenMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FichaMonumentoActivity.this, MapaIndividualMonumento.class);
                // The map screen receives the id as an int, unlike the text id this screen reads,
                // together with the full list.
                intent.putExtra("MONUMENTO", monumento.getMonumentoId());
                intent.putParcelableArrayListExtra("monumentos", monumentos);
                startActivity(intent);
            }
        });
        ((ImageView) findViewById(R.id.imageIconMap)).setImageResource(R.drawable.cat_monumentos_map);
    }

    // Pone el texto, o oculta el dato y su etiqueta si no lo hay
    private void mostrarDato(int idTexto, int idEtiqueta, String valor) {
        // The caption view is hidden together with the value, so no empty caption is left on
        // screen.
        if (valor != null) {
            ((TextView) findViewById(idTexto)).setText(valor);
        } else {
            findViewById(idTexto).setVisibility(View.GONE);
            findViewById(idEtiqueta).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ficha_monumento, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // La flecha de la barra vuelve atras
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
