/*
 * Reply of GetSuggestionUnCheckNumberNew: feedback answers not yet seen and the account kind.
 */
package com.fennovel.app.entitys;

public class CustomServiceBean {
    private int unCheckNumber;
    private boolean tuqiangUser;

    public int getUnCheckNumber() {
        return unCheckNumber;
    }

    public boolean isTuqiangUser() {
        return tuqiangUser;
    }
}
