/*
 * Follows a user from the start screen into the editor. The start screen's draw button must open
 * the design list, and the list must show 25 designs. Clicking the third row must open the editor
 * with image_id "2", and the editor's step indicator must begin at 1 of that design's path count.
 */
package draw.dlwapp.rangolidraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import draw.dlwapp.rangolidraw.drw_activity.drw_editor;
import draw.dlwapp.rangolidraw.drw_activity.drw_selectdrawimage;
import draw.dlwapp.rangolidraw.drw_activity.drw_start;
import draw.dlwapp.rangolidraw.drw_helperclasses.RangoliPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartJobTest {

    @Test
    public void startOpensTheDesignListAndADesignInTheEditor() {
        drw_start start = Robolectric.buildActivity(drw_start.class).setup().get();
        start.findViewById(R.id.drwstartdraw).performClick();
        Intent toList = shadowOf(start).getNextStartedActivity();
        assertEquals(drw_selectdrawimage.class.getName(), toList.getComponent().getClassName());

        drw_selectdrawimage list = Robolectric.buildActivity(drw_selectdrawimage.class, toList).setup().get();
        // 100 ms of looper time lets the list bind its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = list.findViewById(R.id.drawstorimgrecyclr);
        assertEquals(25, rows.getAdapter().getItemCount());
        // Child 2 is the third row on screen, which matches adapter position 2 while the list sits
        // at its top.
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent toEditor = shadowOf(list).getNextStartedActivity();
        assertEquals("2", toEditor.getStringExtra("image_id"));

        // The editor is built from the list's own intent, so it receives exactly the extra that a
        // real tap would pass.
        drw_editor editor = Robolectric.buildActivity(drw_editor.class, toEditor).setup().get();
        int paths = RangoliPaths.loadPaths("2").size();
        // The indicator reads "1 / N", where N is the number of paths in design "2".
        assertEquals("1 / " + paths, ((TextView) editor.findViewById(R.id.stepindicator)).getText().toString());
    }
}
