package draw.dlwapp.rangolidraw.imagelist;

/**
 * Holds only a title.
 */
public class ImageItem {

    public String title;
}
