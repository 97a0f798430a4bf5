/*
 * Runtime-retained marker that JMEngineBaseModule looks for when collecting methods to expose.
 */
package com.fennovel.jmsmartappletengine.engine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//给API的方法添加注解，可以让jsengine调用了
@Retention(RetentionPolicy.RUNTIME)
public @interface JMEMethod {
    int value() default -1;
}
