/*
 * Holds a pair of integer ids, one for an offer and one for a language, which Gson maps from the
 * JSON keys id_oferta and id_idioma; the setters store values without any checks.
 */
package com.quamemex.visitacordobalite.clasesBase;

import com.google.gson.annotations.SerializedName;

public class MoldeOferta
{
    @SerializedName("id_oferta")
    private int idOferta;

    @SerializedName("id_idioma")
    private int idIdioma;

    public MoldeOferta(int idOferta, int idIdioma)
    {
        this.idOferta = idOferta;
        this.idIdioma = idIdioma;
    }

    public int getIdOferta() {
        return idOferta;
    }

    public void setIdOferta(int idOferta) {
        this.idOferta = idOferta;
    }

    public int getIdIdioma() {
        return idIdioma;
    }

    public void setIdIdioma(int idIdioma) {
        this.idIdioma = idIdioma;
    }

}
