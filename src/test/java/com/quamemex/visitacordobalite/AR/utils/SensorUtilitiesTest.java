/*
 * Checks the smoothing filter: the first reading is returned as the same array, and later readings
 * move the previous value a quarter of the way, so 0 toward 4 gives 1.
 */
package com.quamemex.visitacordobalite.AR.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorUtilitiesTest {

    @Test
    public void elFiltroEmpiezaConLaLecturaYLuegoAvanzaUnCuartoHaciaLaNueva() {
        float[] lectura = {4, 8, -4};
        assertSame(lectura, SensorUtilities.filterSensors(lectura, null));
        assertArrayEquals(new float[]{1, 2, -1}, SensorUtilities.filterSensors(lectura, new float[]{0, 0, 0}), 0f);
    }
}
