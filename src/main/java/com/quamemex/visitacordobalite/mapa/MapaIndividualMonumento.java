/*
 * Shows one monument on a map, using the same sequence as the business map. onCreate finds the
 * entry in the "monumentos" list whose id matches the "MONUMENTO" extra and requests the map. The
 * map-ready callback stores the map, enables the location layer when permission is already
 * granted, then centres on the monument and marks it. mMap is null until that callback fires, so
 * the toggle button guards against it. Every monument gets the same marker icon, whatever its
 * category.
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
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;

import java.util.ArrayList;

public class MapaIndividualMonumento extends AppCompatActivity implements GoogleMap.OnInfoWindowClickListener {

    private SupportMapFragment mapFragment;
    private TextView back;
    private int idMonumento;
    private MoldeMonumento monumento;
    public GoogleMap mMap;
    private ArrayList<MoldeMonumento> monumentos;
    private ImageView btnChangeMap;
    private static final int POSITION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_individual);
        back = (TextView)findViewById(R.id.btnBack);
        btnChangeMap = (ImageView)findViewById(R.id.btnChangeMap);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent.
        idMonumento  = intent.getIntExtra("MONUMENTO",0);
        monumentos = intent.getParcelableArrayListExtra("monumentos");
        // The last entry with a matching id wins. With no match, monumento stays null, and initMap
        // and addPuntos require it to be set.
        for(MoldeMonumento monumento : monumentos){
            if(monumento.getMonumentoId() == idMonumento)
                this.monumento = monumento;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This is called before the toggle listener is attached. That order does not matter,
        // because the map is only delivered later, through onMapReady.
        setUpMapIfNeeded();

        btnChangeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sin mapa todavia no hay nada que cambiar
                if (getMap() == null) return;
                if (getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL){
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                } else {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the fragment for its map only when none is stored yet; everything that needs the map
     * runs from the callback.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    if (mMap == null) {
                        Log.d("MAPA_FRAGMENT", "Sorry! unable to create maps");
                    } else {
                        MapaIndividualMonumento.this.mMap = mMap;
                        // The location check runs here rather than in onCreate because it calls
                        // into the map.
                        checkFineLocation();
                        MapaIndividualMonumento.this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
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
        // The camera jumps to the monument at zoom 17 before the marker is added.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(monumento.getPosicion(), 17.0f));
        settings.setAllGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        addPuntos();

    }

    private void addPuntos() {
        // A fixed monument icon is used, with the name as the title and the description as the
        // snippet.
        mMap.addMarker(new MarkerOptions().position(monumento.getPosicion()).title(monumento.getNombre()).snippet(monumento.getDescripcion()).icon(BitmapDescriptorFactory.fromResource(R.drawable.cat_monumentos_map)));
    }

    private void checkFineLocation(){
        if(ActivityCompat.checkSelfPermission(MapaIndividualMonumento.this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED){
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
