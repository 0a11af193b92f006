/*
 * Copies a query map and rewrites its entries view so each List value becomes one entry per
 * non-null element and null keys or values are rejected; anything iterating entries sees only flat
 * key-value pairs.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import java.util.AbstractMap
import java.util.HashSet

class ProxyRetrofitQueryMap(m: Map<String, Any>) : HashMap<String, Any>(m) {

    // List values are expanded into one entry per non-null element so each is sent as its own query parameter.
    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() {
            val delegate: Set<Map.Entry<String?, Any?>> = super.entries
            // A new set is built on each access, so edits to it never reach the map; as a HashSet
            // of SimpleEntry it keeps no order and merges equal pairs, so [1, 1] under one key
            // yields one entry.
            val result: MutableSet<MutableMap.MutableEntry<String, Any>> = HashSet()
            for (entry in delegate) {
                val key = entry.key
                val value = entry.value
                if (key == null) {
                    throw IllegalArgumentException("Query map contained null key.")
                }
                requireNotNull(value) { "Query map contained null value for key '$key'." }
                if (value is List<*>) {
                    for (o in value) {
                        // Null elements are dropped: "id" to [1, null, 2] gives id=1 and id=2, and
                        // an empty list gives no entry.
                        if (o != null) {
                            result.add(AbstractMap.SimpleEntry<String, Any>(key, o))
                        }
                    }
                } else {
                    result.add(AbstractMap.SimpleEntry<String, Any>(key, value))
                }
            }
            return result
        }

}
