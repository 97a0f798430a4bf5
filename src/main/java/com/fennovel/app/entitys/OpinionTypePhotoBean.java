package com.fennovel.app.entitys;

/** One photo of a feedback: the path of its image; an empty icon stands for the "add a photo" tile. */
public class OpinionTypePhotoBean {
    public String icon;
}
