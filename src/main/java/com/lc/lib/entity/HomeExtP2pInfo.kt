/*
 * Holds a mutable, serializable pair of P2P type code and port number.
 */
package com.lc.lib.entity

import java.io.Serializable

data class HomeExtP2pInfo(var type: Int,
                          var port: Int) : Serializable
