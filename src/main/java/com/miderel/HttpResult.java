/*
 * Plain holder for one GET outcome; fields left unset keep their defaults.
 */
package com.miderel;

import java.io.InputStream;

public class HttpResult {
    public Exception exception;
    public long contentLength;
    public InputStream body;
    public InputStream errorBody;
    public int statusCode;
}
