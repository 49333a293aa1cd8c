/*
 * Shows one business on a map. onCreate reads an id and a parcelable list from the launching
 * intent, picks the matching entry, and asks the map fragment for its map asynchronously. When the
 * map arrives, onMapReady stores it in mMap and turns on the my-location layer if fine location is
 * already granted. initMap then centres the camera on the business, and addPuntos drops a single
 * marker with a category icon. mMap stays null until that callback runs, and both the toolbar
 * button and the menu item flip the map between normal and satellite.
 */
package com.quamemex.visitacordobalite.mapa;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;

import java.util.ArrayList;

public class MapaIndividualComercio extends AppCompatActivity implements GoogleMap.OnInfoWindowClickListener {


    private SupportMapFragment mapFragment;
    private TextView back;
    private int idComercio;
    private MoldeComercio comercio;
    public GoogleMap mMap;
    private ArrayList<MoldeComercio> comercios;
    private ImageView btnChangeMap;
    /**
     * Request code matched in onRequestPermissionsResult; a permission result with any other code
     * is ignored.
     */
    private static final int POSITION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_individual);
        back = (TextView)findViewById(R.id.btnBack);
        btnChangeMap = (ImageView)findViewById(R.id.btnChangeMap);
        Intent intent = getIntent();
        // A missing extra yields 0, which is then looked up like any other id.
        idComercio  = intent.getIntExtra("COMERCIO",0);
        comercios = intent.getParcelableArrayListExtra("comercios");
        // Linear search by id. If several entries share the id, the last one wins. If none
        // matches, comercio stays null, and initMap and addPuntos need it to be set.
        for(MoldeComercio comercio : comercios){
            if(comercio.getComercioId() == idComercio)
                this.comercio = comercio;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnChangeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between normal and satellite. Any type other than normal switches back
                // to normal. Before the map arrives there is nothing to change.
                if (getMap() == null) return;
                if (getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                } else {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
       // Setup runs after the listeners are attached; the map itself only arrives later, through
       // onMapReady.
       setUpMapIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mapa_individual, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same normal/satellite toggle as the toolbar button, reached from the options menu.
        if(id == R.id.change_type_map){
            if (getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            else {
                getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a map only when none is stored. The result comes back in onMapReady, so nothing
     * here can use mMap right away.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    // The callback parameter shadows the field, and it is copied into the field
                    // only when it is non-null.
                    if (mMap == null) {
                        Log.d("MAPA_FRAGMENT", "Sorry! unable to create maps");
                    } else {
                        MapaIndividualComercio.this.mMap = mMap;
                        // The permission check runs only once the map exists, because enabling the
                        // location layer needs a map instance.
                        checkFineLocation();
                        MapaIndividualComercio.this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        initMap();

                    }
                }
            });

        }

    }

    private GoogleMap getMap() {
        return mMap;
    }

    private void initMap() {
        UiSettings settings = getMap().getUiSettings();
        // Jumps straight to the business at a fixed zoom of 17, with no animation, before the
        // marker is added.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(comercio.getPosicion(), 17.0f));
        settings.setAllGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        addPuntos();

    }

    private void addPuntos() {
        // Category 1 gets the restaurant icon; every other category gets the hotel icon.
        if(comercio.getCategoria() == 1)
            mMap.addMarker(new MarkerOptions().position(comercio.getPosicion()).title(comercio.getNombre()).snippet(comercio.getDescripcion()).icon(BitmapDescriptorFactory.fromResource(returnDrawable("restaurante"))));
        else
            mMap.addMarker(new MarkerOptions().position(comercio.getPosicion()).title(comercio.getNombre()).snippet(comercio.getDescripcion()).icon(BitmapDescriptorFactory.fromResource(returnDrawable("cat_hoteles"))));
    }

    /**
     * Resolves a drawable by name at runtime by appending "_map", so "cat_hoteles" looks up
     * cat_hoteles_map. getIdentifier returns 0 when no such drawable exists.
     */
    public int returnDrawable(String imgName) {
        return getResources().getIdentifier(imgName+"_map", "drawable", getPackageName());
    }

    /**
     * Enables the location dot only if fine location was already granted; this method does not ask
     * for the permission.
     */
    private void checkFineLocation(){
        if(ActivityCompat.checkSelfPermission(MapaIndividualComercio.this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED){
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode){
            case POSITION: {
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    mMap.setMyLocationEnabled(true);
                }
            }
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
