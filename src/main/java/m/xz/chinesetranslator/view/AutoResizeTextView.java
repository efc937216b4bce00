/*
 * Shrinks the text after layout until it fits the view's height. Any text or size change marks the
 * view dirty, and the next onLayout measures the text again, starting from the size the view had
 * at construction. It steps down one pixel at a time until the wrapped height fits the content
 * height or the floor is reached. Trial sizes are measured on a copied paint, so the view's own
 * text size is set once, and only when the result differs.
 */
package m.xz.chinesetranslator.view;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that lowers its text size, starting from the size it was given, until the text fits
 * its height.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Lower bound in pixels: the loop stops here even when the text still overflows.
     */
    private static final float MIN_SIZE_PX = 8;
    /**
     * Starting point for every fit, read once in the constructor, so an earlier shrink never
     * lowers the size that later text starts from.
     */
    private final float maxSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        // Asks for a layout pass so onLayout runs again and fits the new text.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Skips when nothing changed or before the view has content space; the flag stays set, so
        // a later layout with positive width and height still fits.
        if (!needsResize || width <= 0 || height <= 0) return;
        // Cleared before setTextSize, so the layout pass that a size change can request does not
        // fit a second time.
        needsResize = false;
        // Linear search in 1 px steps: with maxSize 40 and the text first fitting at 31, sizes 40
        // to 32 overflow and 31 ends the loop after ten layouts; at 8 px it stops whatever the
        // height.
        float size = maxSize;
        while (size > MIN_SIZE_PX && textHeight(size, width) > height) size--;
        // Units are pixels because every size here comes from getTextSize or MIN_SIZE_PX, both in
        // pixels.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private int textHeight(float size, int width) {
        // A copy, so trying sizes never changes the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        CharSequence text = getText();
        // Wraps the whole text at the content width with the view's line spacing and font padding,
        // the same settings the view uses, and returns the total height to compare with the
        // content height.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build().getHeight();
    }
}
