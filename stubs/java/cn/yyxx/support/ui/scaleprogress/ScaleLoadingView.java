// Stand-in for the support library's loading spinner: a ring of dots that rotates, shrinking and
// blending from the start colour to the end colour along its tail.
package cn.yyxx.support.ui.scaleprogress;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

public class ScaleLoadingView extends View {

    private static final long PERIOD_MS = 1000;

    private final int size;
    private final int stroke;
    private final int count;
    private final int startColor;
    private final int endColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ScaleLoadingView(Context context, int size, int stroke, int count, int startColor, int endColor) {
        super(context);
        this.size = size;
        this.stroke = stroke;
        this.count = count;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = size / 2f;
        float ring = center - stroke * 1.5f;
        float head = (SystemClock.uptimeMillis() % PERIOD_MS) * 360f / PERIOD_MS;
        float step = 360f / (count + 1);
        for (int i = 0; i < count; i++) {
            float t = count > 1 ? i / (float) (count - 1) : 0f;
            double angle = Math.toRadians(head - i * step);
            paint.setColor((Integer) evaluator.evaluate(t, startColor, endColor));
            canvas.drawCircle(center + (float) (ring * Math.cos(angle)), center + (float) (ring * Math.sin(angle)),
                    stroke * (1.5f - t), paint);
        }
        postInvalidateOnAnimation();
    }
}
