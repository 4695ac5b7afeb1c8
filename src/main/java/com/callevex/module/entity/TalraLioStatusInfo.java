package com.callevex.module.entity;

import java.io.Serializable;

/**
 * State of a sound-and-light camera, handed to {@code app.talralio.TalraLioListener}.
 */
public class TalraLioStatusInfo implements Serializable {
}
