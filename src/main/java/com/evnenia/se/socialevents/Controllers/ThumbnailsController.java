package com.evnenia.se.socialevents.Controllers;

import android.content.Context;

import com.evnenia.se.socialevents.Models.ThumbnailItem;
import com.evnenia.se.socialevents.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ThumbnailController: Cette classe, avec sa méthode processThumbs,
 * elle sert à préparer les preview pour la manipulation de photos
 */
public class ThumbnailsController {

    // liste contenant les "types" de filtres qu'on souhaite appliquer sur les photos
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>(10);
    // liste contenant les "preview" à afficher sur la bande défilante des filtres
    private static List<ThumbnailItem> processedThumbs = new ArrayList<>(10);

    // constructeur
    // (cette classe n'est pas amenée à être instanciée, c'est pour ça que son constructeur
    // est private)
    private ThumbnailsController() {}

    /**
     * Ajouter une image dans la liste des "filtres",
     * autrement dit dans la liste contenant les "types" de filtres à appliquer
     */
    public static void addThumb(ThumbnailItem item) {
        filterThumbs.add(item);
    }

    /**
     * Vider tant la liste des "filtres" que celle des "previews"
     */
    public static void clearThumbs() {
        filterThumbs = new ArrayList<>();
        processedThumbs = new ArrayList<>();
    }

    /**
     * Cette méthode parcourt la liste contenant les "types" de filtres,
     * redimensionne l'image de chacun, lui applique son filtre,
     * puis l'ajoute dans la liste des previews
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        for (ThumbnailItem thumb : filterThumbs) {
            // redimensionnement
            thumb.image = Utils.resizedBitmapMethod(thumb.image, 70, 70);
            // application du filtre
            thumb.image = thumb.filter.processFilter(thumb.image);
            // attribution du nom à retenir comme caption du thumb
            thumb.name = thumb.filter.getName();
            // ajout du thumb ainsi construit dans la liste des previews
            processedThumbs.add(thumb);
        }
        return processedThumbs;
    }
}
