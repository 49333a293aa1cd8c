/*
 * Declares three form-encoded POST calls that Retrofit turns into HTTP requests. Each annotated
 * parameter becomes a named form field, and the trailing Callback makes the call asynchronous,
 * with the reply body converted to the callback's type.
 */
package com.quamemex.visitacordobalite.webService;

import com.quamemex.visitacordobalite.clasesBase.MoldeOferta;
import com.quamemex.visitacordobalite.clasesBase.MoldeRespuesta;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CompraBaenaServiceInterface {
    @FormUrlEncoded
    @POST("/ofertas")
    void getOfertas(@Field("id_idioma") int idIdioma, @Field("fecha") String fecha,
                    Callback<ArrayList<MoldeOferta>> cb);

    /**
     * fecha, ultimaActualizacion and categorias are sent exactly as the caller gives them; nothing
     * here formats or checks them.
     */
    @FormUrlEncoded
    @POST("/nOfertas")
    void getOfertasNuevas(@Field("id_idioma") int idIdioma, @Field("fecha") String fecha, @Field("ultimaActualizacion")
    String ultimaActualizacion, @Field("categorias") String categorias, Callback<MoldeRespuesta> cb);

    @FormUrlEncoded
    @POST("/incrementVisita")
    void setIncrementarVisita(@Field("id_oferta") int idOferta,
                            Callback<String> cb);
}
