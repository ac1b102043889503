package a.b.c.d.e.http.bean

/**
 * The platform's reply: msg 0 is success, any other value comes with a param text. The fields
 * are vals so that callers can null-check data and then use it as non-null.
 */
open class BaseResult<T> {
    /**
     * Defaults stand when the reply lacks a field: msg 0, empty param, null data.
     */
    val msg: Int = 0
    val param: String = ""
    val data: T? = null
}
