package a.b.c.d.e.http.ext

object ExtStr {
    /**
     * Message that exec passes to onFail on build, network and parse failures.
     */
    val err_1 = "请求失败,请重试..."
    /** A reply that could not be parsed. */
    val err_2 = "数据格式转换异常！"
}
