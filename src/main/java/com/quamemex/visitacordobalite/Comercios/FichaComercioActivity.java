/*
 * Detail screen for one commerce entry. It reads the id, name, distance text and full entry list
 * from the starting Intent and picks the entry whose id matches. It then fills a photo pager from
 * that entry's assets folder, the text fields, a static map image that opens
 * MapaIndividualComercio, a category icon, optional hours, web and phone fields, the distance and
 * hotel stars. The Up button acts as Back.
 */
package com.quamemex.visitacordobalite.Comercios;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;
import com.quamemex.visitacordobalite.mapa.MapaIndividualComercio;
import com.quamemex.visitacordobalite.utils.GaleriaImagenesAdapter;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class FichaComercioActivity extends AppCompatActivity {

    private ImageView imagenMap, iconMap;
    private Toolbar mToolbar;

    /**
     * Stays null unless the id lookup in onCreate finds a match, and every later use in onCreate
     * reads it.
     */
    private MoldeComercio comercio =null;

    private RatingBar categoriaHotel;

    private RecyclerViewPager viewPager;

    //Fotos referentes
    private GaleriaImagenesAdapter mAdapter;
    private ViewPager mPager;
    private CircleIndicator defaultIndicator;

    private String comercioID,distanciaComercio;

    private ArrayList<MoldeComercio > comercios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_monumento);

        imagenMap =(ImageView) findViewById(R.id.imageViewMap);
        iconMap = (ImageView) findViewById(R.id.imageIconMap);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mPager = (ViewPager) findViewById(R.id.pager);
        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);

        categoriaHotel= (RatingBar)findViewById(R.id.categoriaHotel);
        DrawableCompat.setTint(categoriaHotel.getProgressDrawable(),getResources().getColor(R.color.myPrimaryDarkColor));

        setSupportActionBar(mToolbar);

        String nomcat=getIntent().getStringExtra("COMERCIO_NOMBRE");
        comercioID = getIntent().getStringExtra("COMERCIO_ID");
        distanciaComercio = getIntent().getStringExtra("COMERCIO_DISTANCIA");

        getSupportActionBar().setTitle(nomcat);
        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Recibo el array completo de comercios
        comercios = this.getIntent().getParcelableArrayListExtra("comercios");

        // The string id is parsed for each comparison and throws NumberFormatException if it is
        // not numeric. If several entries share the id, the last one wins.
        for(MoldeComercio comercio : this.comercios){
            if(comercio.getComercioId() == Integer.parseInt(comercioID)){
                this.comercio=comercio;
            }
        }

        ArrayList<String> imagenes=null;
        try{
            // Lists the file names inside the entry's assets folder; they become the gallery
            // pages.
            imagenes= new ArrayList(Arrays.asList(getAssets().list("comercios/"+ comercio.getComercioId())));
        }catch(IOException e){
            e.printStackTrace();
        }

        mAdapter = new GaleriaImagenesAdapter(getSupportFragmentManager());

        // With more than one file, the first listed name is left out; for example, [imagen0.jpg,
        // imagen1.jpg] becomes [imagen1.jpg]. A single file is kept.
        if (imagenes.size()>1) {
            imagenes = new ArrayList(imagenes.subList(1, imagenes.size()));
        }

        mAdapter.setImagenes(imagenes, "comercios", comercio.getComercioId() );
        mPager.setAdapter(mAdapter);
        defaultIndicator.setViewPager(mPager);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(comercio.getNombre());

        TextView direccion = (TextView) findViewById(R.id.direccion);
        direccion.setText(comercio.getDireccion());

        Location locComercio=new Location("comercio");
        locComercio.setLatitude(comercio.getPosicion().latitude);
        locComercio.setLongitude(comercio.getPosicion().longitude);



        TextView descripcion = (TextView) findViewById(R.id.descripcion);
        descripcion.setText(comercio.getDescripcion());

        // The screen width is used only to scale the map image.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Requests a 600x400 map centred on the entry at zoom 18. Picasso then resizes it to
        // screen width by 400 px and center-crops it.
        String url_map = "http://maps.google.com/maps/api/staticmap?center=" + comercio.getPosicion().latitude + "," + comercio.getPosicion().longitude + "&zoom=18&size=" + 600 + "x" + 400 + "&sensor=false&key=YOUR_API_KEY";
        Log.d("URL", "" + url_map);
        Picasso.with(this).load(url_map).resize(width, 400).centerCrop().into(imagenMap);
        imagenMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The id goes as an int extra and the full list goes along with it.
                Intent intent = new Intent(FichaComercioActivity.this, MapaIndividualComercio.class);
                intent.putExtra("COMERCIO", comercio.getComercioId());
                intent.putParcelableArrayListExtra("comercios", comercios);
                startActivity(intent);
            }
        });


        // Category 1 gets the cafeteria icon and any other value gets the hotel icon.
        if(comercio.getCategoria() == 1){
            iconMap.setImageResource(returnDrawable("cat_cafeteria"));
        }else{
            iconMap.setImageResource(returnDrawable("cat_hoteles"));
        }

        // Missing hours hide the whole card, while missing web or phone hide both the value and
        // its label.
        if (comercio.getHorario()!=null) {
            TextView horario= (TextView) findViewById(R.id.txtHorario);
            horario.setText(comercio.getHorario());
        }else{
            View horario= findViewById(R.id.cardHorario);
            horario.setVisibility(View.GONE);
        }

        if (comercio.getWeb()!=null) {
            TextView web=(TextView) findViewById(R.id.txtWeb);
            web.setText(comercio.getWeb());
        }else{
            TextView web=(TextView) findViewById(R.id.txtWeb);
            web.setVisibility(View.GONE);
            TextView lblweb=(TextView) findViewById(R.id.lblWeb);
            lblweb.setVisibility(View.GONE);
        }
        if (comercio.getTelf()!=null) {
            TextView telf=(TextView) findViewById(R.id.txtTelf);
            telf.setText(comercio.getTelf());
        }else{
            TextView telf=(TextView) findViewById(R.id.txtTelf);
            telf.setVisibility(View.GONE);
            TextView lbltelf=(TextView) findViewById(R.id.lblTelf);
            lbltelf.setVisibility(View.GONE);
        }

        //Pongo la distancia
        TextView distancia=(TextView) findViewById(R.id.distancia);

        // A null distance hides the view, and an empty string leaves it as the layout defines it.
        if (distanciaComercio==null){
            distancia.setVisibility(View.GONE);
        }else{
            if (!distanciaComercio.equals("")){
                distancia.setVisibility(View.VISIBLE);
                distancia.setText(distanciaComercio);
            }
        }



        // Same star rule as the list cards: a category of 0 or less removes the bar.
        if (comercio.getCategoriaHotel()>0){
            categoriaHotel.setVisibility(View.VISIBLE);
            categoriaHotel.setNumStars(comercio.getCategoriaHotel());
        }else{
            categoriaHotel.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ficha_monumento, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button behaves like Back.
        int id = item.getItemId();

        // android.R.id.home is the Up arrow that setDisplayHomeAsUpEnabled turns on.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends "_map" to the name before the lookup, so "cat_hoteles" resolves cat_hoteles_map.
     * getIdentifier returns 0 when no such drawable exists.
     */
    public int returnDrawable(String file_name){
        int image = getResources().getIdentifier(file_name+"_map", "drawable", getPackageName());
        return image;
    }
}
