/*
 * Tests saving a drawing, the My creations list and the share screen. Drawings live in a "Rangoli
 * Draw" folder of external storage. The drawing helper writes blue PNGs there with chosen
 * modification times, so the list's order can be checked, and openCreations waits for the list's
 * background load. Saving is checked end to end: the editor writes a file and opens the share
 * screen with that file's path, and the file's pixels are then inspected. The test sits in the
 * activities' package and calls cropToContent and padToCanvas directly, besides reading fields of
 * the ImageAdapter's row holder.
 */
package draw.dlwapp.rangolidraw.drw_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.Ui;
import draw.dlwapp.rangolidraw.drw_helperclasses.DrawState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SaveAndCreationsTest {

    static File folder() {
        // This is the folder the editor saves into, as the save test checks through
        // saved.getParentFile().
        return new File(Environment.getExternalStorageDirectory(), "Rangoli Draw");
    }

    /** A drawing file as the editor writes it, last modified at the given time. */
    static File drawing(String name, long modified) throws Exception {
        folder().mkdirs();
        File file = new File(folder(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The modification time, in milliseconds, sets the list order, with the newer file shown
        // first.
        file.setLastModified(modified);
        return file;
    }

    static drw_createddrawimages openCreations() throws Exception {
        drw_createddrawimages creations = Robolectric.buildActivity(drw_createddrawimages.class).setup().get();
        RecyclerView rows = creations.findViewById(R.id.drawstoreimggrid);
        // The list loads in the background, so the test waits until either an adapter is set or
        // the empty text is shown.
        Ui.until(() -> rows.getAdapter() != null || creations.findViewById(R.id.drwnoimage).getVisibility() == View.VISIBLE);
        Ui.run(100);
        return creations;
    }

    /**
     * The cast gives the test access to the row's container, thumbContainer and checkBox fields.
     */
    static drw_createddrawimages.ImageAdapter.ImageViewHolder row(drw_createddrawimages creations, int position) {
        return (drw_createddrawimages.ImageAdapter.ImageViewHolder)
                ((RecyclerView) creations.findViewById(R.id.drawstoreimggrid)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void saveWritesTheUnmirroredDrawingOnWhiteAndOpensTheShareScreen() throws Exception {
        drw_editor editor = Robolectric.buildActivity(drw_editor.class, new Intent().putExtra("image_id", "0")).setup().get();
        Ui.run(100);
        editor.findViewById(R.id.storedrawimage).performClick();
        // Before any step has been drawn, save refuses and shows a toast.
        assertEquals("Please draw to save", ShadowToast.getTextOfLatestToast());

        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        // Setting the static colour directly gives a stroke colour that is easy to find in the
        // saved file.
        DrawState.selectedColor = "#00c853";
        float x = 167 + (DrawState.screenWidth - 320) / 2, y = 114 + (DrawState.screenHeight - 400) / 2;
        // The stroke runs diagonally, 80 px right and 80 px down.
        Ui.stroke(drw_editor.lineView, x - 40, y - 40, x + 40, y + 40);
        Ui.run(100);
        // The frame is mirrored before saving, yet the saved file must show the stroke unmirrored.
        editor.findViewById(R.id.flipimage).performClick();
        editor.findViewById(R.id.storedrawimage).performClick();
        assertEquals("Saving", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Saving runs in the background and ends with the editor finishing, so the test waits for
        // that.
        Ui.until(editor::isFinishing);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(drw_sharedraw.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        assertEquals(folder(), saved.getParentFile());
        assertTrue(saved.getName().matches("Rangoli_\\d+\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is 400x425, on a white background.
        assertEquals(400, image.getWidth());
        assertEquals(425, image.getHeight());
        assertEquals(Color.WHITE, image.getPixel(0, 0));
        // The stroke went down to the right; mirrored, it would go up.
        int firstRow = -1, lastRow = -1, firstColumn = -1, lastColumn = -1;
        // Columns are scanned from left to right, so firstRow belongs to the leftmost green pixel
        // and lastRow to the rightmost one.
        for (int px = 0; px < 400; px++) {
            for (int py = 0; py < 425; py++) {
                if (image.getPixel(px, py) == Color.parseColor("#00c853")) {
                    if (firstColumn < 0) { firstColumn = px; firstRow = py; }
                    lastColumn = px;
                    lastRow = py;
                }
            }
        }
        assertTrue(lastColumn - firstColumn > 20);
        // The rightmost end lying more than 20 rows lower than the leftmost end shows the line
        // still goes down to the right.
        assertTrue(lastRow > firstRow + 20);
    }

    @Test
    public void aFailedSaveSaysSoAndThePenMarkerKeepsItsColour() throws Exception {
        // A plain file placed at the folder's path means no file can be created inside it, so the
        // save fails.
        folder().getParentFile().mkdirs();
        folder().createNewFile();
        drw_editor editor = Robolectric.buildActivity(drw_editor.class, new Intent().putExtra("image_id", "0")).setup().get();
        Ui.run(100);
        drw_editor.nextStepButton.performClick();
        Ui.run(100);
        float x = 167 + (DrawState.screenWidth - 320) / 2, y = 114 + (DrawState.screenHeight - 400) / 2;
        Ui.stroke(drw_editor.lineView, x - 40, y, x + 40, y);
        Ui.run(100);
        editor.findViewById(R.id.storedrawimage).performClick();
        Ui.until(() -> "Saving failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the save button is enabled again, so the user can try once more.
        assertTrue(editor.findViewById(R.id.storedrawimage).isEnabled());

        // A finger still down after moving shows the round marker, 6 px in radius, where it is.
        DrawState.brushSize = 1;
        long t = SystemClock.uptimeMillis();
        drw_editor.lineView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 40, y + 40, 0));
        drw_editor.lineView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y + 40, 0));
        Bitmap shown = Bitmap.createBitmap(drw_editor.lineView.getWidth(), drw_editor.lineView.getHeight(), Bitmap.Config.ARGB_8888);
        drw_editor.lineView.draw(new Canvas(shown));
        // The finger is at y + 40, and with brush size 1 the line stays on that row, so a pixel 4
        // px below can only come from the 6 px marker.
        assertEquals(Color.parseColor(DrawState.selectedColor), shown.getPixel(Math.round(x + 40), Math.round(y + 44)));
    }

    @Test
    public void creationsListNewestFirstAndDeleteRemovesTheCheckedFiles() throws Exception {
        // Rangoli_2.png has the later time, so it is the newer file.
        File older = drawing("Rangoli_1.png", 1_000_000L);
        File newer = drawing("Rangoli_2.png", 2_000_000L);
        drw_createddrawimages creations = openCreations();
        RecyclerView rows = creations.findViewById(R.id.drawstoreimggrid);
        assertEquals(2, rows.getAdapter().getItemCount());

        // Tapping the first row's thumbnail opens the newest file on the share screen.
        row(creations, 0).thumbContainer.performClick();
        Ui.run(300);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(newer.getPath(), open.getStringExtra("ImagePath"));

        // The list is opened again, since the first one left to show the share screen.
        creations = openCreations();
        // A tap on a row before select mode checks nothing, as the unchecked box below shows.
        row(creations, 0).container.performClick();
        creations.findViewById(R.id.drwselphoto).performClick();
        Ui.run(100);
        assertEquals(View.VISIBLE, row(creations, 0).checkBox.getVisibility());
        assertFalse(row(creations, 0).checkBox.isChecked());
        creations.findViewById(R.id.drwseldelete).performClick();
        // Delete with nothing checked only shows a toast.
        assertEquals("Please select drawings", ShadowToast.getTextOfLatestToast());

        // Position 1 holds the older file; tapping it in select mode checks it.
        row(creations, 1).container.performClick();
        assertTrue(row(creations, 1).checkBox.isChecked());
        creations.findViewById(R.id.drwseldelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete selected drawings ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(100);
        // Only the checked file is deleted from disk.
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, ((RecyclerView) openCreations().findViewById(R.id.drawstoreimggrid)).getAdapter().getItemCount());
    }

    @Test
    public void backInSelectModeOnlyLeavesSelectModeAndNoDrawingShowsTheEmptyText() throws Exception {
        drw_createddrawimages empty = openCreations();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.drwnoimage).getVisibility());
        // The select button stays hidden while there is nothing to select.
        assertEquals(View.GONE, empty.findViewById(R.id.drwselphoto).getVisibility());

        drawing("Rangoli_3.png", 3_000_000L);
        drw_createddrawimages creations = openCreations();
        creations.findViewById(R.id.drw_imgselectall).performClick();
        Ui.run(100);
        assertTrue(row(creations, 0).checkBox.isChecked());
        // In select mode the first back only leaves select mode, so no activity is started and the
        // boxes hide.
        creations.onBackPressed();
        Ui.run(100);
        assertEquals(null, shadowOf(creations).getNextStartedActivity());
        assertEquals(View.GONE, row(creations, 0).checkBox.getVisibility());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.drwselphoto).getVisibility());
        // The second back leaves the list for the start screen.
        creations.onBackPressed();
        assertEquals(drw_start.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheFileAsAContentUriAndBackGoesToStart() throws Exception {
        File file = drawing("Rangoli_4.png", 4_000_000L);
        drw_sharedraw screen = Robolectric.buildActivity(drw_sharedraw.class,
                new Intent().putExtra("ImagePath", file.getPath())).setup().get();
        screen.findViewById(R.id.drwsharebtn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content Uri is opened through the FileProvider, and the stream is expected to hold
        // the whole file.
        try (InputStream shared = screen.getContentResolver().openInputStream(stream)) {
            assertEquals(file.length(), shared.available());
        }

        screen.findViewById(R.id.drawscrback).performClick();
        assertEquals(drw_start.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropKeepsTheContentAndPadCentresItOnWhiteUnlessTooWide() {
        drw_editor editor = Robolectric.buildActivity(drw_editor.class, new Intent().putExtra("image_id", "0")).setup().get();
        // A 60x40 red block at (100, 50) on a transparent 300x300 bitmap.
        Bitmap drawn = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.TRANSPARENT);
        for (int px = 100; px < 160; px++) {
            for (int py = 50; py < 90; py++) {
                drawn.setPixel(px, py, Color.RED);
            }
        }
        // The crop is expected to start and end on red, and to be at least 59x39 in size.
        Bitmap cropped = editor.cropToContent(drawn);
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
        assertTrue(cropped.getWidth() >= 59 && cropped.getHeight() >= 39);

        Bitmap padded = editor.padToCanvas(cropped);
        // The content is centred on a white 400x425 canvas; a 60x40 crop would start at about
        // (170, 192), so (200, 212) falls inside it.
        assertEquals(400, padded.getWidth());
        assertEquals(425, padded.getHeight());
        assertEquals(Color.WHITE, padded.getPixel(0, 0));
        assertEquals(Color.RED, padded.getPixel(200, 212));

        Bitmap wide = Bitmap.createBitmap(390, 50, Bitmap.Config.ARGB_8888);
        // A 390 px wide bitmap comes back at its own size, yet on white, since pixel (0, 0) of the
        // empty input reads white.
        Bitmap kept = editor.padToCanvas(wide);
        assertEquals(390, kept.getWidth());
        assertEquals(50, kept.getHeight());
        assertEquals(Color.WHITE, kept.getPixel(0, 0));
    }
}
