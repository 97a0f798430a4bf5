/*
 * The ad list the app keeps (FileSaveUtil): its version and the ads, picked by kind with getBeans.
 */
package com.fennovel.app.entitys;

import java.util.ArrayList;
import java.util.List;

public class ADListBean {
    private long version;
    private List<ADbean> beans;

    public long getVersion() {
        return version;
    }

    /** The ads of the given type, in list order; empty when there are none. */
    public ArrayList<ADbean> getBeans(int type) {
        ArrayList<ADbean> list = new ArrayList<>();
        if (beans != null) {
            for (ADbean bean : beans) {
                if (bean != null && bean.getType() == type) {
                    list.add(bean);
                }
            }
        }
        return list;
    }
}
