/*
 * Checks the user's coupons list and the dialog each coupon opens. A coupon row is found by its
 * description text and tapped, and the dialog checked is the latest one the dialog shadow records.
 * A coupon is validated by a synthetic drag across the dialog's swipe button, and the server's
 * answer is read from the latest toast. A coupon without a swipe button shows a QR code, whose
 * bitmap pixels are decoded with ZXing and compared with the expected text.
 */
package com.evnenia.se.socialevents;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J51–J52: the user's coupons, validated by swiping or shown as a QR code. */
public class CouponsJobsTest extends AppTestCase {

    private static RecyclerView openMyCoupons(Host host) {
        openDrawerItem(host, R.id.drawer_coupons);
        host.run(300);
        return host.top().findViewById(R.id.recyclerViewMyCoupons);
    }

    /**
     * Wraps the inherited lookup so that a missing coupon fails with its title in the message,
     * instead of a NullPointerException later.
     */
    private static View row(RecyclerView list, String title) {
        View row = row(list, R.id.textViewCouponDescription, title);
        if (row == null) {
            throw new AssertionError("no coupon " + title);
        }
        return row;
    }

    private static Dialog open(Host host, RecyclerView list, String title) {
        row(list, title).performClick();
        host.run(200);
        // Relies on the click having created the dialog; if it did not, this returns whatever
        // dialog was shown last, or null.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends down at x=1, a move to the button's full width, and up there, 50 ms apart at y=5; with
     * a 300-wide button the finger travels from 1 to 300.
     */
    private static void drag(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, button.getWidth(), 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, button.getWidth(), 5, 0));
    }

    private static void swipe(Host host, View button) {
        drag(button);
        // The reset comes after the drag and before the wait, so the wait ends only on a toast
        // shown later, such as the server's answer, and not on one left from an earlier swipe.
        ShadowToast.reset();
        host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void swipingAMyCouponValidatesIt() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        RecyclerView list = openMyCoupons(host);

        assertEquals(R.drawable.coupons_seul_gris_3x, icon(row(list, "Cocktail offert").findViewById(R.id.imageViewCouponColor)));
        assertEquals(R.drawable.coupons_seul_rouge_3x, icon(row(list, "Visite guidée").findViewById(R.id.imageViewCouponColor)));
        // The used coupon is still in the list, but its row is hidden rather than removed.
        assertEquals(View.GONE, row(list, "Dessert offert").getVisibility());

        Dialog dialog = open(host, list, "Cocktail offert");
        assertEquals("Expire dans 6 jours", ((TextView) dialog.findViewById(R.id.textViewCouponDurationTime)).getText().toString());
        swipe(host, dialog.findViewById(R.id.swipeButton));
        assertEquals("Coupon validé", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The list is not reloaded, so the coupon is still there; swiped again, the server says it is used.
        swipe(host, open(host, list, "Cocktail offert").findViewById(R.id.swipeButton));
        assertEquals("Coupon déjà validé", ShadowToast.getTextOfLatestToast());

        // Swiped once more and left at once: the answer finds no screen, and the app goes on.
        drag(open(host, list, "Cocktail offert").findViewById(R.id.swipeButton));
        leavePage(host);
        host.run(1000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aCouponThatCannotBeSwipedShowsItsCodeAsAQrCode() throws Exception {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Dialog dialog = open(host, openMyCoupons(host), "Entrée gratuite");

        assertEquals(View.GONE, dialog.findViewById(R.id.swipeButton).getVisibility());
        ImageView qrCode = dialog.findViewById(R.id.imageViewCouponQrcode);
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, with the stride equal to the width;
        // RGBLuminanceSource expects that layout.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The binarizer turns luminance into black and white; decode throws when it finds no code,
        // which fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("ENTREE-B2", read);
    }
}
