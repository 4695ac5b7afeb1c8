// Stand-in for the device maker's media SDK (native, not available here): the stream parameters of a
// cloud record download, as the app fills them.
package com.lechange.lcsdk;

public class LCSDK_StreamCloudParam {
    public String devicePid;
    public int encryptMode_1;
    public int encryptMode_2;
}
