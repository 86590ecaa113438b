package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pan and zoom of the editor's zoom container while draw mode is off: one finger drags the view,
 * two fingers pinch-scale it.
 */
public class TouchHandler implements View.OnTouchListener {
    private float startRawX, startRawY, startTranslationX, startTranslationY;
    private float startSpacing, startScale;
    /** Set by a second finger; the gesture then only scales until every finger is lifted. */
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears pinching, so a pinch never carries over into the next
                // one-finger drag.
                pinching = false;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                // The drag is measured from where it began, not move by move, so the translation
                // does not drift.
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                // Spacing and scale are captured when the second finger lands, and scaling is
                // relative to them.
                startSpacing = spacing(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pinching) {
                    // The parent may be scaled or mirrored, so the finger's move on screen is
                    // turned into the parent's coordinates.
                    View parent = (View) view.getParent();
                    // Example: a 50 px drag with the parent at scale 2 moves the view by 25. With
                    // a mirrored parent at -1, it moves by -50.
                    view.setTranslationX(startTranslationX + (event.getRawX() - startRawX) / parent.getScaleX());
                    view.setTranslationY(startTranslationY + (event.getRawY() - startRawY) / parent.getScaleY());
                } else if (event.getPointerCount() > 1 && startSpacing > 0) {
                    float scale = startScale * spacing(view, event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
        }
        // Returning true on ACTION_DOWN is what makes the rest of the gesture arrive here.
        return true;
    }

    /** Distance between the first two fingers on screen: the view's own coordinates are scaled. */
    private static float spacing(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // getX is in the view's unscaled coordinates. At scale 2, fingers 100 px apart on screen
        // read 50 apart, and 50 × 2 gives back 100.
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
