/*
 * Plain holder that pairs a class name and an instance with a list of method names.
 */
package com.fennovel.jmsmartappletengine.engine.Module;

import java.util.ArrayList;

public class JMMethodMappingInfo {
    public String clsName;
    public Object clsObj;
    public ArrayList<String> methodArray;
}
