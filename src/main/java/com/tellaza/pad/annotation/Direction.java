package com.tellaza.pad.annotation;

/**
 * A direction of the camera's pan and tilt (the PTZ rudder's).
 */
public enum Direction {
    Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
}
