/*
 * Tests the editor's guided mode. Each press of next reveals one path of the design as a guide
 * image, with an animated pen tracing it. Next refuses to advance until the shown path has been
 * drawn over. After the last path the editor switches to free drawing and then saves. The helpers
 * turn a RangoliPaths entry into points with PathMeasure and shift them by the centring offsets
 * the drawing layer uses, so a straight stroke from a path's start to its end is accepted as
 * drawing that path.
 */
package draw.dlwapp.rangolidraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import draw.dlwapp.rangolidraw.drw_activity.drw_editor;
import draw.dlwapp.rangolidraw.drw_activity.drw_sharedraw;
import draw.dlwapp.rangolidraw.drw_helperclasses.DrawState;
import draw.dlwapp.rangolidraw.drw_helperclasses.RangoliPaths;
import draw.dlwapp.rangolidraw.drw_helperclasses.StepStore;
import draw.dlwapp.rangolidraw.drw_helperclasses.drw_custompen;
import draw.dlwapp.rangolidraw.paths.PathFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuidedStepsTest {

    /**
     * Builds and resumes an editor for the given design, then runs 100 ms so that its layout
     * settles.
     */
    static drw_editor open(String design) {
        drw_editor editor = Robolectric.buildActivity(drw_editor.class, new Intent().putExtra("image_id", design)).setup().get();
        Ui.run(100);
        return editor;
    }

    /** Point at fraction f along a design's path, in the 320x400 path view's coordinates. */
    static float[] pointOn(String design, int path, float f) {
        PathMeasure measure = new PathMeasure(PathFactory.buildPath(RangoliPaths.loadPaths(design).get(path), 0, 0), false);
        float[] point = new float[2];
        // The position is taken at length * f, so f = 0 is the path's start and f = 1 its end.
        measure.getPosTan(measure.getLength() * f, point, null);
        return point;
    }

    /** Draws along a design's path on the drawing layer, which centres the 320x400 area. */
    static void drawOver(String design, int path) {
        // This is the same centring the drawing layer uses; for example, a screen width of 720
        // shifts x by 200.
        float dx = (DrawState.screenWidth - 320) / 2, dy = (DrawState.screenHeight - 400) / 2;
        float[] a = pointOn(design, path, 0), b = pointOn(design, path, 1);
        Ui.stroke(drw_editor.lineView, a[0] + dx, a[1] + dy, b[0] + dx, b[1] + dy);
    }

    static void assertGuideAt(float[] point) {
        Bitmap guide = ((BitmapDrawable) drw_editor.backgroundImage.getDrawable()).getBitmap();
        // The point is read directly as a pixel of the guide bitmap; that pixel must be visible,
        // with its red channel within 12 of 0x9e.
        int pixel = guide.getPixel(Math.round(point[0]), Math.round(point[1]));
        assertTrue(Color.alpha(pixel) > 0);
        assertEquals(0x9e, Color.red(pixel), 12);
        assertEquals(View.VISIBLE, drw_editor.backgroundImage.getVisibility());
    }

    static String indicator(drw_editor editor) {
        return ((TextView) editor.findViewById(R.id.stepindicator)).getText().toString();
    }

    @Test
    public void startRevealsAPathWithThePenOnItAndNextAfterDrawingShowsTheNext() {
        // With the choreographer paused, animation frames follow the looper clock that Ui.run
        // advances, so the pen can be sampled part way through the reveal.
        ShadowChoreographer.setPaused(true);
        drw_editor editor = open("0");
        drw_editor.nextStepButton.performClick();
        Ui.run(1500);
        assertEquals(View.VISIBLE, drw_editor.customPen.getVisibility());
        float tipX = drw_editor.customPen.getTranslationX();
        // The pen's tip is taken as the bottom-left corner of its bitmap, so bitmapHeight is added
        // to the top edge.
        float tipY = drw_editor.customPen.getTranslationY() + drw_custompen.bitmapHeight;
        float nearest = Float.MAX_VALUE;
        // The path is sampled at every 1% of its length, and the tip must lie within 2 px of the
        // nearest sample.
        for (float f = 0; f <= 1; f += 0.01f) {
            float[] p = pointOn("0", 0, f);
            nearest = Math.min(nearest, (float) Math.hypot(p[0] - tipX, p[1] - tipY));
        }
        assertTrue("pen tip " + nearest + " px off the path", nearest < 2);

        // By now the reveal has finished, and the guide image shows the first path.
        Ui.run(3000);
        assertGuideAt(pointOn("0", 0, 0.5f));
        // Design 0 has 46 paths, and each path is a step of its own.
        assertEquals("1 / 46", indicator(editor));

        drawOver("0", 0);
        drw_editor.nextStepButton.performClick();
        Ui.run(4000);
        assertGuideAt(pointOn("0", 1, 0.5f));
        assertEquals("2 / 46", indicator(editor));
    }

    @Test
    public void nextRefusesUntilTheShownPathIsDrawnOverInANewEditorLeftByAnother() {
        open("0");
        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        // A second editor opens on top of the first; the state the first one leaves behind must
        // not let next through without drawing.
        open("3");
        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        assertEquals("Draw previous step to go to next step", ShadowToast.getTextOfLatestToast());
        // pathIndex stays at 1, the step that is shown.
        assertEquals(1, DrawState.pathIndex);
    }

    @Test
    public void afterTheLastPathNextZoomsOutToFreeDrawingThenSaves() throws Exception {
        drw_editor editor = open("21");
        int paths = RangoliPaths.loadPaths("21").size();
        // Each next reveals the following path, and the stroke then draws over it, so next is
        // accepted every time.
        for (int path = 0; path < paths; path++) {
            drw_editor.nextStepButton.performClick();
            Ui.run(100);
            drawOver("21", path);
        }
        assertEquals(paths, DrawState.pathIndex);
        // Past the last path there is nothing to load, and asking for it leaves the path empty.
        drw_editor.topPathView.loadPath("21");
        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        // A selectedStep of -1 marks free drawing; the frame is then expected at a y scale of 1.7.
        assertEquals(-1, DrawState.selectedStep);
        assertEquals(1.7f, drw_editor.frameParent.getScaleY(), 0.001f);

        // Something has to be drawn in free mode before next will save.
        drawOver("21", 0);
        drw_editor.nextStepButton.performClick();
        // Saving ends by finishing the editor, so the test waits for that state before it looks
        // for the started screen.
        Ui.until(() -> editor.isFinishing());
        assertEquals(drw_sharedraw.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyDesignHasOneNonZeroStepEntryPerPathAndEveryPathParses() {
        // Checks designs 0 to 24, the 25 that the design list shows.
        for (int design = 0; design < 25; design++) {
            ArrayList<Integer> steps = StepStore.loadSteps(String.valueOf(design));
            assertEquals(RangoliPaths.loadPaths(String.valueOf(design)).size(), steps.size());
            // No zero entries means every path starts a step of its own.
            assertTrue(!steps.contains(0));
            for (String path : RangoliPaths.loadPaths(String.valueOf(design))) {
                // A length above 0 shows that the path data parsed into something that can be
                // drawn.
                assertTrue(new PathMeasure(PathFactory.buildPath(path, 0, 0), false).getLength() > 0);
            }
        }
    }
}
