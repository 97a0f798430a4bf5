/*
 * Result channel for FunMedia: progress, success, failure and a completion signal.
 */
package com.fennovel.jmsmartappletengine.fun;

public interface FunMediaCallBack {
    void process(Object result,Object requestData);

    void success(Object result,Object requestData);

    void failure(Object result,Object requestData);

    void complete(Object result);

}
