/*
 * Keeps one decoded bitmap and one Matrix that maps it into view coordinates. Drawing, cropping
 * and gestures all go through that same matrix. fitImage resets the matrix so the picture covers
 * the centred square frame, both when a picture arrives and when the view's size sets the frame.
 * Each pan or pinch step changes the matrix and is then corrected by keepFrameCovered. clip()
 * replays the matrix into a canvas the size of the frame, so the crop is exactly what shows inside
 * the frame.
 */
package com.fenlavan.app.healthy.view.clipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.xutils.common.util.DensityUtil;

/**
 * The avatar crop frame: shows a picture under a square frame; the user drags and pinches it, and
 * clip() returns the square under the frame. The picture always covers the frame.
 */
public class ClipImageLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;
    /**
     * The pointer count at the previous event, or 0 after a finger lifts. A move is applied only
     * when this matches, so both centroids come from the same set of fingers.
     */
    private int lastCount;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the pinch focus keeps the point between the fingers in place; the
                // correction that follows may still shift it.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Shows the picture at imagePath, scaled down to at most about 1024 pixels a side.
     */
    public void setImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side divided by it is at most 1024. For a 4000 by
        // 3000 file the test sees 4000, 2000 and then 1000, so the sample size is 4 and the
        // picture decodes to about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        // The first decode only read the bounds. The flag must be cleared here, or the second call
        // would also return no pixels.
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        fitImage();
    }

    /**
     * The part of the picture under the frame, as a square bitmap of the frame's size.
     */
    public Bitmap clip() {
        // The frame is square, so its width gives both sides. Translating by the frame's corner
        // moves that corner to the output's origin, and drawing with the view's matrix then lands
        // exactly the pixels under the frame. Without a picture the result is an empty transparent
        // square.
        int size = (int) frame.width();
        Bitmap clipped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.translate(-frame.left, -frame.top);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return clipped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The frame is the largest centred square that leaves 20dp on each side of the shorter
        // dimension. A 1080 by 1920 view with dip2px(20) = 60 gives side 960, left 60 and top 480.
        float side = Math.min(w, h) - 2 * DensityUtil.dip2px(20);
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // Any pan or zoom is thrown away here, because the old placement was relative to the old
        // frame.
        fitImage();
    }

    /**
     * Scales the picture to just cover the frame and centres it there.
     */
    private void fitImage() {
        matrix.reset();
        // Without a bitmap, or before onSizeChanged has given the frame a size, the matrix stays
        // the identity.
        if (bitmap != null && frame.width() > 0) {
            // The larger of the two ratios makes the picture's shorter side fill the frame. A 1000
            // by 750 picture on a 960 frame gets max(0.96, 1.28) = 1.28, which is 1280 by 960, and
            // once centred it hangs 160 pixels past each side.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    /**
     * Enlarges and moves the picture back where a gesture left part of the frame uncovered.
     */
    private void keepFrameCovered() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        // A ratio above 1 means the picture has shrunk below the frame along at least one axis.
        // Scaling by it about the frame's centre restores the cover, and the bounds are mapped
        // again because that scale moved them.
        float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
        if (scale > 1) {
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
        }
        // Once the picture is at least as large as the frame, at most one edge per axis can lie
        // inside the frame, and the shift pulls that edge back onto the frame's edge. For example,
        // a picture left edge at 80 with frame.left at 60 gives dx = -20.
        float dx = rect.left > frame.left ? frame.left - rect.left : rect.right < frame.right ? frame.right - rect.right : 0;
        float dy = rect.top > frame.top ? frame.top - rect.top : rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // The centroid of all pointers, so a drag follows whichever fingers are down.
        float x = 0, y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            x += event.getX(i) / event.getPointerCount();
            y += event.getY(i) / event.getPointerCount();
        }
        int action = event.getActionMasked();
        // a finger put down or lifted moves the centre: the next move only takes it as the start
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == lastCount && !scaleDetector.isInProgress()) {
            // While the detector reports a scale in progress, moves are left to onScale, so one
            // event never both pinches and pans the picture.
            matrix.postTranslate(x - lastX, y - lastY);
            keepFrameCovered();
        }
        lastX = x;
        lastY = y;
        // At POINTER_UP the count still includes the lifting finger; storing 0 makes sure the next
        // move counts only as a new start point.
        lastCount = action == MotionEvent.ACTION_POINTER_UP ? 0 : event.getPointerCount();
        invalidate();
        // True claims the gesture so the MOVE events keep arriving; with no picture, the false
        // above lets touches pass on.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        // Four rectangles darken everything outside the frame and leave the frame itself clear:
        // the top and bottom at full width, then the left and right strips between them. The
        // shared paint is restyled here, so the next bitmap draw uses it as left by this method.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(1));
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}

