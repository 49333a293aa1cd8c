/*
 * Tests how DataBaseHelper installs its database file, visitaciudad.sqlite. It is copied on first
 * use and when the version stored in default shared preferences differs from DATABASE_VERSION, and
 * left alone when they match. escribirFicheroViejo simulates an earlier install with a plain-text
 * file and a stored version. The queries of ConsultasBBDD then show which file is in use.
 */
package com.quamemex.visitacordobalite.basedatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File fichero = context.getDatabasePath("visitaciudad.sqlite");

    private void escribirFicheroViejo(int version) throws Exception {
        // Creates the databases folder, which does not exist on first use, before writing a file
        // that is not a database.
        fichero.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(fichero)) {
            out.write("antigua".getBytes());
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(DataBaseHelper.SP_KEY_DB_VER, version).commit();
    }

    @Test
    public void copiaLaBaseDeDatosEnElPrimerUso() {
        assertFalse(fichero.exists());
        // Constructing the helper copies the file and records the version, before any query runs.
        ConsultasBBDD consultas = new ConsultasBBDD(new DataBaseHelper(context));

        assertTrue(fichero.exists());
        assertEquals(DataBaseHelper.DATABASE_VERSION,
                PreferenceManager.getDefaultSharedPreferences(context).getInt(DataBaseHelper.SP_KEY_DB_VER, 0));
        assertEquals(12, consultas.obtenerMonumentos(1).size());
        consultas.cerrar();
    }

    @Test
    public void vuelveACopiarlaCuandoCambiaLaVersion() throws Exception {
        escribirFicheroViejo(DataBaseHelper.DATABASE_VERSION - 1);
        ConsultasBBDD consultas = new ConsultasBBDD(new DataBaseHelper(context));

        // Reading 6 English shops proves the plain-text file was replaced by the bundled database.
        assertEquals(6, consultas.obtenerComercios(2).size());
        assertEquals(DataBaseHelper.DATABASE_VERSION,
                PreferenceManager.getDefaultSharedPreferences(context).getInt(DataBaseHelper.SP_KEY_DB_VER, 0));
        consultas.cerrar();
    }

    // Un comercio traducido sin fila en comercio se lista en 0,0, como los monumentos
    @Test
    public void unComercioSinDatosPropiosSeListaIgualmente() {
        DataBaseHelper helper = new DataBaseHelper(context);
        ContentValues traduccion = new ContentValues();
        traduccion.put("id_comercio", 99);
        traduccion.put("nombre", "Zoco");
        traduccion.put("id_idioma", 1);
        // Inserts only a translation row, id 99, with no matching row in the comercio table.
        helper.getWritableDatabase().insert("comercio_traduccion", null, traduccion);
        ArrayList<MoldeComercio> comercios = new ConsultasBBDD(helper).obtenerComercios(1);

        // Six bundled Spanish shops plus the inserted one, which is listed last at index 6 with
        // latitude 0.
        assertEquals(7, comercios.size());
        assertEquals("Zoco", comercios.get(6).getNombre());
        assertEquals(0.0, comercios.get(6).getPosicion().latitude, 0);
    }

    @Test
    public void conLaMismaVersionNoLaCopia() throws Exception {
        escribirFicheroViejo(DataBaseHelper.DATABASE_VERSION);
        new DataBaseHelper(context);

        // The text file is untouched, showing that the copy was skipped.
        assertEquals("antigua", new String(Files.readAllBytes(fichero.toPath())));
    }
}
