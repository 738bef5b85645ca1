package com.evnenia.se.socialevents.Utils;

/**
 * Class used to manage swipe gesture for the items of the recycler views.
 */

public abstract class SwipeItemTouchActions {

    /**
     * Does nothing by default; subclasses override it to handle the given adapter position.
     */
    public void onRightClicked(int position) {

    }

}
