/*
 * Looks up stored URL rows through the DAO inherited from BaseDao.
 */
package co.galrilor.android.commonlib.db.table

import co.galrilor.android.commonlib.db.BaseDao

class UrlInfoDao : BaseDao<UrlInfo>() {
    fun urlMainQuery(url: String): UrlInfo? {
        val dao = fetchDao()
        // Matches the given url together with urlType "main"; because url is the key, at most one
        // row can come back.
        val list = dao?.queryBuilder()?.where()?.eq("url", url)?.and()?.eq("urlType", "main")?.query()

        return if (list!!.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }
}
