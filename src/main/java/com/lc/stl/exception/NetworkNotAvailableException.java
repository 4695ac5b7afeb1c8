package com.lc.stl.exception;

/**
 * Thrown when a request cannot start because the device has no network.
 */
public class NetworkNotAvailableException extends LfException {

    public NetworkNotAvailableException() {
        super("network not available");
    }

    public NetworkNotAvailableException(String message) {
        super(message);
    }
}
