package com.ixleto.mirror.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled to the page's load progress, 0 to 100; it hides itself when the page is done.
 */
public class WebProgressView extends View {
    private final Paint paint = new Paint();
    private int progress = 0;

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x7F, 0xBF));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress >= 100) {
            setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
