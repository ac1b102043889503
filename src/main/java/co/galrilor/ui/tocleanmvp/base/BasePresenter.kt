package co.galrilor.ui.tocleanmvp.base

interface BasePresenter {
    /**
     * Neither base class calls this; the subclass decides when.
     */
    fun start()

    /** The view is being destroyed: drop pending requests and the view. */
    fun onDestory()
}
