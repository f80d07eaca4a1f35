// Stands in for the app's backend (the API on :9999, uploaded files on :10001, skin pictures on :80/images,
// the privacy page http://app.example/0.html) and for the two outside services the app calls
// (checkip.amazonaws.com, the api.vvhan.com horoscope). One port serves every host: the app's JVM points
// http.proxyHost/http.proxyPort at it, and requests are told apart by the Host header and the path.
// The https horoscope URL comes through https.proxyHost/https.proxyPort = tlsPort: a CONNECT tunnel whose
// TLS (a self-signed certificate for api.vvhan.com, trusted through javax.net.ssl.trustStore=TRUST_STORE)
// ends here and whose plain requests go on to the same handler.
// State lives in memory, seeded from /seed.json on the classpath (stubs/server/seed.json).
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

class User(var code: String = "", var phone: String = "", var name: String = "", var headPic: String = "",
           var sex: String = "", var old: String? = null, var address: String = "", var laoMoney: Int = 0,
           var laoNum: Int = 0, var skin: String = "", var hasOut: Boolean = false,
           var signNum: Int = 0, var signDate: String = "")

/** status: 0 待审核, 1 通过, 2 驳回 */
class Work(var id: Int = 0, var userCode: String = "", var content: String = "", var pictureUrl: String = "",
           var voiceUrl: String = "", var voiceTime: Int = 0, var location: String = "", var showSkin: String = "",
           var createTime: String = "", var status: Int = 0, var rejectReason: String = "",
           var playCount: Int = 0, var playVoiceCount: Int = 0)

data class Like(var workId: Int = 0, var userCode: String = "")

class Comment(var id: Int = 0, var worksId: Int = 0, var userCode: String = "", var content: String = "",
              var location: String = "", var createTime: String = "")

class Reply(var id: Int = 0, var worksId: Int = 0, var commentId: Int = 0, var replyCode: String = "",
            var quitReplyCode: String = "", var toReplyId: Int = -1, var content: String = "",
            var location: String = "", var createTime: String = "")

class Message(var id: Int = 0, var toUserCode: String = "", var sendUserCode: String = "", var msgContent: String = "",
              var picUrl: String = "", var type: String = "", var value: String = "", var workId: Int = -1,
              var source: Int = 0, var relateId: Int = -1, var getRead: Boolean = false, var createTime: String = "")

class Good(var id: Int = 0, var goodsNo: String = "", var goodsName: String = "", var goodsImg: String = "",
           var goodsDescription: String = "", var integral: Int = 0, var redeemedQuantity: Int = 0,
           var justNow: String = "", var getType: String = "1")

class Order(var id: Int = 0, var orderNo: String = "", var logNo: String = "", var goodsId: Int = 0,
            var userCode: String = "", var userName: String = "", var userPhone: String = "",
            var userAddress: String = "", var orderStatus: Int = 0, var createTime: String = "")

class Version(var id: Int = 1, var version: String = "", var msg: String = "", var getStrong: Boolean = false,
              var getHot: Boolean = false, var updateTime: String = "")

class SysTem(var systemMsg: String = "", var type: String = "", var value: String = "")
class Banner(var pic: String = "", var type: String = "", var value: String = "")
class Card(var title: String = "", var bigPic: String = "", var littlePic: String = "", var type: String = "",
           var value: String = "")
class FindPage(var sysTem: SysTem? = null, var bannerList: MutableList<Banner> = mutableListOf(),
               var activityList: MutableList<Card> = mutableListOf())

data class Tip(val workId: Int, val userCode: String, val content: String)
data class Idea(val code: String, val content: String)

class Horoscope(var signs: Map<String, String> = emptyMap(), var yi: List<String> = emptyList(),
                var ji: List<String> = emptyList(), var colors: List<String> = emptyList(),
                var comments: List<String> = emptyList(), var texts: Map<String, List<String>> = emptyMap())

class Seed(var users: MutableList<User> = mutableListOf(), var works: MutableList<Work> = mutableListOf(),
           var likes: MutableList<Like> = mutableListOf(), var comments: MutableList<Comment> = mutableListOf(),
           var replies: MutableList<Reply> = mutableListOf(), var messages: MutableList<Message> = mutableListOf(),
           var goods: MutableList<Good> = mutableListOf(), var orders: MutableList<Order> = mutableListOf(),
           var version: Version = Version(), var find: FindPage = FindPage(), var newUserSkin: String = "",
           var images: Map<String, String> = emptyMap(), var voices: Map<String, Int> = emptyMap(),
           var privacy: String = "", var horoscope: Horoscope = Horoscope())

/** Request fields, from a form or a JSON object alike, plus the uploaded file of a multipart body. */
class P(val m: Map<String, String?>, val file: Pair<String, ByteArray>? = null) {
    fun str(k: String) = m[k] ?: ""
    fun int(k: String) = m[k]?.toIntOrNull()
}

class StubServer {
    private val seed: Seed = Gson().fromJson(
        StubServer::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8), Seed::class.java)
    // Copy-on-write: a test reads these while the server's thread changes them.
    val users: MutableList<User> = CopyOnWriteArrayList(seed.users)
    val works: MutableList<Work> = CopyOnWriteArrayList(seed.works)
    val likes: MutableList<Like> = CopyOnWriteArrayList(seed.likes)
    val comments: MutableList<Comment> = CopyOnWriteArrayList(seed.comments)
    val replies: MutableList<Reply> = CopyOnWriteArrayList(seed.replies)
    val messages: MutableList<Message> = CopyOnWriteArrayList(seed.messages)
    val goods: MutableList<Good> = CopyOnWriteArrayList(seed.goods)
    val orders: MutableList<Order> = CopyOnWriteArrayList(seed.orders)
    val tips: MutableList<Tip> = CopyOnWriteArrayList()
    val ideas: MutableList<Idea> = CopyOnWriteArrayList()
    /** The version versions/getVersion reports; equal to the app's versionName by default, so no update prompt. */
    var version = seed.version
    var find = seed.find
    /** Uploaded and seeded files by name, served on the :10001 hosts and (skins) under /images/ on :80. */
    val files: MutableMap<String, ByteArray> = java.util.concurrent.ConcurrentHashMap()
    /** The last code userData/sendSMS "sent". */
    var lastSmsCode: String? = null
    private var nextId = 1000
    private val gson = GsonBuilder().serializeNulls().create()
    private lateinit var server: HttpServer
    private lateinit var tunnel: ServerSocket
    val port: Int get() = server.address.port
    /** The port for https.proxyPort. */
    val tlsPort: Int get() = tunnel.localPort

    init {
        seed.images.forEach { (name, color) -> files[name] = png(color) }
        seed.voices.forEach { (name, seconds) -> files[name] = wav(seconds) }
    }

    fun start(port: Int = 0): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        tunnel = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            while (true) runCatching { tunnel.accept() }.getOrNull()?.let { thread(isDaemon = true) { tunnel(it) } } ?: break
        }
        return this
    }

    fun stop() {
        tunnel.close()
        server.stop(0)
    }

    /** Answers a CONNECT, ends the TLS the client then speaks and pipes the plain bytes to [port]. */
    private fun tunnel(s: Socket) {
        runCatching {
            val head = StringBuilder()
            while (!head.endsWith("\r\n\r\n")) head.append(s.getInputStream().read().takeIf { it >= 0 }?.toChar() ?: return@runCatching)
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
            val tls = (TLS.socketFactory.createSocket(s, null, s.port, true) as SSLSocket).apply { useClientMode = false }
            val plain = Socket("127.0.0.1", port)
            thread(isDaemon = true) { runCatching { plain.getInputStream().copyTo(tls.getOutputStream()) }; tls.close() }
            runCatching { tls.getInputStream().copyTo(plain.getOutputStream()) }
            plain.close()
        }
        s.close()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val host = ex.requestHeaders.getFirst("Host") ?: ""
            val name = host.substringBefore(':')
            val path = ex.requestURI.path
            val body = ex.requestBody.readBytes()
            when {
                host.endsWith(":9999") -> api[path.removePrefix("/")]
                    ?.let { send(ex, "application/json", gson.toJson(synchronized(this) { it(params(ex, body)) })) }
                    ?: send(ex, "text/plain", "no such path", 404)
                host.endsWith(":10001") -> file(ex, path.removePrefix("/"))
                // checkip.amazonaws.com answers with the caller's public address. This stub
                // instead answers with the address the connection came from, which is the loopback
                // address when the client reaches it through the local proxy.
                name == "checkip.amazonaws.com" -> send(ex, "text/plain", ex.remoteAddress.address.hostAddress + "\n")
                name == "api.vvhan.com" -> send(ex, "application/json", gson.toJson(horoscope(ex.requestURI.rawQuery ?: "")))
                path.startsWith("/images/") -> file(ex, path.removePrefix("/images/"))
                path == "/0.html" -> send(ex, "text/html", seed.privacy)
                else -> send(ex, "text/plain", "not found", 404)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, "text/plain", e.toString(), 500)
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, type: String, text: String, code: Int = 200) =
        send(ex, "$type; charset=utf-8", text.toByteArray(Charsets.UTF_8), code)

    private fun send(ex: HttpExchange, type: String, bytes: ByteArray, code: Int = 200) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun file(ex: HttpExchange, name: String) {
        val bytes = files[name] ?: return send(ex, "text/plain", "no such file", 404)
        val type = when (name.substringAfterLast('.')) {
            "png" -> "image/png"; "wav" -> "audio/wav"; "m4a" -> "audio/mp4"; else -> "application/octet-stream"
        }
        send(ex, type, bytes)
    }

    private fun params(ex: HttpExchange, body: ByteArray): P {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val text = String(body, Charsets.UTF_8)
        return when {
            type.contains("multipart") -> P(emptyMap(), upload(body, type))
            type.contains("json") -> P(JsonParser.parseString(text).asJsonObject.entrySet().associate { (k, v) ->
                k to if (v.isJsonNull) null else if (v.isJsonPrimitive) v.asString else v.toString() })
            else -> P(decode(text))
        }
    }

    private fun decode(s: String) = s.split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** The first part with a filename: (client's file name, bytes). */
    private fun upload(body: ByteArray, type: String): Pair<String, ByteArray>? {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        for (part in String(body, Charsets.ISO_8859_1).split(boundary)) {
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            return name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }

    // ---- backend ----

    private fun ok(data: Any?) = mapOf("status" to 200, "errorMsg" to "", "data" to data)
    private fun fail(msg: String) = mapOf("status" to 400, "errorMsg" to msg, "data" to null)
    private fun user(code: String) = users.find { it.code == code }
    private fun withUser(p: P, key: String = "code", f: (User) -> Any?) = user(p.str(key))?.let { ok(f(it)) } ?: fail("用户不存在")
    private fun id() = nextId++
    private fun now() = LocalDateTime.now().format(TIME)
    private fun iso(t: String) = LocalDateTime.parse(t, TIME).atZone(ZoneId.systemDefault()).format(ISO)
    private fun unread(code: String) = messages.count { it.toUserCode == code && !it.getRead }
    private fun reward(n: Int) = 5 * minOf(n, 7)
    private fun signed(u: User) = u.signDate == LocalDate.now().toString()
    private fun streak(u: User) = if (signed(u) || u.signDate == LocalDate.now().minusDays(1).toString()) u.signNum else 0
    private fun hot(w: Work) = likes.count { it.workId == w.id } * 3 + comments.count { it.worksId == w.id } * 2 + w.playVoiceCount
    private fun passed() = works.filter { it.status == 1 }

    private fun <T> page(list: List<T>, p: P, map: (T) -> Any?): Map<String, Any> {
        val size = p.int("size")?.takeIf { it > 0 } ?: 10
        val current = maxOf(1, p.int("current") ?: 1)
        return mapOf("records" to list.drop((current - 1) * size).take(size).map(map), "pages" to (list.size + size - 1) / size)
    }

    private fun mine(u: User): Map<String, Any?> {
        val own = works.filter { it.userCode == u.code }
        val ids = own.map { it.id }.toSet()
        val plays = own.sumOf { it.playVoiceCount }
        return mapOf("headPic" to u.headPic, "playNum" to plays, "name" to u.name, "phone" to u.phone,
            "address" to u.address, "sex" to u.sex, "old" to u.old, "code" to u.code, "laoNum" to "${u.laoNum}",
            "laoMoney" to u.laoMoney, "workNum" to own.size, "haveUnreadMsg" to unread(u.code),
            "beenLikedNum" to likes.count { it.workId in ids }, "beenVoiceNum" to plays,
            "likedNum" to likes.count { it.userCode == u.code }, "skin" to u.skin, "hasOut" to u.hasOut)
    }

    private fun mc(w: Work, viewer: String): Map<String, Any?> {
        val u = user(w.userCode)
        return mapOf("id" to w.id, "headPic" to (u?.headPic ?: ""), "name" to (u?.name ?: ""), "workID" to "${w.id}",
            "userCode" to w.userCode, "sex" to (u?.sex ?: ""), "createTime" to w.createTime, "location" to w.location,
            "content" to w.content, "pictureUrl" to w.pictureUrl, "voiceUrl" to w.voiceUrl, "voiceTime" to w.voiceTime,
            "playCount" to w.playCount, "playVoiceCount" to w.playVoiceCount,
            "likeCount" to likes.count { it.workId == w.id }, "commentCount" to comments.count { it.worksId == w.id },
            "liked" to (Like(w.id, viewer) in likes), "status" to "${w.status}", "rejectReason" to w.rejectReason,
            "showSkin" to w.showSkin)
    }

    private fun comment(c: Comment): Map<String, Any?> {
        val u = user(c.userCode)
        return mapOf("name" to (u?.name ?: ""), "headPic" to (u?.headPic ?: ""),
            "replyNum" to replies.count { it.commentId == c.id }, "id" to c.id, "worksId" to c.worksId,
            "userCode" to c.userCode, "content" to c.content, "createTime" to c.createTime, "location" to c.location)
    }

    private fun reply(r: Reply): Map<String, Any?> {
        val a = user(r.replyCode)
        val b = user(r.quitReplyCode)
        return mapOf("replyName" to (a?.name ?: ""), "replyHeadPic" to (a?.headPic ?: ""),
            "quitReplyName" to (b?.name ?: ""), "quitReplyHeadPic" to (b?.headPic ?: ""), "id" to r.id,
            "worksId" to r.worksId, "commentId" to r.commentId, "replyCode" to r.replyCode,
            "quitReplyCode" to r.quitReplyCode, "content" to r.content, "createTime" to r.createTime,
            "location" to r.location)
    }

    private fun notify(to: String, from: String, text: String, workId: Int, source: Int, relateId: Int) {
        if (to != from) messages += Message(id(), to, from, text, "", "JUMP_INDEX", "$workId", workId, source, relateId,
            false, now())
    }

    private val api: Map<String, (P) -> Any?> = mapOf(
        "userData/sendSMS" to { p ->
            if (p.str("phone").isEmpty()) ok(mapOf("sendSuccess" to false, "mcode" to ""))
            else {
                val code = (100000..999999).random().toString()
                lastSmsCode = code
                println("[stub sms] ${p.str("phone")} 验证码 $code")
                ok(mapOf("sendSuccess" to true, "mcode" to md5(code)))
            }
        },
        "userData/upDateUserPhone" to { p ->
            val phone = p.str("phone")
            if (phone.isEmpty()) ok("-1")
            else ok((users.find { it.phone == phone } ?: User(
                "${(users.maxOfOrNull { it.code.toIntOrNull() ?: 0 } ?: 10000) + 1}", phone,
                skin = seed.newUserSkin).also { it.name = "用户${it.code}"; users += it }).code)
        },
        "userData/getUserPhoneById" to { p -> ok(user(p.str("code"))?.phone ?: "") },
        "userData/getUserById" to { p -> ok(user(p.str("code"))?.let { mine(it) }) },
        "userData/upDateUserOut" to { p -> withUser(p) { it.hasOut = p.str("hasOut") == "true"; 0 } },
        "userData/getUserAddressById" to { p -> ok(user(p.str("code"))?.address ?: "") },
        "userData/upDateUserAddress" to { p -> withUser(p) { it.address = p.str("address"); 0 } },
        "userData/getUserHas" to { p ->
            val g = goods.find { it.id == p.int("id") }
            if (g == null) fail("商品不存在") else withUser(p) { u ->
                mapOf("laoMoney" to u.laoMoney, "getNew" to when {
                    orders.any { it.userCode == u.code && it.goodsId == g.id } -> "2"
                    u.laoMoney < g.integral -> "1"
                    else -> "0"
                })
            }
        },
        "userData/getUserLaoMoney" to { p -> withUser(p) { it.laoMoney } },
        "userData/getUserRanking" to { p ->
            val top = users.sortedByDescending { it.laoMoney }.take(20)
            val u = user(p.str("code"))
            val rank = top.indexOf(u)
            ok(mapOf("headPic" to (u?.headPic ?: ""), "name" to (u?.name ?: ""),
                "ranking" to if (rank < 0) "-1" else "${rank + 1}", "laoMoney" to (u?.laoMoney ?: 0),
                "userList" to top.map { mapOf("headPic" to it.headPic, "code" to it.code, "name" to it.name, "laoMoney" to it.laoMoney) }))
        },
        "userData/getUserSkin" to { p -> ok(user(p.str("code"))?.skin ?: "") },
        "userData/upDateUserHeadPic" to { p -> withUser(p) { it.headPic = p.str("headPic"); 0 } },
        "userData/upDateUserName" to { p -> withUser(p) { it.name = p.str("name"); 0 } },
        "userData/upDateUserOld" to { p -> withUser(p) { it.old = p.str("old"); 0 } },
        "userData/upDateUserSex" to { p -> withUser(p) { it.sex = p.str("sex"); 0 } },
        "userData/getUserSign" to { p ->
            withUser(p) { u ->
                val n = streak(u)
                mapOf("signNum" to n, "todaySign" to signed(u), "todayGet" to if (signed(u)) "${reward(n)}" else "",
                    "otherGet" to "${reward(n + 1)}", "old" to u.old)
            }
        },
        "userData/setUserSign" to { p ->
            val u = user(p.str("code"))
            when {
                u == null -> fail("用户不存在")
                signed(u) -> fail("今日已签到")
                else -> {
                    u.signNum = streak(u) + 1
                    u.signDate = LocalDate.now().toString()
                    u.laoMoney += reward(u.signNum)
                    ok(u.laoMoney)
                }
            }
        },
        "userData/addUserLE" to { p ->
            val u = user(p.str("code"))
            if (u == null || p.str("check") != md5(u.code)) fail("校验失败")
            else { u.laoNum++; u.laoMoney++; ok(u.laoMoney) }
        },
        "works/insert" to { p ->
            withUser(p, "userCode") { u ->
                val w = Work(id(), u.code, p.str("content"), p.str("pictureUrl"), p.str("voiceUrl"), p.int("voiceTime") ?: 0,
                    p.str("location"), p.str("showSkin"), now())
                works += w
                u.laoMoney += 10 // 发布作品奖励
                "${w.id}"
            }
        },
        "works/getWorksQuantityByUserCode" to { p ->
            val own = works.filter { it.userCode == p.str("userCode") }
            ok(mapOf("passNum" to own.count { it.status == 1 }, "awaitNum" to own.count { it.status == 0 },
                "refuseNum" to own.count { it.status == 2 }))
        },
        "works/getWorksByUserCode" to { p ->
            ok(page(works.filter { it.userCode == p.str("userCode") && it.status == (p.int("status") ?: 0) }.reversed(), p)
                { mc(it, p.str("nowUserCode")) })
        },
        "works/deleteWork" to { p ->
            val id = p.int("id")
            if (works.removeIf { it.id == id }) {
                likes.removeIf { it.workId == id }
                comments.removeIf { it.worksId == id }
                replies.removeIf { it.worksId == id }
                ok("$id")
            } else fail("作品不存在")
        },
        "works/hotList" to { p -> ok(passed().sortedByDescending { hot(it) }.take(20).map { mc(it, p.str("userCode")) }) },
        "works/newList" to { p -> ok(page(passed().reversed(), p) { mc(it, p.str("userCode")) }) },
        "works/recommendList" to { p -> ok(page(passed().sortedByDescending { hot(it) }, p) { mc(it, p.str("userCode")) }) },
        "works/likeList" to { p ->
            val code = p.str("userCode")
            ok(page(likes.filter { it.userCode == code }.reversed().mapNotNull { l -> works.find { it.id == l.workId } }, p)
                { mc(it, code) })
        },
        "works/likeWorks" to { p ->
            val like = Like(p.int("id") ?: -1, p.str("userCode"))
            if (user(like.userCode) == null || works.none { it.id == like.workId }) fail("点赞失败")
            else { if (like !in likes) likes += like; ok(likes.count { it.workId == like.workId }) }
        },
        "works/noLikeWorks" to { p ->
            val like = Like(p.int("id") ?: -1, p.str("userCode"))
            likes.remove(like)
            ok(likes.count { it.workId == like.workId })
        },
        "works/playWorks" to { p ->
            val w = works.find { it.id == p.int("id") }
            if (w == null) fail("作品不存在") else { w.playCount++; w.playVoiceCount++; ok("${w.playCount}") }
        },
        "works/getById" to { p -> ok(works.find { it.id == p.int("id") }?.let { mc(it, "") }) },
        "comment/getComment" to { p ->
            val wid = p.int("worksId") ?: p.int("workId")
            ok(page(comments.filter { it.worksId == wid }.reversed(), p) { comment(it) })
        },
        "comment/insert" to { p ->
            val w = works.find { it.id == p.int("worksId") }
            if (w == null) fail("作品不存在") else withUser(p, "userCode") { u ->
                val c = Comment(id(), w.id, u.code, p.str("content"), p.str("location"), now())
                comments += c
                notify(w.userCode, u.code, "${u.name}评论了你的作品：${c.content}", w.id, 1, c.id)
                comment(c)
            }
        },
        "comment/deleteById" to { p ->
            val id = p.int("id")
            if (comments.removeIf { it.id == id }) { replies.removeIf { it.commentId == id }; ok("$id") } else fail("评论不存在")
        },
        "reply/getReply" to { p ->
            ok(page(replies.filter { it.commentId == p.int("commentId") }, p) { reply(it) })
        },
        "reply/insert" to { p ->
            val c = comments.find { it.id == p.int("commentId") }
            if (c == null) fail("评论不存在") else withUser(p, "replyCode") { u ->
                val r = Reply(id(), c.worksId, c.id, u.code, p.str("quitReplyCode"), p.int("toReplyId") ?: -1,
                    p.str("content"), p.str("location"), now())
                replies += r
                notify(r.quitReplyCode, u.code, "${u.name}回复了你：${r.content}", c.worksId, 2, r.id)
                reply(r)
            }
        },
        "reply/deleteById" to { p -> val id = p.int("id"); if (replies.removeIf { it.id == id }) ok("$id") else fail("回复不存在") },
        "message/getMsg" to { p -> ok(unread(p.str("code"))) },
        "message/getMessage" to { p ->
            ok(page(messages.filter { it.toUserCode == p.str("userCode") }.reversed(), p) { m ->
                mapOf("id" to m.id, "msgContent" to m.msgContent, "getRead" to m.getRead, "sendUserCode" to m.sendUserCode,
                    "toUserCode" to m.toUserCode, "workId" to m.workId, "source" to m.source, "relateId" to m.relateId,
                    "createTime" to iso(m.createTime), "picUrl" to m.picUrl, "type" to m.type, "value" to m.value)
                    .also { m.getRead = true }
            })
        },
        "message/deleteById" to { p -> val id = p.int("id"); if (messages.removeIf { it.id == id }) ok("$id") else fail("消息不存在") },
        "orders/insert" to { p ->
            val u = user(p.str("userCode"))
            val g = goods.find { it.id == p.int("goodsId") }
            when {
                u == null || g == null || (g.justNow == "1" && orders.any { it.userCode == u.code && it.goodsId == g.id }) ->
                    ok(mapOf("putSuccess" to false, "laoMoney" to -1))
                u.laoMoney < g.integral -> ok(mapOf("putSuccess" to false, "laoMoney" to u.laoMoney))
                else -> {
                    u.laoMoney -= g.integral
                    g.redeemedQuantity++
                    val id = id()
                    orders += Order(id, "HL${LocalDate.now().toString().replace("-", "")}$id", "", g.id, u.code,
                        p.str("userName"), p.str("userPhone"), p.str("userAddress"),
                        if (p.int("orderStatus") == 10086) 2 else 0, now())
                    ok(mapOf("putSuccess" to true, "laoMoney" to u.laoMoney))
                }
            }
        },
        "orders/getOrders" to { p ->
            val status = p.int("orderStatus")
            ok(page(orders.filter { it.userCode == p.str("userCode") && (status == null || it.orderStatus == status) }.reversed(), p) { o ->
                val g = goods.find { it.id == o.goodsId }
                mapOf("id" to o.id, "orderNo" to o.orderNo, "logNo" to o.logNo, "goodsImg" to (g?.goodsImg ?: ""),
                    "goodsDescription" to (g?.goodsDescription ?: ""), "goodsId" to o.goodsId, "userName" to o.userName,
                    "userPhone" to o.userPhone, "userAddress" to o.userAddress, "orderStatus" to o.orderStatus,
                    "createTime" to iso(o.createTime))
            })
        },
        "goods/getPage" to { p -> ok(page(goods, p) { it }) },
        "public/getPublic" to { p ->
            val u = user(p.str("code"))
            ok(mapOf("sysTem" to find.sysTem, "bannerList" to find.bannerList, "activityList" to find.activityList.filter {
                !(it.type == "PHONE_ACTIVITY" && u?.phone?.isNotEmpty() == true) &&
                    !(it.type == "ADD_GOOD_ACTIVITY" && u?.address?.isNotEmpty() == true)
            }))
        },
        "file/upload" to { p ->
            val f = p.file
            if (f == null) fail("没有文件") else { files[f.first] = f.second; ok(f.first) }
        },
        "idea/addIdea" to { p -> ideas += Idea(p.str("code"), p.str("content")); ok("") },
        "tipWorks/addTip" to { p -> tips += Tip(p.int("workId") ?: -1, p.str("userCode"), p.str("content")); ok("") },
        "versions/getVersion" to { _ ->
            val v = version
            ok(mapOf("id" to v.id, "version" to v.version, "getHot" to v.getHot, "msg" to v.msg,
                "getStrong" to v.getStrong, "updateTime" to iso(v.updateTime)))
        },
    )

    // ---- horoscope (api.vvhan.com/api/horoscope?type=<sign>&time=today|nextday) ----

    private fun horoscope(query: String): Map<String, Any?> {
        val q = decode(query)
        val h = seed.horoscope
        val type = q["type"] ?: ""
        val title = h.signs[type] ?: return mapOf("success" to false, "data" to null)
        val day = LocalDate.now().plusDays(if (q["time"] == "nextday") 1 else 0)
        val r = Random("$type$day".hashCode())
        fun pick(list: List<String>) = list[r.nextInt(list.size)]
        val stars = listOf("all", "love", "work", "money", "health").associateWith { 1 + r.nextInt(5) }
        val others = h.signs.values.filter { it != title }
        return mapOf("success" to true, "data" to mapOf(
            "title" to title, "type" to if (q["time"] == "nextday") "明日运势" else "今日运势", "time" to "$day",
            "todo" to mapOf("yi" to pick(h.yi), "ji" to pick(h.ji)),
            "fortune" to stars, "index" to stars.mapValues { "${it.value * 20}%" },
            "luckynumber" to "${1 + r.nextInt(9)}", "luckycolor" to pick(h.colors),
            "luckyconstellation" to pick(others), "badconstellation" to pick(others),
            "shortcomment" to pick(h.comments),
            "fortunetext" to h.texts.mapValues { pick(it.value) }))
    }

    companion object {
        const val STORE_PASS = "changeit"

        /** A key store holding a self-signed certificate for api.vvhan.com, made once with the JDK's keytool. */
        val TRUST_STORE: String by lazy {
            val f = File("target/stub-tls.p12").absoluteFile
            if (!f.exists()) check(ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair",
                "-keystore", f.path, "-storepass", STORE_PASS, "-keyalg", "RSA", "-alias", "stub", "-validity", "3650",
                "-dname", "CN=api.vvhan.com", "-ext", "SAN=dns:api.vvhan.com").inheritIO().start().waitFor() == 0)
            f.path
        }

        private val TLS: SSLContext by lazy {
            val ks = KeyStore.getInstance("PKCS12").apply { File(TRUST_STORE).inputStream().use { load(it, STORE_PASS.toCharArray()) } }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, STORE_PASS.toCharArray()) }
            SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        }

        private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

        /** The app's MD5Utils.getMD5: lowercase hex MD5 of "hua" + s + "lao". */
        fun md5(s: String) = MessageDigest.getInstance("MD5").digest("hua${s}lao".toByteArray())
            .joinToString("") { "%02x".format(it) }

        /** A 16x16 PNG of one colour ("#rrggbb"). */
        fun png(color: String): ByteArray {
            val img = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            val rgb = color.removePrefix("#").toInt(16)
            for (x in 0 until 16) for (y in 0 until 16) img.setRGB(x, y, rgb)
            return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }

        /** A WAV file (8 kHz, 8-bit mono) holding a 440 Hz tone. */
        fun wav(seconds: Int): ByteArray {
            val rate = 8000
            val n = rate * seconds
            val b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN)
            b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(rate).putInt(rate).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
            for (i in 0 until n) b.put((128 + 60 * sin(2 * PI * 440 * i / rate)).toInt().toByte())
            return b.array()
        }
    }
}

fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8099)
    println("StubServer listening on 127.0.0.1:${server.port} (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=${server.port}" +
        " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=${server.tlsPort} -Djavax.net.ssl.trustStore=${StubServer.TRUST_STORE}" +
        " -Djavax.net.ssl.trustStorePassword=${StubServer.STORE_PASS})")
}
