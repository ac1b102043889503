package co.galrilor.ui.tocleanmvp.base

interface BaseView<T> {
    /** The presenter hands itself to its view when it is created. */
    fun setPresenter(presenter: T?)

    /**
     * Lets the presenter check that the view can still be updated before it touches it.
     */
    fun isActive(): Boolean
}
