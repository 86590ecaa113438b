/*
 * Holds the drawing screen's shared state as public static fields: selected color, bitmaps, stroke
 * list, canvas and view sizes, brush and step settings, and several lists. There are no methods,
 * so any class can read or write these fields directly, and values last for the life of the
 * process. The static block creates every list empty so callers can add without a null check,
 * while the Bitmap fields start as null.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.util.ArrayList;

public class DrawState {
    public static String selectedColor = "#d50000";
    public static Bitmap backgroundBitmap = null;
    /**
     * drw_downpath.getBitmapTransparent stores its cache bitmap here each time it renders.
     */
    public static Bitmap savedBitmap = null;
    /**
     * Each stroke pairs a path with a paint; drw_downpath redraws only the path half of each pair.
     */
    public static ArrayList<Pair<Path, Paint>> strokes;
    public static int selectedIndex = 0;
    public static Bitmap drawBitmap = null;
    public static Bitmap previewBitmap = null;
    public static int tileWidth, tileHeight;
    public static int canvasWidth = 600, canvasHeight = 480;
    public static float zoomScale = 0;
    public static int offsetX, offsetY;
    public static double scaleFactor = 4;
    public static int maxBrushSize = 15;
    public static int undoCount = 0;
    public static double brushSpacing = 29;
    public static int currentTool = 0;
    public static Integer brushIndex = 1;
    public static int frameIndex = 0;
    public static float startX;
    public static float startY;
    public static float strokeWidth;
    public static float scaleX;
    public static boolean isEraserMode;
    public static ArrayList<String> fileNames;
    public static ArrayList<Integer> colorIds;
    public static ArrayList<Integer[]> pixelHistory;
    public static ArrayList<Integer> stepValues;
    public static ArrayList<Path> savedPaths;
    public static ArrayList<Path> tempPaths;
    public static ArrayList<Integer[]> imageList;
    public static int shareCount;
    public static int selectedStep;
    public static int colorIndex;
    public static int strokeSize;
    public static float brushSize;
    public static int opacity = 0;
    public static Bitmap stepBitmap;
    public static Bitmap currentBitmap;
    public static Bitmap currentDrawing;
    public static int drawCount;
    public static int selectedPosition;
    public static int screenWidth, screenHeight;
    public static int viewWidth, viewHeight;
    public static int screenCenterX, screenCenterY;
    public static float scale;
    public static float cursorX, cursorY;
    public static int limitX, limitY;
    public static int pathIndex;
    public static int remainingSteps;
    public static boolean stepDone;

    static {
        // Lists are created here rather than left null, so size() and add() work from the first
        // use.
        strokes = new ArrayList<>();
        fileNames = new ArrayList<>();
        colorIds = new ArrayList<>();
        pixelHistory = new ArrayList<>();
        stepValues = new ArrayList<>();
        savedPaths = new ArrayList<>();
        tempPaths = new ArrayList<>();
        imageList = new ArrayList<>();
    }
}
