package com.quamemex.visitacordobalite.basedatos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.quamemex.visitacordobalite.clasesBase.MoldeCategoria;
import com.quamemex.visitacordobalite.clasesBase.MoldeComercio;
import com.quamemex.visitacordobalite.clasesBase.MoldeMonumento;
import com.quamemex.visitacordobalite.utils.VariablesDeConfiguracion;

import java.util.ArrayList;

/**
 * Metodos de acceso a la base de datos
 */

public class ConsultasBBDD {

    // Base de datos
    DataBaseHelper sqlHelper;

    // Constructor
    public ConsultasBBDD(DataBaseHelper sqlHelper) {
        // Every method asks this helper for the database when it is called, so the helper must
        // exist before any query runs. The asset file is copied into place in the helper's own
        // constructor, so constructing it is enough to have data available.
        super();
        // The same helper is closed by cerrar(). The list builders also close the database they
        // fetched once their loops have finished.
        this.sqlHelper = sqlHelper;
    }

    // Lista con los comercios
    public ArrayList<MoldeComercio> obtenerComercios(int idioma) {
        // Lista con los elementos a devolver
        ArrayList<MoldeComercio> listaComercios = new ArrayList<>();
        // Leemos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Obtenemos los comercios con datos en el idioma pasado por parametro
        Cursor consultaComercioTraduccion = getComerciosIdioma(idioma);
        // Iteramos sobre la consulta
        while (consultaComercioTraduccion.moveToNext()) {
            // Obtenemos el idComercio
            int id_comercio = consultaComercioTraduccion.getInt(0);
            // Obtenemos el nombre
            String nombre = consultaComercioTraduccion.getString(1);
            // Obtenemos la descripcion
            String descripcion = consultaComercioTraduccion.getString(2);
            // Obtenemos la direccion
            String direccion = consultaComercioTraduccion.getString(3);
            // Obtenemos el horario
            String horario = consultaComercioTraduccion.getString(4);
            // Obtenemos la web
            String web = consultaComercioTraduccion.getString(5);
            // Obtenemos el telefono
            String telefono = consultaComercioTraduccion.getString(6);
            // Obtenemos los datos independientes del idioma
            Cursor consultaComercio = getComercioFromId(id_comercio);
            // Valores por defecto si no hay datos del comercio
            Double latitud = 0.0;
            // Coordinates keep these defaults only when comercio has no row for the id, as with
            // monuments. When it has several rows, the loop keeps the values of the last one.
            Double longitud = 0.0;
            // getComercioFromId selects latitud, longitud, relevancia and id_categoria_comercio in
            // that order, so indices 0 to 3 below depend on that column list. The monument query
            // reads its columns in a different order.
            int relevancia = 0;
            // With no commerce row the category stays 0. The icon lookup then runs for category 0,
            // and iconoCategoria stays null unless such a category exists.
            int idCategoria = 0;
            // Iteramos sobre la consulta
            while (consultaComercio.moveToNext()) {
                // Obtenemos la latitud
                latitud = consultaComercio.getDouble(0);
                // Obtenemos la longitud
                longitud = consultaComercio.getDouble(1);
                // Obtenemos la relevancia
                relevancia = consultaComercio.getInt(2);
                // Obtenemos el id de la categoria del comercio
                idCategoria = consultaComercio.getInt(3);
            }
            consultaComercio.close();
            // Obtenemos la imagen de la categoria
            Cursor consultaCategoria = getCategoriaCImagen(idCategoria);
            // Declaramos el icono a null
            String iconoCategoria = null;
            // Iteramos sobre el resultado
            while (consultaCategoria.moveToNext()) {
                // Obtenemos el icono
                iconoCategoria = consultaCategoria.getString(0);
            }
            consultaCategoria.close();

            // Creamos un moldeComercio
            MoldeComercio moldeComercio = new MoldeComercio(id_comercio, nombre, descripcion,
                direccion, horario, web, idioma, new LatLng(latitud, longitud), idCategoria,
                id_comercio + "/imagen0.jpg", iconoCategoria, telefono, relevancia);
            // Lo insertamos en la lista a devolver
            listaComercios.add(moldeComercio);
        }

        // Closing happens only after the outer loop. The helper methods each fetch the database
        // from the same helper, and their cursors are read and closed inside that loop.
        consultaComercioTraduccion.close();
        db.close();
        // Entries keep the query order, sorted by name. Each image path is built from the id
        // alone, so commerce 12 gives "12/imagen0.jpg" in every language. An empty list means the
        // language has no commerce translations.
        return listaComercios;
    }

    // Lista con los monumentos y espacios de interes
    public ArrayList<MoldeMonumento> obtenerMonumentos(int idioma) {
        // Ahora declaramos la lista de monumentos para devolver
        ArrayList<MoldeMonumento> listaMonumentos = new ArrayList<>();
        // Ponemos en marcha la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Obetenemos los monumentos con datos en el idioma pasado por parametro
        Cursor consultaMonumentoTraduccion = getMonumentosIdioma(idioma);
        // Iteramos sobre la consulta
        while (consultaMonumentoTraduccion.moveToNext()) {
            // Obtenemos el idMonumento
            int id_monumento = consultaMonumentoTraduccion.getInt(0);
            // Obtenemos el nombre
            String nombre = consultaMonumentoTraduccion.getString(1);
            // Obtenemos la descripcion
            String descripcion = consultaMonumentoTraduccion.getString(2);
            // Obtenemos la direccion
            String direccion = consultaMonumentoTraduccion.getString(3);
            // Obtenemos el horario
            String horario = consultaMonumentoTraduccion.getString(4);
            // Obtenemos la web
            String web = consultaMonumentoTraduccion.getString(5);
            // Obtenemos el telefono
            String telefono = consultaMonumentoTraduccion.getString(6);
            // Obtenemos el idioma
            int idioma_monumento = consultaMonumentoTraduccion.getInt(7);
            // Obtenemos los datos independientes del idioma
            Cursor consultaMonumento = getMonumentoFromId(id_monumento);
            // Monuments without a row in monumento fall back to 0.0, 0.0, so they still get a
            // LatLng at that point.
            Double latitud = 0.0;
            Double longitud = 0.0;
            // Unlike commerces, monuments carry the id_idioma read from their own row. The query
            // filter makes it equal to idioma, and the list comes out sorted by id, highest first.
            int relevancia = 0;
            // Category 0 and relevance 0 are the values left when no row matches. The icon lookup
            // then runs for category 0.
            int idCategoria = 0;
            // getMonumentoFromId selects every column, so these indices follow the table's own
            // column order. Indices 1 and 2 are the coordinates, 3 the category and 4 the
            // relevance, which puts category and relevance in the opposite order to the commerce
            // query. Adding or reordering columns in monumento shifts all of them. With several
            // rows the last one wins.
            while (consultaMonumento.moveToNext()) {
                // Obtenemos la latitud
                latitud = consultaMonumento.getDouble(1);
                // Obtenemos la longitud
                longitud = consultaMonumento.getDouble(2);
                // Obtenemos el idCategoria
                idCategoria = consultaMonumento.getInt(3);
                // Obtenemos la relevancia
                relevancia = consultaMonumento.getInt(4);
            }
            consultaMonumento.close();
            // Obtenemos la imagen de la categoria
            Cursor consultaCategoria = getCategoriaMImagen(idCategoria);
            // Declaramos el icono a null
            String iconoCategoria = null;
            // Iteramos sobre el resultado
            while (consultaCategoria.moveToNext()) {
                // Obtenemos el icono
                iconoCategoria = consultaCategoria.getString(0);
            }
            consultaCategoria.close();

            // Creamos un moldeMonumento
            MoldeMonumento moldeMonumento = new MoldeMonumento(id_monumento, nombre, descripcion,
                direccion, horario, web, idioma_monumento, new LatLng(latitud, longitud),
                idCategoria, id_monumento + "/imagen0.jpg", iconoCategoria, relevancia, telefono);
            // Lo metemos en la lista de vuelta
            listaMonumentos.add(moldeMonumento);
        }

        // Cerramos la consulta y la base de datos
        consultaMonumentoTraduccion.close();
        db.close();
        // Y devolvemos la lista
        return listaMonumentos;
    }

    // Lista con las categorias de comercios en el idioma configurado
    public ArrayList<MoldeCategoria> getCategorias(int idioma) {
        // Lista con los elementos a devolver
        ArrayList<MoldeCategoria> listaCategorias = new ArrayList<>();

        // Ahora, nos hacemos con una base de datos y le decimos que lea
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Obtenemos las categorias no traducidas
        Cursor consultaCategoriaComercio = getCategoriasComercio();
        // Iteramos sobre la consulta
        while (consultaCategoriaComercio.moveToNext()) {
            // Obtenemos el idCategoria
            int idCategoria = consultaCategoriaComercio.getInt(0);
            // Obtenemos la imagen
            String imagen = consultaCategoriaComercio.getString(1);
            // Obtenemos el color
            String color = consultaCategoriaComercio.getString(2);
            // Ahora obtenemos los elementos traducidos
            Cursor consultaCategoriasFromIdIdioma = getCategoriasFromIdIdioma(idCategoria,
                VariablesDeConfiguracion.getIdIdioma());
            // Declaramos el nombre y el idioma por defecto
            String nombre = null;
            // The translation is looked up with VariablesDeConfiguracion.getIdIdioma(), not with
            // the idioma argument. The translation query selects every column, so index 1 must be
            // id_idioma and index 2 nombre. With no translation row, the category is still added
            // with a null name and language 0. With several rows, the last one wins.
            int id_idioma = 0;
            // Iteramos sobre el resultado
            while (consultaCategoriasFromIdIdioma.moveToNext()) {
                // Obtenemos el idioma
                id_idioma = consultaCategoriasFromIdIdioma.getInt(1);
                // Obtenemos el nombre
                nombre = consultaCategoriasFromIdIdioma.getString(2);
            }
            consultaCategoriasFromIdIdioma.close();

            // Creamos un molde de categoria
            MoldeCategoria molde = new MoldeCategoria(idCategoria, imagen, color, id_idioma, nombre);
            // Lo insertamos en la lista a devolver
            listaCategorias.add(molde);
        }

        // Cerramos la consulta y la base de datos
        consultaCategoriaComercio.close();
        db.close();
        // Y devolvemos la lista
        return listaCategorias;
    }

    // Lista con las categorias de monumentos
    public ArrayList<MoldeCategoria> getCategoriasMonumentos(int idioma) {
        // Lista con los elementos a devolver
        ArrayList<MoldeCategoria> listaCategorias = new ArrayList<>();

        // Ahora, nos hacemos con una base de datos y le decimos que lea
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Obtenemos las categorias no traducidas
        Cursor consultaCategoriaMonumento = getCatMonumentos();
        // Iteramos sobre la consulta
        while (consultaCategoriaMonumento.moveToNext()) {
            // Obtenemos el idCategoria
            int idCategoria = consultaCategoriaMonumento.getInt(0);
            // Obtenemos la imagen
            String imagen = consultaCategoriaMonumento.getString(1);
            // Obtenemos el color
            String color = consultaCategoriaMonumento.getString(2);
            // Ahora obtenemos los elementos traducidos
            Cursor consultaCategoriaMonumentoFromIdIdioma = getCategoriasMonumentoFromIdIdioma(
                idCategoria, VariablesDeConfiguracion.getIdIdioma());
            // Declaramos el nombre y el idioma por defecto
            String nombre = null;
            // As with commerce categories, the configured language is used instead of the idioma
            // argument. Indices 1 and 2 rely on the column order of
            // categoria_monumento_traduccion. A category without a translation is still listed,
            // with a null name and language 0.
            int id_idioma = 0;
            // Iteramos sobre el resultado
            while (consultaCategoriaMonumentoFromIdIdioma.moveToNext()) {
                // Obtenemos el idioma
                id_idioma = consultaCategoriaMonumentoFromIdIdioma.getInt(1);
                // Obtenemos el nombre
                nombre = consultaCategoriaMonumentoFromIdIdioma.getString(2);
            }
            consultaCategoriaMonumentoFromIdIdioma.close();

            // Creamos un molde de categoria
            MoldeCategoria molde = new MoldeCategoria(idCategoria, imagen, color, id_idioma, nombre);
            // Lo insertamos en la lista a devolver
            listaCategorias.add(molde);
        }

        // Cerramos la consulta y la base de datos
        consultaCategoriaMonumento.close();
        db.close();
        // Y devolvemos la lista
        return listaCategorias;
    }

    // Todas las traducciones de las categorias de comercio
    public Cursor getCategorias() {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Devolvemos la consulta
        return db
            .query("categoria_comercio_traduccion", null, null, null, null, null,
                null);
    }

    // Datos de las categorias con traducciones para un idioma especifico
    public Cursor getCategoriasFromIdIdioma(int idCategoria, int idIdioma) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Declaramos la clausula where
        String where = "id_categoria_comercio" + "='" + idCategoria + "' "
            + "and " + "id_idioma" + "='" + idIdioma + "'";
        // Y devolvemos el resultado
        return db
            .query("categoria_comercio_traduccion", null, where, null, null,
                null, null);
    }

    // Datos de las categorias con traducciones para un idioma especifico
    public Cursor getCategoriasMonumentoFromIdIdioma(int idCategoria, int idIdioma) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Declaramos la clausula where
        String where =
            "id_categoria_monumento" + "='" + idCategoria + "' "
                + "and " + "id_idioma" + "='" + idIdioma
                + "'";
        // Y devolvemos el resultado
        return db
            .query("categoria_monumento_traduccion", null, where, null,
                null, null, null);
    }

    // Devolvemos todas las categorias no traducidas
    public Cursor getCategoriasComercio() {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Devolvemos la consulta
        return db.query("categoria_comercio", null, null, null, null,
            null, null);
    }

    // Devolvemos todas las categorias que hay en monumentos
    public Cursor getCatMonumentos() {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Devolvemos la consulta
        return db.query("categoria_monumento", null, null, null, null,
            null, null);
    }

    // Obtenemos la imagen de la categoria pasada
    public Cursor getCategoriaCImagen(int categoria) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Definimos las columnas que queremos
        String columnas[] = {
            "imagen"
        };
        // Declaramos la clausula where
        String where =
            "id_categoria_comercio" + "='" + categoria + "'";
        // Y devolvemos el resultado
        return db
            .query("categoria_comercio", columnas, where, null, null,
                null, null);
    }

    // Obtenemos la imagen de la categoria pasada
    public Cursor getCategoriaMImagen(int categoria) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Definimos las columnas que queremos
        String columnas[] = {
            "imagen"
        };
        // Declaramos la clausula where
        String where =
            "id_categoria_monumento" + "='" + categoria + "'";
        // Y devolvemos el resultado
        return db
            .query("categoria_monumento", columnas, where, null, null,
                null, null);
    }

    // Devolvemos las traducciones de los monumentos
    public Cursor getMonumentosIdioma(int idioma) {
        //Consigo una base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Declaro las columnas
        String[] columnas =
            new String[]{"id_monumento",
                "nombre",
                "descripcion",
                "direccion",
                "horario",
                "web",
                "telefono",
                "id_idioma"};
        // Defino la where
        String selectWhere = "id_idioma" + "='" + idioma + "'";
        // Declaramos el orden
        String orden = "id_monumento" + " desc";
        // Ahora ejecutamos el query
        Cursor cursor = db
            .query("monumento_traduccion", columnas, selectWhere, null,
                null, null, orden);
        // Y devolvemos el resultado
        return cursor;
    }

    // Obtenemos las traducciones de los comercios
    public Cursor getComerciosIdioma(int idioma) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Marcamos las columnas requeridas
        String[] columnas =
            new String[]{"id_comercio",
                "nombre",
                "descripcion",
                "direccion",
                "horario",
                "web",
                "telefono",
                "id_idioma"};
        // Camponemos la clausula where
        String selectWhere =
            "id_idioma" + "='" + idioma + "'";
        // Declaramos el orden
        String orden = "nombre";
        // Ahora ejecutamos el query
        Cursor cursor = db
            .query("comercio_traduccion", columnas, selectWhere, null,
                null, null, orden);
        // Y devolvemos el resultado
        return cursor;
    }

    // Leemos la entrada de comercio en su version sin traducir
    public Cursor getComercioFromId(int id) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Marcamos las columnas requeridas
        String[] columnas = new String[]{"latitud",
            "longitud", "relevancia",
            "id_categoria_comercio"};
        // Declaramos el where
        String where = "id_comercio" + "='" + id + "'";
        // Y ejecutamos el query
        Cursor cursor = db
            .query("comercio", columnas, where, null, null,
                null, null);
        // Y devolvemos el cursor
        return cursor;
    }

    // Leemos la entrada de monumento en su version sin traducir
    public Cursor getMonumentoFromId(int id) {
        // Tomamos la base de datos
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Tomamos todas las columnas
        String[] columnas = null;
        // Declaramos el where
        String where = "id_monumento" + "='" + id + "'";
        // Y ejecutamos el query
        Cursor cursor = db
            .query("monumento", columnas, where, null, null,
                null, null);
        // Y devolvemos el cursor
        return cursor;
    }

    // Cerramos el helper de la base de datos
    public void cerrar() {
        // Cierro la base de datos
        sqlHelper.close();
    }
}
