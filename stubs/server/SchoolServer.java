/*
 * 学校服务端的替身（stand-in）：心校 app 调用的学校 Web 服务（ASP.NET 的 <Service>.asmx/<Method>）在这些机器上没有，
 * 这里是它的一个小而能用的替代品，只有 JDK。数据来自同目录的 school-data.txt，调用所加的内容只在本次运行的内存里。
 * 传输与各方法见 ../shared/SERVER.md：POST 表单（UTF-8），路径不分大小写；回答 DES/CBC/PKCS5Padding 加密后 Base64；
 * 图片上传（multipart/form-data，字段 userid、filename、file）回答不加密，是图片的绝对 URL，图片用 GET 取。
 *
 * 启动：java stubs/server/SchoolServer.java [端口，默认 48010] [数据文件]，只绑定 127.0.0.1。
 * 测试里：HttpServer s = SchoolServer.start(0, "stubs/server/school-data.txt"); s.getAddress().getPort(); s.stop(0);
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SchoolServer implements HttpHandler {
	/** 与 app 的 DESKey.getKey() 相同，取其 UTF-8 的前 8 字节作密钥和向量 */
	static final String DES_KEY = "YOUR_DES_KEY";
	static final String[] KINDS = { "Dynamic", "Reward", "Results", "Comment", "Honor" };

	/** 表名 -> 记录（字段 -> 值），按数据文件的顺序 */
	final Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
	/** /files/ 下的图片：文件名 -> 内容 */
	final Map<String, byte[]> files = new HashMap<>();
	final String base;
	int uploads;
	final String today = LocalDate.now().toString();

	SchoolServer(String base) {
		this.base = base;
	}

	/** 在 127.0.0.1 的 port（0 为任一空闲端口）上启动，读入 dataFile；返回的 HttpServer 给出端口并可 stop(0) */
	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		SchoolServer s = new SchoolServer("http://127.0.0.1:" + http.getAddress().getPort());
		s.load(Path.of(dataFile));
		http.createContext("/", s);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 48010;
		String data = args.length > 1 ? args[1]
				: Files.exists(Path.of("stubs/server/school-data.txt")) ? "stubs/server/school-data.txt" : "school-data.txt";
		HttpServer http = start(port, data);
		System.out.println("学校服务端替身 school server stand-in: http://127.0.0.1:" + http.getAddress().getPort() + " (" + data + ")");
	}

	// ---------------- 数据 ----------------

	void load(Path file) throws IOException {
		Pattern pic = Pattern.compile("/files/([\\w.]+)");
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				String v = f[i].substring(eq + 1).replace("TODAY", today);
				Matcher m = pic.matcher(v);
				while (m.find()) files.put(m.group(1), png(m.group(1)));
				r.put(f[i].substring(0, eq), v.replaceAll("(^|,)/files/", "$1" + base + "/files/"));
			}
			add(f[0], r);
		}
	}

	List<Map<String, String>> all(String table) {
		return db.computeIfAbsent(table, t -> new ArrayList<>());
	}

	/** 加一条记录；没有 ID 的给下一个 ID */
	void add(String table, Map<String, String> r) {
		List<Map<String, String>> list = all(table);
		if (!r.containsKey("ID")) {
			int max = 0;
			for (Map<String, String> x : list) max = Math.max(max, Integer.parseInt(x.get("ID")));
			r.put("ID", String.valueOf(max + 1));
		}
		list.add(r);
	}

	/** 表中字段依次等于给定值的记录，kv = 字段, 值, 字段, 值... */
	List<Map<String, String>> where(String table, String... kv) {
		List<Map<String, String>> out = new ArrayList<>();
		next: for (Map<String, String> r : all(table)) {
			for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(r.get(kv[i]))) continue next;
			out.add(r);
		}
		return out;
	}

	Map<String, String> one(String table, String... kv) {
		List<Map<String, String>> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 某人：type 0 老师，1 学生 */
	Map<String, String> person(String id, String type) {
		return "0".equals(type) ? one("teacher", "ID", id) : "1".equals(type) ? one("student", "ID", id) : null;
	}

	/** 学生连同其班级与年级的字段（班级的 GradeName 是班名，年级的 ProName 是年级名） */
	Map<String, String> studentView(Map<String, String> s) {
		Map<String, String> cls = one("class", "ID", s.get("ClassID"));
		Map<String, String> v = new HashMap<>(one("grade", "ID", cls.get("ProID")));
		v.putAll(cls);
		v.putAll(s);
		v.put("HeadmasterID", cls.get("Headmaster"));
		return v;
	}

	String subjectName(String number) {
		Map<String, String> s = one("subject", "Number", number);
		return s == null ? "" : s.get("Type");
	}

	String name(String teacherID) {
		Map<String, String> t = one("teacher", "ID", teacherID);
		return t == null ? "" : t.get("Name");
	}

	/** app 的学期：5 月 1 日至 10 月 1 日之间为 1，其余为 2（CourseFragment 的算法） */
	String term() {
		int m = LocalDate.now().getMonthValue();
		return m >= 5 && m <= 9 ? "1" : "2";
	}

	static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	// ---------------- HTTP ----------------

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] b = files.get(path.substring(7));
				send(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
				return;
			}
			int at = path.toLowerCase().indexOf(".asmx/");
			if (at < 0 || !"POST".equals(ex.getRequestMethod()) && !"GET".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String method = path.substring(at + 6).toLowerCase();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (method.equals("loadimage") || method.equals("addhomeworkimage") || method.equals("addanswerimage")) {
				send(ex, 200, "text/plain; charset=utf-8", upload(method, type, body).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			if (!type.startsWith("multipart/")) form(new String(body, StandardCharsets.UTF_8), p);
			String answer = call(method, p);
			if (answer == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			System.out.println(method + " " + p + " -> " + (answer.length() > 200 ? answer.substring(0, 200) + "..." : answer));
			send(ex, 200, "text/plain; charset=utf-8", encrypt(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static String encrypt(String text) throws Exception {
		byte[] k = Arrays.copyOf(DES_KEY.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** 一张 48x48 的小 PNG：按名字取色的底上一个白圆 */
	static byte[] png(String name) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int color = name.hashCode() & 0x7f7f7f;
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, (x - 24) * (x - 24) + (y - 24) * (y - 24) < 144 ? 0xffffff : color);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", o);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return o.toByteArray();
	}

	/** 图片上传：multipart 的 userid、filename 与 file；回答（不加密）图片的 URL 或 Error */
	String upload(String method, String type, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.startsWith("multipart/form-data") || !bm.find()) return "Error";
		String s = new String(body, StandardCharsets.ISO_8859_1), mark = "--" + bm.group(1);
		Map<String, String> fields = new HashMap<>();
		byte[] file = null;
		String ext = ".jpg";
		for (int i = s.indexOf(mark); i >= 0 && !s.startsWith("--", i + mark.length());) {
			int next = s.indexOf(mark, i + mark.length());
			if (next < 0) break;
			String part = s.substring(i + mark.length() + 2, next - 2);
			int h = part.indexOf("\r\n\r\n");
			String head = part.substring(0, h);
			byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName != null) {
				file = content;
				if (fileName.lastIndexOf('.') >= 0) ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
			} else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
			i = next;
		}
		if (file == null || file.length == 0) return "Error";
		Map<String, String> who = null;
		if (method.equals("loadimage")) {// filename 为 "userID,type"
			String[] f = fields.getOrDefault("filename", "").split(",");
			who = f.length == 2 ? person(f[0], f[1]) : null;
			if (who == null) return "Error";
		}
		String stored = "up" + (++uploads) + ext.replaceAll("[^\\w.]", "");
		files.put(stored, file);
		String url = base + "/files/" + stored;
		if (who != null) who.put("Image", url);
		System.out.println(method + " " + fields + " -> " + url);
		return url;
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---------------- JSON ----------------

	/** 取记录的字段成一行；"#字段" 输出为数字 */
	static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String k : keys) {
			if (k.startsWith("#")) row.put(k.substring(1), Integer.parseInt(r.get(k.substring(1))));
			else row.put(k, r.getOrDefault(k, ""));
		}
		return row;
	}

	/** {"方法名":[{...},...]}；没有行时为 NoData */
	static String json(String method, List<Map<String, Object>> rows) {
		if (rows.isEmpty()) return "NoData";
		StringBuilder b = new StringBuilder("{\"" + method + "\":[");
		for (int i = 0; i < rows.size(); i++) {
			b.append(i > 0 ? ",{" : "{");
			int j = 0;
			for (Map.Entry<String, Object> e : rows.get(i).entrySet()) {
				b.append(j++ > 0 ? "," : "").append(quote(e.getKey())).append(':');
				b.append(e.getValue() instanceof Integer ? e.getValue().toString() : quote(String.valueOf(e.getValue())));
			}
			b.append('}');
		}
		return b.append("]}").toString();
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	// ---------------- 方法 ----------------

	/** 方法名（小写）与参数 -> 回答；不认识的方法为 null */
	String call(String m, Map<String, String> p) {
		for (String kind : KINDS) {
			if (m.equals("add" + kind.toLowerCase())) return addNote(kind, p);
			if (m.equals("getuser" + kind.toLowerCase())) return notes(kind, p);
		}
		switch (m) {
		case "userlogintel": return login(p);
		case "getuserinfo": return userInfo(p);
		case "updateuserinfo": return updateUser(p);
		case "addcommunication": return addMessage(p);
		case "getuserallmsg": return messages(p);
		case "batchaddcomment": return batchComment(p);
		case "allgradeinfo": return grades();
		case "allclassdoinfo": return classes();
		case "getclassteacher": return classTeachers(p);
		case "getclassallstudent": return classStudents(p);
		case "getclasstoteacherid": return teacherClasses(p);
		case "getcoursetoteacherid": return teacherCourses(p);
		case "getclasscourse": return classCourses(p);
		case "getspecialcourse": return specialCourses(p);
		case "getallschoolmsg": return news(null);
		case "getschoolmsg": return news(p);
		case "getallschoolnotice": return notices("getAllSchoolNotice", null, false);
		case "gettopschoolnotice": return notices("getTopSchoolNotice", null, true);
		case "getschoolnotice": return notices("getSchoolNotice", p, false);
		case "getallhomeworktype": return subjects();
		case "addhomework": return addHomework(p);
		case "gethomework": return homework(p);
		case "addhomeworkanswer": return addAnswer(p);
		case "gethomeworktoteacherid": return teacherHomework(p);
		case "getallhomeworktostudentid": return studentHomework(p);
		case "homeworkishide": return mark(p.get("homeworkid"), "Hide");
		case "homeworkisread": return mark(p.get("answerid"), "Read");
		default: return null;
		}
	}

	/** 参数都有且不为空 */
	static boolean has(Map<String, String> p, String... names) {
		for (String n : names) if (p.get(n) == null || p.get(n).isEmpty()) return false;
		return true;
	}

	String login(Map<String, String> p) {
		if (!has(p, "tel")) return "VerificationError";
		List<Map<String, Object>> rows = new ArrayList<>();
		boolean stopped = false;
		for (Map<String, String> a : where("account", "Tel", p.get("tel"))) {
			if (!a.get("LoginPwd").equalsIgnoreCase(p.getOrDefault("pwd", ""))) continue;
			if ("0".equals(a.get("Status"))) {
				stopped = true;
				continue;
			}
			a.put("ToKen", UUID.randomUUID().toString());
			rows.add(pick(a, "userID", "Info", "ToKen", "LoginPwd", "LoginID", "Status", "DeviceNumber", "Tel"));
		}
		return rows.isEmpty() ? (stopped ? "UserStop" : "Error") : json("UserInfo", rows);
	}

	String userInfo(Map<String, String> p) {
		if (!has(p, "userInfoID", "type")) return "Error";
		Map<String, String> u = person(p.get("userInfoID"), p.get("type"));
		if (u == null) return "NoData";
		String[] keys = { "ID", "Address", "#Age", "Name", "Sex", "Tel", "GregorianBirth", "LunarBirth", "Image" };
		if (p.get("type").equals("0")) return json("UserInfo", List.of(pick(u, keys)));
		Map<String, Object> row = pick(u, keys);
		row.putAll(pick(studentView(u), "Reward", "ClassID", "Money", "GradeName", "ProName", "ProRemark", "HeadmasterID", "ProClassAddress"));
		return json("UserInfo", List.of(row));
	}

	String updateUser(Map<String, String> p) {
		if (!has(p, "userInfoID", "type")) return "Error";
		Map<String, String> u = person(p.get("userInfoID"), p.get("type"));
		if (u == null || p.containsKey("age") && !p.get("age").matches("\\d+")) return "False";
		String[][] map = { { "username", "Name" }, { "sex", "Sex" }, { "age", "Age" }, { "tel", "Tel" }, { "address", "Address" },
				{ "gregorianBirth", "GregorianBirth" }, { "lunarBirth", "LunarBirth" } };
		for (String[] f : map) if (p.containsKey(f[0])) u.put(f[1], p.get(f[0]));
		return "True";
	}

	String addMessage(Map<String, String> p) {
		if (!has(p, "senduserid", "sendinfo", "sendname", "acceptuserid", "acceptinfo")) return "Error";
		if (person(p.get("senduserid"), p.get("sendinfo")) == null || person(p.get("acceptuserid"), p.get("acceptinfo")) == null) return "False";
		Map<String, String> r = new LinkedHashMap<>();
		r.put("SendUserID", p.get("senduserid"));
		r.put("SendInfo", p.get("sendinfo"));
		r.put("AcceptUserID", p.get("acceptuserid"));
		r.put("AcceptInfo", p.get("acceptinfo"));
		r.put("Message", p.get("sendname"));
		r.put("Module", p.getOrDefault("message", "1"));
		r.put("Status", "0");
		r.put("AddTime", now("yyyy-MM-dd HH:mm:ss"));
		add("msg", r);
		return "True";
	}

	/** 收到的消息（UserID, UserType），或两人之间的消息（loginUserID, interlocutorID），旧的在前 */
	String messages(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> r : all("msg")) {
			boolean in;
			if (has(p, "UserID")) in = r.get("AcceptUserID").equals(p.get("UserID")) && (!has(p, "UserType") || r.get("AcceptInfo").equals(p.get("UserType")));
			else if (has(p, "loginUserID", "interlocutorID")) {
				String a = p.get("loginUserID"), b = p.get("interlocutorID"), s = r.get("SendUserID"), t = r.get("AcceptUserID");
				in = s.equals(a) && t.equals(b) || s.equals(b) && t.equals(a);
			} else return "Error";
			if (!in) continue;
			Map<String, String> sender = person(r.get("SendUserID"), r.get("SendInfo"));
			Map<String, Object> row = pick(r, "ID", "AddTime");
			row.put("Title", sender == null ? "" : sender.get("Name"));
			row.putAll(pick(r, "Message", "Status", "Module", "SendUserID"));
			row.put("SendUserInfo", r.get("SendInfo"));
			rows.add(row);
		}
		return json("GetUserAllMsg", rows);
	}

	/** AddDynamic / AddReward / AddResults / AddComment / AddHonor */
	String addNote(String kind, Map<String, String> p) {
		String k = kind.toLowerCase();
		if (!has(p, "userid", "info", k, k + "userid")) return "Error";
		if (person(p.get("userid"), p.get("info")) == null) return "False";
		note(kind, p.get("userid"), p.get("info"), p.get(k), p.get(k + "userid"), p.getOrDefault(k + "userinfo", ""), p.get("wuxing"));
		return "True";
	}

	void note(String kind, String userID, String info, String text, String authorID, String authorInfo, String stars) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("Kind", kind);
		r.put("UserID", userID);
		r.put("Info", info);
		r.put("Text", text);
		r.put("AuthorID", authorID);
		r.put("AuthorInfo", authorInfo);
		r.put("AddDay", now("yyyy-MM-dd"));
		r.put("AddTime", now("HH:mm:ss"));
		if (stars != null) r.put("Wuxing", stars);
		add("note", r);
	}

	/** GetUserDynamic 等：某人的这类记录，新的在前 */
	String notes(String kind, Map<String, String> p) {
		if (!has(p, "userid")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> r : where("note", "Kind", kind, "UserID", p.get("userid"))) {
			if (has(p, "info") && !p.get("info").equals(r.get("Info"))) continue;
			Map<String, Object> row = pick(r, "ID", "AddDay", "AddTime");
			row.put(kind, r.get("Text"));
			rows.add(0, row);
		}
		return json("GetUser" + kind, rows);
	}

	/** 给多个学生（userid 以逗号分隔）各加一条评论 */
	String batchComment(Map<String, String> p) {
		if (!has(p, "userid", "comment", "commentuserid")) return "Error";
		String[] ids = p.get("userid").split(",");
		for (String id : ids) if (person(id.trim(), "1") == null) return "False";
		for (String id : ids) note("Comment", id.trim(), "1", p.get("comment"), p.get("commentuserid"), "0", null);
		return "True";
	}

	String grades() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> g : all("grade")) rows.add(pick(g, "ID", "ProName"));
		return json("AllGradeInfo", rows);
	}

	/** 所有班级，按年级的顺序 */
	String classes() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> g : all("grade"))
			for (Map<String, String> c : where("class", "ProID", g.get("ID"))) {
				Map<String, String> v = new HashMap<>(g);
				v.putAll(c);
				v.put("ClassID", c.get("ID"));
				v.put("Headmaster", name(c.get("Headmaster")));
				rows.add(pick(v, "ID", "ClassID", "Code", "ClassDate", "ProID", "Remark", "GenderID", "Money", "Company", "GradeName", "ProName",
						"ProRemark", "Headmaster", "ProClassAddress"));
			}
		return json("AllClassDoInfo", rows);
	}

	/** 班里的老师；Type 是他在这个班教的科目 */
	String classTeachers(Map<String, String> p) {
		if (!has(p, "classID")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> t : where("teach", "ClassID", p.get("classID"))) {
			List<String> names = new ArrayList<>();
			for (String n : t.get("Subjects").split(",")) names.add(subjectName(n));
			Map<String, String> v = new HashMap<>(one("teacher", "ID", t.get("TeacherID")));
			v.put("ClassID", t.get("ClassID"));
			v.put("Type", String.join("、", names));
			rows.add(pick(v, "ClassID", "ID", "Type", "Name", "Image", "GregorianBirth", "LunarBirth", "Tel", "#Age", "Sex"));
		}
		return json("GetClassTeacher", rows);
	}

	String classStudents(Map<String, String> p) {
		if (!has(p, "classID")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> s : where("student", "ClassID", p.get("classID"))) {
			Map<String, String> v = studentView(s);
			v.put("StudentID", s.get("ID"));
			rows.add(pick(v, "StudentID", "Address", "#Age", "Name", "Sex", "Tel", "GregorianBirth", "LunarBirth", "Image", "Reward", "DoCode",
					"GradeName", "ProName"));
		}
		return json("GetClassAllStudent", rows);
	}

	String teacherClasses(Map<String, String> p) {
		if (!has(p, "teacherid")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> t : where("teach", "TeacherID", p.get("teacherid"))) {
			Map<String, String> c = one("class", "ID", t.get("ClassID"));
			Map<String, Object> row = pick(t, "ClassID");
			row.put("BanName", c.get("GradeName"));
			row.put("GradeName", one("grade", "ID", c.get("ProID")).get("ProName"));
			rows.add(row);
		}
		return json("GetClassToTeacherID", rows);
	}

	/** 某班某学期的课：每行 ID、Week、CourseNum、科目 Number、StartTime、EndTime */
	List<Map<String, String>> lessons(String classID, String status) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> d : where("day", "ClassID", classID, "Status", status)) {
			String[] subjects = d.get("Subjects").split(",");
			for (int i = 0; i < subjects.length; i++) {
				Map<String, String> period = one("period", "Status", status, "CourseNum", String.valueOf(i + 1));
				if (subjects[i].equals("-") || period == null) continue;
				Map<String, String> l = new HashMap<>(period);
				l.put("ID", classID + status + d.get("Week") + (i + 1));
				l.put("Week", d.get("Week"));
				l.put("Subject", subjects[i]);
				out.add(l);
			}
		}
		return out;
	}

	/** 老师本学期（按 app 的算法）在各班的课 */
	String teacherCourses(Map<String, String> p) {
		if (!has(p, "teacherid")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> t : where("teach", "TeacherID", p.get("teacherid"))) {
			Map<String, String> c = one("class", "ID", t.get("ClassID"));
			List<String> mine = Arrays.asList(t.get("Subjects").split(","));
			for (Map<String, String> l : lessons(t.get("ClassID"), term())) {
				if (!mine.contains(l.get("Subject"))) continue;
				l.put("Type", subjectName(l.get("Subject")));
				l.put("BanName", c.get("GradeName"));
				l.put("GradeName", one("grade", "ID", c.get("ProID")).get("ProName"));
				l.put("Address", c.get("ProClassAddress"));
				rows.add(pick(l, "ID", "Week", "Type", "StartTime", "EndTime", "CourseNum", "BanName", "GradeName", "Address"));
			}
		}
		return json("GetCourseToTeacherID", rows);
	}

	String classCourses(Map<String, String> p) {
		if (!has(p, "classID", "status")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> l : lessons(p.get("classID"), p.get("status"))) {
			l.put("CourseName", subjectName(l.get("Subject")));
			rows.add(pick(l, "ID", "Week", "CourseName", "StartTime", "EndTime", "CourseNum"));
		}
		return json("GetClassCourse", rows);
	}

	String specialCourses(Map<String, String> p) {
		if (!has(p, "status")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> s : where("special", "Status", p.get("status"))) rows.add(pick(s, "CourseNum", "StartTime", "EndTime"));
		return json("GetSpecialCourse", rows);
	}

	/** 按 AddTime 新的在前 */
	List<Map<String, String>> newestFirst(String table) {
		List<Map<String, String>> l = new ArrayList<>(all(table));
		l.sort((a, b) -> b.get("AddTime").compareTo(a.get("AddTime")));
		return l;
	}

	/** p 为 null：所有新闻（getAllSchoolMsg）；否则 id 那一条（getSchoolMsg） */
	String news(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		if (p == null) {
			for (Map<String, String> n : newestFirst("news")) rows.add(pick(n, "#ID", "Title", "AddTime", "Image"));
			return json("getAllSchoolMsg", rows);
		}
		if (!has(p, "id")) return "Error";
		Map<String, String> n = one("news", "ID", p.get("id"));
		if (n != null) rows.add(pick(n, "#ID", "Title", "AddTime", "Content"));
		return json("getSchoolMsg", rows);
	}

	/** 所有公告、最新的一条，或 id 那一条 */
	String notices(String method, Map<String, String> p, boolean top) {
		if (p != null && !has(p, "id")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> n : newestFirst("notice"))
			if (p == null || n.get("ID").equals(p.get("id"))) rows.add(pick(n, "#ID", "Title", "Message", "AddTime"));
		return json(method, top && rows.size() > 1 ? rows.subList(0, 1) : rows);
	}

	String subjects() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> s : all("subject")) rows.add(pick(s, "ID", "Type", "Number"));
		rows.sort((a, b) -> Integer.parseInt((String) a.get("Number")) - Integer.parseInt((String) b.get("Number")));
		return json("GetAllHomeWorkType", rows);
	}

	String addHomework(Map<String, String> p) {
		if (!has(p, "teacherid", "classid", "info", "title")) return "Error";
		if (one("teacher", "ID", p.get("teacherid")) == null || one("class", "ID", p.get("classid")) == null) return "False";
		Map<String, String> r = new LinkedHashMap<>();
		r.put("TeacherID", p.get("teacherid"));
		r.put("ClassID", p.get("classid"));
		r.put("Info", p.get("info"));
		r.put("Title", p.get("title"));
		r.put("AddTime", has(p, "addtime") ? p.get("addtime") : now("yyyy-MM-dd HH:mm:ss"));
		r.put("Module", p.getOrDefault("module", ""));
		r.put("Image", p.getOrDefault("image", ""));
		for (String k : new String[] { "Answer", "AnswerTime", "AnswerImage" }) r.put(k, "");
		add("homework", r);
		return "True";
	}

	static String answered(Map<String, String> h) {
		return h.get("AnswerTime").isEmpty() ? "0" : "1";
	}

	String homework(Map<String, String> p) {
		if (!has(p, "id")) return "Error";
		Map<String, String> h = one("homework", "ID", p.get("id"));
		if (h == null) return "NoData";
		Map<String, Object> row = pick(h, "Title", "AddTime", "Module", "Info", "Image");
		row.put("AnswerStatus", answered(h));
		row.putAll(pick(h, "Answer", "AnswerImage", "AnswerTime"));
		return json("GetHomeWork", List.of(row));
	}

	String addAnswer(Map<String, String> p) {
		if (!has(p, "homeworkid", "answertime")) return "Error";
		Map<String, String> h = one("homework", "ID", p.get("homeworkid"));
		if (h == null) return "False";
		h.put("Answer", p.getOrDefault("answer", ""));
		h.put("AnswerTime", p.get("answertime"));
		h.put("AnswerImage", p.getOrDefault("answerimage", ""));
		return "True";
	}

	/** 老师那天布置的、没有隐藏的作业 */
	String teacherHomework(Map<String, String> p) {
		if (!has(p, "teacherid", "day")) return "Error";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> h : where("homework", "TeacherID", p.get("teacherid"))) {
			if (!h.get("AddTime").startsWith(p.get("day")) || h.containsKey("Hide")) continue;
			Map<String, String> c = one("class", "ID", h.get("ClassID"));
			Map<String, Object> row = pick(h, "#ID", "Title", "Info", "AddTime");
			row.put("TeacherName", name(h.get("TeacherID")));
			row.put("GradeName", one("grade", "ID", c.get("ProID")).get("ProName"));
			row.put("BanName", c.get("GradeName"));
			row.put("AnswerStatus", answered(h));
			rows.add(row);
		}
		return json("GetHomeWorkToTeacherID", rows);
	}

	/** 学生所在班那天的、没有标为已读的作业 */
	String studentHomework(Map<String, String> p) {
		if (!has(p, "studentid", "day")) return "Error";
		Map<String, String> s = person(p.get("studentid"), "1");
		if (s == null) return "NoData";
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> h : where("homework", "ClassID", s.get("ClassID"))) {
			if (!h.get("AddTime").startsWith(p.get("day")) || h.containsKey("Read")) continue;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("HomeWorkID", Integer.parseInt(h.get("ID")));
			row.putAll(pick(h, "AddTime", "Info", "Module"));
			row.put("TeacherName", name(h.get("TeacherID")));
			row.put("Title", h.get("Title"));
			row.put("SeeStatus", "0");
			row.put("AnswerStatus", answered(h));
			row.putAll(pick(h, "Answer", "AnswerTime", "AnswerImage"));
			rows.add(row);
		}
		return json("GetAllHomeWorkToStudentID", rows);
	}

	/** HomeWorkIsHide（老师的列表不再显示）/ HomeWorkIsRead（学生的列表不再显示） */
	String mark(String id, String flag) {
		if (id == null || id.isEmpty()) return "Error";
		Map<String, String> h = one("homework", "ID", id);
		if (h == null) return "False";
		h.put(flag, "1");
		return "True";
	}
}
