/*
 * Empty defaults let a listener override only refresh or only load more.
 */
package co.galrilor.refresh

open class RefreshListenerAdapter {
    open fun onRefresh(refreshLayout: BxRefreshLayout?) {}

    open fun onLoadMore(refreshLayout: BxRefreshLayout?) {}
}
