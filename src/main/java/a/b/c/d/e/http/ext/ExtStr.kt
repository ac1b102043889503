package a.b.c.d.e.http.ext

object ExtStr {
    val err_1 = "请求失败,请重试..."
}
