package com.ls.realtimetranslation.util.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST, sent url-encoded in the order they were put.
 */
public class RequestParams {
    /**
     * Insertion order is kept. Putting a key again replaces its value but keeps its first
     * position.
     */
    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
