/*
 * Binds monuments to cards in the category list. Each card shows the name, a description cut to
 * 100 characters, an image from the app's assets and, when a current location was supplied, the
 * distance to the monument. The adapter owns a copy of the list it is given, and update replaces
 * that copy in place before notifying the view. Tapping a card opens the monument detail screen.
 * It passes the monument's ids, its name, the distance text as displayed and the list currently
 * shown.
 */
package com.quamemex.visitacordobalite.monumentos;

import android.content.Intent;
import android.location.Location;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;
import com.quamemex.visitacordobalite.monumentos.fichaMonumento.FichaMonumentoActivity;
import com.quamemex.visitacordobalite.utils.GetDistance;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MonumentosCategoriaAdapter extends RecyclerView.Adapter<MonumentosCategoriaAdapter.MonumentoViewHolder> {
    ArrayList<MoldeMonumento> array;
    AppCompatActivity appCompatActivity;
    private Location posActual;

    public MonumentosCategoriaAdapter(ArrayList<MoldeMonumento> array, AppCompatActivity appCompatActivity,Location posActual) {
        // Copies the list so that update can clear it without emptying the caller's list.
        this.array = new ArrayList<>(array);
        this.appCompatActivity = appCompatActivity;
        this.posActual = posActual;
    }

    /**
     * Replaces the whole contents and redraws every row; no per-item change notifications are
     * sent.
     */
    public void update(ArrayList<MoldeMonumento> componentes) {
        this.array.clear();
        this.array.addAll(componentes);
        notifyDataSetChanged();
    }

    @Override
    public MonumentoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_comercio, parent, false);

        return new MonumentoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MonumentoViewHolder holder, final int position) {
        final MoldeMonumento item = this.array.get(position);
        holder.title.setText(item.getNombre());
        String textoCortado;
        // A description over 100 characters shows its first 100 plus "...", so a 140-character
        // text becomes 103 characters on screen.
        if(item.getDescripcion().length() > 100){
            textoCortado = item.getDescripcion().substring(0, 100);
            holder.desc.setText(textoCortado + "...");
        }
        else
            holder.desc.setText(item.getDescripcion());

        // Images are read from assets at monumentos/<id>/imagen0.jpg, so each monument id needs
        // that folder.
        Picasso.with(appCompatActivity).load("file:///android_asset/monumentos/"+item.getMonumentoId()+"/imagen0.jpg").into(holder.imageComercio);

        //Formatear distancia de metros a kilometros
        float distancia = 0;
        // Builds a Location from the monument's LatLng so it can be measured against posActual.
        Location locMonumento = new Location("comercio");
        locMonumento.setLatitude(item.getPosicion().latitude);
        locMonumento.setLongitude(item.getPosicion().longitude);
        Log.d("LOCATION","" + locMonumento);

        if(posActual != null){

            distancia = new GetDistance().getDistance(posActual,locMonumento);
            // Above 999 m the distance is shown in kilometres, rounded to two decimals. For
            // example, 1534.6 becomes 1.5346, then 153.46 after ×100, then 153 after rounding,
            // giving "1.53 KM.". Otherwise the metres are truncated, so 845.7 shows as "845 M.".
            if(distancia > 999) {
                distancia = (float)Math.round((distancia / 1000)*100)/100;

                holder.distancia.setText(distancia + " KM.");
            }
            else{
                holder.distancia.setText((int) distancia+" M.");
            }
        }
        else{
            // Without a location the distance view is hidden rather than showing 0.
            holder.distancia.setVisibility(View.INVISIBLE);
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         String nombre = item.getNombre();
                                                         Intent intent = new Intent(appCompatActivity, FichaMonumentoActivity.class);
                                                         intent.putExtra("NOMBRE_CATEGORIA", "" + nombre);
                                                         intent.putExtra("ID_CATEGORIA", "" + item.getCategoria());
                                                         intent.putExtra("MONUMENTO_ID", "" + item.getMonumentoId());
                                                         intent.putExtra("MONUMENTO_NOMBRE", "" + item.getNombre());
                                                         // Passes the already formatted text, such as "1.53
                                                         // KM.", rather than a number.
                                                         intent.putExtra("MONUMENTO_DISTANCIA",holder.distancia.getText());
                                                         // Sends the list as currently filtered by the
                                                         // search, not the full category.
                                                         intent.putParcelableArrayListExtra("monumentos", array);
                                                         appCompatActivity.startActivity(intent);
                                                         // Fade animations replace the default transition
                                                         // into the detail screen.
                                                         appCompatActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                     }
                                                 }
        );
    }

    @Override
    public int getItemCount() {
        return this.array.size();
    }

    /**En este ViewHolder se deberan ingresar todos los elementos que se encuentren en al card.*/
    public class MonumentoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageComercio;
        public TextView title;
        public TextView desc;
        public TextView distancia;
        private CardView cardView;
        private RelativeLayout relativeLayout;

        public MonumentoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            distancia = (TextView)itemView.findViewById(R.id.txtDistance);
            desc = (TextView) itemView.findViewById(R.id.txtDescripcion);
            cardView = (CardView) itemView.findViewById(R.id.cardComerciosCategoria);
            imageComercio = (ImageView)itemView.findViewById(R.id.imageComercio);
            // Clicks are attached to this inner layout, not to the card itself.
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.relativeClickComercio);
        }
    }

}
