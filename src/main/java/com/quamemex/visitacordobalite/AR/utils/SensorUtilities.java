/*
 * Smooths raw three-axis sensor readings with a low-pass filter and turns gravity and magnetic
 * vectors into orientation angles. The caller keeps the previous filtered array and feeds it back
 * on each new reading.
 */
package com.quamemex.visitacordobalite.AR.utils;

import android.hardware.SensorManager;

public class SensorUtilities {
    private static final float FILTERING_VALUE = 0.25f;

    /**
     * The first call, with a null output, returns the input array itself. Later calls build a new
     * three-slot array in which each value moves 25% of the way toward the new reading; for
     * example, 10 then 14 gives 11. Input must hold at most three values.
     */
    public static float[] filterSensors(float[] input, float[] output) {
        float[] finalFiltered;
        if ( output != null ) {
            // Low-pass filter over the previous output
            finalFiltered = new float[3];
            for ( int i = 0; i < input.length; i++ ) {
                finalFiltered[i] = output[i] + FILTERING_VALUE * (input[i] - output[i]);
            }
        }
        else {
            finalFiltered = input;
        }
        return finalFiltered;
    }

    /**
     * Returns null until both vectors are available. Remapping X and Z gives angles for a device
     * held upright, and the result is azimuth, pitch and roll in radians.
     */
    public static float[] computeDeviceOrientation(float[] mGravity, float[] mMagnetic) {
        if ( mGravity != null && mMagnetic != null ) {
            float[] gmatrix = new float[9];
            SensorManager.getRotationMatrix(gmatrix, null, mGravity, mMagnetic);

            float[] outR = new float[9];
            SensorManager.remapCoordinateSystem(gmatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);

            float[] orientation = new float[3];
            SensorManager.getOrientation(outR, orientation);
            return orientation;
        }
        return null;
    }
}
