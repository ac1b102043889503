package a.b.c.d.e.http.bean

/**
 * The platform's reply with data left as parsed JSON (object, list or text).
 */
class BaseStringResult {
    /**
     * Defaults stand when the reply lacks a field: msg 0, empty param, null data.
     */
    val msg: Int = 0
    val param: String = ""
    val data: Any? = null
}
