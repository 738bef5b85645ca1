/*
 * Static, stateless helpers shared by the app's screens: they turn Unix-second timestamps into
 * formatted text, dates, differences and time-left strings; scale, save, render and QR-encode
 * bitmaps; hide the keyboard and check contexts for Glide; and sort user and role lists in place
 * by name. The date formatters all go through format and timestampGetDate, which multiply by 1000,
 * so callers must pass seconds, not milliseconds. No method keeps state between calls, and the
 * private constructor means the class is never instantiated.
 */
package com.evnenia.se.socialevents.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/*
 * Static helpers shared by the screens. Every timestamp is in Unix seconds, as the server sends them.
 * */
public class Utils {

    private Utils() {
    }

    // Log tag of an activity, fragment or controller
    public static String getTAG(Object o) {
        // Uses the runtime class, so a subclass logs under its own name; an anonymous class has an
        // empty simple name and so gives an empty tag.
        return o.getClass().getSimpleName();
    }

    /**
     * Scales, rounds to the nearest whole number, then scales back; for example roundAt(2.346, 2)
     * gives scale 100, 234.6 rounds to 235, and 235 / 100.0 returns 2.35.
     */
    public static double roundAt(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /* DATES */

    private static String format(String pattern, long timestamp) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe; it picks up
        // the device's current default locale and time zone each time.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(timestampGetDate(timestamp));
    }

    public static String timestampGetDay(long timestamp) {
        return format("dd", timestamp);
    }

    // Full month name, e.g. "janvier"
    public static String timestampGetMonth(long timestamp) {
        return format("MMMM", timestamp);
    }

    /**
     * HH is the 24-hour clock, so a time three hours after noon reads "15:00", never "03:00".
     */
    public static String timestampGetHours(long timestamp) {
        return format("HH:mm", timestamp);
    }

    public static Date timestampGetDate(long timestamp) {
        // The 1000L keeps the product in long arithmetic; 1500 seconds becomes a Date at 1,500,000
        // ms after the epoch.
        return new Date(timestamp * 1000L);
    }

    public static String timestampGetDateToString(long timestamp) {
        return format("dd/MM/yyyy", timestamp);
    }

    // Month/day/year, padded or not ("3/5/1990", "03/05/1990"); 0 when there is no date to read
    public static long getTimestampFromStringDate(String date) {
        // Returns 0 for null and empty input without trying to parse, so callers need no try/catch
        // of their own.
        if (date == null || date.isEmpty()) {
            return 0;
        }
        try {
            // Locale.US fixes how the digits are read whatever the device language; the result is
            // midnight in the default time zone, and dividing by 1000 drops the milliseconds.
            // SimpleDateFormat is lenient by default, so an out-of-range month rolls into the next
            // year instead of failing.
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Subtracts date1 from date2, so the result is negative when date2 is earlier; convert
        // truncates, so 90 minutes asked in HOURS gives 1.
        return timeUnit.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
    }

    // Seconds from now until the given end; negative once it has passed
    public static long getTimeLeft(long endTimestamp) {
        // Integer division drops the current milliseconds; an end 7200 seconds after now gives
        // 7200.
        return endTimestamp - System.currentTimeMillis() / 1000L;
    }

    public static String getTimeLeftInString(long secondsLeft) {
        // Whole hours, then the remaining minutes padded to two digits; 3725 seconds gives 3725 /
        // 3600 = 1 and 125 / 60 = 2, so "1h02".
        return String.format(Locale.getDefault(), "%dh%02d", secondsLeft / 3600, secondsLeft % 3600 / 60);
    }

    public static String getDaysLeftInString(long secondsLeft) {
        // Whole days only: 172800 seconds gives "2 jours", and anything under 86400 gives "0
        // jour", since the plural needs more than one day.
        long days = secondsLeft / 86400;
        return days + (days > 1 ? " jours" : " jour");
    }

    // How long before the reference time the given time was, e.g. "il y a 5 minutes"
    public static String getTimeAgo(long time, long reference) {
        // Both arguments are seconds and are scaled to milliseconds; with minutes as the smallest
        // unit, a gap under a minute is reported as zero minutes rather than in seconds.
        return DateUtils.getRelativeTimeSpanString(time * 1000L, reference * 1000L, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /* IMAGES */

    // Null in, null out: callers test the result to know that no picture could be read
    public static Bitmap resizedBitmapMethod(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        // The last argument turns on filtering, which smooths the picture when it is scaled.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    // Saves the picture as <external storage>/SocialEventsImages/<fileName>, where callers read it back
    public static void createDirectoryAndSaveFile(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        // The directory is under the root of external storage; mkdirs does nothing when it already
        // exists, so repeated saves reuse it.
        File directory = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/");
        directory.mkdirs();
        // try-with-resources closes the stream even when compress fails; FileOutputStream
        // truncates, so a file with the same name is overwritten. Quality 100 is the highest JPEG
        // setting but still lossy.
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size (a plain colour, for instance) report -1, and
        // createBitmap refuses sizes below 1, so these become a 1 x 1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they must match the bitmap before draw.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // Stores the picture in the gallery and gives its content:// address
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "SocialEvents", null);
        return Uri.parse(path);
    }

    // Renders a view that is not on screen (a map marker) into a bitmap
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as measure specs; their mode bits are zero
        // (UNSPECIFIED), so the view measures to the size it wants.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The measured size sets the bitmap; the Math.max floor keeps an empty view from making
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1), Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // QR code of the text, Constants.WIDTH x Constants.HEIGHT
    public static Bitmap encodeAsBitmap(String str) throws WriterException {
        // A WriterException from the encoder propagates to the caller; null means no encoding
        // hints.
        BitMatrix result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, Constants.WIDTH, Constants.HEIGHT, null);
        // The size is read back from the matrix rather than from Constants, so the pixel array
        // always matches what the encoder produced.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: in a 200-wide matrix, module (x=3, y=2) goes to index 2 * 200 +
                // 3 = 403.
                pixels[y * width + x] = result.get(x, y) ? Constants.BLACK : Constants.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, because rows are packed with no gaps.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /* VIEWS */

    public static void hideSoftKeyboard(Activity activity) {
        // With nothing focused there is no window token to hand over, so the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideSoftKeyboard(activity, view);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Glide refuses an activity that is destroyed or finishing
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        // Only activities are checked; an application or other non-activity context is always
        // accepted.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    // The distance SeekBar goes from 1 to 30 by half kilometres
    public static float getConvertedValue(int progress) {
        // Each SeekBar step is half a unit: progress 7 gives 3.5f.
        return progress * 0.5f;
    }

    /* LISTS, sorted in place */

    public static void filterUsersListByName(List<Utilisateur> users) {
        // Collections.sort is stable, so users whose names compare equal keep their order; null
        // names sort as "", ahead of every other name, and "alice" comes before "Bob".
        Collections.sort(users, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(nameOf(a.getUserSelectedName()), nameOf(b.getUserSelectedName())));
    }

    public static void filterRolesByName(List<Role> roles) {
        // Roles are ordered by the title of their place, with the same null and case rules as the
        // users.
        Collections.sort(roles, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(nameOf(a.getLieu().getTitre()), nameOf(b.getLieu().getTitre())));
    }

    private static String nameOf(String name) {
        return name == null ? "" : name;
    }
}
