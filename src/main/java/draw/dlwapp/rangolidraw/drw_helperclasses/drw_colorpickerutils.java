/*
 * Draws the saturation/value square for one hue. A horizontal gradient from white to the pure hue
 * is multiplied by a vertical white-to-black gradient, so the point at x, y shows saturation x /
 * width and value 1 - y / height. ColorPickerDialog's touch mapping relies on this layout. setHue
 * changes only the hue and asks for a redraw.
 */
package draw.dlwapp.rangolidraw.drw_helperclasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class drw_colorpickerutils extends View {

    /**
     * Saturation and value stay 1 and only the hue changes, so HSVToColor gives the pure hue.
     */
    final float[] hsvColor = new float[]{1f, 1f, 1f};
    Paint paint;
    Shader gradientShader;

    public drw_colorpickerutils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The vertical shader is built once, on the first draw, with the height the view has at
        // that moment.
        if (this.paint == null) {
            this.paint = new Paint();
            gradientShader = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);

        }

        int rgb = Color.HSVToColor(hsvColor);
        Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.WHITE, rgb, Shader.TileMode.CLAMP);
        // MULTIPLY with the vertical gradient leaves the top row as the horizontal gradient and
        // darkens it to black at the bottom.
        ComposeShader composeShader = new ComposeShader(gradientShader, shader, PorterDuff.Mode.MULTIPLY);
        paint.setShader(composeShader);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    void setHue(float hue) {

        this.hsvColor[0] = hue;
        invalidate();
    }

}
