package draw.dlwapp.rangolidraw.paths;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Turns the SVG path data of RangoliPaths into a Path.
 */
public class PathFactory {

    /**
     * The path stays in the 320x400 path view's own coordinates; callers add offsetX and offsetY
     * to its bounds where they need container coordinates.
     */
    public static Path buildPath(String svgPathData, int offsetX, int offsetY) {
        // Each call builds a new Path, so callers may offset or transform it without affecting
        // other callers.
        return PathParser.createPathFromPathData(svgPathData);
    }
}
