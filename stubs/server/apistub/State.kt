// Stands in for the platform's HTTP API server, which can't be had here: this file holds the
// server's in-memory state (one account, the level table, the logs), seeded from seed.json.
package apistub

import com.google.gson.Gson
import java.io.InputStreamReader

/** The one account the server knows. Tests read and change it directly (server.account.nickname = …). */
class Account {
    @Volatile var uid = ""
    @Volatile var token = ""
    @Volatile var sessionKey = ""
    @Volatile var username = ""
    @Volatile var nickname = ""
    @Volatile var realName = ""
    @Volatile var phone = ""
    @Volatile var qq = ""
    @Volatile var wechat = ""
    @Volatile var email = ""
    @Volatile var birthday = ""
    @Volatile var bindBankId = ""
    /** File name of the stored head image ("" = none); served under /<website>/Uploads/user/. */
    @Volatile var headIcon = ""
    /** Growth value. */
    @Volatile var exp = 0
    /** Trial flag as the app caches it in User-test: 2 = trial user, 1 = regular user. */
    @Volatile var test = 1
    /** Task "sign" done (signed in today). */
    @Volatile var signedToday = false
    /** Task "question" done (security question set). */
    @Volatile var securityQuestion = false
}

/** One row of the level table; exp is the growth value needed to reach it. */
class Level(
    var vip: Int = 0,
    var title: String = "",
    var exp: Int = 0,
    var levelReward: Int = 0,
    var weekReward: Int = 0,
    var monthReward: Int = 0
)

/** A growth task: tag is one of sign, realname, phone, wechat, qq, email, question, bank. */
class TaskDef(var tag: String = "", var title: String = "", var addexp: Int = 0)

class GrowthEntry(var date: String = "", var title: String = "", var exp: Int = 0)

class RewardEntry(var date: String = "", var price: Int = 0, var title: String = "")

internal class Seed(
    var account: Account = Account(),
    var levels: List<Level> = emptyList(),
    var tasks: List<TaskDef> = emptyList(),
    var rules: List<String> = emptyList(),
    var growthLog: List<GrowthEntry> = emptyList(),
    var rewardLog: List<RewardEntry> = emptyList()
) {
    companion object {
        const val RESOURCE = "/apistub/seed.json"

        fun load(): Seed {
            val stream = Seed::class.java.getResourceAsStream(RESOURCE)
                ?: error("$RESOURCE is not on the classpath (put stubs/server on it as a resource dir)")
            return InputStreamReader(stream, Charsets.UTF_8).use { Gson().fromJson(it, Seed::class.java) }
        }
    }
}
