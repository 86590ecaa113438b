/*
 * Holds shared image state in static fields: the list of saved drawings, a selected index, a URI,
 * a size, a count, and a fixed array of drawable ids for the 25 bundled images. Any class can read
 * or change these fields directly, and they keep their values for the life of the process.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.net.Uri;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.imagelist.ImageItem;

import java.util.ArrayList;

public class ImageStore {
    /**
     * One list shared by every reader and writer of saved drawings.
     */
    public static ArrayList<ImageItem> savedDrawings = new ArrayList<>();
    public static int selectedImage;
    public static Uri imageUri;
    public static int imageSize = 320;
    public static int savedCount;
    /**
     * Indexes 0 through 24 map to the 25 bundled drawables in the order listed.
     */
    public static Integer[] assetImageIds = new Integer[]{
            R.drawable.drw_asetimage1,
            R.drawable.drw_asetimage2,
            R.drawable.drw_asetimage3,
            R.drawable.drw_asetimage4,
            R.drawable.drw_asetimage5,
            R.drawable.drw_asetimage6,
            R.drawable.drw_asetimage7,
            R.drawable.drw_asetimage8,
            R.drawable.drw_asetimage9,
            R.drawable.drw_asetimage10,
            R.drawable.drw_asetimage11,
            R.drawable.drw_asetimage12,
            R.drawable.drw_asetimage13,
            R.drawable.drw_asetimage14,
            R.drawable.drw_asetimage15,
            R.drawable.drw_asetimage16,
            R.drawable.drw_asetimage17,
            R.drawable.drw_asetimage18,
            R.drawable.drw_asetimage19,
            R.drawable.drw_asetimage20,
            R.drawable.drw_asetimage21,
            R.drawable.drw_asetimage22,
            R.drawable.drw_asetimage23,
            R.drawable.drw_asetimage24,
            R.drawable.drw_asetimage25,
    };

}
