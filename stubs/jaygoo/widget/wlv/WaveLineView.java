package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for WaveLineView: a plain line in place of the wave animation, drawn while running.
 */
public class WaveLineView extends View {

    private final Paint paint = new Paint();
    private boolean running;
    private boolean paused;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F7CF6);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running && !paused) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }

    // starts the animation
    public void k() {
        running = true;
        invalidate();
    }

    // stops the animation
    public void m() {
        running = false;
        invalidate();
    }

    // releases it
    public void i() {
        running = false;
    }

    // pauses it
    public void f() {
        paused = true;
    }

    // resumes it
    public void h() {
        paused = false;
        invalidate();
    }
}
