/*
 * RecyclerView adapter that shows MoldeComercio entries as cards with a name, a shortened
 * description, an image from app assets, the distance from the user's position and an optional
 * hotel star rating. Tapping a card starts FichaComercioActivity and passes the entry's id, its
 * name, the distance text as shown and the whole list. The user position is fixed at construction.
 * update refills the same list object in place.
 */
package com.quamemex.visitacordobalite.Comercios;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;
import com.quamemex.visitacordobalite.utils.GetDistance;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ComerciosAdapter extends RecyclerView.Adapter<ComerciosAdapter.ComercioViewHolder> {


    /**
     * This is the caller's own list instance, so update also changes the list the caller holds.
     */
    ArrayList<MoldeComercio> array;

    public class ComercioViewHolder extends RecyclerView.ViewHolder {
        public TextView nombre;
        public TextView descripcion;
        public ImageView imagen;
        public TextView distance;
        public RelativeLayout relativeClickComercio;
        public RatingBar categoriaHotel;

        public ComercioViewHolder(View itemView) {
            super(itemView);

            nombre = (TextView) itemView.findViewById(R.id.title);
            descripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
            imagen = (ImageView) itemView.findViewById(R.id.imageComercio);
            distance = (TextView) itemView.findViewById(R.id.txtDistance);
            relativeClickComercio = (RelativeLayout) itemView.findViewById(R.id.relativeClickComercio);
            categoriaHotel = (RatingBar) itemView.findViewById(R.id.categoriaHotel);
            // The holder is an inner class so it can reach the adapter's fragment. That fragment
            // must be attached to give resources for tinting the stars.
            DrawableCompat.setTint(categoriaHotel.getProgressDrawable(), fragment.getResources().getColor(R.color.myPrimaryDarkColor));
        }
    }

    Fragment fragment;
    private Location posActual;
    /**
     * A single field that each bind overwrites; it is only read within the same bind.
     */
    private  Location locComercio;

    public ComerciosAdapter(ArrayList<MoldeComercio> array, Fragment fragment, Location posActual) {
        this.array = array;
        this.fragment = fragment;
        this.posActual=posActual;
    }

    /**
     * If temporalArray is the same object as array, clear empties both and the list ends up empty.
     */
    public void update(ArrayList<MoldeComercio> temporalArray){

        array.clear();
        array.addAll(temporalArray);
        notifyDataSetChanged();
    }

    @Override
    public ComercioViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comercio, parent, false);
        return new ComercioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ComercioViewHolder holder, int i) {
        final MoldeComercio item = array.get(i);

        Log.d("Monumento", item.getNombre() + " " + item.getCategoria());

        holder.nombre.setText(item.getNombre());
        // Shows at most the first 80 characters, and "..." is appended even when the description
        // is shorter.
        holder.descripcion.setText(item.getDescripcion().subSequence(0,item.getDescripcion().length()<80 ? item.getDescripcion().length() : 80 )+"...");
        // Loads imagen0.jpg from the assets folder named after the entry's id, the same folder
        // FichaComercioActivity lists for its gallery.
        Picasso.with(fragment.getActivity()).load("file:///android_asset/comercios/"+item.getComercioId()+"/imagen0.jpg").into(holder.imagen);

        LatLng posicion = item.getPosicion();

        locComercio=new Location("monumento");
        locComercio.setLatitude(posicion.latitude);
        locComercio.setLongitude(posicion.longitude);

        // Without a known position the distance view is made INVISIBLE, so it keeps its space in
        // the layout.
        if (posActual!=null) {
            GetDistance getDistance=new GetDistance();
            float distance=getDistance.getDistance(posActual,locComercio);

           if (distance>999){
               // Rounds to two decimals; for example, 1234.5 m gives round(123.45) = 123, shown as
               // "1.23 KM.".
               float distanceKm=Math.round(distance/1000f * 100)/100f;
               holder.distance.setText(distanceKm+ " KM.");
           }else{
               // The cast truncates, so 999.9 m shows as "999 M.".
               holder.distance.setText(((int) distance)+ " M.");
           }


        }else{
            holder.distance.setVisibility(View.INVISIBLE);
        }



        Log.d("CATEGORIA", "Hotel:"+ item.getNombre() +" - Categoria:" + item.getCategoriaHotel());
        // The star count comes from the hotel category, and a value of 0 or less removes the bar
        // from the layout.
        if (item.getCategoriaHotel()>0){
            holder.categoriaHotel.setVisibility(View.VISIBLE);
            holder.categoriaHotel.setNumStars(item.getCategoriaHotel());
        }else{
            holder.categoriaHotel.setVisibility(View.GONE);
        }

        Log.d("HOTELES", "categoria:"+  item.getCategoriaHotel());
        holder.relativeClickComercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nombre = item.getNombre();


                // FichaComercioActivity reads COMERCIO_ID, COMERCIO_NOMBRE, COMERCIO_DISTANCIA and
                // the "comercios" list. It looks the entry up by id in that list, so the list must
                // contain it.
                Intent intent = new Intent(fragment.getActivity(), FichaComercioActivity.class);
                intent.putExtra("nomcat", nombre + "");
                intent.putExtra("COMERCIO_ID", item.getComercioId() + "");
                intent.putExtra("COMERCIO_NOMBRE", item.getNombre() + "");
                // The distance is passed as the text currently in the card, not as a number.
                intent.putExtra("COMERCIO_DISTANCIA", holder.distance.getText()+ "");
                intent.putParcelableArrayListExtra("comercios", array);
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.size();
    }

}
