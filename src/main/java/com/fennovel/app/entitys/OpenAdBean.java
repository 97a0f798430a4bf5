/*
 * Reply of GetActivityInfo: the start-up activity ad. hrefType "0" does nothing on tap, "1" opens
 * hrefUrl in a web page, anything else hands hrefUrl to MainActivity.doGoActivity.
 */
package com.fennovel.app.entitys;

public class OpenAdBean {
    public String id;
    public String title;
    public String imgUrl;
    public String hrefType;
    public String hrefUrl;
}
