package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/** Request codes of the screens the bridge operations start. */
public class RequestCodes {
    /**
     * These values must stay distinct. GET_CONTENT is the one alias; it shares PICK_GALLERY's
     * result handling.
     */
    public static final int SELECT_LOCATION = 0x201;
    public static final int SELECT_FILE = 0x202;
    public static final int PICK_GALLERY = 0x203;
    /** The picker PhotoPickOperation starts; its result is read as a gallery pick. */
    public static final int GET_CONTENT = PICK_GALLERY;
    public static final int TAKE_PHOTO = 0x204;
    public static final int TAKE_PHOTO_CROP = 0x205;
    public static final int PICK_GALLERY_CROP = 0x206;
    public static final int PHOTO_FILTER = 0x207;
    public static final int CROP_PHOTO = 0x208;
}
