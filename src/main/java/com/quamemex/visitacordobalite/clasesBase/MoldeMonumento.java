/*
 * Holds one monument record, with a LatLng position, a category name and a relevancia score, and
 * passes it between Android components as a Parcelable. A round trip goes from writeToParcel
 * through CREATOR into the protected Parcel constructor, which reads the same thirteen values in
 * the same order. compareTo orders instances by relevancia, but the class does not declare
 * Comparable, so callers must call it directly or wrap it in a Comparator.
 */
package com.quamemex.visitacordobalite.clasesBase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class MoldeMonumento implements Parcelable
{
    protected int monumentoId;
    protected String nombre;
    protected String descripcion;
    protected String direccion;
    protected String horario;
    protected String web;
    protected int id_idioma;
    protected LatLng posicion;
    protected int categoria;
    protected String imagen;
    protected String nombreCat;
    protected int relevancia;
    protected String telf;

    /**
     * Android finds this field by its exact name to rebuild instances. newArray gives Parcel a
     * typed MoldeMonumento[].
     */
    public static final Creator<MoldeMonumento> CREATOR = new Creator<MoldeMonumento>()
    {
        @Override
        public MoldeMonumento createFromParcel(Parcel in)
        {
            return new MoldeMonumento(in);
        }
        @Override
        public MoldeMonumento[] newArray(int size)
        {
            return new MoldeMonumento[size];
        }
    };

    /**
     * relevancia comes before telf here, while MoldeComercio's constructor ends with telf and then
     * categoriaHotel. Several neighbouring parameters are Strings, so swapped positional arguments
     * compile without error.
     */
    public MoldeMonumento(int monumentoId, String nombre, String descripcion, String direccion, String horario, String web, int id_idioma, LatLng posicion, int categoria, String imagen, String nombreCat, int relevancia, String telf)
    {
        this.monumentoId = monumentoId;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.direccion = direccion;
        this.horario = horario;
        this.web = web;
        this.id_idioma = id_idioma;
        this.posicion = posicion;
        this.categoria = categoria;
        this.imagen = imagen;
        this.nombreCat = nombreCat;
        this.relevancia = relevancia;
        this.telf = telf;
    }

    public int getMonumentoId()
    {
        return monumentoId;
    }
    public void setMonumentoId(int monumentoId)
    {
        this.monumentoId = monumentoId;
    }
    public String getNombre()
    {
        return nombre;
    }
    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }
    public String getDescripcion()
    {
        return descripcion;
    }
    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }
    public String getDireccion()
    {
        return direccion;
    }
    public void setDireccion(String direccion)
    {
        this.direccion = direccion;
    }
    public String getHorario()
    {
        return horario;
    }
    public void setHorario(String horario)
    {
        this.horario = horario;
    }
    public String getWeb()
    {
        return web;
    }
    public void setWeb(String web)
    {
        this.web = web;
    }
    public int getId_idioma()
    {
        return id_idioma;
    }
    public void setId_idioma(int id_idioma)
    {
        this.id_idioma = id_idioma;
    }
    public LatLng getPosicion()
    {
        return posicion;
    }
    public void setPosicion(LatLng posicion)
    {
        this.posicion = posicion;
    }
    public int getCategoria()
    {
        return categoria;
    }

    public void setCategoria(int categoria)
    {
        this.categoria = categoria;
    }

    public String getImagen()
    {
        return imagen;
    }

    public void setImagen(String imagen)
    {
        this.imagen = imagen;
    }

    public String getNombreCat()
    {
        return nombreCat;
    }

    public void setNombreCat(String nombreCat)
    {
        this.nombreCat = nombreCat;
    }

    public int getRelevancia()
    {
        return relevancia;
    }

    public void setRelevancia(int relevancia)
    {
        this.relevancia = relevancia;
    }

    /**
     * Returns this relevancia minus the other's. The result is negative when this monument is less
     * relevant, zero when both are equal, and positive when it is more relevant. For example, 3
     * against 5 yields -2, so an ascending sort puts the 3 first.
     */
    public int compareTo(MoldeMonumento other)
    {
        return getRelevancia() - other.getRelevancia();
    }

    public String getTelf()
    {
        return telf;
    }

    public void setTelf(String telf)
    {
        this.telf = telf;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    /**
     * Writes in fixed order: monumentoId, five strings, id_idioma, the LatLng, categoria, imagen,
     * nombreCat, relevancia, then telf. The Parcel constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.monumentoId);
        dest.writeString(this.nombre);
        dest.writeString(this.descripcion);
        dest.writeString(this.direccion);
        dest.writeString(this.horario);
        dest.writeString(this.web);
        dest.writeInt(this.id_idioma);
        // A null posicion is stored as a null marker and comes back as null instead of failing.
        dest.writeParcelable(this.posicion, flags);
        dest.writeInt(this.categoria);
        dest.writeString(this.imagen);
        dest.writeString(this.nombreCat);
        dest.writeInt(this.relevancia);
        dest.writeString(this.telf);
    }

    protected MoldeMonumento(Parcel in)
    {
        this.monumentoId = in.readInt();
        this.nombre = in.readString();
        this.descripcion = in.readString();
        this.direccion = in.readString();
        this.horario = in.readString();
        this.web = in.readString();
        this.id_idioma = in.readInt();
        // The LatLng class loader lets Parcel instantiate a type from the Play services library.
        this.posicion =  in.readParcelable(LatLng.class.getClassLoader());
        this.categoria = in.readInt();
        this.imagen = in.readString();
        this.nombreCat = in.readString();
        // This is read before telf to match the write order. Swapping the two reads would misread
        // both values.
        this.relevancia = in.readInt();
        this.telf = in.readString();
    }
}
