/*
 * Holds one category record and passes it between Android components as a Parcelable:
 * writeToParcel flattens the five fields, and CREATOR sends unmarshalling to the protected Parcel
 * constructor, which rebuilds them in the same order.
 */
package com.quamemex.visitacordobalite.clasesBase;

import android.os.Parcel;
import android.os.Parcelable;

public class MoldeCategoria implements Parcelable {
    protected int idCategoria;              //ID CATEGORIA
    protected String imagen;                //IMAGEN DE LA CATEGORIA
    protected String color;                 //COLOR
    protected int idioma;                   //IDIOMA
    protected String nombre;                //NOMBRE

    /**
     * Android looks up this public static field by the exact name CREATOR when unmarshalling, so
     * renaming or removing it breaks reading a MoldeCategoria back from a Parcel or an Intent
     * extra.
     */
    public static final Creator<MoldeCategoria> CREATOR = new Creator<MoldeCategoria>()
    {
        @Override
        public MoldeCategoria createFromParcel(Parcel in)
        {
            return new MoldeCategoria(in);
        }
        @Override
        public MoldeCategoria[] newArray(int size)
        {
            return new MoldeCategoria[size];
        }
    };
    public MoldeCategoria(int idCategoria, String imagen, String color, int idioma, String nombre)
    {
        this.idCategoria = idCategoria;
        this.imagen = imagen;
        this.color = color;
        this.idioma = idioma;
        this.nombre = nombre;
    }

    /**
     * Leaves both ints at 0 and all three strings at null until setters fill them.
     */
    public MoldeCategoria() {
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIdioma() {
        return idioma;
    }

    public void setIdioma(int idioma) {
        this.idioma = idioma;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    /**
     * Field order here is the wire format: int, string, string, int, string. The Parcel
     * constructor must read in exactly this order, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.idCategoria);
        dest.writeString(this.imagen);
        dest.writeString(this.color);
        dest.writeInt(this.idioma);
        dest.writeString(this.nombre);
    }

    protected MoldeCategoria(Parcel in)
    {
        this.idCategoria = in.readInt();
        this.imagen = in.readString();
        this.color = in.readString();
        this.idioma = in.readInt();
        this.nombre = in.readString();
    }
}
