package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Base64
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

// The data file (stubserver/data.json).
class Node(val id: String, val name: String, val children: List<Node>?, val items: List<String>?)
class Holder(val name: String, val idCardNo: String, val addressCn: String, val addressEn: String)
class Sale(val id: Int, val price: String, val listed: Long)
class Tm(
    val regNo: String, val name: String, val cls: Int, val holder: String, val agent: String, val appDate: String,
    val regDate: String, val regIssue: String, val noticeIssue: String, val noticeDate: String, val status: String,
    val goods: List<String>, val sale: Sale?
)
class Business(val title: String, val official_fee: String, val service_charge: String, val time: String, val pic: String)
class Banner(val title: String, val link: String)
class Data(
    val ordinaryPrice: Int, val business: Map<String, Business>, val adverts: Map<String, List<Banner>>,
    val express: List<String>, val classes: List<Node>, val fields: List<Node>, val holders: List<Holder>,
    val trademarks: List<Tm>
)

// What the server keeps; field names are the wire names the app reads.
class User(val id: String, val mobile: String, var username: String, val created_at: String) {
    var showname = username
    var img = ""
    var sex = ""
    var email = ""
    var updated_at = created_at
    var token = ""
}

class Attachment(val id: String, val path: String, val url: String, val rank: String,
                 @Transient val type: String, @Transient val bytes: ByteArray)

/** An applicant: the posted form fields, its pictures and the default flag. */
class Applicant(val id: String, val userId: String, var fields: Map<String, String>, var imgs: List<Attachment>) {
    var isDefault = false
}

class Order(
    val id: String, val user_id: String, val goods_id: String, val order_num: String, val title: String,
    val image: String, val price: String, val official_fee: String?, val service_price: String?,
    val goods_info: JsonElement?, val created_at: String
) {
    val origin_price = price
    var order_flow = "1"   // 1 unpaid, 0 cancelled
    var order_status = "1" // 1 open, 0 cancelled
    val payment_type = "0"
    var updated_at = created_at
    @Transient var applicantId = ""
    @Transient var contract: Map<String, String>? = null
    @Transient var intelligent: Map<String, String>? = null
    @Transient var entrustPic = ""
}

/** feedback, leaving (leavingmsg/creat) or tel (wap/v1/app/ctels), with every posted field. */
class Message(val kind: String, val userId: String?, val fields: Map<String, String>)
class Mail(val email: String, val userId: String?, val subject: String, val body: String)
class Part(val name: String, val filename: String, val type: String, val bytes: ByteArray)

private class Fail(val code: Int, msg: String) : Exception(msg)

private fun fail(msg: String, code: Int = 400): Nothing = throw Fail(code, msg)

/**
 * The stand-in backend: serves every path of the app's api/ interfaces on 127.0.0.1, whatever host
 * the request named, answering {"code":200,"message":"ok","data":...}.
 */
class StubServer private constructor(private val http: HttpServer) {
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data = gson.fromJson(StubServer::class.java.getResourceAsStream("data.json")!!.reader(Charsets.UTF_8), Data::class.java)
    private val seq = AtomicInteger()
    private val random = Random()
    private val codes = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, User>()
    val users: MutableList<User> = CopyOnWriteArrayList()
    val attachments: MutableList<Attachment> = CopyOnWriteArrayList()
    val applicants: MutableList<Applicant> = CopyOnWriteArrayList()
    val orders: MutableList<Order> = CopyOnWriteArrayList()
    val messages: MutableList<Message> = CopyOnWriteArrayList()
    val mails: MutableList<Mail> = CopyOnWriteArrayList()

    /** The SMS code last sent to phone and not yet used. */
    fun smsCode(phone: String): String? = codes[phone]

    fun stop() = http.stop(0)

    private inner class Call(val p: Map<String, String>, val files: List<Part>, private val token: String?) {
        operator fun get(key: String) = p[key].orEmpty()
        val userOrNull get() = token?.let { tokens[it] }
        val user get() = userOrNull ?: fail("请先登录", 401)
        fun order() = orders.find { it.id == this["order_id"].ifEmpty { this["id"] } && it.user_id == user.id }
            ?: fail("订单不存在")
        fun applicant(id: String) = applicants.find { it.id == id && it.userId == user.id } ?: fail("申请人不存在")
    }

    private val routes: Map<String, Call.() -> Any?> = mapOf(
        "user/sendSms" to {
            val phone = this["login_name"]
            if (!mobile(phone)) fail("请输入正确的手机号")
            val code = "%06d".format(random.nextInt(1000000))
            codes[phone] = code
            println("[sms] $phone: 验证码 $code")
            mapOf("login_name" to phone)
        },
        "user/login" to {
            val phone = this["login_name"]
            if (codes[phone] == null || codes[phone] != this["validate_code"]) fail("验证码错误")
            codes.remove(phone)
            val user = users.find { it.mobile == phone }
                ?: User(next(), phone, "用户" + phone.takeLast(4), now()).also { users += it }
            user.token = UUID.randomUUID().toString().replace("-", "")
            tokens[user.token] = user
            user
        },
        "user/find" to { user },
        "user/update" to {
            val user = user
            this["username"].ifEmpty { null }?.let { user.username = it }
            this["showname"].ifEmpty { null }?.let { user.showname = it }
            this["sex"].ifEmpty { null }?.let { user.sex = it }
            this["email"].ifEmpty { null }?.let { user.email = it }
            this["img"].ifEmpty { null }?.let { user.img = it }
            files.firstOrNull()?.let { user.img = store(it.filename, it.type, it.bytes, "").url }
            user.updated_at = now()
            user
        },
        "user/logout" to {
            val user = user
            tokens.remove(user.token)
            user.token = ""
            mapOf("id" to user.id)
        },
        "attachments/upload" to {
            val file = files.firstOrNull() ?: fail("请选择文件")
            store(file.filename, file.type, file.bytes, this["rank"])
        },
        "order/img" to { textImage(this["text"]) },
        "intelligent/img" to { textImage(this["text"]) },
        "images/show" to { data.express.map { pic(it) } },
        "applicants/show" to { applicants.filter { it.userId == user.id }.map { applicantJson(it) } },
        "applicants/default" to {
            applicants.find { it.userId == user.id && it.isDefault }?.let { applicantJson(it) } ?: emptyMap<String, Any>()
        },
        "applicants/creat" to {
            val mine = applicants.filter { it.userId == user.id }
            Applicant(next(), user.id, applicantFields(p), imgs(this["imgid"])).also {
                it.isDefault = mine.none { a -> a.isDefault }
                applicants += it
            }.id
        },
        "applicants/update" to {
            val a = applicant(this["id"])
            a.fields = applicantFields(p)
            a.imgs = imgs(this["imgid"])
            a.id
        },
        "applicants/save" to {
            val a = applicant(this["id"])
            if (this["is_default"] == "1") applicants.filter { it.userId == user.id }.forEach { it.isDefault = it === a }
            else a.isDefault = false
            a.id
        },
        "applicants/delete" to {
            val a = applicant(this["id"])
            applicants.remove(a)
            a.id
        },
        "intelligent/category" to {
            val pid = this["pid"].let { if (it == "0") "" else it }
            val level = if (pid.isEmpty()) data.classes else find(data.classes, pid)?.children.orEmpty()
            level.map { type(it, pid, emptyList()) }
        },
        "intelligent/domain" to {
            data.fields.map { f -> type(f, "", f.children.orEmpty().map { type(it, f.id, emptyList()) }) }
        },
        "intelligent/domainCategory" to {
            val items = find(data.fields, this["id"])?.items.orEmpty().toSet()
            data.classes.mapNotNull { cls ->
                val groups = cls.children.orEmpty().mapNotNull { g ->
                    val picked = g.children.orEmpty().filter { it.id in items }.map { type(it, g.id, emptyList()) }
                    if (picked.isEmpty()) null else type(g, cls.id, picked)
                }
                if (groups.isEmpty()) null else type(cls, "", groups)
            }
        },
        "order/indexPrice" to { mapOf("ordinaryPrice" to data.ordinaryPrice, "speedPrice" to speedTotal()) },
        "order/handlePrice" to { mapOf("totalPrice" to total(goods(this["goods_info"])).toString()) },
        "order/business" to {
            val b = data.business[this["goods_id"]] ?: fail("没有该业务")
            mapOf("official_fee" to b.official_fee, "service_charge" to b.service_charge, "totalPrice" to speedTotal(b).toString(),
                "title" to b.title, "business_img" to pic(b.pic), "time" to b.time)
        },
        "order/create" to {
            val a = applicant(this["applicants_id"])
            val goods = goods(this["goods_info"])
            if (goods.size() == 0) fail("请选择商标类别")
            val image = this["picUrl"].ifEmpty { this["picPath"].let { if (it.isEmpty()) "" else baseUrl + it.trimStart('/') } }
            val id = next()
            val o = Order(id, user.id, "2", orderNum(id), "商标注册/" + this["name"], image, total(goods).toString(),
                null, null, goods, now())
            o.applicantId = a.id
            o.intelligent = mapOf("type" to this["type"], "name" to this["name"], "pic" to image)
            o.entrustPic = this["entrust_pic"]
            created(o)
        },
        "order/add" to {
            if (!mobile(this["phone"])) fail("联系电话填写不正确")
            val b = data.business[this["goods_id"]] ?: fail("没有该业务")
            val id = next()
            val o = Order(id, user.id, this["goods_id"], orderNum(id), b.title + "/" + this["trademark_name"], pic(b.pic),
                speedTotal(b).toString(), b.official_fee, b.service_charge, null, now())
            o.contract = listOf("name", "phone", "email", "remark").associateWith { this[it] }
            created(o)
        },
        "order/read" to {
            val flow = this["order_flow"]
            page(orders.filter { it.user_id == user.id && (flow.isEmpty() || it.order_flow == flow) }.reversed())
        },
        "order/show" to {
            val o = order()
            mapOf("order" to o, "contract" to o.contract, "intelligent" to o.intelligent,
                "apply_info" to applicants.find { it.id == o.applicantId }?.let { applicantJson(it) })
        },
        "order/destroy" to {
            val o = order()
            if (o.order_status != "1") fail("订单已取消")
            o.order_status = "0"
            o.order_flow = "0"
            o.updated_at = now()
            o.id
        },
        "order/updateApply" to {
            val o = order()
            o.applicantId = applicant(this["applicants_id"]).id
            o.updated_at = now()
            o.id
        },
        "email/send" to {
            val email = this["email"]
            if (!Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+").matches(email)) fail("请输入正确邮箱地址")
            val mail = Mail(email, userOrNull?.id, "商标注册申请书模板", "您好，商标注册申请书模板请见：${baseUrl}template")
            mails += mail
            println("[mail] $email: ${mail.subject}")
            mapOf("email" to email)
        },
        "pay/aliPay" to {
            val o = payable(order())
            val biz = gson.toJson(mapOf("out_trade_no" to o.order_num, "total_amount" to o.price, "subject" to o.title,
                "product_code" to "QUICK_MSECURITY_PAY"))
            // Alipay's app payment expects an order string signed with RSA or RSA2 by the
            // merchant's private key. Here it is signed with HMAC-SHA256 under the fixed SECRET,
            // with a made-up app_id, so Alipay itself would not accept it.
            val params = sortedMapOf("app_id" to "2021000000000000", "biz_content" to biz, "charset" to "utf-8",
                "method" to "alipay.trade.app.pay", "sign_type" to "HMAC-SHA256", "timestamp" to now(), "version" to "1.0")
            val text = params.entries.joinToString("&") { "${it.key}=${it.value}" }
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(SECRET.toByteArray(), "HmacSHA256")) }
            params["sign"] = Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
            mapOf("pay" to params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" })
        },
        "pay/wechatPay" to {
            val o = payable(order())
            val stamp = (System.currentTimeMillis() / 1000).toString()
            // A real WeChat Pay app payment gets its prepayid from WeChat's order API. Here it is
            // an MD5 of the order number and the time, sent with a fixed appid and partnerid, so
            // WeChat does not know the order.
            val fields = sortedMapOf("appid" to "wx0000000000000000", "partnerid" to "1900000109",
                "prepayid" to "wx" + md5(o.order_num + stamp).take(28).lowercase(), "package" to "Sign=WXPay",
                "noncestr" to md5(UUID.randomUUID().toString()).take(16), "timestamp" to stamp)
            fields["sign"] = md5(fields.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + SECRET)
            fields
        },
        "pc/v1/product/search" to {
            val sbids = this["sbid"].split(',').filter { it.isNotEmpty() }
            val cls = this["bigclassid"].let { if (it == "0") "" else it }
            val name = this["sbname"]
            val hits = data.trademarks.filter {
                it.sale != null && (!p.containsKey("sbid") || it.regNo in sbids) &&
                    (cls.isEmpty() || it.cls.toString() == cls) && it.name.contains(name)
            }
            val fields = this["fields"].split(',').filter { it.isNotEmpty() }
            mapOf("info" to page(hits).map { t -> listing(t).filterKeys { fields.isEmpty() || it in fields } },
                "count" to hits.size, "searchPublic" to (hits.isEmpty() && name.isNotEmpty()))
        },
        "producthold/searchtwo" to {
            val kw = keyword()
            mapOf("results" to page(data.trademarks.filter { it.name.contains(kw) || it.regNo.contains(kw) }).map { public(it) },
                "logId" to next(), "searchPublic" to true)
        },
        "producthold/seachsbstatus" to {
            val kw = keyword()
            data.trademarks.filter { it.regNo.startsWith(kw) }.map { statusRow(it) }
        },
        "producthold/searchsqrlist" to {
            val kw = keyword()
            val hits = data.holders.filter { it.name.contains(kw) }
            val shown = page(hits)
            mapOf("allRecords" to hits.size.toString(), "msg" to "共找到${hits.size}位申请人",
                "remainCount" to (if (shown.isEmpty()) 0 else hits.size - hits.indexOf(shown.last()) - 1).toString(),
                "results" to shown.map { h ->
                    val own = data.trademarks.filter { it.holder == h.name }
                    mapOf("applicantCn" to h.name, "idCardNo" to h.idCardNo, "allTmCount" to own.size.toString(),
                        "validTmCount" to own.count { valid(it) }.toString())
                })
        },
        "producthold/searchsqrtmlist" to {
            val h = data.holders.find { it.name == this["cnname"] && (this["cardnumber"].isEmpty() || it.idCardNo == this["cardnumber"]) }
            mapOf("results" to page(data.trademarks.filter { it.holder == h?.name }).map {
                mapOf("tmImg" to pic(it.name), "tmName" to it.name, "regNo" to it.regNo, "applicantCn" to it.holder,
                    "intCls" to it.cls.toString(), "currentStatus" to it.status, "isSale" to false)
            })
        },
        "producthold/search" to {
            val t = data.trademarks.find { it.regNo == this["numbers"] && (this["bigclass"].isEmpty() || it.cls.toString() == this["bigclass"]) }
                ?: fail("未找到该商标")
            mapOf("tmName" to t.name, "intCls" to t.cls.toString(), "tmImg" to pic(t.name), "regNo" to t.regNo,
                "applicantCn" to t.holder, "appDate" to t.appDate, "privateDate" to privateDate(t), "agent" to t.agent,
                "goods" to t.goods.map { mapOf("goodsCode" to it.substringBefore(' '), "goodsName" to it.substringAfter(' ')) })
        },
        "advert/show" to {
            mapOf("data" to data.adverts[this["lid"]].orEmpty().map { mapOf("pic" to pic(it.title), "link" to it.link.replace("{base}", baseUrl)) },
                "menu" to emptyList<Any>())
        },
        "feedback/creat" to { message("feedback", "text") },
        "leavingmsg/creat" to { message("leaving", "text") },
        "wap/v1/app/ctels" to {
            if (!mobile(this["phone"])) fail("请输入正确的手机号")
            message("tel", "phone")
        }
    )

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val p = HashMap<String, String>()
        val files = ArrayList<Part>()
        form(ex.requestURI.rawQuery, p)
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if (type.startsWith("application/x-www-form-urlencoded")) form(String(body, Charsets.UTF_8), p)
        if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=").substringBefore(';').trim('"'), p, files)
        val route = routes[path]
        if (route == null && ex.requestMethod == "GET") {
            val file = attachments.find { it.path == path }
            return when {
                file != null -> send(ex, file.type, file.bytes)
                path == "pic" -> send(ex, "image/png", png(p["text"].orEmpty()))
                else -> send(ex, "text/html; charset=utf-8", html(path, p).toByteArray())
            }
        }
        val answer = try {
            val call = Call(p, files, ex.requestHeaders.getFirst("token"))
            mapOf("code" to 200, "message" to "ok", "data" to (route ?: fail("没有该接口: $path", 404))(call))
        } catch (e: Exception) {
            mapOf("code" to ((e as? Fail)?.code ?: 500), "message" to (e.message ?: e.toString()))
        }
        send(ex, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
    }

    private fun send(ex: HttpExchange, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun form(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            into[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    /** Splits a multipart/form-data body: text parts into params, file parts into files. */
    private fun multipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableList<Part>) {
        val sep = "--$boundary".toByteArray()
        var at = indexOf(body, sep, 0)
        while (at >= 0 && at + sep.size + 2 <= body.size && body[at + sep.size] != '-'.code.toByte()) {
            val start = at + sep.size + 2
            val end = indexOf(body, sep, start).takeIf { it >= 0 } ?: break
            val split = indexOf(body, "\r\n\r\n".toByteArray(), start)
            val head = String(body, start, split - start, Charsets.UTF_8)
            val content = body.copyOfRange(split + 4, end - 2)
            val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
            val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (filename == null) params[name] = String(content, Charsets.UTF_8)
            else files += Part(name, filename, Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(head)
                ?.groupValues?.get(1) ?: "application/octet-stream", content)
            at = end
        }
    }

    private fun indexOf(bytes: ByteArray, what: ByteArray, from: Int): Int {
        for (i in from..bytes.size - what.size) if ((what.indices).all { bytes[i + it] == what[it] }) return i
        return -1
    }

    private fun next() = seq.incrementAndGet().toString()

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun mobile(phone: String) = Regex("1[3-9]\\d{9}").matches(phone)

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }

    private fun pic(text: String) = baseUrl + "pic?text=" + URLEncoder.encode(text, "UTF-8")

    private fun store(filename: String, type: String, bytes: ByteArray, rank: String): Attachment {
        val id = next()
        val path = "uploads/$id-" + filename.substringAfterLast('/').replace(Regex("[^\\w.-]"), "_")
        return Attachment(id, path, baseUrl + path, rank, type, bytes).also { attachments += it }
    }

    private fun textImage(text: String): Map<String, String> {
        if (text.isBlank()) fail("请输入商标名称")
        return mapOf("url" to store("text.png", "image/png", png(text), "").url)
    }

    /** The text drawn black on white, shrunk to fit a 300x300 PNG. */
    private fun png(text: String): ByteArray {
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, 300, 300)
        g.color = Color.BLACK
        var size = 96
        do {
            g.font = Font(Font.SANS_SERIF, Font.BOLD, size--)
        } while (g.fontMetrics.stringWidth(text) > 280 && size > 8)
        g.drawString(text, (300 - g.fontMetrics.stringWidth(text)) / 2, 150 + g.fontMetrics.ascent / 3)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The page for any other GET: the consult and web pages the app opens. */
    private fun html(path: String, p: Map<String, String>): String {
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val title = esc(p["title"] ?: p["viewtitle"] ?: path)
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h2>$title</h2>" +
            p.entries.joinToString("") { "<p>${esc(it.key)}: ${esc(it.value)}</p>" } + "</body></html>"
    }

    /** One page of list by the page and page size params (pageSize, page_size or pagenum; 20 when absent). */
    private fun <T> Call.page(list: List<T>): List<T> {
        val size = this["pageSize"].ifEmpty { this["page_size"] }.ifEmpty { this["pagenum"] }.toIntOrNull() ?: 20
        val page = this["page"].toIntOrNull() ?: 1
        return list.drop((page - 1).coerceAtLeast(0) * size).take(size)
    }

    private fun Call.keyword() = this["keyword"].trim().ifEmpty { fail("请输入查询内容") }

    private fun Call.message(kind: String, key: String): String {
        if (this[key].isBlank()) fail("内容不能为空")
        messages += Message(kind, userOrNull?.id, p)
        return "提交成功"
    }

    private fun applicantFields(p: Map<String, String>): Map<String, String> {
        if (p["apply_type"] !in setOf("1", "2")) fail("请选择申请人类型")
        if (p["apply_name"].isNullOrBlank()) fail("请输入申请人名称")
        return p.filterKeys { it != "id" && it != "imgid" }
    }

    private fun imgs(ids: String) = ids.split(',').mapNotNull { id -> attachments.find { it.id == id } }

    private fun applicantJson(a: Applicant) = a.fields + mapOf("id" to a.id, "default" to if (a.isDefault) "1" else "0", "imgs" to a.imgs)

    private fun find(nodes: List<Node>, id: String): Node? =
        nodes.firstNotNullOfOrNull { if (it.id == id) it else find(it.children.orEmpty(), id) }

    private fun type(n: Node, pid: String, children: List<Any>) =
        mapOf("id" to n.id, "name" to n.name, "code" to n.id, "pid" to pid, "children" to children)

    private fun goods(json: String): JsonArray = try {
        if (json.isBlank()) JsonArray() else JsonParser.parseString(json).asJsonArray
    } catch (e: Exception) {
        fail("goods_info 格式错误")
    }

    private fun kids(e: JsonElement): JsonArray = e.asJsonObject.getAsJsonArray("children") ?: JsonArray()

    /** Each class at the ordinary price, plus 45 for every item past the tenth in it. */
    private fun total(classes: JsonArray) = classes.sumOf { cls ->
        data.ordinaryPrice + 45 * (kids(cls).sumOf { kids(it).size() } - 10).coerceAtLeast(0)
    }

    /** A business's fees together; the home page shows the express one ("5"). */
    private fun speedTotal(b: Business = data.business["5"]!!) = b.official_fee.toInt() + b.service_charge.toInt()

    private fun orderNum(id: String) = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + id.padStart(4, '0')

    private fun created(o: Order): Map<String, String> {
        orders += o
        return mapOf("order_id" to o.id, "order_num" to o.order_num, "totalPrice" to o.price, "goods_id" to o.goods_id)
    }

    private fun payable(o: Order) = if (o.order_status == "1" && o.payment_type == "0") o else fail("订单不可支付")

    private fun valid(t: Tm) = !t.status.contains("无效")

    private fun privateDate(t: Tm) =
        if (t.regDate.isEmpty()) "" else t.regDate + "至" + LocalDate.parse(t.regDate).plusYears(10).minusDays(1)

    private fun listing(t: Tm) = mapOf(
        "id" to t.sale!!.id, "hid" to t.sale.id, "sbid" to t.regNo, "sbname" to t.name, "sbpic" to pic(t.name),
        "sbbigclassid" to t.cls, "sbprice" to t.sale.price, "sbkey" to t.sale.listed, "sbbetween" to privateDate(t),
        "sbitem" to t.goods.joinToString("、") { it.substringAfter(' ') },
        "sbgroupidarr" to t.goods.map { it.substringBefore(' ') }.distinct().joinToString(","), "sale" to true
    )

    private fun public(t: Tm) = mapOf(
        "agent" to t.agent, "announcementDate" to t.noticeDate, "announcementIssue" to t.noticeIssue, "appDate" to t.appDate,
        "applicantCn" to t.holder, "currentStatus" to t.status, "intCls" to t.cls.toString(), "regDate" to t.regDate,
        "regIssue" to t.regIssue, "regNo" to t.regNo, "tmImg" to pic(t.name), "tmName" to t.name, "sale" to (t.sale != null)
    )

    private fun statusRow(t: Tm): Map<String, Any> {
        val h = data.holders.find { it.name == t.holder }
        return mapOf(
            "id" to t.regNo, "sbid" to t.regNo, "sbkey" to t.regNo, "sbname" to t.name, "sbpic" to pic(t.name),
            "sbbigclassid" to t.cls.toString(), "statuscode" to if (valid(t)) "1" else "0", "statusname" to t.status,
            "applicantCn" to t.holder, "agent" to t.agent, "regIssue" to t.regIssue, "datetime" to t.regDate,
            "gonggaos" to t.noticeIssue, "color" to "", "privateDate" to privateDate(t), "appDate" to t.appDate,
            "addressCn" to h?.addressCn.orEmpty(), "addressEn" to h?.addressEn.orEmpty(), "uptime" to now(), "sale" to false
        )
    }

    companion object {
        private const val SECRET = "stub-server-secret"

        /** Starts the server on 127.0.0.1; port 0 takes a free one. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubServer {
            System.setProperty("java.awt.headless", "true")
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return StubServer(http).also { server ->
                http.createContext("/") { ex ->
                    try {
                        server.handle(ex)
                    } finally {
                        ex.close()
                    }
                }
                http.start()
            }
        }
    }
}

/** Starts the server on the port given (or a free one) and prints its base URL. */
fun main(args: Array<String>) {
    println(StubServer.start(args.firstOrNull()?.toInt() ?: 0).baseUrl)
}
