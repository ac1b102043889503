/*
 * Finds the ORMLite dao for a table type taken from a subclass's generic supertype, and opens the
 * database that holds both tables.
 */
package co.galrilor.android.commonlib.db

import android.content.Context
import co.galrilor.android.commonlib.db.table.KeyValueInfo
import co.galrilor.android.commonlib.db.table.UrlInfo
import co.galrilor.android.commonlib.utils.CommonInit
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.ParameterizedType

/**
 * Dao of the table T named by the subclass, e.g. UrlInfoDao : BaseDao<UrlInfo>().
 */
open class BaseDao<T> {
    @Suppress("UNCHECKED_CAST")
    fun fetchDao(): Dao<T, Any>? {
        // This works only on an instance of a class that directly extends BaseDao with a concrete
        // type, such as KeyValueDao; any other instance fails this cast.
        val clazz = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        return DbHelper.get().getDao<Dao<T, Any>, T>(clazz)
    }
}

/** The plug-in's database, with the tables its daos query. */
class DbHelper(val ctx: Context) : OrmLiteSqliteOpenHelper(ctx, "userdetail.db", null, 1) {
    /**
     * Runs only when the database file is first created; the if-not-exists form also tolerates
     * tables that are already present.
     */
    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TableUtils.createTableIfNotExists(connectionSource, UrlInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, KeyValueInfo::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        /**
         * The helper is rebuilt whenever CommonInit.ctx is no longer the same object as the
         * context it was built with; get runs synchronized on the companion.
         */
        private var helper: DbHelper? = null

        /** One helper for the current application context. */
        @Synchronized
        fun get(): DbHelper = helper?.takeIf { it.ctx === CommonInit.ctx } ?: DbHelper(CommonInit.ctx).also { helper = it }
    }
}
