/*
 * Shows an augmented-reality overlay. One hidden label per monument from the launching intent is
 * added to a full-screen layer. Each accelerometer or magnetometer reading is smoothed, turned
 * into a device azimuth and used to place the labels again. The last known location arrives
 * asynchronously, and until it does every label stays hidden. A label is shown only when its
 * monument's bearing lies within half the field of view of the azimuth, and its horizontal offset
 * grows in proportion to that angle.
 */
package com.quamemex.visitacordobalite.AR.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quamemex.visitacordobalite.AR.utils.PlacesUtilities;
import com.quamemex.visitacordobalite.AR.utils.SensorUtilities;
import com.quamemex.visitacordobalite.R;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;

import java.util.ArrayList;

/**
 * Realidad aumentada: segun la orientacion del dispositivo coloca sobre la pantalla una etiqueta
 * con el nombre y la distancia de cada monumento que cae dentro del campo de vision.
 */
public class OverlayActivity extends AppCompatActivity implements SensorEventListener {

    // Angulo horizontal que cubre la pantalla, en grados
    public static final float CAMPO_VISION = 60f;

    private SensorManager sensorManager;
    /**
     * Smoothed readings that stay null until their sensor first reports; the stored value is fed
     * back into the filter with each new reading.
     */
    private float[] gravedad;
    private float[] magnetico;
    private Location posicionActual;
    private ArrayList<MoldeMonumento> monumentos;
    /**
     * Index-aligned with monumentos: label i always belongs to monument i, which colocarEtiquetas
     * relies on when it walks both lists together.
     */
    private final ArrayList<TextView> etiquetas = new ArrayList<>();
    private FrameLayout capaEtiquetas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        capaEtiquetas = (FrameLayout) findViewById(R.id.capaEtiquetas);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The list must be in the intent; its size fixes how many labels exist for the life of the
        // screen.
        monumentos = getIntent().getParcelableArrayListExtra("monumentos");
        // Una etiqueta por monumento, oculta hasta que entre en el campo de vision
        for (int i = 0; i < monumentos.size(); i++) {
            TextView etiqueta = new TextView(this);
            etiqueta.setBackgroundColor(0xCC1B5E20);
            etiqueta.setTextColor(0xFFFFFFFF);
            etiqueta.setPadding(12, 8, 12, 8);
            etiqueta.setVisibility(View.GONE);
            capaEtiquetas.addView(etiqueta, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            etiquetas.add(etiqueta);
        }
        // Until this callback fires, or if it delivers null, colocarEtiquetas hides every label.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        posicionActual = location;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registrar(Sensor.TYPE_ACCELEROMETER);
        registrar(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * A device without the sensor is skipped, so that reading stays null.
     */
    private void registrar(int tipo) {
        Sensor sensor = sensorManager.getDefaultSensor(tipo);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call removes the listener from both sensors.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The event's array is cloned so the stored reading is a separate array object from
            // the event's values.
            gravedad = SensorUtilities.filterSensors(event.values.clone(), gravedad);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetico = SensorUtilities.filterSensors(event.values.clone(), magnetico);
        }
        // Runs after either sensor reports; a null result leaves the labels where they were. Index
        // 0 is taken as the azimuth in radians.
        float[] orientacion = SensorUtilities.computeDeviceOrientation(gravedad, magnetico);
        if (orientacion != null) {
            colocarEtiquetas((float) Math.toDegrees(orientacion[0]));
        }
    }

    // Muestra cada monumento en la posicion horizontal que le da su rumbo respecto al azimut
    private void colocarEtiquetas(float azimut) {
        // Both sizes are read on every reading, so placement follows any change in the layer's
        // size.
        int ancho = capaEtiquetas.getWidth();
        int alto = capaEtiquetas.getHeight();
        for (int i = 0; i < monumentos.size(); i++) {
            TextView etiqueta = etiquetas.get(i);
            if (posicionActual == null) {
                etiqueta.setVisibility(View.GONE);
                continue;
            }
            MoldeMonumento monumento = monumentos.get(i);
            // Index 0 is used as the bearing in degrees and index 1 as the distance given to
            // formatDistance.
            float[] rumboDistancia = PlacesUtilities.getBearingAndDistance(posicionActual,
                    String.valueOf(monumento.getPosicion().latitude),
                    String.valueOf(monumento.getPosicion().longitude), "monumento");
            // Diferencia entre el rumbo y el azimut, de -180 a 180 grados
            float diferencia = ((rumboDistancia[0] - azimut) % 360 + 540) % 360 - 180;
            // Java's % keeps the sign, so +540 moves the first remainder (between -360 and 360)
            // into the positive range before the second %. For bearing 10 and azimuth 350: -340 %
            // 360 = -340, +540 = 200, % 360 = 200, -180 = 20. The monument is then 20 degrees to
            // the right and is shown, because the limit is 30.
            if (Math.abs(diferencia) <= CAMPO_VISION / 2) {
                etiqueta.setText(monumento.getNombre() + "\n" + PlacesUtilities.formatDistance(this, rumboDistancia[1]));
                // Centrada en la x que le da su rumbo
                etiqueta.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Maps -30..30 degrees onto 0..width for the label's centre: with width 1080 and a
                // difference of 20 the centre is at 540 + 360 = 900. The unspecified measure gives
                // a width before layout has run, so the label can be centred the first time it is
                // placed.
                etiqueta.setTranslationX(ancho / 2f + diferencia / CAMPO_VISION * ancho - etiqueta.getMeasuredWidth() / 2f);
                // Rows cycle through five heights, alto/7 to 5·alto/7, by list index, so labels
                // whose indices differ by 5 share a row.
                etiqueta.setTranslationY(alto * (i % 5 + 1) / 7f);
                etiqueta.setVisibility(View.VISIBLE);
            } else {
                etiqueta.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
