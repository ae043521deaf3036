package com.pelronor.hybird.md.engine.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MDImageUtil {
    /**
     * The file's bytes as base64 text, or null when it can't be read.
     */
    public static String encodeImageTo64(File file) {
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            MDModlueUtil.log(e.toString());
            return null;
        }
    }
}
