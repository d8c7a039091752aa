package com.fenlavan.app.healthy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.ByteArrayOutputStream;

/**
 * Loads images (a URL or a local file path) into ImageViews through xUtils, and encodes pictures
 * as base64 for uploads.
 */
public class ImageUtil {

    public static void display(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        display(imageView, url, new ImageOptions.Builder().setImageScaleType(scaleType), 0);
    }

    public static void display(ImageView imageView, String url, ImageView.ScaleType scaleType, int defaultRes) {
        display(imageView, url, new ImageOptions.Builder().setImageScaleType(scaleType), defaultRes);
    }

    /**
     * Shows the image round when circular is true (user avatars).
     */
    public static void display(ImageView imageView, String url, boolean circular, int defaultRes) {
        display(imageView, url, new ImageOptions.Builder().setCircular(circular)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP), defaultRes);
    }

    /**
     * Shows the image with corners rounded by radius dp.
     */
    public static void display(ImageView imageView, String url, int radius, int defaultRes) {
        display(imageView, url, new ImageOptions.Builder().setRadius(DensityUtil.dip2px(radius))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP), defaultRes);
    }

    /**
     * defaultRes (0 for none) shows while loading, when the url is empty and when loading fails.
     */
    private static void display(ImageView imageView, String url, ImageOptions.Builder builder, int defaultRes) {
        if (defaultRes != 0) {
            builder.setLoadingDrawableId(defaultRes).setFailureDrawableId(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            }
            return;
        }
        x.image().bind(imageView, url, builder.build());
    }

    /**
     * The picture file at path as JPEG of the given quality, in base64; "" when it can't be read.
     */
    public static String imageToBase64(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? "" : bitmapToBase64(bitmap, quality);
    }

    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The bytes the bitmap's pixels take.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
