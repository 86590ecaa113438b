/*
 * Animates one stroke of a rangoli pattern at a time. loadPath builds the path at
 * DrawState.pathIndex from the string list, records its bounds and slides the editor's drawing
 * view toward it, then two delayed tasks run. PathStartTask, after 350 ms, animates the phase
 * property from 1 to 0 so setPhase reveals the stroke through a dash effect. PathAnimationStarter,
 * after 400 ms, moves the pen image along the same path. When the reveal ends, the view is
 * rendered into the accumulated step bitmap and the shared DrawState counters advance; then either
 * the next step is triggered through the next-step button or the whole pattern is scaled to fit
 * the screen. All coordination goes through static fields of DrawState and drw_editor.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.paths.PathFactory;
import draw.dlwapp.rangolidraw.drw_activity.drw_editor;

import java.util.ArrayList;

public class drw_imagepathview extends View {

    /**
     * Largest bounds width and height seen across loaded paths. They are static, so every instance
     * shares them, and loadPath only ever raises them. zoomToFit divides the screen size by them.
     */
    public static float maxShapeWidth = 0f, maxShapeHeight = 0f;


    public drw_imagepathview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ObjectAnimator phaseAnimator;

    /**
     * Path strings for the current image, replaced on each loadPath call that has an id.
     * DrawState.pathIndex selects the entry to draw, and the end-of-animation code compares that
     * index with the list size.
     */
    public ArrayList<String> paths = new ArrayList<>();
    private Paint paint;
    private Path path;
    /**
     * Length in pixels of the current path. It is set in PathStartTask before the phase animator
     * starts, and setPhase uses it as both the dash and the gap length.
     */
    private float pathLength;

    /**
     * Uses a dash and a gap that are each as long as the whole path, offset by phase times that
     * length, with intervalMax as a lower bound on the offset. At phase 1 the offset is the full
     * length, so the path starts in the gap and nothing shows; at phase 0 the whole path is one
     * dash. For length 200 and phase 0.25 the offset is 50, so the first 150 px are drawn, which
     * is (1 - phase) of the path.
     */
    private static PathEffect createDashEffect(float pathLength, float phase, float intervalMax)
    {
        float interval = Math.max(phase * pathLength, intervalMax);

        return new DashPathEffect(new float[]{pathLength, pathLength}, interval);
    }

    /**
     * Returns a new bitmap with the size and config of the first argument. The first bitmap is
     * drawn, then the overlay is painted on top from the top-left corner, and any overlay pixels
     * outside the first bitmap's bounds are cut off.
     */
    public static Bitmap mergeBitmaps(Bitmap bitmap, Bitmap overlay) {

        Bitmap combined = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(bitmap, new Matrix(), null);

        canvas.drawBitmap(overlay, 0f, 0f, null);

        return combined;
    }

    /**
     * Measure of the path, taken when the cursor move starts. Both delayed tasks read its length
     * to size their animations, so it must be set before they are posted.
     */
    PathMeasure measure = null;
    public static float targetX, targetY;
    public static boolean drawing = false;
    /**
     * Slides drw_editor.drawView to (x, y) in 400 ms, then starts the stroke. x is first
     * multiplied by topPathView's horizontal scale (the width cancels out) and truncated to int.
     * Both coordinates are then shifted by half the difference between the screen and a 320 by 400
     * area, which is the size of the bitmap the finished stroke is rendered into. With scale 1, a
     * screen width of 1080 and x of 500, the target x is 500 - 380 = 120.
     */
    private void animateCursorTo(float x, float y) {

        x = (int) ((drw_editor.topPathView.getScaleX() * drw_editor.topPathView.getWidth() * x) / drw_editor.topPathView.getWidth());
        x = x - ((DrawState.screenWidth - 320) / 2);
        y = y - ((DrawState.screenHeight - 400) / 2);
        targetX = x;
        targetY = y;
        ObjectAnimator animationX = ObjectAnimator.ofFloat(drw_editor.drawView,
                "x", targetX);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(drw_editor.drawView,
                "y", targetY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.playTogether(animationX, animationY);
        animatorSet.start();
        measure = new PathMeasure(path, false);
        // The two tasks run in order of delay, not in the order they are posted. PathStartTask
        // runs at 350 ms and starts the reveal; the pen starts following the path 50 ms later,
        // just as the 400 ms move of the drawing view ends.
        new Handler().postDelayed(new PathAnimationStarter(), 400);
        new Handler().postDelayed(new PathStartTask(), 350);
    }

    PathMeasure animMeasure = null;

    /**
     * Moves drw_editor.customPen along the path. Each frame maps the animated fraction to a
     * distance along the path and places the pen there, lifted by its bitmap height so that the
     * pen's lower edge sits on the point.
     */
    class PathAnimationStarter implements Runnable {
        @Override
        public void run() {
            animMeasure = null;
            final float[] point = {0f, 0f}; //The position of the pen
            ValueAnimator.AnimatorUpdateListener listener;
            listener = new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(12)
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    drw_editor.fullImageView.setVisibility(GONE);
                    final float length = animMeasure.getLength();
                    animMeasure.getPosTan(length * animation.getAnimatedFraction(), point,
                            null);
                    drw_editor.customPen.setTranslationX(point[0]);
                    drw_editor.customPen.setTranslationY(point[1] - drw_custompen.bitmapHeight);
                }
            };

            //Create the PathMeasure instance
            animMeasure = new PathMeasure(path, false);

            //Create a ValueAnimator and give it the updating logic we defined above
            final ValueAnimator animator =
                    ValueAnimator.ofFloat(0, 1);
            //Calculate the duration, depending on the length of the path
            long duration = (long) (measure.getLength() * 0.0082505 * 1000 - 100);
            // The duration is 8.2505 ms per pixel minus 100 ms, with a floor of 100 ms. A 200 px
            // path gives 1650.1 - 100 = 1550 ms; a 10 px path gives -17 ms, so 100 ms is used
            // instead. The reveal uses the same rate without the 100 ms cut and starts 50 ms
            // earlier, so it ends 50 ms after the pen.
            if (duration <= 0) {
                duration = 100;
            }
            animator.setDuration(duration);
            animator.addUpdateListener(listener);
            //Start the animation
            animator.start();
        }
    }

    /**
     * Scales drw_editor.frameParent so the largest loaded shape spans the screen size plus 50 px.
     * The factor is capped at 3 when zoomed and 2 otherwise, and a flipped editor gets a negative
     * horizontal scale to keep the mirror. For a 1080 by 1920 screen and a 400 by 600 shape, the
     * factors are 1130/400 = 2.825 and 1970/600 ≈ 3.28; the smaller is 2.825 and the cap makes it
     * 2. If both maxima are still 0, the float divisions give infinity and the cap decides.
     */
    public void zoomToFit() {

            float fw = DrawState.screenWidth + 50;
            float fh = DrawState.screenHeight + 50;
            float factorw = fw / maxShapeWidth;
            float factorh = fh / maxShapeHeight;
            float factor = Math.min(factorw, factorh);
            float cappedFactor = Math.min(drw_editor.isZoomed ? 3f: 2f, factor);
        float scaleX = cappedFactor;
            if (drw_editor.isFlipped) {
                scaleX = -1f * cappedFactor;
            }

        ObjectAnimator bScaleX = ObjectAnimator.ofFloat(drw_editor.frameParent, "scaleX", scaleX);
        ObjectAnimator bScaleY = ObjectAnimator.ofFloat(drw_editor.frameParent, "scaleY", cappedFactor);

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(bScaleX, bScaleY);
        btSet.setDuration(500);
        // When the horizontal scale is already at the target, the set still runs but in 1 ms, so
        // the vertical scale snaps instead of animating.
        if (drw_editor.frameParent.getScaleX() == scaleX) {
            btSet.setDuration(1);
        }
        btSet.start();

    }

    class PathStartTask implements Runnable {

        @Override
        public void run() {
            drw_editor.belowPath.initPaint(false);
            //Use the path to measure the length and get the length
            PathMeasure pm = new PathMeasure(path, false);
            // Must be set before the animator's first setPhase call, which builds the dash from
            // this value.
            pathLength = pm.getLength();

            //Create the animator to change from 1 to 0
            phaseAnimator = ObjectAnimator.ofFloat(drw_imagepathview.this,
                    "phase", 1.0f, 0.0f);
            //Multiply the length of the path in pixels by the base duration
            phaseAnimator.setDuration(
                    (long) (measure.getLength() * 0.0082505 * 1000));

            // Places the pen on the shape centre computed in loadPath, lifted by the pen bitmap's
            // height.
            drw_editor.customPen.setTranslationX(DrawState.cursorX);
            drw_editor.customPen.setTranslationY(DrawState.cursorY - drw_custompen.bitmapHeight);

            drw_editor.customPen.setVisibility(View.VISIBLE);

            // The property name "phase" makes the animator call setPhase by reflection, so that
            // method must keep its name and its single float parameter.
            phaseAnimator.start();

            //Register a listener for when the animator stops
            if (phaseAnimator != null) {
                phaseAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        drw_editor.customPen.setVisibility(GONE);
                        drw_editor.lineView.setEnabled(false);

                    }

                    // Runs when the reveal completes. It bakes the stroke into the step bitmap,
                    // hides this view and advances the step counters, then either requests the
                    // next step or hands the canvas to the user.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drw_editor.storeButton.setEnabled(true);
                        drw_editor.backButton.setEnabled(true);
                        drw_editor.undoButton.setEnabled(true);
                        drw_editor.redoButton.setEnabled(true);
                        // Renders this view into a 320 by 400 bitmap, the same area
                        // animateCursorTo centres on the screen. The path is drawn in full because
                        // the phase has reached 0.
                        Bitmap newBmp = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBmp);
                        draw(canvas);

                        // Each finished stroke is stacked on the earlier ones, so
                        // DrawState.stepBitmap holds every step so far. The first stroke becomes
                        // that bitmap directly.
                        DrawState.stepBitmap = DrawState.stepBitmap != null && newBmp != null ? mergeBitmaps(DrawState.stepBitmap, newBmp) : newBmp;

                        drw_editor.backgroundImage.setImageBitmap(DrawState.stepBitmap);
                        drw_editor.backgroundImage.setVisibility(View.VISIBLE);

                        drw_editor.lineView.setEnabled(true);
                        drw_editor.belowPath.setFocusableInTouchMode(false);
                        setVisibility(GONE);
                        DrawState.stepDone = true;
                        drw_editor.lineView.setVisibility(View.VISIBLE);
                        drw_editor.customPen.setVisibility(GONE);
                        // With path null, onDraw draws nothing until the next loadPath.
                        path = null;
                        // This check comes before pathIndex is increased, so it matches when the
                        // stroke just drawn was the last entry in paths.
                        if ((paths.size() - 1) == DrawState.pathIndex) {
                            drw_editor.nextStepButton.setBackgroundResource(R.drawable.drw_nextshape);
                        }
                        DrawState.pathIndex = DrawState.pathIndex + 1;
                        DrawState.selectedStep = DrawState.selectedStep + 1;
                        DrawState.remainingSteps = DrawState.remainingSteps - 1;
                        // While steps remain, clicking the next-step button starts the following
                        // step. Otherwise the button is retagged and the view is scaled to fit the
                        // whole pattern.
                        if (DrawState.remainingSteps > 0) {
                            drw_editor.nextStepButton.performClick();
                        } else {
                            drw_editor.nextStepButton.setTag("nowuserdraw");
                            zoomToFit();
                            drw_editor.flipButton.setEnabled(true);
                            drw_editor.clearButton.setEnabled(true);
                            drw_editor.drawModeButton.setEnabled(true);
                            drw_editor.firstStepDone = false;
                            drw_editor.undoButton.setEnabled(true);
                            drw_editor.redoButton.setEnabled(true);

                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }

        }
    }

    /**
     * Sets up a 3 px anti-aliased stroke with round joins and caps in the bkcolr colour. It then
     * calls loadPath with null, which leaves an empty path and loads or animates nothing.
     */
    public void initPaint(){

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.bkcolr));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3f);

        loadPath(null);
    }

    /**
     * Builds the path at DrawState.pathIndex from the paths for imageId, placed with DrawState's
     * offsets. It records the path's centre as the cursor, widens the maximum shape size, and
     * starts the cursor move and stroke animation. The current path is first replaced by an empty
     * one, so a null id leaves nothing to draw.
     */
    public void loadPath(String imageId) {

        this.path = new Path();
        if (imageId != null) {
            paths = RangoliPaths.loadPaths(imageId);
            // Past the last path (pathIndex at or beyond size) there is nothing to load.
            if (paths.size() > DrawState.pathIndex) {
                this.path = PathFactory.buildPath(paths.get(DrawState.pathIndex), DrawState.offsetX, DrawState.offsetY);
                RectF pathBounds = new RectF();
                this.path.computeBounds(pathBounds, true);
                float y = DrawState.offsetY + pathBounds.centerY();
                float x = DrawState.offsetX + pathBounds.centerX();
                DrawState.cursorX = x;
                DrawState.cursorY = y;
                float w = pathBounds.width();
                float h = pathBounds.height();
                if (maxShapeWidth == 0f || maxShapeWidth < w) {
                    maxShapeWidth = w;
                }

                if (maxShapeHeight == 0f || maxShapeHeight < h) {
                    maxShapeHeight = h;
                }
                int cursorShiftX = 0;
                int cursorShiftY = 0;
                // The shift moves the shape's centre onto (limitX, limitY) while keeping the
                // drawing offset. If the centre is already on the limit, the shift is the offset.
                if (DrawState.cursorX <= DrawState.limitX) {
                    cursorShiftX = (int) (DrawState.offsetX + DrawState.limitX - DrawState.cursorX);

                } else if (DrawState.cursorX > DrawState.limitX) {
                    cursorShiftX = (int) (DrawState.offsetX - (DrawState.cursorX - DrawState.limitX));

                }

                if (DrawState.cursorY <= DrawState.limitY) {
                    cursorShiftY = (int) (DrawState.offsetY + DrawState.limitY - DrawState.cursorY);

                } else if (DrawState.cursorY > DrawState.limitY) {
                    cursorShiftY = (int) (DrawState.offsetY - (DrawState.cursorY - DrawState.limitY));

                }

                // These are the same values assigned before the shift, so the cursor stays on the
                // shape centre and only the drawing view moves.
                DrawState.cursorX = DrawState.offsetX + pathBounds.centerX();
                DrawState.cursorY = DrawState.offsetY + pathBounds.centerY();

                animateCursorTo(cursorShiftX, cursorShiftY);
            }

        }
    }

    /**
     * Draws nothing when no path is loaded. The path is null after a step ends and empty after
     * initPaint.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if(canvas == null || path == null) return;

        canvas.drawPath(path, paint);
    }

    /**
     * Called by phaseAnimator on each frame as phase goes from 1 to 0. It replaces the dash effect
     * and redraws, so the visible part grows from the start of the path.
     */
    public void setPhase(float phase) {

        paint.setPathEffect(createDashEffect(pathLength, phase, 0.0f));
        invalidate();//will call onDraw
    }
}
