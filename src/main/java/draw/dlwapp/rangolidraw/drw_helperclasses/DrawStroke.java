package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One freehand stroke of drw_line: its path and the paint it is drawn with.
 */
public class DrawStroke {
    public Path path;
    public Paint paint;

    /**
     * kind and erase are accepted but not stored. Only path and paint make up the stroke.
     */
    public DrawStroke(Path path, Paint paint, int kind, boolean erase) {
        this.path = path;
        this.paint = paint;
    }

    /**
     * Draws the arguments, not this stroke's own path and paint.
     */
    public void drawStroke(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
