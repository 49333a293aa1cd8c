package com.quamemex.visitacordobalite.basedatos;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The database ships as an asset file and is copied into place. Its version is tracked in
 * SharedPreferences rather than through the SQLiteOpenHelper callbacks.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DATABASE_VISITACIUDAD";

    private static final String DATABASE_NAME = "visitaciudad.sqlite";
    /**
     * Raising this value makes initialize delete the copied file and copy the asset again on the
     * next construction.
     */
    public static final int DATABASE_VERSION = 21;
    public static final String SP_KEY_DB_VER = "db_ver_visitaciudad";

    // Variable donde almacenamos una referencia al contexto de la bbdd
    private final Context mContext;

    /**
     * Constructor
     * Toma una referencia al contexto de la bbdd para acceder a sus recursos
     */
    public DataBaseHelper(Context context) {
        // Creamos una base de datos con:
        // Un nombre "visitaciudad.sqlite", un valor de null para cursorfactory y un valor de version
        // que es la que esta definida al principio de este código
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Guardamos una referencia al contexto de la base de datos
        this.mContext = context;
        // llamamos a nuestro metodo de inicializacion
        initialize();
    }

    /**
     * Metodo inicializador
     * Aqui decidimos si haya que actualizar o simplemente continuar con la version actual.
     */
    private void initialize() {
        if (databaseExists()) {
            SharedPreferences dbPreferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);
            // A missing key reads as 1, so an existing file with no stored version is replaced
            // whenever this constant differs from 1.
            int currentDbVersion = dbPreferences.getInt(SP_KEY_DB_VER, 1);
            Log.d(TAG, "ACTUAL_DATABASE_VERSION:" + DATABASE_VERSION + " DATABASE_VERSION:"
                + currentDbVersion);

            if (DATABASE_VERSION != currentDbVersion) {
                File dbFile = mContext.getDatabasePath(DATABASE_NAME);
                // DATABASE_VERSION != currentDbVersion ... borramos la db para copiarla de nuevo
                if (!dbFile.delete()) {
                    // If deletion fails, the old file stays and the copy below is skipped. The
                    // version check then repeats on the next construction.
                    Log.w(TAG, "Unable to update database");
                }
            }
        }

        // Si no existe la db la creamos nueva
        if (!databaseExists()) {
            // This is a second check rather than an else, so a file deleted just above is copied
            // again.
            createDatabase();
        }
    }

    /**
     * Comprueba si la base de datos existe
     *
     * @return Devuelve true si existe, o false si aun no se ha creado
     */
    private boolean databaseExists() {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Copia la base de datos desde los assets
     * Realiza la copia utilizando un inputstream desde asests y se escribe con un outputstream
     */
    private void createDatabase() {
        // Guardamos el directorio
        String dbDir = mContext.getDatabasePath(DATABASE_NAME).getParent();
        // Guardamos la ruta
        String dbPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        // Comprobamos que el directorio se ha creado
        File dir = new File(dbDir);
        // Si no existe
        if (!dir.exists()) {
            // Intentar crearlo
            if (!dir.mkdir()) {
                // No se ha podido crear el directorio
                Log.w(TAG, "Unable to create database directory");
                return;
            }
        }
        // Ahora creamos inputstream y un outputstream y un bucle que los enlaza
        InputStream input = null;
        // Both streams are declared outside the try so the finally block can close whichever one
        // was opened.
        OutputStream output = null;
        try {
            // Abrimos la base de datos en los assets en modo lectura
            input = mContext.getAssets().open(DATABASE_NAME);
            // Abrimos la base de datos de destino en el directorio del sistema en modo escritura
            output = new FileOutputStream(dbPath);
            // Declaramos un array para leer por bloques
            byte[] buffer = new byte[1024];
            // Declaramos una variable para ir leyendo los bloques
            int length;
            // Mientras no hayamos terminado de leer el inputAsset
            while ((length = input.read(buffer)) > 0) {
                // Guardamos el bloque leido
                output.write(buffer, 0, length);
            }
            // Vaciamos el outputstream
            output.flush();
            // Guardamos la version de la base de datos en sharedPreferences
            SharedPreferences dbPreferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor dbPreferencesEditor = dbPreferences.edit();
            dbPreferencesEditor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
            // The version is stored only after the full copy and flush. On an IOException the
            // previous value stays.
            dbPreferencesEditor.commit();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            // Y cerramos los streams
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "Database created");
    }

    /**
     * Left empty because the tables come from the copied asset, and version changes are handled by
     * initialize.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
