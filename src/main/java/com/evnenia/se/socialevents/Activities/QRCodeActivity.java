/*
 * The preview runs only between onResume and onPause. A tap on the scan button captures one JPEG,
 * and decode turns it into luminance data for ZXing's QR reader. Only a successful read sets a
 * result and closes the screen. If the camera permission is refused, the screen closes with no
 * result.
 */
package com.evnenia.se.socialevents.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wonderkiln.camerakit.CameraView;

import java.util.Collections;

/**
 * QR code scanner, opened for result by ProAreaFragment. The scan button takes a picture and
 * decodes it with ZXing. A code found is returned as a vision Barcode (extra "Barcode", result
 * code CommonStatusCodes.SUCCESS) whose displayValue and rawValue hold the decoded text; otherwise
 * a toast is shown and the scanner stays open.
 */
public class QRCodeActivity extends AppCompatActivity {

    private String TAG = Utils.getTAG(this);
    /**
     * This code picks out the camera permission answer in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 47;

    private CameraView mCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        mCameraView = findViewById(R.id.cameraViewQRCode);
        Button buttonScan = findViewById(R.id.buttonScanQRCode);
        // Each tap triggers one capture. Its callback receives the JPEG bytes, and the size
        // argument is not used.
        buttonScan.setOnClickListener(view -> mCameraView.captureImage((jpeg, size) -> decode(jpeg)));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the screen is in the foreground.
        mCameraView.start();
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause, so it is released whenever the screen is
        // paused.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the camera there is nothing to scan.
        if (requestCode == CAMERA_PERMISSION_REQUEST
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // An empty grantResults means the request was cancelled, and it closes the screen like
            // a refusal. With no setResult call, the caller gets RESULT_CANCELED.
            finish();
        }
    }

    private void decode(byte[] jpeg) {
        // The whole byte array is decoded as one image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // There is one packed ARGB int per pixel, read row by row with a stride of width. A 1280 ×
        // 960 picture needs 1,228,800 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns each ARGB pixel into a grey level. HybridBinarizer then
        // thresholds it in local blocks into black and white, which helps when light is uneven.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER makes the reader search more thoroughly at the cost of time. If no code
            // is found or it fails to decode, a ReaderException is thrown.
            Result result = new QRCodeReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.valueFormat = Barcode.TEXT;
            // The decoded text goes into both rawValue and displayValue.
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            Intent data = new Intent();
            data.putExtra("Barcode", barcode);
            // The Barcode travels in the extra "Barcode" of the result intent.
            setResult(CommonStatusCodes.SUCCESS, data);
            finish();
        } catch (ReaderException e) {
            // A failed read is logged and shown as a toast, and the preview stays ready for
            // another tap.
            Log.i(TAG, "Aucun QR code : " + e);
            Toast.makeText(this, "Aucun QR code trouvé, réessayez", Toast.LENGTH_SHORT).show();
        }
    }
}
