package com.lc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a dispatch action (an app.action.Action with a public no-arg constructor) reached by the
 * url {@code <scheme>://<group>/<path>?<params>}. At compile time ProtocolProcessor lists the
 * actions of each module in a generated {@code com.lc.lf.configs.Lf$$Container$$Protocol$$<module>},
 * which ProtocolManager loads.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Protocol {

    /**
     * Name of the module the action belongs to.
     */
    String module();

    /**
     * The url's first part after the scheme.
     */
    String group();

    /**
     * The url's second part: the action's name.
     */
    String path();
}
