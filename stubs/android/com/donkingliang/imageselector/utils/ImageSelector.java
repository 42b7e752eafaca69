/* Stand-in for ImageSelector (com.donkingliang.imageselector, not served here): only the members the app calls; its picker screen, ImageSelectorActivity, has the device's own camera or gallery do the picking. */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Starts the picker screen for a request code. The chosen files come back to onActivityResult as
 * an ArrayList of paths under SELECT_RESULT. The crop, preview and count settings belong to the
 * original picker's own screens; this stand-in takes them and leaves the picking to the device.
 */
public class ImageSelector {

    /** The result extra: an ArrayList&lt;String&gt; of file paths. */
    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    /**
     * The picker settings. onlyTakePhoto(true) opens the camera; otherwise the gallery opens, for
     * one picture with setSingle(true).
     */
    public static class ImageSelectorBuilder {

        private boolean onlyTakePhoto;
        private boolean single;

        private ImageSelectorBuilder() {
        }

        public ImageSelectorBuilder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.single = isSingle;
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean isCrop) {
            return this;
        }

        public ImageSelectorBuilder setCropRatio(float ratio) {
            return this;
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.ONLY_TAKE_PHOTO, onlyTakePhoto);
            intent.putExtra(ImageSelectorActivity.SINGLE, single);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
