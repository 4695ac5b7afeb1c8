// Stand-in for the device maker's cloud client SDK (not served by any registry): its Base64 helper, only
// the member this app calls.
package com.telberen.utils;

public final class Base64 {

    private Base64() {
    }

    /** Standard Base64 (RFC 4648) without line breaks. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
