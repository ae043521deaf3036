package com.pelronor.hybird.md.engine.entity;

/**
 * A module's answer to the page: the page's function named callbackId is called with data, and
 * with error where there is one.
 */
public class CallbackInfo {
    public String callbackId;
    public String data;
    public String error;
}
