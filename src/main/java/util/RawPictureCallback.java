package util;

import android.hardware.Camera;

/**
 * The raw callback of Camera.takePicture. The mirror keeps only the JPEG, so raw data is dropped.
 */
public class RawPictureCallback implements Camera.PictureCallback {
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
