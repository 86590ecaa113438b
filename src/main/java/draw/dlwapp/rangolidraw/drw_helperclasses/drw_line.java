/*
 * A freehand drawing surface. Once steps have started and draw mode is on, each touch gesture
 * becomes a stroke whose path and paint are kept in the static strokes list. refreshCanvas
 * rebuilds the picture: it clears a buffer bitmap, paints DrawState.backgroundBitmap, replays
 * every stroke in order and updates the editor's undo and redo buttons, and draw then paints that
 * bitmap. undo and redo move the last stroke between strokes and undoneStrokes and rebuild the
 * picture. Eraser strokes are stored like any other but paint with a clear mode, so their place in
 * the replay order decides what they remove.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.drw_activity.drw_editor;

import java.util.ArrayList;

public class drw_line extends View implements View.OnTouchListener {
    /**
     * True once a touch has been handled in draw mode; draw uses it to decide whether to show the
     * touch circle.
     */
    boolean drawing = false;
    Paint fillPaint;
    private float lastX;
    private float lastY;
    /**
     * Static, so it applies to every instance. ACTION_DOWN reads it to choose the stroke paint,
     * and ACTION_MOVE reads it to decide whether the next-step button is offered.
     */
    public static boolean eraseMode = false;

    public drw_line(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public static boolean getCurrentMode() {
        return eraseMode;
    }

    public static void enableEraseMode() {
        eraseMode = true;
    }

    /**
     * When true, draw paints only the strokes; when false, it first paints savedBackground if one
     * is set.
     */
    public static boolean clearBackground = true;
    /**
     * Static stroke history shared by every instance. refreshCanvas replays it front to back, so
     * later strokes, eraser ones included, land on top of earlier ones.
     */
    public static ArrayList<DrawStroke> strokes = new ArrayList<>();
    public static ArrayList<DrawStroke> undoneStrokes = new ArrayList<>();
    public Path currentPath;

    private Bitmap displayBitmap;
    Display display;
    private Bitmap backgroundBitmap;
    private Bitmap bufferBitmap;
    private Paint strokePaint;
    private Bitmap savedBackground = null;

    /**
     * touchX and touchY hold the latest touch. downX holds the x of the last ACTION_DOWN, or the
     * last move x after ACTION_UP, and draw shows the circle only while downX differs from moveX.
     */
    float touchX = 100, touchY = 100;
    float downX = 0, moveX = 0, moveY = 0;
    int strokeWidth = 6;
    boolean stepsStarted = false;
    /**
     * Drops all strokes and undone strokes, resets DrawState.pathIndex to 0 and rebuilds the
     * canvas, which then shows only DrawState.backgroundBitmap if one is set. Steps must be
     * started again before touches are handled.
     */
    public final void clearAll() {
        strokes.clear();
        undoneStrokes.clear();
        DrawState.pathIndex = 0;
        refreshCanvas();
        invalidate();
        drawing = false;
        stepsStarted = false;

    }

    /**
     * Needs an Activity context, because the display size is read from its window manager and the
     * cast fails for any other context. All three bitmaps are display-sized ARGB_8888, so strokes
     * outside the display bounds are cut off.
     */
    public void init(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor(DrawState.selectedColor));
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.displayBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);

        this.backgroundBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        this.bufferBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        this.setOnTouchListener(this);
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void setIsstepsstart(boolean b) {
        stepsStarted = b;
    }

    public boolean isStepsStarted() {
        return stepsStarted;
    }

    /**
     * Adds nothing until steps have started. The circle at the latest touch appears only in draw
     * mode, while drawing, and while the current x differs from downX. The stroke bitmap is
     * painted after the circle.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (stepsStarted) {
            if (drw_editor.drawModeOn) {
                if (drawing && downX != moveX) {
                    canvas.drawCircle(touchX, touchY, strokeWidth, fillPaint);
                }
            }

            if (clearBackground) {
                canvas.drawColor(Color.TRANSPARENT);
            } else if (savedBackground != null) {
                canvas.drawBitmap(savedBackground, 0, 0, null);
            }

            canvas.drawBitmap( this.displayBitmap, 0, 0, null);

        }
    }

    /**
     * Moves the newest entry of undoneStrokes back onto strokes.
     */
    public final boolean redo() {
        // Returns false and changes nothing when there is nothing to redo. Otherwise the picture
        // is rebuilt with the restored stroke on top.
        if (drw_line.undoneStrokes.size() > 0) {
            drw_line.strokes.add(drw_line.undoneStrokes.remove(drw_line.undoneStrokes.size() - 1));
            refreshCanvas();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the buffer with CLEAR mode so pixels from removed strokes do not survive an undo,
     * then paints the background and replays the strokes. After the first call, displayBitmap and
     * bufferBitmap are the same object. Undo is enabled when strokes exist and redo when undone
     * strokes exist.
     */
    public void refreshCanvas() {
        Canvas canvas = new Canvas(this.bufferBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Re-read from DrawState on every refresh, so a background set there appears on the next
        // rebuild.
        backgroundBitmap = DrawState.backgroundBitmap;
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        for (int i = 0; i < drw_line.strokes.size(); ++i)
            drw_line.strokes.get(i).drawStroke(canvas, strokes.get(i).path, strokes.get(i).paint);

        displayBitmap = bufferBitmap;
        if (drw_editor.redoButton != null && drw_editor.undoButton != null) {
            if (drw_line.strokes.size() > 0) {
                drw_editor.undoButton.setImageResource(R.drawable.drw_actionundo);
                drw_editor.undoButton.setEnabled(true);
            } else {
                drw_editor.undoButton.setImageResource(R.drawable.drw_actionundo);
            }

            if (drw_line.undoneStrokes.size() > 0) {

                drw_editor.redoButton.setImageResource(R.drawable.drw_actionredo);
                drw_editor.redoButton.setEnabled(true);
            } else {
                drw_editor.redoButton.setImageResource(R.drawable.drw_actionredo);
            }
        }

        invalidate();
    }

    public final boolean undo() {
        Log.e("see","click for undo "+drw_line.strokes.size());
        // Moves the newest stroke onto undoneStrokes and rebuilds the picture. Returns false with
        // no change when strokes is empty.
        if (drw_line.strokes.size() > 0) {
            drw_line.undoneStrokes.add(drw_line.strokes.remove(drw_line.strokes.size() - 1));
            refreshCanvas();
            System.gc();
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Ignores every touch until steps have started. Outside draw mode, multi-touch goes to the
        // editor's listener and the method returns false, so no stroke is made.
        if (stepsStarted) {
            touchX = motionEvent.getX();
            touchY = motionEvent.getY();
            if (!drw_editor.drawModeOn) {
                try {
                    if (motionEvent.getPointerCount() > 1) {
                        //Multi-touch goes to the editor's touch listener
                        drw_editor.touchListener.onTouch(drw_editor.zoomContainer, motionEvent);
                    }
                    return false;
                } catch (Exception e) {

                }
            }
            // From here on the touch is a drawing gesture: pendingReset is raised on the editor
            // and the clear button is shown.
            drawing = true;
            drw_editor.pendingReset = true;
            if (drw_editor.clearButton != null) {
                drw_editor.clearButton.setVisibility(View.VISIBLE);
            }
            // With one finger the parent is asked not to intercept, so it cannot take over the
            // stroke; with more fingers interception is allowed again.
            if(motionEvent.getPointerCount() == 1) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                if(drw_editor.redoButton != null && drw_editor.undoButton != null) {
                    drw_editor.undoButton.setEnabled(true);
                    drw_editor.undoButton.setBackgroundResource(R.drawable.drw_actionundo);
                }
            } else  {
                if (drw_editor.lineView != null) {
                    drw_editor.lineView.getParent().requestDisallowInterceptTouchEvent(false);
                    drw_editor.lineView.invalidate();
                }
            }
            switch (motionEvent.getAction()) {
                // Starts a new path at the touch point with a zero-length segment, and a paint of
                // DrawState.brushSize in the selected colour. The stroke is added to the list at
                // once, so later moves only extend currentPath and the next refreshCanvas shows
                // it. Returning true claims the gesture, so the later move and up events reach
                // this listener.
                case MotionEvent.ACTION_DOWN:
                    downX  = motionEvent.getX();
                    setDrawcirclepointer(false);
                     currentPath = new Path();
                    currentPath.reset();
                    currentPath.moveTo(motionEvent.getX(), motionEvent.getY());
                    currentPath.lineTo(motionEvent.getX(), motionEvent.getY());
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                     strokePaint = new Paint();
                    strokePaint.setAntiAlias(true);
                    strokePaint.setDither(true);
                    strokePaint.setStrokeWidth(DrawState.brushSize);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setColor(Color.parseColor(DrawState.selectedColor));
                    // In erase mode the paint clears pixels instead of colouring them, using
                    // DrawState.strokeSize as its width.
                    if (eraseMode) {
                        strokePaint.setColor(Color.TRANSPARENT);
                        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        strokePaint.setStrokeWidth(DrawState.strokeSize);
                        drw_line.strokes.add(new DrawStroke(currentPath, strokePaint, 1, true));

                        return true;
                    } else {
                       Log.e("selected stroke mode","selected draw mode");
                        drw_line.strokes.add(new DrawStroke(currentPath, strokePaint, 3, false));
                        return true;
                    }

                case MotionEvent.ACTION_UP:

                    Log.e("check","Path added "+drw_line.strokes.size());
                    // Copying moveX into downX makes the two equal, which hides the touch circle
                    // in draw until the next move.
                    downX = moveX;
                    setDrawcirclepointer(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = motionEvent.getX();
                    moveY = motionEvent.getY();
                    setDrawcirclepointer(true);
                    try {
                        // On the first move after a size change, the size panel is closed and the
                        // pen button is clicked once; resetting the flag stops this from
                        // repeating.
                        if (drw_editor.sizeChanged) {
                            drw_editor.sizeChanged = false;
                            drw_editor.penSizeLayout.setVisibility(GONE);
                            drw_editor.penButton.performClick();
                        }
                    } catch (Exception e) {

                    }

                    if (drw_editor.nextStepButton != null) {
                        drw_editor.nextStepButton.setBackgroundResource(R.drawable.drw_nextshape);
                        drw_editor.flipButton.setVisibility(View.VISIBLE);
                        drw_editor.clearButton.setVisibility(View.VISIBLE);
                        drw_editor.drawModeButton.setVisibility(View.VISIBLE);
                        if (!getCurrentMode()) {
                            drw_editor.nextStepButton.setVisibility(View.VISIBLE);
                            drw_editor.nextStepButton.setTag("draw");
                            drw_editor.nextStepButton.setEnabled(true);
                        }
                    }

                    float dx = Math.abs(motionEvent.getX() - lastX);
                    float dy = Math.abs(motionEvent.getY() - lastY);
                    // Moves under 4 px on both axes are skipped without updating lastX and lastY,
                    // so small moves add up until one passes the threshold. Otherwise a quadratic
                    // curve runs to the midpoint, with the previous point as control: from (10,
                    // 10), a touch at (20, 14) gives quadTo(10, 10, 15, 12).
                    if (dx >= 4 || dy >= 4) {
                        this.currentPath.quadTo(lastX, lastY, (motionEvent.getX() + lastX) / 2, (motionEvent.getY() + lastY) / 2);
                        lastX = motionEvent.getX();
                        lastY = motionEvent.getY();
                    }

                    // Each move replays every stroke, so the cost grows with the stroke count.
                    refreshCanvas();
            }
            return false;
        }
        return false;
    }

    /**
     * Only requests a redraw. Whether the circle shows is decided in draw by drawing, downX and
     * moveX.
     */
    public void setDrawcirclepointer(boolean b) {


        invalidate();

    }

    /**
     * Changes only the touch circle's colour; new strokes take their colour from
     * DrawState.selectedColor on ACTION_DOWN.
     */
    public void setDrawingColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setDrawingColor(String strokeColor) {
        fillPaint.setColor(Color.parseColor(strokeColor));
        invalidate();
    }

    /**
     * Sets the radius of the circle that draw paints, not the stroke width.
     */
    public void setPointerstrokewidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
    }
}
