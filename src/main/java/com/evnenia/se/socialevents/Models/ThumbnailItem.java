/*
 * Holds a bitmap and a photo filter; name is copied once from the new filter and is not kept in
 * sync.
 */
package com.evnenia.se.socialevents.Models;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public Bitmap image = null;
    public Filter filter = new Filter();
    public String name = filter.getName();
}
