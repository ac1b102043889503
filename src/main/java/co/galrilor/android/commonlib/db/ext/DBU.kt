/*
 * Each call gives a fresh key-value dao; setValue inserts a row or overwrites the row whose name
 * matches the key.
 */
package co.galrilor.android.commonlib.db.ext

import co.galrilor.android.commonlib.db.BaseDao
import co.galrilor.android.commonlib.db.table.KeyValueInfo

object DBU {
    fun daoKeyValue(): KeyValueDao? = KeyValueDao()
}

class KeyValueDao : BaseDao<KeyValueInfo>() {
    /** Stores value under key, replacing an earlier value. */
    fun setValue(key: String, value: String) {
        fetchDao()?.createOrUpdate(KeyValueInfo(key, value))
    }
}
