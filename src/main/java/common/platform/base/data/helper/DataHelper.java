package common.platform.base.data.helper;

/**
 * Type of the helper a page may keep for its data; the page drops it when destroyed.
 */
public interface DataHelper {
}
