/*
 * Wraps a string-to-string map in a Serializable holder; setParams stores the map given.
 */
package com.solravan.solravan.core;

import java.io.Serializable;
import java.util.Map;

/**
 * @方法功能 可序列化的参数集合
 */

public class SerializableParams implements Serializable {
    private Map<String, String> params;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
