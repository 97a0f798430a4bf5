/*
 * One icon a device may take in the edit screen: its name (iconSrc, from the device's allIcon list)
 * or its type (from the allIconName JSON list), and whether it is the chosen one. Travels inside
 * EditBean, hence Serializable.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class IconBean implements Serializable {
    private String iconSrc;
    private String type;
    private boolean select;

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
