package com.tellaza.pad.entity;

/**
 * Input of the PTZ step services: the direction mask of one step, or a zoom step control.
 */
public class IOTPtzStepMove {
    public int direction;
    public String control;

    public IOTPtzStepMove(int direction, String control) {
        this.direction = direction;
        this.control = control;
    }
}
