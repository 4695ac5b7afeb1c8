package com.lc.lib.http.iot;

/**
 * An entry of a thing model (property, service or event): its identifier and its numeric ref.
 */
public interface IIotIdentity {

    String getIdentifier();

    Integer getRef();
}
