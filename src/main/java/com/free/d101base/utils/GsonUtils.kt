/*
 * Holds one shared Gson that writes null fields as JSON null, plus helpers that build generic Type
 * objects so nested generic JSON can be parsed.
 */
package com.free.d101base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtils {

    private val gsonCreator: Lazy<Gson> = lazy {
        GsonBuilder().serializeNulls().create()
    }

    /**
     * Reads the lazy value as soon as GsonUtils initializes, so the Gson is built on first use of
     * the object.
     */
    val gson: Gson = gsonCreator.value

    /***
     * Gson解析嵌套对象,eg: {}>T,[]><T>T...
     */
    @Suppress("UNUSED")
    fun newParameterizedType(rawType: Type, vararg typeArguments: Type?): Type = TypeToken.getParameterized(rawType, *typeArguments).type

    /**
     * List<elementType>, e.g. for a JSON array of ConnectProfile.
     */
    fun getListType(elementType: Type): Type = newParameterizedType(List::class.java, elementType)

    fun <T> json2Bean(json: String, type: Type): T = gson.fromJson(json, type)

    /**
     * T is reified, so the anonymous TypeToken keeps its full generic type, e.g.
     * fromJson<List<String>>(json) keeps String as the element type.
     */
    inline fun <reified T> fromJson(json: String): T = gson.fromJson(json, object : TypeToken<T>() {}.type)
}
