/*
 * Tests the daily offers notification: the settings screen opened from SplashActivity's menu, the
 * alarm it schedules or cancels, and what NotificationPublisher shows when that alarm fires. Tests
 * that need offers start a ServidorOfertas on a free port, serving a one-offer JSON file from a
 * temporary folder. The app is pointed at it through the "ofertas.url" system property, which is
 * cleared after each test while the server is stopped. Shadows of the alarm and notification
 * services are shared fields read by the assertions. esperar polls while draining the main looper,
 * for work that finishes on other threads.
 */
package com.quamemex.visitacordobalite.ajustes.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.SplashActivity;
import com.quamemex.visitacordobalite.servidorOfertas.ServidorOfertas;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class NotificacionesTest {

    // Una oferta en espanol activa en cualquier fecha de hoy, publicada en 2020
    private static final String OFERTAS = "[{\"id_oferta\": 1, \"id_idioma\": 1, \"fecha_inicio\": \"2000-01-01 00:00:00\","
            + " \"fecha_fin\": \"2999-12-31 23:59:59\", \"fecha_publicacion\": \"2020-01-01 00:00:00\", \"visitas\": 0}]";

    /**
     * Gives each test a fresh folder for the offers file.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private final Context contexto = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmas = shadowOf((AlarmManager) contexto.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager avisos =
            shadowOf((NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE));
    private ServidorOfertas servidor;

    @After
    public void pararServidor() {
        System.clearProperty("ofertas.url");
        if (servidor != null) {
            servidor.stop();
        }
    }

    private void arrancarServidor() throws Exception {
        File fichero = carpeta.newFile("ofertas.json");
        Files.write(fichero.toPath(), OFERTAS.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port; the URL is built from getPort, so it uses the
        // real one.
        servidor = new ServidorOfertas(0, fichero.getPath());
        System.setProperty("ofertas.url", "http://127.0.0.1:" + servidor.getPort() + "/api/v1/ofertas");
    }

    // Abre los ajustes de notificaciones desde el menu de SplashActivity, con la lista ya colocada
    private static View abrirAjustes(SplashActivity actividad) {
        shadowOf(actividad).clickMenuItem(R.id.nav_notificaciones);
        shadowOf(Looper.getMainLooper()).idle();
        View vista = actividad.getSupportFragmentManager().findFragmentById(R.id.contenedor).getView();
        RecyclerView lista = vista.findViewById(R.id.recycler);
        // Lays the list out at 480 by 800 so its rows are bound and fila can find their view
        // holders.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        return vista;
    }

    private static NotificacionesAdapter.NotificacionViewHolder fila(View ajustes, int posicion) {
        RecyclerView lista = ajustes.findViewById(R.id.recycler);
        return (NotificacionesAdapter.NotificacionViewHolder) lista.findViewHolderForAdapterPosition(posicion);
    }

    // El disparo cae en el minuto de las 08:30 que sigue a ahora (el minuto en curso si ya son las 08:30)
    private static void assertProxima0830(long disparo, long ahora, ZoneId zona) {
        // Truncating to the minute lets the 08:30 of the current minute count as the next one: at
        // 08:30:40, hora is 08:30 today and is not before momento, so no day is added.
        ZonedDateTime momento = Instant.ofEpochMilli(ahora).atZone(zona).truncatedTo(ChronoUnit.MINUTES);
        ZonedDateTime hora = momento.with(LocalTime.of(8, 30));
        if (hora.isBefore(momento)) {
            hora = hora.plusDays(1);
        }
        long esperado = hora.toInstant().toEpochMilli();
        // The 61-second window accepts a trigger anywhere within the 08:30 minute, plus one second
        // of slack.
        assertTrue("disparo " + Instant.ofEpochMilli(disparo) + ", esperado " + hora,
                disparo >= esperado && disparo < esperado + 61000);
    }

    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Polls up to 250 times 20 ms, about 5 seconds, draining the main looper each time. It
        // returns without failing if the condition never holds, leaving the caller's assertion to
        // fail.
        for (int i = 0; i < 250 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // El intent con el que suena la alarma que programa alarmManager
    private Intent intentDeLaAlarma() {
        // Reads the broadcast intent that crearIntentBroadcast stores in contentIntent, without
        // scheduling any alarm.
        alarmManager alarma = new alarmManager();
        alarma.crearIntentBroadcast(contexto);
        return shadowOf(alarma.contentIntent).getSavedIntent();
    }

    private String textoDelAviso() throws InterruptedException {
        // Notification id 1 is the one read here; the wait covers the offers request finishing off
        // the main thread.
        esperar(() -> avisos.getNotification(1) != null);
        return avisos.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void elInterruptorGeneralProgramaLaAlarmaDiariaYLaCancela() {
        SplashActivity actividad = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Switch general = abrirAjustes(actividad).findViewById(R.id.switchNotificaciones);
        // The general switch starts on.
        assertTrue(general.isChecked());

        // Apagar y volver a encender
        general.performClick();
        // Recorded between the off and on clicks, so it is the time just before the alarm is
        // scheduled and serves as the reference for the next 08:30.
        long ahora = System.currentTimeMillis();
        general.performClick();
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarma.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarma.interval);
        assertProxima0830(alarma.triggerAtTime, ahora, ZoneId.systemDefault());
        // The alarm's pending intent targets NotificationPublisher and carries IDIOMA 1 under the
        // Spanish qualifier.
        Intent intent = shadowOf(alarma.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("IDIOMA", 0));

        // Turning the switch off removes every scheduled alarm, and reopening the screen shows the
        // switch off, so the state is stored rather than kept only in the view.
        general.performClick();
        assertTrue(alarmas.getScheduledAlarms().isEmpty());
        assertFalse(((Switch) abrirAjustes(actividad).findViewById(R.id.switchNotificaciones)).isChecked());
    }

    @Test
    public void cadaCategoriaGuardaSuInterruptorYLoMuestraAlReabrir() {
        SplashActivity actividad = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ajustes = abrirAjustes(actividad);
        // There are two category rows; row 1 is Hoteles and starts off.
        assertEquals(2, ((RecyclerView) ajustes.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("Hoteles", fila(ajustes, 1).textSwitch.getText().toString());
        assertFalse(fila(ajustes, 1).aSwitch.isChecked());
        fila(ajustes, 1).aSwitch.performClick();

        // Reopening rebuilds the list from stored values: row 1 comes back on and row 0 stays off.
        ajustes = abrirAjustes(actividad);
        assertFalse(fila(ajustes, 0).aSwitch.isChecked());
        assertTrue(fila(ajustes, 1).aSwitch.isChecked());
    }

    // Antes de las 08:30 la alarma suena hoy a esa hora; despues, manana
    @Test
    public void laAlarmaSuenaALas0830DeHoyOMananaSegunLaHora() {
        TimeZone original = TimeZone.getDefault();
        try {
            for (int minutoDelDia : new int[]{8 * 60 + 29, 8 * 60 + 31}) {
                long ahora = System.currentTimeMillis();
                // Zona horaria en la que ahora son las 08:29 o las 08:31, con los segundos de ahora
                long desfase = Math.floorMod(minutoDelDia * 60000L - ahora + ahora % 60000 + 43200000, 86400000L) - 43200000;
                ZoneOffset zona = ZoneOffset.ofTotalSeconds((int) (desfase / 1000));
                TimeZone.setDefault(TimeZone.getTimeZone(zona));
                alarmManager alarma = new alarmManager();
                alarma.crearIntentBroadcast(contexto);
                // With local time at 08:29 the trigger must be today's 08:30; at 08:31 it must be
                // tomorrow's.
                alarma.alarmNotification(contexto);
                assertProxima0830(alarmas.peekNextScheduledAlarm().triggerAtTime, ahora, zona);
                alarma.cancelarAlarma();
                assertTrue(alarmas.getScheduledAlarms().isEmpty());
            }
        } finally {
            // Restores the default time zone even if an assertion fails, so later tests do not run
            // in the shifted zone.
            TimeZone.setDefault(original);
        }
    }

    @Test
    public void alSonarLaAlarmaAvisaDeLasOfertasNuevasYAbreLaApp() throws Exception {
        arrancarServidor();
        SplashActivity actividad = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Switch general = abrirAjustes(actividad).findViewById(R.id.switchNotificaciones);
        // The switch is turned off and on again so the click schedules the alarm, which is then
        // fired through the shadow.
        general.performClick();
        general.performClick();
        // Android entrega la alarma al receptor del manifiesto
        alarmas.fireAlarm(alarmas.peekNextScheduledAlarm());

        // Unlike the next test, no fechaActualizacion is stored here, and the expected text is the
        // new-offers phrase.
        assertEquals(contexto.getString(R.string.fraseNotify), textoDelAviso());
        Intent abre = shadowOf(avisos.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), abre.getComponent().getClassName());
    }

    @Test
    public void sinOfertasNuevasDesdeLaUltimaActualizacionAvisaConLaFraseGenerica() throws Exception {
        arrancarServidor();
        // A last update date in 2021 is later than the offer's 2020 publication date, so the offer
        // does not count as new and the generic phrase is expected.
        contexto.getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE).edit()
                .putString("fechaActualizacion", "2021-01-01 00:00:00").commit();
        // Sends the alarm's intent directly, without scheduling or firing the alarm.
        contexto.sendBroadcast(intentDeLaAlarma());

        assertEquals(contexto.getString(R.string.fraseGenerica), textoDelAviso());
    }

    @Test
    public void sinServidorNoAvisa() throws Exception {
        int puertoCerrado;
        // Opening a socket on port 0 and closing it right away yields a port with no listener from
        // this test, so the request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            puertoCerrado = socket.getLocalPort();
        }
        System.setProperty("ofertas.url", "http://127.0.0.1:" + puertoCerrado + "/api/v1/ofertas");
        NotificationPublisher receptor = new NotificationPublisher();
        // Registering the receiver for its own action, and clearing the component on the intent,
        // makes the broadcast reach this instance, whose shadow is inspected below.
        contexto.registerReceiver(receptor, new IntentFilter("ALARMA"));
        contexto.sendBroadcast(intentDeLaAlarma().setComponent(null).setAction("ALARMA"));
        shadowOf(Looper.getMainLooper()).idle();
        // El receptor sigue vivo mientras espera al servicio
        ShadowBroadcastPendingResult resultado = Shadow.extract(shadowOf(receptor).getOriginalPendingResult());
        assertTrue(shadowOf(receptor).wentAsync());

        // Se espera a que llegue el fallo de la llamada
        esperar(() -> !ShadowLog.getLogsForTag("RESPONSEERROR").isEmpty());
        assertTrue(avisos.getAllNotifications().isEmpty());
        // After the failure is logged under RESPONSEERROR, no notification has been posted and the
        // broadcast has been finished, which completes the pending result's future.
        assertTrue(resultado.getFuture().isDone());
    }
}
