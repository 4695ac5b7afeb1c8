/*
 * Empty class with no fields or methods.
 */
package app.download.task;

public class EmptyTaskRef {}
