package com.attosoft.imagechoose.compat;

/** Where an image is read from. */
public interface ImageDownloader {

    /** The scheme of an image path: a path of a scheme is "scheme://" + the path. */
    enum Scheme {
        DRAWABLE("drawable");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public String wrap(String path) {
            return prefix + path;
        }
    }
}
