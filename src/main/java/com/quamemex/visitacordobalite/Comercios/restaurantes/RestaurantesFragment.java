/*
 * Shows the businesses from the fragment arguments whose category is 1 in a RecyclerView, with a
 * search box that refilters them by name and a contact card that slides away on scroll. onCreate
 * extracts the full list and location and builds the adapter over the filtered subset.
 * onCreateView attaches that adapter and the scroll listener. The SearchView text handler rebuilds
 * the subset on every keystroke and resets the scroll counters that the listener shares through
 * scrolledDistance and controlsVisible.
 */
package com.quamemex.visitacordobalite.Comercios.restaurantes;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamemex.visitacordobalite.Comercios.ComerciosAdapter;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;

import java.util.ArrayList;
import java.util.List;

public class RestaurantesFragment extends Fragment {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private ComerciosAdapter adapter;
    private TextView txtNoBusqueda;
    /**
     * Subset handed to the adapter; cleared and refilled in place by each search.
     */
    ArrayList<MoldeComercio> restaurantes = new ArrayList<MoldeComercio>();
    private SearchView searchView;
    private TextView contactaComercio;
    private LinearLayout contactoEmail;
    /**
     * Source for every refilter; nothing in this class modifies it.
     */
    private ArrayList<MoldeComercio> comercios;
    private Location posicionActual;

    /**
     * Distance scrolled toward the next card toggle; both the listener and the search handler set
     * it back to 0.
     */
    private int scrolledDistance = 0;
    /**
     * Whether the contact card is currently shown; the scroll listener only counts movement that
     * would flip it.
     */
    private boolean controlsVisible = true;
    private LinearLayout cardContacta;

    /**
     * Takes the list first and the location second. The cast needs comercios to be an ArrayList of
     * Parcelable items, or a ClassCastException is thrown here.
     */
    public static RestaurantesFragment newInstance(List<MoldeComercio> comercios, Location posicionActual) {

        RestaurantesFragment fragment = new RestaurantesFragment();
        Bundle args = new Bundle();
        args.putParcelable("lastKnowLocation",posicionActual);
        args.putParcelableArrayList("comercios", (ArrayList<? extends Parcelable>) comercios);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments, comercios and adapter remain null and restaurantes stays empty.
        if (getArguments() != null) {
            comercios = getArguments().getParcelableArrayList("comercios");
            posicionActual = getArguments().getParcelable("lastKnowLocation");
            restaurantes = getRestaurantes(comercios);
            adapter = new ComerciosAdapter(restaurantes, this, posicionActual);

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_listado_comercios, container, false);

        txtNoBusqueda = (TextView) rootView.findViewById(R.id.txtNoBusqueda);
        // Only shown when a search leaves no matches.
        txtNoBusqueda.setVisibility(View.INVISIBLE);

        contactaComercio = (TextView) rootView.findViewById(R.id.contactaComercio);
        contactaComercio.setText(getResources().getString(R.string.contactaRestaurante));
        // The listener is set on the label text itself, not on the contactoEmail row, which this
        // class looks up nowhere; it opens a prefilled mailto URI in the installed mail app.
        contactaComercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_VIEW);
                email.setData(Uri.parse("mailto:info@contacto.example" +
                        "?subject=" + "Contacto Visita C\u00f3rdoba" + "&body=" + "Me gustar\u00eda que incluyeran mi negocio en la aplicaci\u00f3n. \n \nNombre del negocio: \nNombre de la persona de contacto:" +"&"));
                startActivity(email);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Uses the adapter built in onCreate, which the lifecycle runs first.
        recyclerView.setAdapter(adapter);

        cardContacta = (LinearLayout) rootView.findViewById(R.id.cardContacta);

        // Supplies only the hide and show actions; the base class decides when to call them.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });

        return rootView;
    }

    private void hideViews() {
        // Slides the card up by its current measured height, which moves it fully out of view.
        cardContacta.animate().translationY(-cardContacta.getHeight()).setInterpolator(new AccelerateInterpolator(2));

    }

    private void showViews() {
        // Animates the card back to its original position.
        cardContacta.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Cleared first so that a menu without the search item leaves no reference to an earlier
        // view.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    Log.d("QUERY", "CHANGE:" + s);
                    // Returning false keeps the SearchView's default submit behaviour; results are
                    // already filtered as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    Log.d("QUERY", "Text Change:"+s);
                    // Rebuilds from the full list on every keystroke, so removing characters
                    // brings back entries that an earlier, longer query excluded.
                    restaurantes.clear();
                    if(s.equals("")){
                        restaurantes.addAll(getRestaurantes(comercios));
                    }else{
                        for(MoldeComercio comercio: getRestaurantes(comercios)){
                            String comercioNombre = formatearNombre(comercio.getNombre());
                            Log.d("MONUMENTOS", "QUERY="+comercioNombre);

                            // Example: the query "Cafe" becomes "cafe", and a name "Café Central"
                            // becomes "café central", then "cafe central", which contains it.
                            if(comercioNombre.contains(formatearNombre(s))){
                                Log.d("MONUMENTOS", "QUERY="+s);
                                restaurantes.add(comercio);
                            }
                        }
                    }
                    if(restaurantes.size()==0){
                        txtNoBusqueda.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }else{
                        txtNoBusqueda.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Hands the adapter its own copy, so the next clear of restaurantes leaves
                    // that copy intact.
                    adapter.update(new ArrayList<MoldeComercio>(restaurantes));

                    // After a search the card is shown and the counters reset, so the next scroll
                    // starts counting from a known visible state; the list also jumps back to its
                    // first row.
                    showViews();
                    controlsVisible = true;
                    scrolledDistance = 0;
                    linearLayoutManager.scrollToPosition(0);

                    return false;
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);

    }



    @Override
    public void onPause() {
        super.onPause();
        Log.d("MONUMENTOS", "ONPAUSE");
    }



    public String formatearNombre(String nombre) {
        // Lowercases first so that the replacements below, which list only lowercase accented
        // vowels, also catch capitals; other marks such as ü or ñ pass through unchanged.
        nombre = nombre.toLowerCase();
        nombre = nombre.replace("\u00e1", "a");
        nombre = nombre.replace("\u00e9", "e");
        nombre = nombre.replace("\u00ed", "i");
        nombre = nombre.replace("\u00f3", "o");
        nombre = nombre.replace("\u00fa", "u");
        return nombre;

    }

    /**
     * Returns a new list holding the entries whose category equals 1, keeping input order; a null
     * comercios throws when iterated.
     */
    public ArrayList<MoldeComercio> getRestaurantes(ArrayList<MoldeComercio> comercios){
        ArrayList<MoldeComercio> restaurantes = new ArrayList<>();
        for(MoldeComercio comercio: comercios){
            Log.d("COMERCIOS", "IDCATEGORIA:"+comercio.getCategoria());
            if(comercio.getCategoria()==1){
                restaurantes.add(comercio);
            }
        }
        return restaurantes;
    }


    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Scroll in one direction, in pixels, that must be exceeded before the card toggles.
         */
        private static final int HIDE_THRESHOLD = 20;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The total is checked before this event's dy is added, so a toggle fires on the event
            // after the threshold is crossed. Example: with the card hidden, dy -12 then -10 gives
            // -22, and the next scroll event shows the card and resets the total.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Downward scroll accumulates only while the card is visible and upward scroll only
            // while it is hidden, so movement the other way never cancels progress toward a
            // toggle.
            if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

    }

}
