/*
 * Holds the header names used for conditional caching requests and for reading the client
 * User-Agent.
 */
package com.zalvaza.web.core.servlet;

public interface HttpConstants {
    String HEADER_ETAG = "ETag";
    String HEADER_IF_NONE = "If-None-Match";
    String HEADER_LAST_MODIFIED = "Last-Modified";
    String HEADER_IF_MODIFIED = "If-Modified-Since";
    String HEADER_USER_AGENT = "User-Agent";
}
