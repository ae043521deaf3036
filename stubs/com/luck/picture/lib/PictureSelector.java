// Stand-in for the picture selector library (com.luck.picture.lib), which no registry here serves.
// Picking, cropping and compressing are the library's own UI: this only starts a picker Intent
// that carries the options, and reads the LocalMedia list that its result carries.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final String ACTION_GALLERY = "com.luck.picture.lib.GALLERY";
    public static final String ACTION_CAMERA = "com.luck.picture.lib.CAMERA";
    public static final String EXTRA_MIME_TYPE = "mimeType";
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, new Intent(ACTION_GALLERY).putExtra(EXTRA_MIME_TYPE, mimeType));
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, new Intent(ACTION_CAMERA).putExtra(EXTRA_MIME_TYPE, mimeType));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return list == null ? new ArrayList<>() : list;
    }
}
