/*
 * Result channel for the fun calls: success carries a response and the request bean, while failure
 * carries an error code and the bean.
 */
package com.fennovel.jmsmartappletengine.fun;

/**
 * 趣+开发回调接口
 */

public interface FunCallBack {

    void success(Object response, Object cacheBean);

    void failure(int jMJSSdkErrorDescriptor, Object object);
}
