/*
 * Passes an upload text field and its explicit charset straight to the library's StringBody.
 */
package com.calvodor.android.http.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** A text field of an upload. */
public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}
