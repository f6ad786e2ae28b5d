/*
 * Crops the ImageView's normal drawing to a circle: it renders that drawing offscreen, then paints
 * the result through a shader.
 */
package com.peltera.CaringStar.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

// An ImageView whose image is drawn inside the largest circle that fits the view.
public class CircularImage extends ImageView {

    /**
     * Anti-aliased so the circle's edge is smooth; only its shader changes between draws.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // There is nothing to draw without an image, and createBitmap throws on a zero width or
        // height.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The bitmap matches the view's size, so shader pixels line up with the screen. A 200 by
        // 100 view gives a circle of radius 50 centred at (100, 50).
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        super.onDraw(new Canvas(bitmap));
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
