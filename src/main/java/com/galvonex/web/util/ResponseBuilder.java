package com.galvonex.web.util;

import java.io.InputStream;

/** Makes the web view's response for a locally served resource. */
public interface ResponseBuilder<WRR> {
    /**
     * The stream is handed over open, and the response reads it.
     */
    WRR build(String mimeType, String encoding, InputStream data);
}
