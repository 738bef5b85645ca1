// Stand-in for the photo filters library, which is not served here: the pack of named filters
// offered on the photo editing screen (the original picture first).
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    /**
     * This pack is a few plain colour matrices with names chosen by this stub, not the real
     * library's filters.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Original", new ColorMatrix()));

        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        filters.add(new Filter("Noir et blanc", grey));

        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.85f, 0.65f, 1f);
        sepia.postConcat(tint);
        filters.add(new Filter("Sépia", sepia));

        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.2f, 1.05f, 0.8f, 1f);
        filters.add(new Filter("Chaud", warm));

        ColorMatrix cold = new ColorMatrix();
        cold.setScale(0.8f, 1f, 1.2f, 1f);
        filters.add(new Filter("Froid", cold));

        float k = 1.4f;
        float t = 128f * (1f - k);
        filters.add(new Filter("Contraste", new ColorMatrix(new float[] {
                k, 0, 0, 0, t,
                0, k, 0, 0, t,
                0, 0, k, 0, t,
                0, 0, 0, 1, 0 })));
        return filters;
    }
}
