/*
 * Holds one commerce record, including a map LatLng position and a category name, and passes it
 * between Android components as a Parcelable. Instances come from the full constructor or, when
 * unmarshalling, from CREATOR through the protected Parcel constructor. writeToParcel and that
 * constructor must agree on each field's order and type. Getters and setters give plain field
 * access with no checks, so any string or posicion may be null.
 */
package com.quamemex.visitacordobalite.clasesBase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class MoldeComercio implements Parcelable
{
    protected int comercioId;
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
    protected String telf;
    protected int categoriaHotel;

    /**
     * Android finds this field by its exact name. createFromParcel delegates to the Parcel
     * constructor, and newArray lets Parcel build typed MoldeComercio[] arrays.
     */
    public static final Creator<MoldeComercio> CREATOR = new Creator<MoldeComercio>()
    {
        @Override
        public MoldeComercio createFromParcel(Parcel in)
        {
            return new MoldeComercio(in);
        }

        @Override
        public MoldeComercio[] newArray(int size)
        {
            return new MoldeComercio[size];
        }
    };

    /**
     * Stores the arguments as given, without validation. A null posicion is still accepted,
     * because writeParcelable records a null marker for it.
     */
    public MoldeComercio(int comercioId, String nombre, String descripcion, String direccion, String horario, String web, int id_idioma, LatLng posicion, int categoria, String imagen, String nombreCat, String telf, int categoriaHotel)
    {
        this.comercioId = comercioId;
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
        this.telf = telf;
        this.categoriaHotel = categoriaHotel;
    }

    public int getComercioId()
    {
        return comercioId;
    }
    public void setComercioId(int comercioId)
    {
        this.comercioId = comercioId;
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

    public String getTelf() {
        return telf;
    }

    public void setTelf(String telf) {
        this.telf = telf;
    }

    public int getCategoriaHotel()
    {
        return categoriaHotel;
    }

    public void setCategoriaHotel(int categoriaHotel)
    {
        this.categoriaHotel = categoriaHotel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes thirteen values in fixed order: comercioId, five strings, id_idioma, the LatLng,
     * categoria, three strings, and categoriaHotel. Null strings are written as nulls and read
     * back as null. A new field must be appended here and read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.comercioId);
        dest.writeString(this.nombre);
        dest.writeString(this.descripcion);
        dest.writeString(this.direccion);
        dest.writeString(this.horario);
        dest.writeString(this.web);
        dest.writeInt(this.id_idioma);
        // flags is forwarded so the LatLng is written in the same context. A null posicion becomes
        // a null marker and is read back as null.
        dest.writeParcelable(this.posicion, flags);
        dest.writeInt(this.categoria);
        dest.writeString(this.imagen);
        dest.writeString(this.nombreCat);
        dest.writeString(this.telf);
        dest.writeInt(this.categoriaHotel);
    }

    /**
     * Reached through CREATOR, this constructor must mirror writeToParcel one read per write.
     */
    protected MoldeComercio(Parcel in)
    {
        this.comercioId = in.readInt();
        this.nombre = in.readString();
        this.descripcion = in.readString();
        this.direccion = in.readString();
        this.horario = in.readString();
        this.web = in.readString();
        this.id_idioma = in.readInt();
        // LatLng's own class loader is passed because the class comes from the Play services
        // library. With a loader that cannot see it, Parcel cannot recreate posicion.
        this.posicion = in.readParcelable(LatLng.class.getClassLoader());
        this.categoria = in.readInt();
        this.imagen = in.readString();
        this.nombreCat = in.readString();
        this.telf = in.readString();
        this.categoriaHotel = in.readInt();
    }
}
