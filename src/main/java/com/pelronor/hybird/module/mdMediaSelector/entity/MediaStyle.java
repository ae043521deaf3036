/*
 * Holds the picker options that open parses from the script's JSON params and that the receiver
 * reads again when building the result. Field initializers give the defaults: show camera entry
 * and camera mode on, media style 1, one item, no GIF, no crop, png, 10-second video limit,
 * compression on, no Base64.
 */
package com.pelronor.hybird.module.mdMediaSelector.entity;

public class MediaStyle {
    private boolean isShowMedia = true;
    private boolean isCamera = true;
    /**
     * Passed to openCamera or openGallery; the value 2 also makes the receiver return original
     * paths without Base64.
     */
    private int mediaStyle = 1;
    /**
     * open clamps this to 2..10 when passing it to the picker, but also tests the raw value to
     * pick single or multiple mode.
     */
    private int selectNum = 1;
    private boolean isGif = false;
    /**
     * open forces this off whenever selectNum is 2 or more.
     */
    private boolean isCrop = false;
    private String imageFormat = "png";
    private int videoTime = 10;
    /**
     * Default on, so the receiver returns compressed paths unless this is cleared.
     */
    private boolean isCompress = true;
    private boolean isGetPathBase64 = false;

    public boolean isGetPathBase64() {
        return isGetPathBase64;
    }

    public void setGetPathBase64(boolean getPathBase64) {
        isGetPathBase64 = getPathBase64;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isShowMedia() {
        return isShowMedia;
    }

    public void setShowMedia(boolean showMedia) {
        isShowMedia = showMedia;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public int getMediaStyle() {
        return mediaStyle;
    }

    public void setMediaStyle(int mediaStyle) {
        this.mediaStyle = mediaStyle;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public boolean isCrop() {
        return isCrop;
    }

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }
}
