/*
 * Holds in-memory navigation state shared across screens through one lazily created instance: the
 * selected place, event, private event and post, plus the category list and the post lists for a
 * place and a private event. Nothing here is persisted, so values vanish when the process ends.
 * Setters keep the caller's list reference and getters return it, so changes made through either
 * side show on the other. resetDatas clears the four single selections and leaves the three lists
 * as they are.
 */
package com.evnenia.se.socialevents.Controllers;

import com.evnenia.se.socialevents.Models.Category;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * PlacesController: Contrôleur, avec la politique "singleton", afin de gérer les lieux,
 * événements et posts sélectionnés de la présente application
 */
public class PlacesController {

    // instance unique, créée à la demande par getInstance()
    private static volatile PlacesController sInstance = null;

    private Lieu mSelectedPlace = null;
    private Evenement mSelectedEvent = null;

    private EvenementPrive mSelectedPrivateEvent = null;

    /**
     * Starts as an empty list so the getter returns a non-null list until a setter stores
     * something else.
     */
    private List<Category> mCategoryList = new ArrayList<>();
    private List<Post> mPrivateEventPostsList= new ArrayList<>();
    private List<Post> mPlacePostsList = new ArrayList<>();

    private Post mSelectedPost = null;

    /**
     * Constructeur privé, satisfaisant à la politique "singleton", quant à lui sera
     * invoqué à travers getInstance()
     */
    private PlacesController() { }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PlacesController getInstance() {
        if (sInstance == null) {
            sInstance = new PlacesController();
        }
        return sInstance;
    }

    public List<Category> getCategoryList() { return mCategoryList; }

    public Evenement getSelectedEvent() { return mSelectedEvent; }

    public Lieu getSelectedPlace() { return mSelectedPlace; }

    public List<Post> getSelectedPlacePostsList() { return mPlacePostsList; }

    public Post getSelectedPost() { return mSelectedPost; }

    public EvenementPrive getSelectedPrivateEvent() { return mSelectedPrivateEvent;}

    public List<Post> getSelectedPrivateEventPostsList() { return mPrivateEventPostsList;}

    public void removeSelectedEvent() { mSelectedEvent = null; }

    public void removeSelectedPlace() { mSelectedPlace = null; }

    public void removeSelectedPost() { mSelectedPost = null; }

    public void removeSelectedPrivateEvent() { mSelectedPrivateEvent = null; }

    /**
     * Clears the four selections only; the category and post lists keep their contents.
     */
    public void resetDatas(){
        mSelectedPlace = null;
        mSelectedEvent = null;
        mSelectedPrivateEvent = null;
        mSelectedPost = null;
    }

    public void setCategoryList(List<Category> categoryList) { mCategoryList = categoryList; }

    public void setSelectedEvent(Evenement selectedEvent) { mSelectedEvent = selectedEvent; }

    public void setSelectedPlace(Lieu selectedPlace) { mSelectedPlace = selectedPlace; }

    public void setSelectedPlacePostsList(List<Post> placePostsList) { mPlacePostsList = placePostsList; }

    public void setSelectedPost(Post selectedPost) { mSelectedPost = selectedPost; }

    public void setSelectedPrivateEvent(EvenementPrive selectedPrivateEvent) {
        mSelectedPrivateEvent = selectedPrivateEvent;
    }

    public void setSelectedPrivateEventPostsList(List<Post> privatePostsList) {
        mPrivateEventPostsList = privatePostsList;
    }
}
