/*
 * Serializable holder of five string fields that describe one home-page property entry.
 */
package com.dh.device.data.bean

import java.io.Serializable

data class HomePage(var property: String, var propertyValue: String, var propertyArea: String
                    , var propertyIcon: String, var propertyContent: String) : Serializable
