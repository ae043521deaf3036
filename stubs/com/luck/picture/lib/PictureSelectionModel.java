// Stand-in for the picture selector library (com.luck.picture.lib), which no registry here serves.
// Each option is kept as an extra of the picker's Intent, under the option's name.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public final class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public PictureSelectionModel theme(int styleId) { intent.putExtra("theme", styleId); return this; }
    public PictureSelectionModel maxSelectNum(int num) { intent.putExtra("maxSelectNum", num); return this; }
    public PictureSelectionModel minSelectNum(int num) { intent.putExtra("minSelectNum", num); return this; }
    public PictureSelectionModel imageSpanCount(int count) { intent.putExtra("imageSpanCount", count); return this; }
    public PictureSelectionModel selectionMode(int mode) { intent.putExtra("selectionMode", mode); return this; }
    public PictureSelectionModel previewImage(boolean on) { intent.putExtra("previewImage", on); return this; }
    public PictureSelectionModel previewVideo(boolean on) { intent.putExtra("previewVideo", on); return this; }
    public PictureSelectionModel isCamera(boolean on) { intent.putExtra("isCamera", on); return this; }
    public PictureSelectionModel isZoomAnim(boolean on) { intent.putExtra("isZoomAnim", on); return this; }
    public PictureSelectionModel imageFormat(String suffix) { intent.putExtra("imageFormat", suffix); return this; }
    public PictureSelectionModel enableCrop(boolean on) { intent.putExtra("enableCrop", on); return this; }
    public PictureSelectionModel compress(boolean on) { intent.putExtra("compress", on); return this; }
    public PictureSelectionModel synOrAsy(boolean on) { intent.putExtra("synOrAsy", on); return this; }
    public PictureSelectionModel glideOverride(int width, int height) { intent.putExtra("glideOverride", new int[]{width, height}); return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { intent.putExtra("withAspectRatio", new int[]{x, y}); return this; }
    public PictureSelectionModel hideBottomControls(boolean on) { intent.putExtra("hideBottomControls", on); return this; }
    public PictureSelectionModel isGif(boolean on) { intent.putExtra("isGif", on); return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean on) { intent.putExtra("freeStyleCropEnabled", on); return this; }
    public PictureSelectionModel circleDimmedLayer(boolean on) { intent.putExtra("circleDimmedLayer", on); return this; }
    public PictureSelectionModel showCropFrame(boolean on) { intent.putExtra("showCropFrame", on); return this; }
    public PictureSelectionModel showCropGrid(boolean on) { intent.putExtra("showCropGrid", on); return this; }
    public PictureSelectionModel openClickSound(boolean on) { intent.putExtra("openClickSound", on); return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { intent.putExtra("minimumCompressSize", kb); return this; }
    public PictureSelectionModel recordVideoSecond(int seconds) { intent.putExtra("recordVideoSecond", seconds); return this; }

    /**
     * Starts the Intent built here, with every option as an extra. Unlike the library, whose
     * forResult starts its own picker activity and keeps the options in its selection config
     * instead of in extras.
     */
    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
