// Stand-in for EncodeUtils of the utilcode library (not served here): URL encoding of a text.
package com.blankj.utilcode.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    /** The text URL-encoded in the given charset; the text itself if the charset is unknown. */
    public static String urlEncode(String input, String charset) {
        try {
            return URLEncoder.encode(input, charset);
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }
}
