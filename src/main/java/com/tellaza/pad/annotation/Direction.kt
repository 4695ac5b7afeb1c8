package com.tellaza.pad.annotation

/**
 * A pan/tilt direction of the PTZ controls, in the order the window gestures number them (0 up to
 * 7 right-down).
 */
enum class Direction {
    Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
}
