/*
 * Lists categories in a RecyclerView, each row a label and a switch whose state is read from and
 * written to the SharedPreferences given to the constructor, keyed by the category id turned into
 * a string. Binding shows the saved value, or unchecked when none exists, and attaches a click
 * listener that commits the switch's new state under the same key. Toggles therefore survive
 * rebinding and restarts.
 */
package com.quamemex.visitacordobalite.ajustes.notificaciones;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeCategoria;

import java.util.ArrayList;

/**
 * Shows one switch per category. Switch states live in the preferences passed in, keyed by
 * category id.
 */
public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.NotificacionViewHolder> {
    /**
     * The list is kept by reference, not copied; on the notifications screen it is the same list
     * object the fragment holds.
     */
    ArrayList<MoldeCategoria> array;
    Fragment fragment;
    SharedPreferences preferences;

    public NotificacionesAdapter(ArrayList<MoldeCategoria> array, Fragment fragment, SharedPreferences preferences) {
        this.array = array;
        this.fragment = fragment;
        this.preferences = preferences;
    }

    public void update(ArrayList<MoldeCategoria> array){
        // Empties the list held so far, which may be the caller's own list, before pointing at the
        // new one; notifyDataSetChanged then makes the RecyclerView rebind every row from the new
        // list.
        this.array.clear();
        this.array = array;
        notifyDataSetChanged();
    }
    @Override
    public NotificacionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion, parent, false);
        return new NotificacionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificacionViewHolder holder, final int position) {
        final MoldeCategoria categoria = array.get(position);
        final View itemView = holder.itemView;

        holder.textSwitch.setText(categoria.getNombre());
        // Each category's switch state is stored under its category id
        Boolean checkPref = preferences.getBoolean(""+categoria.getIdCategoria(), false);
        Log.d("PREFERENCIAS", "" + (position +1));
        Log.d("PREFERENCIAS", "CHECK" + checkPref);
        // For a category with id 7 the key is "7"; with no saved entry getBoolean returns false,
        // so categories never toggled show unchecked.
        holder.aSwitch.setChecked(checkPref);
        // setOnClickListener replaces any listener left from an earlier bind of this recycled
        // holder, so a click acts on the category bound last. The click fires after the switch has
        // toggled, so isChecked already gives the new state, and that value is what gets committed
        // synchronously.
        holder.aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Click", "" + array.get(position).getIdCategoria());
                SharedPreferences.Editor editor = preferences.edit();
                if(holder.aSwitch.isChecked()){
                    editor.putBoolean(""+categoria.getIdCategoria(),true);
                    Log.d("Click", ""+(position + 1));
                }else{
                    editor.putBoolean(""+categoria.getIdCategoria(), false);
                    Log.d("Click", ""+(position + 1));
                }
                editor.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public class NotificacionViewHolder extends RecyclerView.ViewHolder {
        public Switch aSwitch;
        public TextView textSwitch;
        public LinearLayout linearTexto;
        public LinearLayout linearSwitch;
        public LinearLayout linearPrincipalNotificacines;

        public NotificacionViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets the text, the checked
            // state and the listener.
            aSwitch = (Switch) itemView.findViewById(R.id.switchButton);
            textSwitch = (TextView) itemView.findViewById(R.id.textViewSwitch);
            linearTexto= (LinearLayout) itemView.findViewById(R.id.linearText);
            linearSwitch = (LinearLayout) itemView.findViewById(R.id.linearSwitch);
            linearPrincipalNotificacines=(LinearLayout) itemView.findViewById(R.id.linearPrincipalNotificacines);
        }
    }

}
