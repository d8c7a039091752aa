/*
 * Launches the camera as soon as it is created, then reads the bitmap the camera returns in the
 * "data" extra and decodes it with zxing. On success the text goes back to the caller as the
 * "result" extra with RESULT_OK. A failed decode shows a toast and finishes; a cancelled capture
 * finishes without a result.
 */
package com.fenlavan.app.healthy.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fenlavan.app.healthy.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描二维码：由系统相机拍照，用 zxing 识别，识别出的文字以 "result" 返回
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Only this one request is started, so the request code is not checked when the result
     * arrives.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // No EXTRA_OUTPUT is given, so the camera returns a small bitmap in the "data" extra
            // instead of writing a file.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a null intent leaves bitmap null, and the activity finishes
        // without setting a result.
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (bitmap != null) {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // One ARGB int per pixel, e.g. a 160 by 120 image needs 19,200 ints; the stride passed
            // next equals the width, so rows are packed with no gaps.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                Intent intent = new Intent();
                intent.putExtra("result", text);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                // decode throws when no code is found, so setResult is skipped and the caller
                // receives no result.
                Toast.makeText(this, "未能识别二维码", Toast.LENGTH_LONG).show();
            }
        }
        // Reached on each path of this method, so a single capture always ends the screen.
        finish();
    }
}
