// Stand-in for the camera library (a device, absent here): a grey preview area whose capture
// delivers, on the main thread, the JPEG bytes of the image file named by the system property
// "camerakit.image" (re-encoded as JPEG when it is another format), or a plain grey 640x480 JPEG
// frame when the property is not set.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraView extends View {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 2;

    public interface ImageCallback {
        void onImage(byte[] jpeg, Size size);
    }

    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * The capture method, crop flag and zoom are ignored in this stub, while the real view applies
     * them to the camera.
     */
    public void setMethod(int method) {
    }

    public void setCropOutput(boolean cropOutput) {
    }

    public void setZoom(float zoom) {
    }

    /**
     * No camera is opened here, whereas the real view starts the device camera preview.
     */
    public void start() {
    }

    public void stop() {
    }

    public int toggleFacing() {
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        return facing;
    }

    /** off, then on, then auto, then off again. */
    public int toggleFlash() {
        flash = (flash + 1) % 3;
        return flash;
    }

    /**
     * Facing, flash and zoom have no effect on the picture, which comes from the file or the grey
     * frame rather than from the device camera as in the real library.
     */
    public void captureImage(final ImageCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            byte[] jpeg = null;
            String path = System.getProperty("camerakit.image");
            if (path != null && !path.isEmpty()) {
                try {
                    jpeg = readFile(new File(path));
                } catch (IOException e) {
                    Log.e("CameraView", "camerakit.image unreadable: " + path, e);
                }
            }
            if (jpeg == null || !(jpeg.length > 1 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8)) {
                Bitmap frame = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (frame == null) {
                    frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.GRAY);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                jpeg = out.toByteArray();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            callback.onImage(jpeg, new Size(bounds.outWidth, bounds.outHeight));
        });
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
