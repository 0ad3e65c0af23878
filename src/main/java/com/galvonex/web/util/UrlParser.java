package com.galvonex.web.util;

/** Takes the bridge URLs of a page; true when the URL was a bridge call. */
public interface UrlParser {
    boolean parse(String url);

    /**
     * For a part that hands URLs on to a parser.
     */
    interface Aware {
        void setUrlParser(UrlParser urlParser);
    }
}
