/*
 * One photo of a feedback: the path or address of its picture; null or empty for the "add" tile.
 */
package com.fennovel.app.entitys;

public class OpinionTypePhotoBean {
    public String icon;
}
