/*
 * Custom view that stretches one drawable resource over the full display size on every draw. It
 * frees the decoded bitmap when the view leaves its window.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

public class PictureView extends View {
    private Activity parent = null;
    Bitmap bitmap = null;
    private int mPicture;

    public PictureView(Activity context, int picture) {
        super(context);

        parent = context;
        mPicture = picture;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int winW = dm.widthPixels;
        int winH = dm.heightPixels;

        // Decoded again on every onDraw. The target rectangle uses display pixels rather than the
        // view's own size, so the image's aspect ratio is not kept.
        bitmap = BitmapFactory.decodeResource(getResources(), mPicture);
        RectF drawRect = new RectF(0, 0, winW, winH);
        canvas.drawBitmap(bitmap, null, drawRect, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling releases the pixel memory, and nulling the field keeps later checks from
        // touching a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        System.gc();
    }
}
