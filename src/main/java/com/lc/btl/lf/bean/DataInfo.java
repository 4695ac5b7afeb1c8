package com.lc.btl.lf.bean;

import java.io.Serializable;

/**
 * Base of the app's data beans: serializable, and cloneable field by field.
 */
public class DataInfo implements Serializable, Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
