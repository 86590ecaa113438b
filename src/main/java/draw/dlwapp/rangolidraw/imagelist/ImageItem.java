package draw.dlwapp.rangolidraw.imagelist;

/**
 * Holds a title and the file path of a saved drawing.
 */
public class ImageItem {

    public String title;
    public String path;
}
