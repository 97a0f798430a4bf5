package com.fennovel.app.entitys;

import java.io.Serializable;

/** One device icon the edit screen offers: its name (iconSrc, or type in the server's allIconName list) and whether it is the device's. */
public class IconBean implements Serializable {
    private String iconSrc;
    private String type;
    private boolean select;

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public String getType() {
        return type;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
