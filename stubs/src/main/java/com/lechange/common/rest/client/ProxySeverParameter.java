// Stand-in for the device maker's SDK class ProxySeverParameter (SDK, not available here):
// only the members this app calls.
package com.lechange.common.rest.client;

/**
 * Address of a proxy server.
 */
public class ProxySeverParameter {

    public String host;

    public int port;

    /**
     * 1 for TLS, 0 for plain.
     */
    public int protocol;
}
