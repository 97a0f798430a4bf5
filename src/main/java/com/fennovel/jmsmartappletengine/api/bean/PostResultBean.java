/*
 * Pairs a function name with a JSON string and a flag telling whether that value is the filtered
 * one.
 */
package com.fennovel.jmsmartappletengine.api.bean;

public class PostResultBean {

    public PostResultBean(String funcName, boolean isFilter, String json) {
        this.funcName = funcName;
        this.isFilter = isFilter;
        this.json = json;
    }

    public String funcName;
    //是否过滤后的值
    public boolean isFilter;
    public String json;
}
