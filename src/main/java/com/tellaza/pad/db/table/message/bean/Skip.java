package com.tellaza.pad.db.table.message.bean;

import java.io.Serializable;

/**
 * How a stored latest message is shown when opened (its view action).
 */
public class Skip implements Serializable {
    public String view;
}
