/*
 * Handles the alarm broadcast by asking the offers web service about offers newer than the stored
 * "fechaActualizacion" time, then posting a notification that opens SplashActivity. onReceive
 * stores the notification id, language, launch intent and preferences in fields and calls goAsync;
 * getOfertas then makes the service call, and its callback builds the notification and finishes
 * the pending result. The text depends on whether the response reports new offers. A failed call
 * posts no notification.
 */
package com.quamemex.visitacordobalite.ajustes.notificaciones;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.SplashActivity;
import com.quamemex.visitacordobalite.clasesBase.MoldeRespuesta;
import com.quamemex.visitacordobalite.webService.CompraBaenaService;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    private PendingIntent contIntent;
    public SharedPreferences preferences;
    public alarmManager alarmManager;
    private int idioma;
    private int id;
    private NotificationManager notificationManager;
    private PendingResult resultado;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // notificationManager, id, contIntent and resultado are kept in fields because the service
        // callback in getOfertas reads them.
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Missing extras default to 0; the broadcast built by alarmManager sets id 1 and the
        // language from VariablesDeConfiguracion.
        id = intent.getIntExtra(NOTIFICATION_ID, 0);
        idioma = intent.getIntExtra("IDIOMA", 0);
        Intent splashIntent = new Intent(context, SplashActivity.class);
        // With request code 0 and no flags, an existing matching SplashActivity PendingIntent is
        // reused rather than recreated.
        contIntent = PendingIntent.getActivity(context, 0, splashIntent, 0);
        preferences = context.getSharedPreferences("ConfigPreferences", Activity.MODE_PRIVATE);
        // Mantiene vivo el receptor hasta que responda el servicio
        resultado = goAsync();
        getOfertas(context, "", idioma);
    }

    private void getOfertas(final Context contexto, String orderBy, int idIdioma) {
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ahora = new Date();
        // The timestamp uses the device's default time zone and the same yyyy-MM-dd HH:mm:ss
        // pattern as alarmManager.
        String fechaActual = formatoFecha.format(ahora);
        // Empty string when no update time has been saved; nothing in this class writes that key.
        String fechaUltimaActualizacion = preferences.getString("fechaActualizacion", "");
        Log.d("GETOFERTAS", "Fecha:" + fechaActual);
        Log.d("GETOFERTAS", "Fecha:" + fechaUltimaActualizacion);
        Log.d("GETOFERTAS", "Fecha:" + orderBy);
        CompraBaenaService createService = new CompraBaenaService();
        createService.getOfertasNuevas(idIdioma, fechaActual, fechaUltimaActualizacion, orderBy, new Callback<MoldeRespuesta>() {
            @Override
            public void success(MoldeRespuesta moldeRespuesta, Response response) {
                Log.d("RESPONSESUCCES", response.getBody().toString());
                // A count above 0 selects the fraseNotify text, and 0 or less selects
                // fraseGenerica; every other setting of the notification is identical in both
                // branches.
                if (moldeRespuesta.getNuevas() > 0) {
                    Notification.Builder builder = new Notification.Builder(contexto);
                    builder.setContentTitle("Compra Baena");
                    builder.setContentText(contexto.getResources().getString(R.string.fraseNotify));
                    builder.setSmallIcon(R.drawable.ic_shopping_basket_white_18dp,3);
                    Bitmap icon = ((BitmapDrawable)contexto.getResources().getDrawable(R.drawable.icono_app)).getBitmap();
                    builder.setLargeIcon(icon);
                    builder.setContentIntent(contIntent);
                    builder.setAutoCancel(true);
                    // Posting under the same id replaces an earlier notification with that id
                    // instead of stacking. Auto-cancel removes it once tapped, which launches
                    // contIntent.
                    notificationManager.notify(id, builder.getNotification());


                }else {
                    Notification.Builder builder = new Notification.Builder(contexto);
                    builder.setContentTitle("Compra Baena");
                    builder.setContentText(contexto.getResources().getString(R.string.fraseGenerica));
                    builder.setSmallIcon(R.drawable.ic_shopping_basket_white_18dp,3);
                    Bitmap icon = ((BitmapDrawable)contexto.getResources().getDrawable(R.drawable.icono_app)).getBitmap();
                    builder.setLargeIcon(icon);
                    builder.setContentIntent(contIntent);
                    builder.setAutoCancel(true);
                    notificationManager.notify(id, builder.getNotification());
                }
                // finish is called on both the success and the failure path to end the
                // asynchronous broadcast opened by goAsync.
                resultado.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("RESPONSEERROR", "Error");
                resultado.finish();
            }
        });
    }

}
