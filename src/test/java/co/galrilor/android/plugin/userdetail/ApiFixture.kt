package co.galrilor.android.plugin.userdetail

import apistub.ApiServer
import co.galrilor.android.test.login.LoginUtil

/**
 * Starts the API server stand-in on a free loopback port and seeds what the host and the login
 * plug-in would have cached: the main url, the upload url and website, and the account's login.
 */
fun startApiServer(): ApiServer {
    val server = ApiServer().start()
    // The main url and the upload url both point at the same server.
    LoginUtil.setCacheValue("Url-url-main", server.baseUrl)
    LoginUtil.setCacheValue("System-upload_url", server.baseUrl)
    LoginUtil.setCacheValue("System-website", server.website)
    // The account the server knows, so requests carrying this login pass its login check.
    LoginUtil.setCacheValue("User-uid", server.account.uid)
    LoginUtil.setCacheValue("User-token", server.account.token)
    LoginUtil.setCacheValue("User-session_key", server.account.sessionKey)
    return server
}
