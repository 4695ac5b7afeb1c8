package com.lc.lib.http.iot.datatype;

import com.lc.lib.http.iot.DataType;

/**
 * The specs of an array type: the data type of its items.
 */
public class ArrayType {

    private final DataType<?> item;

    public ArrayType(DataType<?> item) {
        this.item = item;
    }

    public DataType<?> getItem() {
        return item;
    }
}
