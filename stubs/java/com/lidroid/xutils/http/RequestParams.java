// Stand-in for xUtils' RequestParams (com.lidroid.xutils, not served here): the files and headers
// of a request that HttpUtils sends.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only files and headers here. xUtils' RequestParams also takes string and query-string
 * parameters.
 */
public class RequestParams {
    public final List<Map.Entry<String, File>> files = new ArrayList<>();
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        files.add(new AbstractMap.SimpleEntry<>(name, file));
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
