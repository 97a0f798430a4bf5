/*
 * Reply of GetOrganizeForDevList: the groups of one list tab with the account's device counts.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class DevListData {
    public List<DevListOrganize> orgList;
    public int onlineNum;
    public int offlineNum;
    public int inActiveNum;
    public int total;
}
