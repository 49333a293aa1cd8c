/*
 * Runs the AR screen end to end. It registers fake sensors, opens the map from the home screen at
 * the city centre, taps the AR button and launches the activity that was started. The device is
 * then pointed at several bearings to check which monuments get labels, their left-to-right order,
 * their text, and how a label moves as the device turns.
 */
package com.quamemex.visitacordobalite.AR;

import static com.quamemex.visitacordobalite.SplashActivityTest.arrancarMapa;
import static com.quamemex.visitacordobalite.utils.VariablesDeConfiguracion.CIUDAD_LAT_LNG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamemex.visitacordobalite.AR.ui.OverlayActivity;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.SplashActivity;
import com.quamemex.visitacordobalite.mapa.MapaFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class OverlayActivityTest {

    // Dispositivo de pie con la camara hacia el rumbo dado: el norte magnetico gira en el plano X/-Z
    private static void apuntar(SensorManager sensores, double rumbo) {
        // Gravity is along +Y. The field keeps a fixed vertical part while its horizontal part
        // turns with the bearing: rumbo 0 gives {0, -40, -20} and rumbo 90 gives {-20, -40, 0}.
        double r = Math.toRadians(rumbo);
        float[] magnetico = {(float) (-20 * Math.sin(r)), -40f, (float) (-20 * Math.cos(r))};
        Sensor acelerometro = sensores.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor brujula = sensores.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Forty pairs let the filter settle: it moves a quarter of the way on each reading, so the
        // gap left is 0.75^40, about 0.00001 of the first.
        for (int i = 0; i < 40; i++) {
            shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acelerometro, new float[]{0, 9.81f, 0}).build());
            shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder(brujula, magnetico.clone()).build());
        }
    }

    // Nombres de las etiquetas visibles, de izquierda a derecha
    private static List<String> visibles(ViewGroup capa) {
        // Sorting by translationX gives screen order, and only the first line, the name, is kept.
        return IntStream.range(0, capa.getChildCount()).mapToObj(i -> (TextView) capa.getChildAt(i))
                .filter(t -> t.getVisibility() == View.VISIBLE).sorted(Comparator.comparing(TextView::getTranslationX))
                .map(t -> t.getText().toString().split("\n")[0]).collect(Collectors.toList());
    }

    @Test
    public void laVistaArColocaLosMonumentosDelCampoDeVisionYLosMueveAlGirar() throws Exception {
        SensorManager sensores = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Sensors are added before launch so getDefaultSensor finds them when onResume registers
        // the listener.
        shadowOf(sensores).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensores).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        SplashActivity splash = MapaFragmentTest.arrancar(CIUDAD_LAT_LNG);
        arrancarMapa(splash);
        splash.findViewById(R.id.btn_ar).performClick();
        OverlayActivity ar = Robolectric.buildActivity(OverlayActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewGroup capa = ar.findViewById(R.id.capaEtiquetas);
        // La Mezquita es la ultima de la lista, que viene por id descendente
        TextView mezquita = (TextView) capa.getChildAt(11);

        apuntar(sensores, 180);
        assertEquals(Arrays.asList("Museo Arqueológico de Córdoba", "Torre de la Calahorra", "Puente Romano",
                "Calleja de las Flores", "Mezquita-Catedral de Córdoba", "Alcázar de los Reyes Cristianos",
                "Estatua de Maimónides"), visibles(capa));
        // A distance under 1000 m is written in whole metres.
        assertEquals("Mezquita-Catedral de Córdoba\n644 m", mezquita.getText().toString());
        float x = mezquita.getTranslationX();
        assertTrue(x > 0 && x < capa.getWidth());

        // Cada etiqueta solo ocupa su texto y, mirando hacia la Mezquita, queda centrada en la pantalla
        Location aqui = new Location("prueba");
        aqui.setLatitude(CIUDAD_LAT_LNG.latitude);
        aqui.setLongitude(CIUDAD_LAT_LNG.longitude);
        Location destino = new Location("prueba");
        destino.setLatitude(37.8789);
        destino.setLongitude(-4.7794);
        apuntar(sensores, aqui.bearingTo(destino));
        // Idling the looper lets layout run, so getWidth reports the real width and not just the
        // measured one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mezquita.getWidth() > 0 && mezquita.getWidth() < capa.getWidth() / 2);
        // Within 2 px of centre: with a difference of 0 degrees, the label's centre lands at
        // width/2.
        assertEquals(capa.getWidth() / 2f, mezquita.getTranslationX() + mezquita.getWidth() / 2f, 2f);

        apuntar(sensores, 190);
        // Turning 10 degrees right lowers the difference by 10, so the label moves left by 10/60
        // of the width.
        assertTrue(mezquita.getTranslationX() < x);
        apuntar(sensores, 90);
        // Facing east leaves a single monument inside the 60-degree field.
        assertEquals(Arrays.asList("Templo romano"), visibles(capa));
    }
}
