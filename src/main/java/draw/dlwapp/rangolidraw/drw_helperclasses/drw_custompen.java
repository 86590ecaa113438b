/*
 * A view that draws a pen image at offsetX, offsetY. init turns the drawable resource into a
 * bitmap, sets the view's minimum size to that bitmap, and puts its height in the static
 * bitmapHeight. It also keeps a transparent stroke paint, an empty path and that path's measured
 * length. setPhase uses these to set a dash effect on the paint and then calls invalidate.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import draw.dlwapp.rangolidraw.R;

public class drw_custompen extends View {
    /**
     * Static, so every instance sees the height written by the most recently built one.
     */
    public static int bitmapHeight;
    Path path;
    Paint paint;
    Bitmap penBitmap;
    /**
     * Callers set the offsets directly; changing them does not redraw the view, so the caller must
     * invalidate.
     */
    public float offsetX;
    public float offsetY;
    PathMeasure pathMeasure;
    float pathLength;

    public drw_custompen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private static PathEffect createDashEffect(float pathLength, float phase, float intervalMax) {
        // The on and off dash lengths both equal pathLength, and the phase is max(phase *
        // pathLength, intervalMax). For example, pathLength 100, phase 0.5 and intervalMax 0 give
        // phase 50.
        return new DashPathEffect(new float[]{pathLength, pathLength}, Math.max(phase * pathLength, intervalMax));
    }

    Bitmap loadBitmap(Context context, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        // On versions before Lollipop the drawable is wrapped and mutated before it is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // The bitmap takes the drawable's intrinsic size, so the resource must report a positive
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public void init(Context context) {

        this.paint = new Paint();
        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStrokeWidth(1);
        this.paint.setStyle(Paint.Style.STROKE);

        this.penBitmap = loadBitmap(context, R.drawable.drw_penimge);
        bitmapHeight = this.penBitmap.getHeight();
        setMinimumHeight(this.penBitmap.getHeight());
        setMinimumWidth(this.penBitmap.getWidth());
        this.path = new Path();
        // The path is still empty here, so pathLength is measured as 0.
        this.pathMeasure = new PathMeasure(this.path, false);
        this.pathLength = this.pathMeasure.getLength();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null && this.penBitmap != null) {
            // The bitmap is drawn at its natural size with no paint.
            canvas.drawBitmap(this.penBitmap, offsetX, offsetY, null);
        }

    }

    public void setPhase(float value) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(value));
        // Reuses the length measured in init.
        this.paint.setPathEffect(createDashEffect(this.pathLength, value, 0));
        invalidate();
    }
}
