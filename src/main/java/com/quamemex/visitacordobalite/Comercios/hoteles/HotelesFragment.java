/*
 * Shows the businesses from the fragment arguments whose category is 2 in a RecyclerView backed by
 * ComerciosAdapter. onCreate reads the arguments and builds the adapter, onCreateView wires the
 * list and the contact card, and onCreateOptionsMenu hooks the toolbar SearchView so each text
 * change refilters the full list by a name match that ignores case and accents. The scroll
 * listener and the search handler share scrolledDistance and controlsVisible, which together
 * decide when the contact card slides up out of view and when it comes back. onCreate must run
 * before onCreateView, because the adapter it builds is attached to the list there.
 */
package com.quamemex.visitacordobalite.Comercios.hoteles;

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

public class HotelesFragment extends Fragment{

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private ComerciosAdapter adapter;
    private TextView txtNoBusqueda;
    /**
     * Working list given to the adapter; the search handler clears and refills it in place with
     * the entries that match the current query.
     */
    ArrayList<MoldeComercio> hoteles = new ArrayList<MoldeComercio>();

    private SearchView searchView;

    private TextView contactaComercio;
    private LinearLayout contactoEmail;
    private Location posicionActual;
    /**
     * Full unfiltered list from the arguments; every search rebuilds from it, and nothing in this
     * class modifies it.
     */
    private ArrayList<MoldeComercio> comercios;

    /**
     * Pixels scrolled in the direction that would toggle the card since its last change; reset to
     * 0 on each toggle and on each search.
     */
    private int scrolledDistance = 0;
    /**
     * Starts true, so the first sustained downward scroll hides the card.
     */
    private boolean controlsVisible = true;
    private LinearLayout cardContacta;

    /**
     * Puts the location and the list into the arguments Bundle so they survive fragment
     * recreation. The cast needs comercios to be an ArrayList of Parcelable items; any other List
     * implementation throws ClassCastException here.
     */
    public static HotelesFragment newInstance(Location posicionActual, List<MoldeComercio> comercios) {

        HotelesFragment fragment = new HotelesFragment();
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
        // Without arguments, comercios and adapter stay null and hoteles stays the empty list it
        // was initialised with.
        if (getArguments() != null) {
            posicionActual = getArguments().getParcelable("lastKnowLocation");
            comercios = getArguments().getParcelableArrayList("comercios");
            hoteles = getHoteles(comercios);
            adapter = new ComerciosAdapter(hoteles, this, posicionActual);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_listado_comercios, container, false);

        txtNoBusqueda = (TextView) rootView.findViewById(R.id.txtNoBusqueda);
        // Hidden until a search finds no matches.
        txtNoBusqueda.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter was built in onCreate, which runs before this method.
        recyclerView.setAdapter(adapter);


        contactaComercio = (TextView) rootView.findViewById(R.id.contactaComercio);
        contactaComercio.setText(getResources().getString(R.string.contactaHoteles));
        contactoEmail = (LinearLayout) rootView.findViewById(R.id.contactoEmail);
        // Opens a mailto URI with a prefilled subject and body; ACTION_VIEW lets whatever mail app
        // is installed handle it.
        contactoEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_VIEW);
                email.setData(Uri.parse("mailto:info@contacto.example" +
                        "?subject=" + "Contacto Visita C\u00f3rdoba" + "&body=" + "Me gustar\u00eda que incluyeran mi negocio en la aplicaci\u00f3n. \n \n Nombre del negocio:  \nNombre de la persona de contacto:" +"&"));
                startActivity(email);
            }
        });

        cardContacta = (LinearLayout) rootView.findViewById(R.id.cardContacta);

        // The anonymous subclass only says what hiding and showing mean; the threshold counting is
        // in HidingScrollListener.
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
        // Moves the card up by its own height, read at call time, so it leaves its slot entirely;
        // the accelerating curve starts slowly and then speeds up.
        cardContacta.animate().translationY(-cardContacta.getHeight()).setInterpolator(new AccelerateInterpolator(2));

    }

    private void showViews() {
        // Returns the card to its laid-out position with a curve that slows near the end.
        cardContacta.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Reset first so that a menu without the search item leaves searchView null rather than
        // pointing at an old view.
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
                    // Returning false lets the SearchView run its default submit action; filtering
                    // already happens on each text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    Log.d("QUERY", "Text Change:"+s);
                    // The list is cleared and rebuilt from the full list on every change, so both
                    // narrowing and widening a query work; deleting the query back to empty
                    // restores every category-2 entry.
                    hoteles.clear();
                    if(s.equals("")){
                        hoteles.addAll(getHoteles(comercios));
                    }else{
                        for(MoldeComercio comercio: getHoteles(comercios)){
                            String comercioNombre = formatearNombre(comercio.getNombre());
                            Log.d("MONUMENTOS", "QUERY="+comercioNombre);

                            // Both sides go through formatearNombre, so the query "cordoba"
                            // matches a stored name such as "Hotel Córdoba".
                            if(comercioNombre.contains(formatearNombre(s))){
                                Log.d("MONUMENTOS", "QUERY="+s);
                                hoteles.add(comercio);
                            }
                        }
                    }
                    if(hoteles.size()==0){
                        txtNoBusqueda.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }else{
                        txtNoBusqueda.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // A copy is passed, so the next keystroke's clear of hoteles does not change
                    // the list the adapter received.
                    adapter.update(new ArrayList<MoldeComercio>(hoteles));
                    // Forces the card visible and resets the shared scroll state to match, so the
                    // listener's counters agree with the screen, then jumps back to the first row.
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


    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Pixels scrolled in one direction that are needed to toggle the card.
         */
        private static final int HIDE_THRESHOLD = 20;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The check runs before this event's dy is added, so the toggle happens on the event
            // after the total passes 20. Example: with the card visible, dy 15 then 10 sums to 25,
            // and the next scroll event hides the card and resets the total to 0.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Only scrolling that would change the state counts: down while the card is visible,
            // up while it is hidden. Scrolling the other way leaves the total as it is rather than
            // reducing it.
            if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

    }

    /**
     * Lowercases, then replaces the five lowercase acute-accented vowels with plain ones, so
     * matching ignores case and those accents; other marks such as ü or ñ are kept.
     */
    public String formatearNombre(String nombre) {
        nombre = nombre.toLowerCase();
        nombre = nombre.replace("\u00e1", "a");
        nombre = nombre.replace("\u00e9", "e");
        nombre = nombre.replace("\u00ed", "i");
        nombre = nombre.replace("\u00f3", "o");
        nombre = nombre.replace("\u00fa", "u");
        return nombre;

    }

    /**
     * Builds a new list of the entries whose category equals 2, in input order; comercios must not
     * be null.
     */
    public ArrayList<MoldeComercio> getHoteles(ArrayList<MoldeComercio> comercios){
        ArrayList<MoldeComercio> hoteles = new ArrayList<>();
        for(MoldeComercio comercio: comercios){
            Log.d("COMERCIOS", "IDCATEGORIA:"+comercio.getCategoria());
            if(comercio.getCategoria()==2){
                hoteles.add(comercio);
            }
        }
        return hoteles;
    }


    @Override
    public void onResume() {
        super.onResume();
    }



}
