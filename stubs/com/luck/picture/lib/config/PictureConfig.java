// Stand-in for the picture selector library (com.luck.picture.lib), which no registry here serves.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 0x5043;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** The extra under which the picker's result carries its LocalMedia list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
