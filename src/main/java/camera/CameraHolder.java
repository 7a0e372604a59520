package camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;

import com.ixleto.mirror.VideoRecordActivity;

import util.CameraSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The one open camera of the process: the front camera, else the first, with the stored quality
 * size and the last zoom of the mirror screen.
 */
public class CameraHolder {
    private static final CameraHolder instance = new CameraHolder();

    /** Tells the user that the camera could not be opened; the mirror screen closes it on pause. */
    public AlertDialog dialog;
    /** 1 while the preview runs, 0 otherwise. */
    public int previewState = 0;
    private Camera camera;
    private int orientation;

    public static CameraHolder getInstance() {
        return instance;
    }

    public Camera getCamera() {
        return camera;
    }

    /** How far clockwise the camera's image must turn to stand upright. */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Opens the camera and fills CameraSettings.widths and heights with its preview sizes, largest
     * first. Returns null, and shows the dialog, when no camera can be opened.
     */
    public Camera open(Activity activity) {
        release();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT || (i == 0 && id == -1)) {
                id = i;
                orientation = info.orientation;
            }
        }
        try {
            if (id == -1) {
                throw new RuntimeException("no camera");
            }
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = new ArrayList<>(params.getSupportedPreviewSizes());
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    return b.width * b.height - a.width * a.height;
                }
            });
            CameraSettings.widths.clear();
            CameraSettings.heights.clear();
            for (Camera.Size size : sizes) {
                CameraSettings.widths.add(size.width);
                CameraSettings.heights.add(size.height);
            }
            int quality = new CameraSettings(activity, "jingzi").getQualityIndex();
            params.setPreviewSize(CameraSettings.widths.get(quality), CameraSettings.heights.get(quality));
            if (VideoRecordActivity.lastZoom != -1) {
                params.setZoom(VideoRecordActivity.lastZoom);
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            release();
            dialog = new AlertDialog.Builder(activity).setTitle("温馨提示")
                    .setMessage("无法打开相机，请检查相机权限，或关闭正在使用相机的其他应用后重试。")
                    .setPositiveButton("我知道了", null).show();
        }
        return camera;
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewState = 0;
    }
}
