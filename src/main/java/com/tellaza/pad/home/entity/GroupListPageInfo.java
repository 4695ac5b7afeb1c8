package com.tellaza.pad.home.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The device groups and whether they are in sync (only groups in sync are shown).
 */
public class GroupListPageInfo {

    private boolean syncFlag;
    private List<DHGroup> groupList = new ArrayList<>();

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public List<DHGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<DHGroup> groupList) {
        this.groupList = groupList;
    }
}
