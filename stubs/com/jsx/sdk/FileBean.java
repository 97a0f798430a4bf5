// Stand-in for the dash-cam SDK's FileBean: a file on the camera's card (name, size, seconds).
package com.jsx.sdk;

public class FileBean {
    public String name;
    public int length;
    public int duration;
}
