package com.lc.lib.http.iot;

/**
 * The data type of a thing-model entry: its name (text, date, enum, int, bool, struct, array) and
 * its specs (the fields of a struct as a list of Property, the item type of an array as an
 * ArrayType, else null).
 */
public class DataType<T> {

    private final String type;
    private final T specs;

    public DataType(String type, T specs) {
        this.type = type;
        this.specs = specs;
    }

    public String getType() {
        return type;
    }

    public T getSpecs() {
        return specs;
    }
}
