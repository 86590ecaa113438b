/*
 * Shows a dialog for picking a color in HSV, with an optional alpha strip. The constructor splits
 * the start color into the shared hsv array and the alpha field, inflates the layout, and puts
 * touch listeners on the hue strip, the saturation/value square and, if alpha is on, the alpha
 * strip. Each listener turns the touch position into one component, stores it through a setter,
 * then moves the matching cursor and repaints the new-color swatch. A one-shot layout listener
 * places the cursors once the views have sizes. OK passes getColor to the callback; the Cancel
 * button and cancelling the dialog both call onCancel.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import draw.dlwapp.rangolidraw.R;

public class ColorPickerDialog {
    final ColorPickerCallback listener;
    final AlertDialog dialog;
    final View hueView;
    final View oldColorView;
    final View newColorView;
    final drw_colorpickerutils saturationView;
    final ImageView hueCursor;
    final ImageView saturationCursor;
    final ImageView alphaCursor;
    final View overlayView;
    final ImageView alphaView;
    final ViewGroup dataContainer;
    /**
     * Hue in degrees and saturation and value in 0..1, as filled by Color.colorToHSV; every touch
     * handler writes here and getColor reads it, so the array is the single source of the current
     * color.
     */
    final float[] hsv = new float[3];
    /**
     * Alpha in 0..255, kept apart from hsv and merged back into the top byte by getColor.
     */
    int alpha;
    private final boolean showAlpha;

    public ColorPickerDialog(Context context, int color, ColorPickerCallback listener) {
        this(context, color, false, listener);
    }

    public ColorPickerDialog(Context context, int color, boolean addAlpha,
                             ColorPickerCallback listener) {
        this.showAlpha = addAlpha;
        this.listener = listener;
        // For example 0x00336699 becomes 0xff336699, so the alpha field read below is 255.
        if (!addAlpha)
            color = 0xff000000 | color; // no alpha = 0 -> fully opaque
        Color.colorToHSV(color, this.hsv);
        this.alpha = Color.alpha(color);
        View colorPickerContainer = LayoutInflater.from(context).inflate(
                R.layout.drw_colorpickerpopup, null);

        hueView = colorPickerContainer.findViewById(R.id.drawimagehue);
        saturationView = colorPickerContainer.findViewById(R.id.drawsaturationlay);
        hueCursor = colorPickerContainer.findViewById(R.id.dawcursrimgeview);
        oldColorView = colorPickerContainer.findViewById(R.id.drawoldcolorview);
        newColorView = colorPickerContainer.findViewById(R.id.drawnewcolorview);
        saturationCursor = colorPickerContainer.findViewById(R.id.drawtargetimgeview);
        dataContainer = colorPickerContainer.findViewById(R.id.relativedataconter);
        overlayView = colorPickerContainer.findViewById(R.id.drawoverlayviw);
        alphaCursor = colorPickerContainer.findViewById(R.id.drawalphacursrimgeviw);
        alphaView = colorPickerContainer.findViewById(R.id.drawalphaimg);
        overlayView.setVisibility(addAlpha ? View.VISIBLE : View.GONE);
        alphaCursor.setVisibility(addAlpha ? View.VISIBLE : View.GONE);
        alphaView.setVisibility(addAlpha ? View.VISIBLE : View.GONE);
        // The square is given the starting hue so its gradient matches the color before any touch.
        saturationView.setHue(getHue());
        oldColorView.setBackgroundColor(color);
        newColorView.setBackgroundColor(color);

        hueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and up are handled the same way; any other action returns false and
                // is not consumed.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {

                    float y;
                    // Clamping keeps y in [0, height); the bottom edge uses height - .001 so the
                    // formula below gives a hue just above 0, never a negative one.
                    if (event.getY() < 0.f) {
                        y = 0.f;
                    } else if (event.getY() > hueView.getMeasuredHeight()) {
                        y = hueView.getMeasuredHeight() - .001f;
                    } else {
                        y = event.getY();
                    }

                    // Top maps to 360 and bottom to near 0; with height 360 and y 90 the hue is
                    // 360 - 1 * 90 = 270.
                    float hue = 360f - 360f / hueView.getMeasuredHeight() * y;
                    // 360 and 0 are the same hue; wrapping keeps the stored hue in [0, 360).
                    if (hue == 360.f)
                        hue = 0.f;
                    setHue(hue);

                    // update view
                    saturationView.setHue(getHue());
                    updateHueCursor();
                    newColorView.setBackgroundColor(getColor());
                    updateOverlayColor();

                    return true;

                }
                return false;
            }
        });

        // The alpha strip gets a listener only when alpha is shown; otherwise the alpha field
        // keeps 255.
        if (addAlpha) {
            alphaView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE
                            || event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_UP) {

                        float y;
                        if (event.getY() < 0.f) {
                            y = 0.f;
                        } else if (event.getY() > alphaView.getMeasuredHeight()) {
                            y = alphaView.getMeasuredHeight() - .001f;
                        } else {
                            y = event.getY();
                        }

                        // The local alpha hides the field; with height 200 and y 50 it is
                        // round(255 - 63.75) = 191, and the top edge gives 255.
                        int alpha = Math.round(255f - 255f / alphaView.getMeasuredHeight() * y);
                        setAlpha(alpha);
                        updateAlphaCursor();
                        // Combines the new alpha with the RGB of the current HSV color for the
                        // swatch.
                        int col = alpha << 24 | (getColor() & 0x00ffffff);
                        newColorView.setBackgroundColor(col);

                        return true;
                    }
                    return false;
                }
            });
        }

        saturationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {

                    float x = event.getX();
                    float y = event.getY();

                    // x and y are clamped to the view's edges so saturation and value stay in
                    // 0..1.
                    if (x < 0.f)
                        x = 0.f;
                    if (x > saturationView.getMeasuredWidth())
                        x = saturationView.getMeasuredWidth();
                    if (y < 0.f)
                        y = 0.f;
                    if (y > saturationView.getMeasuredHeight())
                        y = saturationView.getMeasuredHeight();

                    // Saturation is x / width and value is 1 - y / height; with a 300 by 300
                    // square, a touch at (150, 75) gives saturation 0.5 and value 0.75.
                    setSaturation(1f / saturationView.getMeasuredWidth() * x);
                    setValue(1f - (1f / saturationView.getMeasuredHeight() * y));

                    updateSaturationCursor();
                    newColorView.setBackgroundColor(getColor());
                    updateOverlayColor();

                    return true;
                }
                return false;
            }
        });

        // The listener may be null; each button and cancel handler checks it before calling back.
        this.dialog = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onColorSelected(ColorPickerDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null)
                            listener.onCancel(ColorPickerDialog.this);
                    }
                }).create();

        // The picker layout fills the dialog with no spacing on any side.
        this.dialog.setView(colorPickerContainer, 0, 0, 0, 0);

        // Setup Colorpicker for correct size:
        colorPickerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Cursor positions use measured sizes and getLeft/getTop, which are zero
                        // before layout, so they are first placed here.
                        updateHueCursor();
                        if (showAlpha)
                            updateAlphaCursor();
                        updateSaturationCursor();
                        // The overlay sits behind the alpha strip and only matters when alpha is
                        // shown.
                        if (showAlpha)
                            updateOverlayColor();
                        // remove the layout listener so the cursors are positioned only once
                        colorPickerContainer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private float getHue() {
        return this.hsv[0];
    }

    private float getSaturation() {
        return this.hsv[1];
    }

    private float getValue() {
        return this.hsv[2];
    }

    /**
     * Returned as float so the cursor math in updateAlphaCursor divides in floating point.
     */
    private float getAlpha() {
        return this.alpha;
    }

    private int getColor() {
        // HSVToColor gives an opaque color; the mask drops its alpha and the field supplies the
        // top byte, so hue 0, saturation 1, value 1 and alpha 128 give 0x80ff0000.
        return (Color.HSVToColor(this.hsv) & 0x00ffffff) | (this.alpha << 24);
    }

    private void setHue(float hue) {
        this.hsv[0] = hue;
    }

    private void setSaturation(float sat) {
        this.hsv[1] = sat;
    }

    private void setValue(float val) {
        this.hsv[2] = val;
    }

    private void setAlpha(int a) {
        this.alpha = a;
    }

    /**
     * The gradient runs from the opaque current color at the top to transparent at the bottom,
     * matching the alpha strip where the top means 255.
     */
    private void updateOverlayColor() {
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.HSVToColor(this.hsv), Color.TRANSPARENT});
        overlayView.setBackgroundDrawable(grad);
    }

    protected void updateAlphaCursor() {

        // Inverse of the alpha touch mapping: alpha 255 puts the cursor at y 0 and alpha 0 at the
        // strip's bottom.
        float y = alphaView.getMeasuredHeight() - (getAlpha() * alphaView.getMeasuredHeight()
                / 255f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.alphaCursor
                .getLayoutParams();
        // The cursor is centred on the strip's left edge; margins are measured inside
        // dataContainer's padding, so that padding is subtracted.
        layoutParams.leftMargin = (int) (this.alphaView.getLeft()
                - Math.floor(alphaCursor.getMeasuredWidth() / 2) - this.dataContainer
                .getPaddingLeft());
        layoutParams.topMargin = (int) (this.alphaView.getTop() + y
                - Math.floor(alphaCursor.getMeasuredHeight() / 2) - this.dataContainer
                .getPaddingTop());

        alphaCursor.setLayoutParams(layoutParams);
    }

    protected void updateHueCursor() {

        // Inverse of the hue touch mapping; with height 360, hue 90 gives y 270, and hue 0 gives y
        // equal to the height, which is moved to 0 so red shows at the top.
        float y = hueView.getMeasuredHeight() - (getHue() * hueView.getMeasuredHeight() / 360f);
        if (y == this.hueView.getMeasuredHeight())
            y = 0.f;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.hueCursor
                .getLayoutParams();
        layoutParams.leftMargin = (int) (this.hueView.getLeft()
                - Math.floor(this.hueCursor.getMeasuredWidth() / 2) - this.dataContainer
                .getPaddingLeft());
        layoutParams.topMargin = (int) (this.hueView.getTop() + y
                - Math.floor(this.hueCursor.getMeasuredHeight() / 2) - this.dataContainer
                .getPaddingTop());

        this.hueCursor.setLayoutParams(layoutParams);
    }

    protected void updateSaturationCursor() {

        // Inverse of the square's touch mapping: saturation gives x across the width and 1 - value
        // gives y down the height.
        float x = getSaturation() * saturationView.getMeasuredWidth();
        float y = (1f - getValue()) * saturationView.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.saturationCursor
                .getLayoutParams();
        layoutParams.leftMargin = (int) (this.saturationView.getLeft() + x
                - Math.floor(this.saturationCursor.getMeasuredWidth() / 2) - this.dataContainer
                .getPaddingLeft());
        layoutParams.topMargin = (int) (this.saturationView.getTop() + y
                - Math.floor(this.saturationCursor.getMeasuredHeight() / 2) - this.dataContainer
                .getPaddingTop());

        this.saturationCursor.setLayoutParams(layoutParams);
    }

    /**
     * The dialog's buttons exist only after show, so it must run before getButton or getButton
     * returns null.
     */
    public void show() {
        dialog.show();
        // Both buttons get the same text color.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#EB5E36"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#EB5E36"));

    }

    /**
     * onCancel is called both for the Cancel button and for cancelling the dialog.
     */
    public interface ColorPickerCallback {
        /**
         * Receives the ARGB value from getColor; its alpha is 255 unless the alpha strip was
         * enabled.
         */
        void onColorSelected(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }
}
