/*
 * Reads the processor count from the runtime once, when the class initializes.
 */
package app.utils;

/**
 * @desc :Cpu （数目）工具类
 */
public final class CpuUtils {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
}
