package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset font once and hands out the cached Typeface. A font that cannot be read gives
 * the default typeface instead of an exception.
 */
public class TypeFaceProvider {

    public static final String REGULAR = "font/Poppins-Regular.ttf";
    public static final String MEDIUM = "font/Poppins-Medium.ttf";
    public static final String BOLD = "font/Poppins-Bold.ttf";
    public static final String LIGHT_ITALIC = "font/Poppins-LightItalic.otf";

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface getTypeFace(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
