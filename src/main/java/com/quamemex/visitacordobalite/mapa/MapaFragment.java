/*
 * Shows monuments or shops as markers on a Google Map and opens their detail screens. onCreate
 * reads the categories, monuments, shops and last known location from the arguments. onCreateView
 * wires two buttons and asks the child map fragment for the map; once the map is ready, initMap
 * centres the camera and starts a background task that builds markers. That task reads shared
 * fields: the mode flag boolMonumentos, the categorias filter array and the monument and shop
 * lists. It then replaces every marker on the main thread. Menu items toggle filters, map type and
 * mode, and zoom changes rebuild only in monument mode.
 */
package com.quamemex.visitacordobalite.mapa;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quamemex.visitacordobalite.AR.ui.OverlayActivity;
import com.quamemex.visitacordobalite.Comercios.FichaComercioActivity;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeCategoria;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;
import com.quamemex.visitacordobalite.monumentos.fichaMonumento.FichaMonumentoActivity;
import com.quamemex.visitacordobalite.utils.GetDistance;
import com.quamemex.visitacordobalite.utils.LoadImageFromAssets;
import com.quamemex.visitacordobalite.utils.VariablesDeConfiguracion;

import java.util.ArrayList;
import java.util.List;

public class MapaFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Null until the getMapAsync callback assigns it; setUpMapIfNeeded uses that null to decide
     * whether to request the map.
     */
    public GoogleMap mMap;
    private SupportMapFragment mapFragment;

    /**
     * Taken from the "comercios" argument in onCreate, so it stays null when the fragment was
     * built without arguments.
     */
    public ArrayList<MoldeComercio> comercios;
    /**
     * The empty list is replaced in onCreate by the "categorias" argument, which may be null.
     */
    public ArrayList<MoldeCategoria> cat = new ArrayList<>();
    public ArrayList<MoldeMonumento> monumentos;
    /**
     * Monument subset for the current zoom and filters, refilled by createArrayMonumentosZoom and
     * read by createMarkerListZoom.
     */
    public ArrayList<MoldeMonumento> monumentosZoom = new ArrayList<>();
    /**
     * True selects monuments filtered by zoom and category; false selects every shop. onCreate
     * always starts in monument mode.
     */
    public boolean boolMonumentos;
    private Location posicionActual;
    /**
     * One slot per category: the category image name while the category is shown, "" while it is
     * filtered out. Slot i matches submenu item i + 1 and the fixed indexes 0 to 7 used in
     * onOptionsItemSelected.
     */
    public String[] categorias;
    /**
     * Last zoom seen by the camera listener, so panning at the same zoom does not rebuild the
     * markers.
     */
    public float zoomOld;
    /**
     * Request code that onRequestPermissionsResult checks before enabling the location layer.
     */
    private static final int POSITION = 100;
    private ImageView btnChangeMap;
    private ImageButton btnAR;
    private Menu menuFiltrar;
    private Menu menuPrincipal;
    /**
     * Replaced by each list builder and read by addPuntosMap; both sides are synchronized on the
     * fragment.
     */
    ArrayList<MarkerOptions> markers;
    /**
     * Holds the most recently started marker task; each new zoom replaces it.
     */
    AsyncTask<String[], Integer, String> tareaMarcadores;


    /**
     * The casts require ArrayLists of Parcelable elements; any other List implementation throws
     * ClassCastException here. The keys must match those read back in onCreate.
     */
    public static MapaFragment newInstance(List<MoldeCategoria> arrayCategorias, List<MoldeMonumento> arrayMonumentos, List<MoldeComercio> arrayComercios, Location posicionActual) {
        MapaFragment fragment = new MapaFragment();
        Bundle args = new Bundle();

        args.putParcelableArrayList("categorias", (ArrayList<? extends Parcelable>) arrayCategorias);
        args.putParcelableArrayList("monumentos", (ArrayList<? extends Parcelable>) arrayMonumentos);
        args.putParcelableArrayList("comercios", (ArrayList<? extends Parcelable>) arrayComercios);
        args.putParcelable("lastKnowLocation", posicionActual);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor vacio.
     */
    public MapaFragment() {

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Recupera todos los argumentos
        if (getArguments() != null) {
            comercios = getArguments().getParcelableArrayList("comercios");
            monumentos = getArguments().getParcelableArrayList("monumentos");
            cat = getArguments().getParcelableArrayList("categorias");
            posicionActual = getArguments().getParcelable("lastKnowLocation");
            // Every category starts active, with its image name stored in its slot. The menu
            // toggles and createArrayMonumentosZoom compare against that same value, e.g. three
            // categories give three non-empty slots, so monuments of all three pass the filter.
            if (cat != null) {
                categorias = new String[cat.size()];
                for (int i = 0; i < this.cat.size(); i++) {
                    categorias[i] = this.cat.get(i).getImagen();
                }
            }
        }
        // Set regardless of arguments, so a fresh or recreated fragment always opens in monument
        // mode.
        boolMonumentos = true;
    }

    /**
     * Returns null until the map is ready, so callers such as the map-type button depend on
     * onMapReady having run.
     */
    private GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Init map if needed
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {

            // Obtiene el fragment del mapa y espera a que el mapa este listo
            mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment));
            // Runs on the main thread once the map exists. It stores the map, enables the location
            // layer if permitted, then calls initMap, which turns the location button back on
            // through UiSettings.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    if (mMap != null) {
                        MapaFragment.this.mMap = mMap;
                        checkFineLocation();
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        initMap();
                    }
                }
            });
        }
    }

    /**
     * Only checks the permission and never requests it; without a grant the layer stays off until
     * onRequestPermissionsResult sees a grant for POSITION.
     */
    private void checkFineLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so this assumes the request was for the single
        // location permission.
        if (requestCode == POSITION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The map fragment lives inside this layout, which is why setUpMapIfNeeded runs only after
        // inflation and looks it up through the child fragment manager.
        View view = inflater.inflate(R.layout.fragment_mapa, container, false);

        btnChangeMap = (ImageView) view.findViewById(R.id.btnChangeMap);
        // Flips between normal and satellite; any other map type goes back to normal.
        btnChangeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        btnAR = (ImageButton)view.findViewById(R.id.btn_ar);

        btnAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AR screen gets the full monument list, not the zoom-filtered subset, and the
                // tap does nothing when the list is null or empty.
                if (null != monumentos && monumentos.size() > 0) {
                    Intent i = new Intent(getActivity(), OverlayActivity.class);
                    i.putParcelableArrayListExtra("monumentos", monumentos);
                    startActivity(i);
                }
            }
        });

        setUpMapIfNeeded();
        setHasOptionsMenu(true);
        // Retorna la View.
        return view;
    }

    /**
     * Inicializar todo do mapa
     */
    private void initMap() {

        // The adapter builds only the contents; its getInfoWindow returns null, so the map keeps
        // its default window frame.
        mMap.setInfoWindowAdapter(new PopupAdapter(getActivity().getLayoutInflater()));
        UiSettings settings = getMap().getUiSettings();

        // The camera starts at the configured city centre at zoom 14. zoomOld records that zoom so
        // the camera listener rebuilds only when the zoom later differs from it.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(VariablesDeConfiguracion.CIUDAD_LAT_LNG, 14));
        zoomOld = mMap.getCameraPosition().zoom;

        settings.setAllGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

        /**
         * Launches the loader that builds the markers for the current zoom.
         */
        tareaMarcadores = new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();

        /**
         * Once the Marker is clicked on it goes to the detailed information of the shop or monument.
         */
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            // Shops are matched by exact LatLng equality between the marker position and the shop
            // position. Monuments are matched by marker title against the monument name.
            @Override
            public void onInfoWindowClick(Marker marker) {
                for (MoldeComercio comercio : comercios) {
                    if (marker.getPosition().equals(comercio.getPosicion())) {
                        String name = comercio.getNombre();

                        Location location = new Location("distance");
                        location.setLatitude((comercio.getPosicion().latitude));
                        location.setLongitude(comercio.getPosicion().longitude);

                        String distance = null;

                        if (null != posicionActual) {
                            float result = new GetDistance().getDistance(posicionActual, location);
                            // The distance comes in metres. For 1534.7 m: 1.5347 × 100 = 153.47,
                            // rounds to 153, then / 100 gives "1.53 KM."; for 999 m the else
                            // branch gives "999 M.". It stays null when no location is known, so
                            // the extra is null.
                            if (result > 999) {
                                distance = (float) Math.round((result / 1000) * 100) / 100 + " KM.";
                            } else {
                                distance = (int) result + " M.";
                            }
                        }

                        Intent intent = new Intent(getActivity(), FichaComercioActivity.class);
                        // The empty-string prefix turns a null name into the text "null" rather
                        // than a null extra.
                        intent.putExtra("COMERCIO_NOMBRE", "" + name);
                        intent.putExtra("COMERCIO_ID", "" + comercio.getComercioId());
                        intent.putExtra("COMERCIO_DISTANCIA", distance);
                        intent.putParcelableArrayListExtra("comercios", comercios);
                        getActivity().startActivity(intent);
                    }
                }
                // Runs even after a shop matched, because both loops scan their whole list.
                for(MoldeMonumento monumento: monumentos) {
                    if(marker.getTitle().equals(monumento.getNombre())) {
                        String name = monumento.getNombre();

                        Location location = new Location("distance");
                        location.setLatitude((monumento.getPosicion().latitude));
                        location.setLongitude(monumento.getPosicion().longitude);

                        String distance = null;

                        if (posicionActual != null) {
                            float result = new GetDistance().getDistance(posicionActual, location);
                            if (result > 999) {
                                distance = (float) Math.round((result / 1000) * 100) / 100 + " KM.";
                            } else {
                                distance = (int) result + " M.";
                            }
                        }

                        Intent intent=new Intent(getActivity(),FichaMonumentoActivity.class);
                        intent.putExtra("MONUMENTO_NOMBRE", ""+name);
                        intent.putExtra("MONUMENTO_ID",""+monumento.getMonumentoId());
                        intent.putExtra("MONUMENTO_DISTANCIA",distance);
                        intent.putParcelableArrayListExtra("monumentos", monumentos);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // Only zoom changes trigger a rebuild, and only in monument mode. The task rereads the
        // zoom from the map when it is constructed.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {

                if (boolMonumentos) {
                    if (zoomOld != position.zoom) {
                            tareaMarcadores = new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                    }
                }
                // Tambien en modo comercios, para que al volver el siguiente zoom los reconstruya
                zoomOld = position.zoom;
            }
        });
    }

    /**
     * Empty; the map calls the anonymous listener registered in initMap, not this method.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Called from onPostExecute on the main thread. clear removes every marker and shape, so the
     * map shows exactly the last built list.
     */
    private synchronized void addPuntosMap() {
        mMap.clear();
        for (int i = 0; i < markers.size(); i++) {
            mMap.addMarker(markers.get(i));
        }
    }

    /**
     * Caps the monuments added at each zoom band, taking matches in list order. At zoom 14 or
     * below the cap is a fixed 47; with 100 monuments it is 40 up to zoom 15, 60 up to 16 and 80
     * up to 17. Zoom exactly 17 falls in the 80 % band, so only zooms above 17 are uncapped.
     */
    public void createArrayMonumentosZoom(float zoomActual) {
        int cont = 0;

        monumentosZoom.clear();

        if (null != monumentos) {
            for (MoldeMonumento monumento : monumentos) {
                // The cap is checked once per monument before its category scan. For example, 10
                // monuments at zoom 15.5 give a cap of 10 * 3 / 5 = 6, so the first six matches
                // are kept.
                if (zoomActual <= 14) {
                    if (cont < (47)) {
                        for (int i = 0; i < categorias.length; i++) {
                            if (categorias[i].equals(monumento.getNombreCat())) {
                                this.monumentosZoom.add(monumento);
                                cont++;
                            }
                        }
                    }
                } else if (zoomActual > 14 && zoomActual <= 15) {
                    // Integer division rounds down, so fewer than three monuments give a cap of 0
                    // in this band and none are shown.
                    if (cont < (monumentos.size() * 2 / 5)) {
                        for (int i = 0; i < categorias.length; i++) {
                            if (categorias[i].equals(monumento.getNombreCat())) {
                                monumentosZoom.add(monumento);
                                cont++;
                            }
                        }
                    }
                } else if (zoomActual > 15 && zoomActual <= 16) {
                    if (cont < (monumentos.size() * 3 / 5)) {
                        for (int i = 0; i < categorias.length; i++) {
                            if (categorias[i].equals(monumento.getNombreCat())) {
                                monumentosZoom.add(monumento);
                                cont++;
                            }
                        }
                    }
                } else if (zoomActual > 16 && zoomActual <= 17) {
                    if (cont < (monumentos.size() * 4 / 5)) {
                        for (int i = 0; i < categorias.length; i++) {
                            if (categorias[i].equals(monumento.getNombreCat())) {
                                monumentosZoom.add(monumento);
                                cont++;
                            }
                        }
                    }
                } else if (zoomActual >= 17) {
                    for (int i = 0; i < categorias.length; i++) {
                        if (categorias[i].equals(monumento.getNombreCat())) {
                            monumentosZoom.add(monumento);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker thread after createArrayMonumentosZoom. Each icon is the drawable named
     * after the monument's category plus "_map".
     */
    private synchronized void createMarkerListZoom() {
        markers = new ArrayList<>();
        for (MoldeMonumento m : monumentosZoom) {
            markers.add(new MarkerOptions()
                    .position(m.getPosicion())
                    .title(m.getNombre())
                    .snippet(m.getDescripcion())
                    .icon(BitmapDescriptorFactory.fromResource(returnDrawable(m.getNombreCat()))));
        }
    }

    /**
     * Ignores zoom and the category filters: category 1 gets the "restaurante" icon and every
     * other category gets "cat_hoteles". A null shop list yields an empty list, so the map is
     * simply cleared.
     */
    private synchronized void createMarkerListShop() {

        markers = new ArrayList<>();

        if (null != comercios) {
            for (MoldeComercio c : comercios) {
                if (c.getCategoria() == 1) {
                    markers.add(new MarkerOptions()
                            .position(c.getPosicion())
                            .title(c.getNombre())
                            .snippet(c.getDescripcion())
                            .icon(BitmapDescriptorFactory.fromResource(returnDrawable("restaurante"))));
                } else {
                    markers.add(new MarkerOptions()
                            .position(c.getPosicion())
                            .title(c.getNombre())
                            .snippet(c.getDescripcion())
                            .icon(BitmapDescriptorFactory.fromResource(returnDrawable("cat_hoteles"))));
                }
            }
        }
    }

    /**
     * Creates a fragment with no arguments, so onCreate leaves the lists and categorias null.
     */
    public static MapaFragment getInstance() {
        return new MapaFragment();
    }

    /**
     * Resolves a drawable id by name in the app package, e.g. "mon_museos" becomes
     * "mon_museos_map". It returns 0 when the fragment is detached, and getIdentifier also returns
     * 0 when no such drawable exists.
     */
    public int returnDrawable(String nameImg) {

        if (isAdded()) {
            String packageName = getActivity().getPackageName();
            return getResources().getIdentifier(nameImg + "_map", "drawable", packageName);
        }

        return 0;

    }

    /**
     * Fills the balloon_overlay layout for the tapped marker, looking up the item by the marker
     * title.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter {
        LayoutInflater inflater = null;

        PopupAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map draw its default frame and ask getInfoContents for the
            // inner view.
            return (null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A new view is inflated for each request. Each monument's name is compared with the
            // title; for each monument that does not match, the shop list is searched for the
            // title. Descriptions of 60 or more characters keep their first 59 characters plus
            // "...", so an 80-character text shows as 62.
            View popup = inflater.inflate(R.layout.balloon_overlay, null);
            String title = marker.getTitle();

            for (MoldeMonumento m : monumentos) {
                if (m.getNombre().equals(title)) {
                    LoadImageFromAssets img = new LoadImageFromAssets(getActivity());
                    img.loadImage((ImageView) popup.findViewById(R.id.imagen), "monumentos/" + m.getImagen());
                    ((TextView) popup.findViewById(R.id.nombre)).setText(m.getNombre());
                    ((TextView) popup.findViewById(R.id.descripcion)).setText((m.getDescripcion().length() >= 60) ? m.getDescripcion().substring(0, 59) + "..." : m.getDescripcion());
                } else {
                    for (MoldeComercio c : comercios) {
                        if (c.getNombre().equals(title)) {
                            LoadImageFromAssets img = new LoadImageFromAssets(getActivity());
                            img.loadImage((ImageView) popup.findViewById(R.id.imagen), "comercios/" + c.getImagen());
                            ((TextView) popup.findViewById(R.id.nombre)).setText(c.getNombre());
                            ((TextView) popup.findViewById(R.id.descripcion)).setText((c.getDescripcion().length() >= 60) ? c.getDescripcion().substring(0, 59) + "..." : c.getDescripcion());
                        }
                    }
                }
            }

            // When no name matches, the view keeps the layout's own defaults.
            return (popup);
        }
    }

    /**
     * Every filter or mode change rebuilds at the current zoom with a new task. In shop mode the
     * filters still change categorias, but the rebuild ignores them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.todos:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias = new String[cat.size()];
                    for (int i = 0; i < cat.size(); i++) {
                        categorias[i] = cat.get(i).getImagen();
                    }
                    for (int j = 1; j < menuFiltrar.size(); j++) {
                        menuFiltrar.getItem(j).setChecked(true);
                    }
                } else {
                    item.setChecked(true);
                    for (int i = 0; i < cat.size(); i++) {
                        categorias[i] = "";
                    }
                    for (int j = 1; j < menuFiltrar.size(); j++) {
                        menuFiltrar.getItem(j).setChecked(false);
                    }
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_iglesias:
                if (item.isChecked()) {
                    item.setChecked(false);
                    // Slots 0 to 7 are fixed; the restored name must equal the image name of the
                    // category at that index for the filter comparison to match.
                    categorias[0] = "";
                } else {
                    item.setChecked(true);
                    categorias[0] = "mon_iglesias";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_monumentos:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[1] = "";
                } else {
                    item.setChecked(true);
                    categorias[1] = "mon_monumentos";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_conventos:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[2] = "";
                } else {
                    item.setChecked(true);
                    categorias[2] = "mon_conventos";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_casasypalacios:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[3] = "";
                } else {
                    item.setChecked(true);
                    categorias[3] = "mon_casasypalacios";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_museos:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[4] = "";
                } else {
                    item.setChecked(true);
                    categorias[4] = "mon_museos";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_murallas:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[5] = "";
                } else {
                    item.setChecked(true);
                    categorias[5] = "mon_murallas";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_callesyjardines:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[6] = "";
                } else {
                    item.setChecked(true);
                    categorias[6] = "mon_callesyjardines";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.mon_estatuas:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[7] = "";
                } else {
                    item.setChecked(true);
                    categorias[7] = "mon_estatuas";
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;
            case R.id.change_type_map:
                if (getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                return true;
            case R.id.change_type_shops:

                // After the flip, the icon shows the other mode: icono_monumentos while shops are
                // on the map, icono_restaurante while monuments are.
                if (boolMonumentos) {
                    boolMonumentos = false;
                    item.setIcon(getResources().getDrawable(R.drawable.icono_monumentos));
                } else {
                    boolMonumentos = true;
                    item.setIcon(getResources().getDrawable(R.drawable.icono_restaurante));
                }
                new setMarkersMapZoom(mMap.getCameraPosition().zoom).execute();
                return true;

        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Kept so onOptionsItemSelected can update the filter submenu checks.
        menuPrincipal = menu;
        if (menu.size() != 0) {
            // Runs each time the menu is prepared, so the check marks are rebuilt from categorias.
            // Slots cleared to "" show unchecked and every other slot shows checked.
            menuFiltrar = menu.findItem(R.id.action_novedades).getSubMenu();
            if (categorias != null) {
                for (int i = 0; i < categorias.length; i++) {
                    if (categorias[i] != "") {
                        menuFiltrar.getItem(i + 1).setChecked(true);
                    } else {
                        menuFiltrar.getItem(i + 1).setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Builds the marker list on a worker thread from the shared fields, then draws it on the main
     * thread. Each filter or zoom change starts a new task. Building and drawing the list are
     * synchronized, so a task never draws a list that the next one is still filling.
     */
    private class setMarkersMapZoom extends AsyncTask<String[], Integer, String> {
        /**
         * Fixed when the task is created, so the build uses the zoom at that moment even if the
         * camera has moved since.
         */
        float zoom;
        boolean monumentos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String[]... params) {
            // Reads the mode when the task runs on the worker thread, not when it was created.
            if (boolMonumentos) {
                createArrayMonumentosZoom(zoom);
                createMarkerListZoom();
            } else {
                createMarkerListShop();
            }

            // The returned text is not used by onPostExecute.
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips drawing when the fragment has been detached; the built list stays in markers
            // until the next task replaces it.
            if (isAdded())
                addPuntosMap();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        public setMarkersMapZoom(float zoomTo) {
            zoom = zoomTo;
        }
    }

}
