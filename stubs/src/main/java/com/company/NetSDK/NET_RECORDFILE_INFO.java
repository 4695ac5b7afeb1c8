// Stand-in for the device maker's network SDK (native, not available here): the description of a
// device recording that its download progress callback carries. The app reads none of it.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
}
