/*
 * Stand-in for the picture bean of a TouchGallery fork (not on Maven Central): one picture handed
 * to the image preview, by its path or URL and its content type.
 */
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class Picture implements Serializable {
    public String original_pic;
    public String contentType;
}
