/*
 * Wraps a Retrofit client for an offers server. The constructor builds one adapter over OkHttp
 * with full logging of requests and replies, then makes a proxy from CompraBaenaServiceInterface.
 * Each public method passes its arguments and callback straight to that proxy, and the result or
 * error arrives later through the callback.
 */
package com.quamemex.visitacordobalite.webService;

import com.quamemex.visitacordobalite.clasesBase.MoldeOferta;
import com.quamemex.visitacordobalite.clasesBase.MoldeRespuesta;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class CompraBaenaService {

    /**
     * Proxy created by Retrofit; the three public methods forward to it.
     */
    private final CompraBaenaServiceInterface service;
    private final RestAdapter restAdapter;

    // The system property ofertas.url points the service at another server, e.g. one on this machine.
    private final String URL = System.getProperty("ofertas.url", "http://tienda.example/api/v1/ofertas");

    /**
     * Instance field initializers run before this body, so URL is already set when the builder
     * reads it.
     */
    public CompraBaenaService() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        service = restAdapter.create(CompraBaenaServiceInterface.class);
    }

    public void getOfertas(int idIdioma, String fecha, Callback<ArrayList<MoldeOferta>> callback) {
        service.getOfertas(idIdioma, fecha, callback);
    }

    public void getOfertasNuevas(int idIdioma, String fecha, String ultimaActualizacion, String categorias, Callback<MoldeRespuesta> callback) {
        service.getOfertasNuevas(idIdioma, fecha, ultimaActualizacion, categorias, callback);
    }

    public void setIncrementarVisita(int idOferta, Callback<String> callback) {
        service.setIncrementarVisita(idOferta, callback);
    }
}
