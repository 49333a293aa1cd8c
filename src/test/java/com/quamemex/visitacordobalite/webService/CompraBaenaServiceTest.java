/*
 * Runs CompraBaenaService against a local ServidorOfertas on a free port, which the service finds
 * through the ofertas.url system property, and checks the active-offers call and the visit
 * counter. Each guardarEn callback records either the response body or the RetrofitError into its
 * own list. The test polls up to 250 times, 20 ms apart, and idles Robolectric's main looper so
 * that callbacks posted there run. The property is cleared and the server is stopped in finally,
 * before any assertion runs.
 */
package com.quamemex.visitacordobalite.webService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quamemex.visitacordobalite.clasesBase.MoldeOferta;
import com.quamemex.visitacordobalite.servidorOfertas.ServidorOfertas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class CompraBaenaServiceTest {

    // Guarda en la lista la respuesta del servidor, o el error si la llamada falla
    private static <T> Callback<T> guardarEn(List<Object> resultado) {
        // A failure goes into the same list as a success, so a failed call shows up later as a
        // cast error or a failed assertion instead of a hang.
        return new Callback<T>() {
            @Override
            public void success(T respuesta, Response response) {
                resultado.add(respuesta);
            }

            @Override
            public void failure(RetrofitError error) {
                resultado.add(error);
            }
        };
    }

    @Test
    public void listaLasOfertasActivasDelIdiomaEnLaFechaYSumaUnaVisita() throws Exception {
        // Port 0 lets the server pick any free port; getPort then reads the port it picked.
        ServidorOfertas servidor = ServidorOfertas.start(0);
        System.setProperty("ofertas.url", "http://127.0.0.1:" + servidor.getPort() + "/api/v1/ofertas");
        List<Object> ofertas = new ArrayList<>();
        List<Object> visitas = new ArrayList<>();
        try {
            CompraBaenaService servicio = new CompraBaenaService();
            servicio.getOfertas(2, "2026-07-01 12:00:00", guardarEn(ofertas));
            servicio.setIncrementarVisita(1, guardarEn(visitas));
            // The loop waits at most 250 × 20 ms, about 5 seconds, and ends early once both lists
            // hold an entry.
            for (int i = 0; i < 250 && (ofertas.isEmpty() || visitas.isEmpty()); i++) {
                Thread.sleep(20);
                // idle() runs whatever has been posted to the main looper so far, which is how the
                // callbacks get to fill the lists.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty("ofertas.url");
            servidor.stop();
        }

        List<Integer> ids = new ArrayList<>();
        for (Object oferta : (List<?>) ofertas.get(0)) {
            assertEquals(2, ((MoldeOferta) oferta).getIdIdioma());
            ids.add(((MoldeOferta) oferta).getIdOferta());
        }
        // Only offers 2 and 4 are active for language 2 at that date, and they are expected in the
        // order the server returns them.
        assertEquals(List.of(2, 4), ids);
        // The reply is the new visit count as a string, so offer 1 must start at 12 visits in the
        // data (12 + 1 = 13).
        assertEquals("13", visitas.get(0));
    }
}
