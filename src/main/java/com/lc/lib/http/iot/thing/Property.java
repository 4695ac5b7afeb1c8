package com.lc.lib.http.iot.thing;

import com.lc.lib.http.iot.DataType;
import com.lc.lib.http.iot.IIotIdentity;

/**
 * A property of the thing model (also a field of a struct or a service input).
 */
public class Property implements IIotIdentity {

    private final String identifier;
    private final Integer ref;
    private final DataType<?> dataType;

    public Property(String identifier, Integer ref, DataType<?> dataType) {
        this.identifier = identifier;
        this.ref = ref;
        this.dataType = dataType;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Integer getRef() {
        return ref;
    }

    public DataType<?> getDataType() {
        return dataType;
    }
}
