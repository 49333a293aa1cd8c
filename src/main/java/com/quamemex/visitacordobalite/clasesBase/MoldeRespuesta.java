/*
 * Carries two int counters read from JSON by Gson, whose SerializedName annotations bind the keys
 * activas and nuevas to these fields even if the fields are renamed.
 */
package com.quamemex.visitacordobalite.clasesBase;

import com.google.gson.annotations.SerializedName;

public class MoldeRespuesta
{
    @SerializedName("activas")
    private int activas;

    @SerializedName("nuevas")
    private int nuevas;

    public MoldeRespuesta(int activas, int nuevas)
    {
        this.activas = activas;
        this.nuevas = nuevas;
    }

    public int getActivas() {
        return activas;
    }

    public void setActivas(int activas) {
        this.activas = activas;
    }

    public int getNuevas() {
        return nuevas;
    }

    public void setNuevas(int nuevas) {
        this.nuevas = nuevas;
    }

}
