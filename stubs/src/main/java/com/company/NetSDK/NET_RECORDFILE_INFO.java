// Stand-in for the device maker's network SDK (native, not available here): the description of a
// device recording (its download progress callback and the record file query carry it). Only the
// members this app uses.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int nRecordFileType;
}
