package com.lc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an init task (an app.init.task.InitTask with a public no-arg constructor). At compile time
 * AppInitProcessor lists the tasks of each module in a generated
 * {@code com.lc.lf.configs.Lf$$Container$$Init$$<module>}, which InitManager loads.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AppInit {

    /**
     * Name of the module the task belongs to; one of the names InitManager registers.
     */
    String module();
}
