package com.ixleto.mirror.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import camera.CameraHolder;
import filter.FilterTools;

import java.io.IOException;

/**
 * The mirror: each camera preview frame is turned upright, mirrored, passed through the style's
 * tone curve and drawn on this surface. The camera previews into an off-screen texture, so the
 * frames reach the screen only through this view.
 */
public class CameraSurfaceView extends SurfaceView implements Camera.PreviewCallback {
    private int[][] curve;
    private SurfaceTexture previewTexture;
    private Bitmap frame;
    private int[] pixels;
    private int frameWidth;
    private int frameHeight;
    private int orientation;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The style takes effect with the next frame. */
    public void setFilter(FilterTools.FilterType type, int style) {
        curve = FilterTools.toneCurve(type, style);
    }

    /** The last frame drawn, as the user sees it. */
    public Bitmap getFrame() {
        return frame;
    }

    public void onResume() {
        CameraHolder holder = CameraHolder.getInstance();
        Camera camera = holder.open((Activity) getContext());
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        orientation = holder.getOrientation();
        if (previewTexture == null) {
            previewTexture = new SurfaceTexture(0);
        }
        try {
            camera.setPreviewTexture(previewTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        holder.previewState = 1;
    }

    public void onPause() {
        CameraHolder.getInstance().release();
    }

    /** The camera itself was released on pause; this frees what the view holds. */
    public void release() {
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        frame = null;
    }

    /**
     * data is an NV21 frame of frameWidth x frameHeight: the luma plane, then interleaved V and U
     * at half resolution.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int w = frameWidth, h = frameHeight;
        boolean turned = orientation == 90 || orientation == 270;
        int outW = turned ? h : w, outH = turned ? w : h;
        if (frame == null || frame.getWidth() != outW || frame.getHeight() != outH) {
            frame = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            pixels = new int[outW * outH];
        }
        for (int y = 0; y < h; y++) {
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int luma = data[y * w + x] & 0xff;
                int v = (data[uv + (x & ~1)] & 0xff) - 128;
                int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp(luma + ((359 * v) >> 8));
                int g = clamp(luma - ((88 * u + 183 * v) >> 8));
                int b = clamp(luma + ((454 * u) >> 8));
                if (curve != null) {
                    r = curve[0][r];
                    g = curve[1][g];
                    b = curve[2][b];
                }
                // Turn clockwise by the camera's orientation, then mirror left and right.
                int dx, dy;
                if (orientation == 90) {
                    dx = h - 1 - y;
                    dy = x;
                } else if (orientation == 180) {
                    dx = w - 1 - x;
                    dy = h - 1 - y;
                } else if (orientation == 270) {
                    dx = y;
                    dy = w - 1 - x;
                } else {
                    dx = x;
                    dy = y;
                }
                pixels[dy * outW + outW - 1 - dx] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        frame.setPixels(pixels, 0, outW, 0, 0, outW, outH);
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
