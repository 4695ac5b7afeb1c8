/*
 * Holds one pan-tilt-zoom request: the constructor's operation and direction replace the field
 * defaults in init, direction can only be set here, and duration stays Generral until a caller
 * reassigns it.
 */
package com.tellaza.pad.annotation

class PtzReqParams(operation: Operation, direction: Direction) {
    var direction = Direction.Left
        private set
    var operation = Operation.Move
    var duration = Duration.Generral

    enum class Direction {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        Unkown_Value,
        ZoomIn,
        ZoomOut
    }

    enum class Operation {
        Move, Locate, Stop
    }

    enum class Duration {
        Forever, Long, Generral, Short
    }

    init {
        this.operation = operation
        this.direction = direction
    }
}
