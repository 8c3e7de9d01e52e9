/*
 * Chooses camera sizes and orientation and runs focus-then-capture. configure must run first: it
 * reads the screen size and picks the closest preview size, falling back to a rounded screen size.
 * applyParameters applies format, preview size, display rotation and a picture size near 640x480
 * on every preview start. capturePicture focuses and then shoots through CaptureFocusCallback.
 */
package com.evberia.custinforegist.activity.register.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.ToneGenerator;
import android.view.Display;
import android.view.WindowManager;


import java.util.List;
import java.util.regex.Pattern;

final class CameraConfig {
    /**
     * Splits the camera's comma-separated "WxH" list of preview sizes.
     */
    private static final Pattern SIZE_SEPARATOR = Pattern.compile(",");
    private final Context context;
    private Size pictureSize;
    private Point previewSize;
    private Point screenSize;
    /**
     * Created lazily by ShutterSoundCallback on the first shutter and reused after that.
     */
    ToneGenerator toneGenerator;

    public CameraConfig(Context context) {
        this.context = context;
    }

    // Picks the "WxH" entry closest to the screen size; an exact match ends the search.
    private static Point findBestPreviewSize(CharSequence charSequence, Point point) {
        // For example, "1280x720,1920x1080" against 1920x1080 gives distances 1240 and then 0, so
        // 1920x1080 is returned at once.
        String[] sizes = SIZE_SEPARATOR.split(charSequence);
        int bestX = 0;
        int bestDistance = Integer.MAX_VALUE;
        int bestY = 0;
        for (String entry : sizes) {
            String size = entry.trim();
            int indexOf = size.indexOf('x');
            if (indexOf >= 0) {
                try {
                    int width = Integer.parseInt(size.substring(0, indexOf));
                    int height = Integer.parseInt(size.substring(indexOf + 1));
                    int distance = Math.abs(width - point.x) + Math.abs(height - point.y);
                    if (distance == 0) {
                        bestX = width;
                        bestY = height;
                        break;
                    } else if (distance < bestDistance) {
                        bestY = height;
                        bestX = width;
                        bestDistance = distance;
                    }
                } catch (NumberFormatException e) {
                    // malformed entries are skipped
                }
            }
        }
        // With no parseable entry the result is null, and configure falls back to the screen size.
        if (bestX <= 0 || bestY <= 0) {
            return null;
        }
        return new Point(bestX, bestY);
    }

    private void findBestPictureSize(List<Size> list) {
        // Distance from 640x480: 640x480 scores 0, while 1280x720 scores 640+240=880; the first
        // lowest score wins.
        int minDifference = 100000;
        int bestIndex = -1;
        for (int index = 0; index < list.size(); index++) {
            int difference = Math.abs(480 - list.get(index).height) + Math.abs(640 - list.get(index).width);
            if (minDifference > difference) {
                this.pictureSize = list.get(index);
                minDifference = difference;
                bestIndex = index;
            }
        }
        // Falls back to the last size only when no size scores under 100000.
        if (bestIndex == -1) {
            this.pictureSize = list.get(list.size() - 1);
        }
    }

    public final void configure(Camera camera) {
        Parameters parameters = camera.getParameters();
        Display defaultDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        this.screenSize = new Point(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        Point point = new Point();
        point.x = this.screenSize.x;
        point.y = this.screenSize.y;
        // Width and height are swapped into landscape order to match the camera's size list, so a
        // 1080x1920 screen becomes 1920x1080.
        if (this.screenSize.x < this.screenSize.y) {
            point.x = this.screenSize.y;
            point.y = this.screenSize.x;
        }
        // Reads the plural key first and the singular key second.
        String str = parameters.get("preview-size-values");
        if (str == null) {
            str = parameters.get("preview-size-value");
        }
        Point bestPreviewSize = str != null ? findBestPreviewSize(str, point) : null;
        if (bestPreviewSize == null) {
            // Both sides are rounded down to a multiple of 8: 1917 becomes 239*8=1912, and 1080
            // stays 1080.
            bestPreviewSize = new Point((point.x >> 3) << 3, (point.y >> 3) << 3);
        }
        this.previewSize = bestPreviewSize;
    }

    public final void capturePicture(Camera camera, PictureDataCallback pictureDataCallback) {
        // Any running focus is cancelled so the capture focus callback is the one that fires.
        camera.cancelAutoFocus();
        camera.autoFocus(new CaptureFocusCallback(this, pictureDataCallback));
    }

    public final int applyParameters(Camera camera) {
        int degrees = 0;
        Parameters parameters = camera.getParameters();
        // Format 17 is NV21.
        parameters.setPreviewFormat(17);
        parameters.setPreviewSize(this.previewSize.x, this.previewSize.y);
        CameraInfo cameraInfo = new CameraInfo();
        // Orientation is always read from camera 0.
        Camera.getCameraInfo(0, cameraInfo);
        switch (((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, which is mirrored: with orientation 270 and rotation 0, (360-270)%360
            // gives 90.
            degrees = (360 - (degrees + cameraInfo.orientation) % 360) % 360;
        } else {
            // Back camera: with orientation 90 and rotation 90, (90-90+360)%360 gives 0.
            degrees = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(degrees);
        // The picture size is chosen once and reused on later preview restarts.
        if (this.pictureSize == null) {
            Display defaultDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
            List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            defaultDisplay.getWidth();
            defaultDisplay.getHeight();
            findBestPictureSize(supportedPictureSizes);
        }
        try {
            // A rejected size is printed, and the remaining parameters are still applied.
            parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.setParameters(parameters);
        // startPreview ignores this return value.
        return degrees;
    }
}
