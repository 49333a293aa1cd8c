/*
 * Feeds a ViewPager with one page per image name; each page is a small fragment that loads its
 * picture from the assets path folder/id/name. setImagenes sets the list, folder and id together
 * and tells the pager to refresh. Until it is called, the pager has no pages.
 */
package com.quamemex.visitacordobalite.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Galeria de fotos de una ficha: una pagina por cada imagen de assets carpeta/id/nombre.
 */
public class GaleriaImagenesAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> imagenes = new ArrayList<>();
    private String carpeta;
    private int id;

    public GaleriaImagenesAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setImagenes(ArrayList<String> imagenes, String carpeta, int id) {
        this.imagenes = imagenes;
        this.carpeta = carpeta;
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The path goes in the arguments, not a field, so the page can be rebuilt from saved
        // state, e.g. monumentos/7/b.jpg.
        args.putString("ruta", carpeta + "/" + id + "/" + imagenes.get(position));
        ImagenFragment fragment = new ImagenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return imagenes.size();
    }

    /**
     * Pagina de la galeria con una sola imagen.
     */
    public static class ImagenFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imagen = new ImageView(getActivity());
            imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A missing asset leaves the ImageView blank, because LoadImageFromAssets only logs a
            // warning.
            new LoadImageFromAssets(getActivity()).loadImage(imagen, getArguments().getString("ruta"));
            return imagen;
        }
    }
}
