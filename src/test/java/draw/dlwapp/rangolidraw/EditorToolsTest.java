/*
 * Robolectric tests of the editor's tools on a fixed 360x640dp screen. Before each test, design 0
 * is opened and next is pressed once, so the first path is shown and strokes over its centre count
 * as drawing. Results are read by rendering the drawing layer into a bitmap and taking single
 * pixels, where 0 means nothing is drawn. Other checks use the static state of DrawState and
 * drw_line, the latest toast or dialog, and the intents the editor starts.
 */
package draw.dlwapp.rangolidraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import draw.dlwapp.rangolidraw.drw_activity.drw_editor;
import draw.dlwapp.rangolidraw.drw_activity.drw_selectdrawimage;
import draw.dlwapp.rangolidraw.drw_helperclasses.DrawState;
import draw.dlwapp.rangolidraw.drw_helperclasses.drw_line;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A fixed screen size keeps the layouts and the centring offsets computed in startDesign the same
 * on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditorToolsTest {
    drw_editor editor;
    /** Centre of design 0's first path on the drawing layer: in view once that path is shown. */
    float cx, cy;

    @Before
    public void startDesign() {
        // Design "0" is loaded and run to its resumed state; Ui.run then lets posted layout and
        // animation work finish before next is pressed.
        editor = Robolectric.buildActivity(drw_editor.class, new Intent().putExtra("image_id", "0")).setup().get();
        Ui.run(100);
        // One press reveals the first path, so that later strokes drawn over its centre are
        // accepted by the editor.
        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        // The drawing layer centres the 320x400 path area, so the point (167, 114) in path
        // coordinates is shifted by half the spare width and height; for example, a screenWidth of
        // 720 gives cx = 167 + 200 = 367.
        cx = 167 + (DrawState.screenWidth - 320) / 2;
        cy = 114 + (DrawState.screenHeight - 400) / 2;
    }

    void drawAcross(float dy) {
        // An 80 px horizontal stroke centred on cx and lying dy below the path's centre row; the
        // 100 ms run lets the view process it.
        Ui.stroke(drw_editor.lineView, cx - 40, cy + dy, cx + 40, cy + dy);
        Ui.run(100);
    }

    int pixelAt(float x, float y) {
        View line = drw_editor.lineView;
        // The layer is drawn the way the user sees it, so any point no stroke reaches reads back
        // as 0.
        Bitmap shown = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(shown));
        return shown.getPixel(Math.round(x), Math.round(y));
    }

    void click(int id) {
        // 200 ms lets the animations and posted work started by a tool button run out before
        // anything is checked.
        editor.findViewById(id).performClick();
        Ui.run(200);
    }

    /** A finger put down and lifted at (x, y) of view, which a seek bar takes as a new position. */
    static void tap(View view, float x, float y) {
        // The down and up events share the down time t and the same point, 20 ms apart, so the
        // seek bar takes a tap and no drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        Ui.run(50);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aMainColourLoadsItsShadesAndAShadeColoursTheNextStroke() {
        RecyclerView main = editor.findViewById(R.id.drwrecycolor);
        RecyclerView shades = editor.findViewById(R.id.drwsubcolorlist);
        // The fifth main colour, at adapter position 4, is expected to load the shades of the
        // array drwchildcolor5.
        main.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.colradptrimg).performClick();
        Ui.run(100);
        String[] blues = editor.getResources().getStringArray(R.array.drwchildcolor5);
        assertEquals(blues.length, shades.getAdapter().getItemCount());
        // Picking a main colour selects its last shade at once, before any shade is tapped.
        assertEquals(blues[blues.length - 1], DrawState.selectedColor);

        shades.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.colradptrimg).performClick();
        Ui.run(100);
        drawAcross(0);
        // The stroke's centre pixel must equal the third shade exactly, so the line is drawn
        // opaque at that point.
        assertEquals(Color.parseColor(blues[2]), pixelAt(cx, cy));
    }

    @Test
    public void thePickedColourIsThePenColourAndCancelBringsBackThePresetShades() {
        View shades = editor.findViewById(R.id.drwsubcolorlist);
        // The size tool hides the shade list; cancelling the colour picker afterwards has to bring
        // that list back.
        click(R.id.draweditorsize);
        assertEquals(View.GONE, shades.getVisibility());
        click(R.id.drawimagecolrpckr);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.run(50);
        assertEquals(View.VISIBLE, shades.getVisibility());

        click(R.id.drawimagecolrpckr);
        Dialog picker = ShadowDialog.getLatestDialog();
        View square = picker.findViewById(R.id.drawsaturationlay);
        // The top-right corner of the saturation square (width - 1, so the tap stays inside) is
        // expected to give red near 0xff with green and blue near 0.
        tap(square, square.getWidth() - 1, 0);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(50);
        int picked = Color.parseColor(DrawState.selectedColor);
        assertTrue(Color.red(picked) > 0xf0 && Color.green(picked) < 0x10 && Color.blue(picked) < 0x10);
        // A colour chosen in the picker replaces the preset shades, so their list stays hidden.
        assertEquals(View.GONE, shades.getVisibility());
        drawAcross(0);
        assertEquals(picked, pixelAt(cx, cy));
    }

    @Test
    public void seekBarsSetPenAndEraserWidthsAndAnEraserStrokeClearsWhatItCrosses() {
        click(R.id.draweditorsize);
        SeekBar pen = editor.findViewById(R.id.drawpensek);
        // x = 0 is the bar's left end and is expected to give size 1; the right end gives 10, and
        // the label follows each value.
        tap(pen, 0, pen.getHeight() / 2f);
        assertEquals(1f, DrawState.brushSize, 0f);
        assertEquals("Size : 1", text(editor.getWindow().getDecorView(), R.id.drawtexpensiz));
        tap(pen, pen.getWidth() - 1, pen.getHeight() / 2f);
        assertEquals(10f, DrawState.brushSize, 0f);
        assertEquals("Size : 10", text(editor.getWindow().getDecorView(), R.id.drawtexpensiz));
        drawAcross(0);
        // At width 10 the line reaches 4 px below its centre row, so this pixel shows the new
        // width took effect.
        assertNotEquals(0, pixelAt(cx, cy + 4));

        click(R.id.draweditoreraser);
        SeekBar eraser = editor.findViewById(R.id.eraserseekbar);
        // The middle of the eraser bar is expected to give a width above 10, and the label shows
        // that same value.
        tap(eraser, eraser.getWidth() / 2f, eraser.getHeight() / 2f);
        assertEquals("Eraser : " + DrawState.strokeSize, text(editor.getWindow().getDecorView(), R.id.erasersizetex));
        assertTrue(DrawState.strokeSize > 10);
        // A 60 px vertical eraser stroke through the centre clears the pen stroke there, while a
        // point 30 px to the left, off the eraser's line, keeps its colour.
        Ui.stroke(drw_editor.lineView, cx, cy - 30, cx, cy + 30);
        Ui.run(100);
        assertEquals(0, pixelAt(cx, cy));
        assertNotEquals(0, pixelAt(cx - 30, cy));

        click(R.id.draweditorpen);
        // Choosing the pen turns the static eraseMode of drw_line off again.
        assertTrue(!drw_line.eraseMode);
    }

    @Test
    public void undoTakesTheLastStrokeAwayAndRedoBringsItBack() {
        // The two strokes are 30 px apart, so undoing the second can be seen while the first
        // stays.
        drawAcross(0);
        drawAcross(30);
        // The second stroke's colour is kept so the test can check that redo restores the same
        // pixels.
        int stroke = pixelAt(cx, cy + 30);
        click(R.id.drawundoimage);
        assertEquals(0, pixelAt(cx, cy + 30));
        assertNotEquals(0, pixelAt(cx, cy));
        click(R.id.drawredoimage);
        assertEquals(stroke, pixelAt(cx, cy + 30));
    }

    @Test
    public void undoAndRedoWithNothingToMoveSaySo() {
        // undoneStrokes is a static list; it is emptied so that redo has nothing to restore,
        // whatever earlier code left in it.
        drw_line.undoneStrokes.clear();
        click(R.id.drawredoimage);
        assertEquals("No stroke to make redo", ShadowToast.getTextOfLatestToast());
        click(R.id.drawundoimage);
        assertEquals("No stroke to make undo", ShadowToast.getTextOfLatestToast());
        // With no strokes on the layer, clear shows a toast instead of its confirmation dialog.
        click(R.id.drwclear);
        assertEquals("Draw something", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipMirrorsTheFrameAndFlippingBackKeepsTheZoom() {
        // frameParent's x scale holds the zoom, and flip negates it, so a second flip must give
        // the same value back.
        float scale = drw_editor.frameParent.getScaleX();
        click(R.id.flipimage);
        assertEquals(-scale, drw_editor.frameParent.getScaleX(), 0f);
        // While the frame is mirrored, the flip button shows its pressed image.
        assertEquals(R.drawable.drw_flipdrawimg_press, shadowOf(((android.widget.ImageView) drw_editor.flipButton).getDrawable()).getCreatedFromResId());
        click(R.id.flipimage);
        assertEquals(scale, drw_editor.frameParent.getScaleX(), 0f);
    }

    @Test
    public void withDrawModeOffOneFingerPansTwoFingersZoomAndNothingIsDrawn() {
        View decor = editor.getWindow().getDecorView();
        // drawmodeimg toggles draw mode; the finally block toggles it back, so the last stroke
        // checks that drawing works again.
        click(R.id.drawmodeimg);
        try {
            // With draw mode off, a one-finger drag of 50 px right and 30 px down goes to the pan
            // handler and adds no stroke.
            Ui.stroke(decor, 150, 200, 200, 230);
            assertEquals(0, drw_line.strokes.size());
            // The 50 px moved on screen is divided by the parent's scale, as TouchHandler does;
            // for example, a parent scale of 2 gives a translation of 25.
            assertEquals(50 / drw_editor.frameParent.getScaleX(), drw_editor.zoomContainer.getTranslationX(), 0.01f);

            float scale = drw_editor.zoomContainer.getScaleX();
            long t = SystemClock.uptimeMillis();
            // The two fingers start 100 px apart (half 50) and spread to 200 px (half 100), so the
            // pinch is expected to double the scale.
            decor.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, 50));
            // Putting pointer index 1 into the action bits marks the second finger as the one
            // going down.
            decor.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 50));
            decor.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 2, 100));
            decor.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
            decor.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, 1, 100));
            assertEquals(scale * 2, drw_editor.zoomContainer.getScaleX(), 0.01f);
            assertEquals(0, drw_line.strokes.size());
        } finally {
            click(R.id.drawmodeimg);
        }
        drawAcross(0);
        assertEquals(1, drw_line.strokes.size());
    }

    /** count fingers on a horizontal line through (180, 300) of the screen, apart by twice half. */
    static MotionEvent fingers(long t, int action, int count, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits half to the left of x 180 and finger 1 half to the right, so a pair of
            // fingers is 2 * half apart.
            coords[i].x = 180 + (i == 0 ? -half : half);
            coords[i].y = 300;
        }
        // The arguments after the coords are meta state 0, button state 0, x and y precision 1,
        // device id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void clearAsksFirstThenReopensTheSameDesignEmpty() {
        drawAcross(0);
        click(R.id.drwclear);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to clear drawing ?", text(ask.getWindow().getDecorView(), android.R.id.message));
        // Confirming empties the static stroke list and starts the editor again with the same
        // image_id.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(50);
        assertEquals(0, drw_line.strokes.size());
        Intent reopened = shadowOf(editor).getNextStartedActivity();
        assertEquals(drw_editor.class.getName(), reopened.getComponent().getClassName());
        assertEquals("0", reopened.getStringExtra("image_id"));
    }

    @Test
    public void backAsksBeforeDiscardingStartedStepsButNotOnAFreshEditor() {
        // setUp has already started a step, so back asks before it discards anything.
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to discard changes ?", text(ask.getWindow().getDecorView(), android.R.id.message));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(50);
        assertEquals(drw_selectdrawimage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // A new editor for design 1, with next never pressed, leaves through its back button at
        // once, with no dialog, and finishes.
        drw_editor fresh = Robolectric.buildActivity(drw_editor.class, new Intent().putExtra("image_id", "1")).setup().get();
        fresh.findViewById(R.id.drawscrback).performClick();
        assertEquals(drw_selectdrawimage.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fresh.isFinishing());
    }
}
