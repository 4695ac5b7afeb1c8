// Stand-in for the device maker's network SDK (native, not available here): its time structure, as
// the app fills it. Only the members this app uses.
package com.company.NetSDK;

public class NET_TIME {
    public long dwYear;
    public long dwMonth;
    public long dwDay;
    public long dwHour;
    public long dwMinute;
    public long dwSecond;
}
