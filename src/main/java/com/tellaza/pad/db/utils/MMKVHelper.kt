package com.tellaza.pad.db.utils

import android.content.Context
import android.util.Base64
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The app's key-value stores over MMKV: one helper per store id, the default store when no id is
 * given. [init] must run first (App.onCreate).
 */
class MMKVHelper private constructor(private val mmkv: MMKV) {

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = mmkv.decodeBool(key, defaultValue)

    fun decodeString(key: String): String? = mmkv.decodeString(key, null)

    fun encode(key: String, value: String?): Boolean = mmkv.encode(key, value)

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = mmkv.decodeBool(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    /** The stored string, or null when the key is missing. */
    fun getString(key: String): String? = mmkv.decodeString(key, null)

    fun getString(key: String, defaultValue: String): String = mmkv.decodeString(key, defaultValue) ?: defaultValue

    /** A null value removes the key. */
    fun putString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int = mmkv.decodeInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0L): Long = mmkv.decodeLong(key, defaultValue)

    fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    @JvmOverloads
    fun getFloat(key: String, defaultValue: Float = 0f): Float = mmkv.decodeFloat(key, defaultValue)

    fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    /** Stores a Serializable object (Java serialisation, Base64). */
    fun putObject(key: String, value: Any) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        mmkv.encode(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }

    /** The object stored by [putObject], or [defaultValue] when there is none or it cannot be read. */
    fun getObject(key: String, defaultValue: Any?): Any? {
        val text = mmkv.decodeString(key, null)
        if (text.isNullOrEmpty()) {
            return defaultValue
        }
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            defaultValue
        }
    }

    /** Stores a list of Serializable elements. */
    fun putList(key: String, value: List<*>) {
        putObject(key, ArrayList(value))
    }

    /** The list stored by [putList], or [defaultValue]. */
    fun getList(key: String, defaultValue: List<*>): List<*> = getObject(key, defaultValue) as? List<*> ?: defaultValue

    companion object {
        @JvmStatic
        fun init(context: Context) {
            MMKV.initialize(context)
        }

        /** The helper of store [id], or of the default store when [id] is null. */
        @JvmStatic
        @JvmOverloads
        fun getInstance(id: String? = null): MMKVHelper =
            MMKVHelper(if (id == null) MMKV.defaultMMKV() else MMKV.mmkvWithID(id))
    }
}
