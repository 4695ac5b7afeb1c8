package com.lc.lib.base.kotlin

/** Work a presenter helper runs in a coroutine; its result goes to the callback. */
typealias Func = suspend () -> Any?

/** Like Func, with a flag passed through (e.g. whether the list was pulled to refresh). */
typealias FuncBoolean = suspend (Boolean) -> Any?
