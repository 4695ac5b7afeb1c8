package com.lc.stl.exception;

/**
 * Thrown when a network answer arrived but could not be parsed.
 */
public class NetworkResultParserException extends LfException {

    public NetworkResultParserException(String message) {
        super(message);
    }

    public NetworkResultParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
