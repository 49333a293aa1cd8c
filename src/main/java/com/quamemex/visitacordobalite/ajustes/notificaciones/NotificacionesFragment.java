/*
 * Settings screen with a master switch for the daily offers notification and, below it, the
 * per-category switches from NotificacionesAdapter. The categories arrive as a parcelable list in
 * the fragment arguments; onCreate reads them and onCreateView hands them to the adapter along
 * with the "ConfigPreferences" preferences, so both kinds of switch write to the same store.
 * Switching on saves the flag and schedules the repeating alarm through alarmManager. Switching
 * off saves the flag and cancels that alarm.
 */
package com.quamemex.visitacordobalite.ajustes.notificaciones;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeCategoria;

import java.util.ArrayList;
import java.util.List;

public class NotificacionesFragment extends Fragment {
    private RecyclerView recyclerView;
    private NotificacionesAdapter adapter;
    private ArrayList<MoldeCategoria> categorias;
    private Switch activarNotificaciones;
    /**
     * A new helper is made on each onCreateView, so its broadcast intent exists only after
     * crearIntentBroadcast has run on it.
     */
    public alarmManager alarmManager;
    public SharedPreferences prefs;
    SharedPreferences.Editor editor;
    PendingIntent contentIntent;

    /**
     * The list must really be an ArrayList of Parcelable items because it is cast before going
     * into the bundle; any other List type throws ClassCastException here.
     */
    public static NotificacionesFragment newInstance(List<MoldeCategoria> categorias) {

        NotificacionesFragment fragment = new NotificacionesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("categorias", (ArrayList<? extends Parcelable>) categorias);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments categorias stays null; newInstance is what supplies them.
        if (getArguments() != null) {
            categorias = getArguments().getParcelableArrayList("categorias");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ajustes, container, false);
        alarmManager = new alarmManager();
        activarNotificaciones = (Switch) view.findViewById(R.id.switchNotificaciones);
        prefs = getActivity().getSharedPreferences("ConfigPreferences" ,Activity.MODE_PRIVATE);
        editor = prefs.edit();
        // A missing flag counts as on, so the master switch starts checked, although this line
        // schedules nothing by itself.
        Boolean checkPref = prefs.getBoolean("activarNotificaciones", true);
        activarNotificaciones.setChecked(checkPref);
        activarNotificaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activarNotificaciones.isChecked() ) {
                    editor.putBoolean("activarNotificaciones", true);
                    Log.d("ALARMA", "Activo la alarma");
                    // crearIntentBroadcast has to come first, because alarmNotification schedules
                    // whatever contentIntent that call stored.
                    alarmManager.crearIntentBroadcast(getActivity());
                    alarmManager.alarmNotification(getActivity());
                } else {
                    editor.putBoolean("activarNotificaciones", false);
                    Log.d("ALARMA", "Desactivo la alarma");
                    // The intent is rebuilt before cancelling because this helper's contentIntent
                    // is only set by crearIntentBroadcast. The same target class and request code
                    // 0 give a PendingIntent matching the scheduled one (extras are not compared),
                    // so cancel removes the alarm.
                    alarmManager.crearIntentBroadcast(getActivity());
                    AlarmManager systemAlarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    systemAlarmManager.cancel(alarmManager.contentIntent);
                }
                // One editor obtained in onCreateView serves every click; commit writes the flag
                // synchronously.
                editor.commit();
            }
        });

        // The adapter shares these preferences, so category switches are stored in
        // "ConfigPreferences" next to the master flag.
        adapter = new NotificacionesAdapter(categorias, this, prefs);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notificaciones, menu);

    }
}
