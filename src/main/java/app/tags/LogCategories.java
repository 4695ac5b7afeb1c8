/*
 * Shared LogTag constants, one per logging category, each created by LogTag.of with a lowercase
 * name.
 */
package app.tags;

import app.log.LogTag;

/**
 * 日志类别
 */
public interface LogCategories {
    /**
     * 网络
     */
    LogTag NETWORK = LogTag.of("network");

    LogTag TASK = LogTag.of("task");

    LogTag IMG = LogTag.of("img");

    LogTag UTIL = LogTag.of("util");

    LogTag PARSE = LogTag.of("parse");

    LogTag FRAMEWORK = LogTag.of("framework");
}
