// Stand-in for the support library's GIF player view (android.graphics.Movie).
package cn.yyxx.support.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    private long startTime;
    private int currentTime;
    private boolean paused;

    public GifView(Context context) {
        super(context);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        setMovie(Movie.decodeStream(in));
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    public void setGifResource(File file) {
        setMovie(Movie.decodeFile(file.getAbsolutePath()));
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            startTime = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    private void setMovie(Movie movie) {
        this.movie = movie;
        currentTime = 0;
        startTime = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            currentTime = (int) ((SystemClock.uptimeMillis() - startTime) % duration);
        }
        movie.setTime(currentTime);
        // Scaled to fit and centred.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
