/*
 * Schedules and cancels the daily repeating alarm that broadcasts to NotificationPublisher.
 * crearIntentBroadcast must run first, because it stores the context and builds the PendingIntent
 * that alarmNotification schedules and cancelarAlarma cancels. alarmNotification works out the
 * delay from now until the next 08:30 and registers a wake-up alarm that repeats daily from that
 * point.
 */
package com.quamemex.visitacordobalite.ajustes.notificaciones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Switch;

import com.quamemex.visitacordobalite.utils.VariablesDeConfiguracion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class alarmManager {

    public AlarmManager alarmManager;
    public SharedPreferences prefs;
    SharedPreferences.Editor editor;
    PendingIntent contentIntent;
    Context context;
    private Switch activarNotificaciones;

    /**
     * Both calendars start from the current instant and get the same month, year and day shifts.
     * Their difference therefore comes only from the time of day set on each: 08:30 against the
     * current hour and minute, with seconds dropped.
     */
    public void alarmNotification(final Context contextAlarm) {

        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ahora = new Date();
        String fechaActual = formatoFecha.format(ahora);
        Log.d("FECHA","fecha actual:"+fechaActual);

        String nAno=fechaActual.substring(0, 4);
        String nMes= fechaActual.substring(5, 7);
        String nDia= fechaActual.substring(8, 10);
        String nHora = fechaActual.substring(11, 13);
        String nMinuto = fechaActual.substring(14, 16);
        String nSegundo = fechaActual.substring(17, 19);

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.add(Calendar.MONTH, Integer.parseInt(nMes));
        calendarDate.add(Calendar.YEAR, Integer.parseInt(nAno));
        calendarDate.add(Calendar.DAY_OF_MONTH, Integer.parseInt(nDia));
        calendarDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(nHora));
        calendarDate.set(Calendar.MINUTE, Integer.parseInt(nMinuto));
        calendarDate.set(Calendar.SECOND, 0 );
        calendarDate.set(Calendar.MILLISECOND, 0);

        // Target time of day for the daily alarm: 08:30
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, Integer.parseInt(nMes));
        calendar.add(Calendar.YEAR, Integer.parseInt(nAno));
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(nDia));
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0 );
        calendar.set(Calendar.MILLISECOND, 0);

        Log.d("ALARMA", "Crear Alarma");

        Log.d("ALARMA", "Tiempo en Millis Alarma" + calendar.getTimeInMillis());
        Log.d("ALARMA", "Tiempo en Millis Dia" + calendarDate.getTimeInMillis());

        // If 08:30 has already passed today, wait until 08:30 of the next day
        long diferencia = calendar.getTimeInMillis() - calendarDate.getTimeInMillis();
        long tiempo;
        // At 10:00, diferencia is -1.5 h, so tiempo is 24 h - 1.5 h = 22.5 h, which lands on 08:30
        // the next day; at 07:00, diferencia is +1.5 h and the first alarm falls at 08:30 the same
        // day.
        if(diferencia < 0) {
            tiempo = AlarmManager.INTERVAL_DAY - Math.abs(diferencia);

        } else {
            tiempo = Math.abs(diferencia);
        }

        alarmManager = (AlarmManager) contextAlarm.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even if the device sleeps, then repeats every
        // INTERVAL_DAY with the PendingIntent from crearIntentBroadcast.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + tiempo, AlarmManager.INTERVAL_DAY, contentIntent);

    }

    public void crearIntentBroadcast(Context context) {
        // cancelarAlarma usa este contexto
        this.context = context;
        Intent notificacionIntent = new Intent(context, NotificationPublisher.class);
        // Id 1 becomes the notification id in NotificationPublisher. The language id is read now,
        // and FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so
        // rebuilding the intent refreshes the language.
        notificacionIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificacionIntent.putExtra("IDIOMA", VariablesDeConfiguracion.getIdIdioma());
        contentIntent = PendingIntent.getBroadcast(context, 0, notificacionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Relies on crearIntentBroadcast having run, since it reads the context and contentIntent set
     * there.
     */
    public void cancelarAlarma(){
        AlarmManager mAlarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(contentIntent);
    }

}
