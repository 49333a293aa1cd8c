package com.quamemex.visitacordobalite.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Carga en un ImageView una imagen guardada en los assets.
 */
public class LoadImageFromAssets {

    private final Context context;

    public LoadImageFromAssets(Context context) {
        this.context = context;
    }

    // Si la imagen no existe el ImageView se queda como estaba
    public void loadImage(ImageView imageView, String rutaAsset) {
        try {
            InputStream input = context.getAssets().open(rutaAsset);
            imageView.setImageBitmap(BitmapFactory.decodeStream(input));
            input.close();
        } catch (IOException e) {
            Log.w("ASSETS", "No se encuentra la imagen " + rutaAsset);
        }
    }
}
