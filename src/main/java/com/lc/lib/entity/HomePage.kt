/*
 * Serializable data record holding one property's value, area, icon and content as non-null
 * strings.
 */
package com.lc.lib.entity

import java.io.Serializable

data class HomePage(
        var property: String,
        var propertyValue: String,
        var propertyArea: String,
        var propertyIcon: String,
        var propertyContent: String
) : Serializable
