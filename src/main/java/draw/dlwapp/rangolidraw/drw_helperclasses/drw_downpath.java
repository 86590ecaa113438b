/*
 * A view that draws every path in DrawState.strokes into a cached ARGB bitmap with one shared
 * white stroke paint. getBitmapTransparent returns that bitmap as a Drawable and also stores it in
 * DrawState.savedBitmap. initPaint must run before getBitmapTransparent or setPhase, because only
 * initPaint creates the paint they both use. onDraw draws nothing and only writes a log line when
 * strokes exist.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class drw_downpath extends View {
    /**
     * Set to 0 in the constructor and passed as the dash length to both createDashEffect calls.
     */
    private final float dashOffset;
    private final int backgroundColor;
    private Paint paint;
    private Bitmap cacheBitmap;

    public drw_downpath(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.backgroundColor = Color.TRANSPARENT;
        this.dashOffset = 0.0f;
    }

    private static PathEffect createDashEffect(float pathLength, float phase, float intervalMax) {
        return new DashPathEffect(new float[]{pathLength, pathLength}, Math.max(phase * pathLength, intervalMax));
    }

    public void initPaint(Boolean isFromDraw) {
        {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.paint.setDither(true);
            this.paint.setColor(Color.WHITE);

            // A blur radius of 1 softens stroke edges, and LIGHTEN keeps the lighter of the source
            // and destination in each channel.
            this.paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.NORMAL));
            this.paint.setFakeBoldText(false);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setPathEffect(createDashEffect(dashOffset, 0.0f, 0));
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeWidth(5);

        }
        invalidateDrawing();
    }

    public void invalidateDrawing() {
        invalidate();
    }

    public Drawable getBitmapTransparent() {
        // With no strokes it returns null and leaves both the cache and savedBitmap as they were.
        if (DrawState.strokes.size() == 0) {
            return null;
        }
        // The cache is made once, at the view's current size, so the view must already be laid
        // out; a zero width or height makes createBitmap throw.
        if (this.cacheBitmap == null) {


            this.cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.cacheBitmap.eraseColor(this.backgroundColor);
        }

        Canvas canvas = new Canvas(this.cacheBitmap);
        // drawColor with TRANSPARENT uses the default SRC_OVER mode and so keeps existing pixels;
        // strokes from earlier calls stay in the cache.
        canvas.drawColor(Color.TRANSPARENT);
        if (this.cacheBitmap != null) {
            canvas.drawBitmap(this.cacheBitmap, 0f, 0f, null);
        }
        // Only the path of each pair is drawn; the pair's own paint is not used, and this.paint is
        // used instead.
        for (int i = 0; i < DrawState.strokes.size(); i++) {
            canvas.drawPath(DrawState.strokes.get(i).first, this.paint);

        }
        Drawable drawable = new BitmapDrawable(getResources(), this.cacheBitmap);
        // The same bitmap object is shared, so later calls change what savedBitmap shows.
        DrawState.savedBitmap = this.cacheBitmap;
        return drawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null && DrawState.strokes.size() > 0) {
            Log.e("draw method", "draw method");
        }
    }


    public void setPhase(float value) {

        Log.d("pathview", "setPhase called with:" + String.valueOf(value));
        // Replaces the dash effect set in initPaint with one at the new phase.
        this.paint.setPathEffect(createDashEffect(this.dashOffset, value, 0));
        invalidate();
    }
}
