/*
 * Holds shared fixed values for the app: server addresses for pages, web service calls and images
 * at three sizes, colours, preference keys, navigation indexes, request codes, timing, and image
 * and blur sizes. Every member is static, so values are read straight from the class.
 */
package com.evnenia.se.socialevents.Utils;

/*
 * Class used to declare all app constants
 * */
public class Constants {
    public static final String BASE_URL = "https://www.gathering-hub.example/app_dev.php/";
    public static final String URL_BASE = "https://www.gathering-hub.example/ws";
    public static final String URL_IMAGE = "https://www.gathering-hub.example/uploads/images/";
    public static final String URL_MEDIA = "https://www.gathering-hub.example/medias/original/";
    public static final String URL_MEDIA_MINIATURE = "https://www.gathering-hub.example/medias/100x100_focus/";
    public static final String URL_MEDIA_MEDIUM = "https://www.gathering-hub.example/medias/300x300_focus/";

    /**
     * ARGB colour ints with full alpha.
     */
    public static final int WHITE = 0xffffffff;
    public static final int BLACK = 0xff000000;
    public static final float ZOOM = 14;

    public static final String MY_PREFS_NAME = "SharedPref";
    public static final String NAVIGATION_ITEM = "navigationItem";

    /**
     * These and several fields below are not final, so any code can reassign them at run time, and
     * every later reader in the process sees the new value.
     */
    public static int PRO_AREA_INDEX = 5;
    public static int DIARY_INDEX = 0;
    public static int PRIVATE_EVENTS_INDEX = 3;

    /**
     * The request codes in this class are all distinct (143, 144, 145, 1, 43, 42), so no two
     * compare equal.
     */
    public static int GALLERY_PICKER_REQUEST_CODE = 143;
    public static int EDIT_PHOTO_REQUEST_CODE = 144;
    public static int WRITE_POST_REQUEST_CODE = 145;
    public static int BARCODE_READER_REQUEST_CODE = 1;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST = 43;

    public static final int LOCATION_REQUEST = 42;
    public static int CURRENT_PAGE = 0;
    public static int SPLASH_TIME_OUT = 1000;

    public static final int WIDTH = 300;
    public static final int HEIGHT = 300;
    public static int BLUR_RADIUS = 30;
    public static int BLUR_RADIUS_VERY_LIGHT = 4;
    public static int BLUR_RADIUS_LIGHT = 8;
}
