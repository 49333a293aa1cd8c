package com.quamemex.visitacordobalite.monumentos;

import android.app.SearchManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;

import java.util.ArrayList;

public class MonumentosCategoriaActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView txtNoBusqueda;
    /**
     * The full list received from the intent, kept unfiltered.
     */
    private ArrayList<MoldeMonumento> items;
    /**
     * The category subset that every search starts from.
     */
    private ArrayList<MoldeMonumento> itemsCategoria;
    /**
     * May be null when the intent carries no location; the adapter then hides the distances.
     */
    private Location posicionActual;
    private LinearLayoutManager linearLayoutManager;
    private MonumentosCategoriaAdapter adapter;
    private FusedLocationProviderClient fusedLocationClient;
    private AdView mAdView;
    private String nombreCategoria,idCategoria;
    private int idCategoriaInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comercios_categoria);
        Bundle bundle = getIntent().getExtras();
        nombreCategoria = bundle.getString("NOMBRE_CATEGORIA");
        idCategoria = bundle.getString("idCategoria");
        // idCategoria must be a numeric string, otherwise parseInt throws NumberFormatException.
        idCategoriaInt = Integer.parseInt(idCategoria);
        toolbar = (Toolbar)findViewById(R.id.tool_bar_editor);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        txtNoBusqueda = (TextView)findViewById(R.id.txtNoBusqueda);
        // Hidden until a search returns no matches.
        txtNoBusqueda.setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(nombreCategoria);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        items = getIntent().getParcelableArrayListExtra("monumentos");
        posicionActual = getIntent().getParcelableExtra("lastKnowLocation");
        itemsCategoria = new ArrayList<>();
        if(nombreCategoria.equals("Todos")){
            itemsCategoria.addAll(items);
        }else{
        for(MoldeMonumento item : items){
            if(item.getCategoria() == idCategoriaInt){
                Log.d("Categoria","ItemCategoria:"+item.getCategoria()+"-Categoria:"+idCategoria);
                itemsCategoria.add(item);
            }
        }
        }
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(MonumentosCategoriaActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter copies itemsCategoria, so later updates to the adapter leave this list
        // intact.
        adapter = new MonumentosCategoriaAdapter(itemsCategoria,MonumentosCategoriaActivity.this,posicionActual);
        recyclerView.setAdapter(adapter);

        //Banner ads
        mAdView = (AdView) findViewById(R.id.adView);
       // Requested once per onCreate with a default request.
       AdRequest adRequest = new AdRequest.Builder().build();
       mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comercios_categoria, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Connects the view to this activity's searchable configuration.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.d("QUERY", "CHANGE:" + query);

                    // Returning false lets the search view run its default submit handling, since
                    // filtering already happens on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d("QUERY", "Text Change:" + newText);
                    ArrayList<MoldeMonumento> items= new ArrayList<>();
                        // Empty text restores the whole category.
                        if (newText.equals("")) {
                            for (MoldeMonumento item : itemsCategoria) {
                                items.add(item);
                            }
                        } else {
                            for (MoldeMonumento item : itemsCategoria) {
                                // Names and query both pass through formatearNombre, so
                                // "córdoba" and "CORDOBA" both match "Córdoba".
                                if (formatearNombre(item.getNombre()).contains(formatearNombre(newText))) {
                                    Log.d("Categoria", "ItemCategoria:" + item.getNombre() + "-Categoria:" + idCategoria);
                                    items.add(item);
                                }
                            }
                        }
                    // Zero matches swap the list for the no-results message; any match swaps it
                    // back.
                    if(items.size() == 0){
                        txtNoBusqueda.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                    else {
                        txtNoBusqueda.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.update(items);
                    // Scrolls back to the top so the first match is visible after the list
                    // changes.
                    linearLayoutManager.scrollToPosition(0);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        // The toolbar up arrow behaves like the system back button.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Lowercases and then replaces the accented vowels, so "Córdoba" becomes "cordoba" and "Ángel"
     * becomes "angel".
     */
    public String formatearNombre(String nombre){
        // Only the five acute vowels are mapped, and only after lowercasing; characters such as ü
        // or ñ stay as they are.
        return nombre.toLowerCase().replace("\u00e1","a").replace("\u00e9","e").replace("\u00ed","i").replace("\u00f3","o").replace("\u00fa","u");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad's lifecycle follows the activity's, so the banner is paused with the screen and
        // destroyed with it.
        mAdView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pause();
    }

    @Override
    public void onResume(){
        mAdView.resume();
        super.onResume();
    }




}
