/*
 * Checks the ICache binder in both directions against one in-memory implementation. MapCache keeps
 * one map per model and stores plain keys under the model "". The same session of calls runs once
 * on the stub directly and once through the proxy that asInterface builds for Remote. Remote sends
 * every call through Parcel, and both runs must give the expected list.
 */
package com.qihoo360.replugin.sdk.binder

import android.os.Binder
import android.os.IInterface
import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host's cache as the test keeps it: one map per model, "" for the plain keys. */
private class MapCache : ICache.Stub() {
    val models = HashMap<String?, HashMap<Any?, Any?>>()
    /**
     * Creates a model's map on first use, so even a read of an unknown model leaves an empty map
     * behind.
     */
    private fun m(model: String?) = models.getOrPut(model) { HashMap() }

    override fun setValue(key: String?, value: String?) = setModelValue("", key, value)
    override fun setValues(map: MutableMap<Any?, Any?>?) = setModelValues("", map)
    /**
     * Stores every JSON value as its string and returns true only when the object had at least one
     * key.
     */
    override fun setJsonModelValues(model: String?, jsonValue: String?): Boolean {
        val o = JSONObject(jsonValue!!)
        o.keys().forEach { m(model)[it] = o.getString(it) }
        return o.length() > 0
    }
    override fun getValue(key: String?, defaultValue: String?) = getModelValue("", key, defaultValue)
    override fun getValues(keys: MutableList<String>?) = getModelValues("", keys)
    override fun removeKey(key: String?) = removeModelKey("", key)
    override fun setModelValue(model: String?, key: String?, value: String?): Boolean {
        m(model)[key] = value
        return true
    }
    override fun setModelValues(model: String?, map: MutableMap<Any?, Any?>?): Boolean {
        m(model).putAll(map!!)
        // Returns true only for a non-empty map, so the session's empty HashMap yields false.
        return map.isNotEmpty()
    }
    /**
     * Returns the default only when the key is absent or mapped to null.
     */
    override fun getModelValue(model: String?, key: String?, defaultValue: String?) =
        (m(model)[key] ?: defaultValue) as String?
    override fun getModelValues(model: String?, keys: MutableList<String>?): MutableMap<Any?, Any?> =
        HashMap(m(model).filterKeys { it in keys!! })
    override fun getModelAllValues(model: String?): MutableMap<Any?, Any?> = HashMap(m(model))
    override fun removeModelKey(model: String?, key: String?) = m(model).remove(key) != null
    /**
     * Returns true only if the model existed, so a second removal gives false.
     */
    override fun removeModelSpFile(model: String?) = models.remove(model) != null
    /**
     * Reports whether any model existed before clearing, so a second cleanAll gives false.
     */
    override fun cleanAll() = models.isNotEmpty().also { models.clear() }
}

/** A binder of another process: no local interface, every call crosses as parcels. */
private class Remote(val target: Binder) : Binder() {
    /**
     * With no local interface, Stub.asInterface returns a proxy instead of the target.
     */
    override fun queryLocalInterface(descriptor: String): IInterface? = null
    /**
     * Hands the marshalled parcels unchanged to the target's transact, which unmarshals them and
     * calls the MapCache method.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
        target.transact(code, data, reply, flags)
}

@RunWith(RobolectricTestRunner::class)
class ICacheTest {
    /**
     * Order matters: each result is recorded in turn, and repeated removals return true and then
     * false.
     */
    private fun session(c: ICache): List<Any?> = listOf(
        c.setValue("User-uid", "7"), c.getValue("User-uid", "d"),
        c.getValue("absent", "d"), c.getValue("absent", null),
        c.setValues(hashMapOf<Any?, Any?>("a" to "1", "n" to 2)), c.getValues(listOf("a", "n", "absent")),
        c.removeKey("a"), c.removeKey("a"), c.getValue("a", "gone"),
        c.setJsonModelValues("System", """{"website":"http://w"}"""),
        c.setModelValue("System", "upload_url", "http://u"),
        c.setModelValues("User", hashMapOf<Any?, Any?>("nickname" to "Tom")), c.setModelValues("User", HashMap<Any?, Any?>()),
        c.getModelValue("System", "website", "d"), c.getModelValue("System", "absent", "d"),
        c.getModelValues("System", listOf("upload_url", "absent")), c.getModelAllValues("System"),
        c.removeModelKey("System", "website"), c.removeModelKey("System", "website"),
        c.getModelValue("User", "nickname", "d"),
        c.removeModelSpFile("User"), c.removeModelSpFile("User"), c.getModelAllValues("User"),
        c.cleanAll(), c.cleanAll(), c.getValue("User-uid", "gone"),
    )

    /**
     * Lined up with session call by call; the Int 2 under "n" must come back as an Int after
     * crossing the parcels.
     */
    private val expected: List<Any?> = listOf(
        true, "7", "d", null,
        true, mapOf("a" to "1", "n" to 2),
        true, false, "gone",
        true, true, true, false,
        "http://w", "d",
        mapOf("upload_url" to "http://u"), mapOf("website" to "http://w", "upload_url" to "http://u"),
        true, false, "Tom",
        true, false, emptyMap<Any, Any>(),
        true, false, "gone",
    )

    @Test
    fun everyCallAnswersTheSameLocallyAndThroughTheProxysParcels() {
        // asInterface returns null for a null binder.
        assertNull(ICache.Stub.asInterface(null))
        val local = MapCache()
        // A local stub is returned as itself, with no proxy in between.
        assertSame(local, ICache.Stub.asInterface(local))
        assertEquals(expected, session(ICache.Stub.asInterface(local)))

        val served = MapCache()
        val remote = Remote(served)
        val proxy = ICache.Stub.asInterface(remote)
        // The proxy is a different object, but asBinder hands back the Remote it wraps.
        assertNotSame(served, proxy)
        assertSame(remote, proxy.asBinder())
        assertEquals(expected, session(proxy))
    }
}
