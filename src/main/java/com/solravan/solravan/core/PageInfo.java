/*
 * Holds a page's name, the class that shows it and optional string parameters, which stay null
 * until setParams stores a map.
 */
package com.solravan.solravan.core;

import java.util.Map;

/**
 * @方法功能 存储页面名称、对应类与参数
 */

public class PageInfo {
    public String name;
    public Class targetClass;
    public Map<String, String> params;

    public PageInfo(String name, Class targetClass) {
        this.name = name;
        this.targetClass = targetClass;
        this.params = null;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
