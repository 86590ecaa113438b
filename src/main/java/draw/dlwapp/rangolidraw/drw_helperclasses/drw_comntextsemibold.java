/*
 * A TextView that sets its semibold typeface from a font file in the app's assets as soon as it is
 * built from XML.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class drw_comntextsemibold extends AppCompatTextView {

    public drw_comntextsemibold(Context context, AttributeSet attrs) {
        super(context,attrs);
        applyFont();
    }
    private void applyFont() {
        // A new Typeface is made from the asset each time one of these views is inflated.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "drw_comontext_semibold.otf");
        setTypeface(tf);
    }


}
