/*
 * Base for beans built from script calls: callback names, a method name and a validity flag.
 */
package com.fennovel.jmsmartappletengine.api.bean;

public class BaseFromJSBean {
    // js异步回调
    public String onSuccess;
    public String onFail;
    public String onComplete;

    public String methodName;

    /**
     * 该bean对象是否有效
     */
    public boolean isValid = true;
}
