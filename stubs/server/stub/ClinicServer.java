/* Stand-in for the clinic's server (the real one can't be had): the *.asp answers of
 * shared/SERVER.md over plain HTTP on a loopback port. It keeps members, sessions, phone codes,
 * invites, photos and movies in memory, seeded from clinic-data.txt beside it, and computes every
 * answer from that state and the request. SMS it would send are written to its log. */
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ClinicServer {
	public static final int PAGE_SIZE = 10;

	public static class Member {
		public String mnum, id, pw, name, babydue, babyname, hp;
	}

	public static class Item {
		public String mnum, date, place;
		public boolean movie;
	}

	private final String dataFile;
	private final String base;
	private ServerSocket socket;
	private final Random random = new Random();

	// the state, loaded from the data file by reset()
	public final Map<String, Boolean> clinics = new HashMap<>();
	public String newestVersion, updateLevel, marketUrl, updateMsg;
	public String[] notice;
	public final List<Member> members = new ArrayList<>();
	/** invites.get(mnum).get(hp) is that phone's status: Y may see, N blocked */
	public final Map<String, Map<String, String>> invites = new HashMap<>();
	public final List<Item> items = new ArrayList<>();
	public final Map<String, String> codes = new HashMap<>();
	/** session id to the member's mnum, or to "hp:" and the phone for an invited login */
	public final Map<String, String> sessions = new HashMap<>();
	public final List<String> log = new ArrayList<>();
	/** While down, every connection is closed unanswered, as from a server that is out of reach. */
	public volatile boolean down;

	/** Serves at the address hellobaby.server names, as HttpManager reads it. */
	public static ClinicServer fromSetting() {
		String server = System.getProperty("hellobaby.server", "http://127.0.0.1:18547");
		return new ClinicServer(server, "stubs/server/clinic-data.txt");
	}

	public ClinicServer(String base, String dataFile) {
		this.base = base;
		this.dataFile = dataFile;
		reset();
	}

	/** Forgets everything and loads the data file again. */
	public synchronized void reset() {
		clinics.clear();
		members.clear();
		invites.clear();
		items.clear();
		codes.clear();
		sessions.clear();
		log.clear();
		notice = null;
		down = false;
		try {
			for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\t");
				switch (f[0]) {
				case "clinic":
					clinics.put(f[1], "on".equals(f[2]));
					break;
				case "app":
					newestVersion = f[1];
					updateLevel = f[2];
					marketUrl = f[3];
					updateMsg = f[4];
					break;
				case "notice":
					notice = new String[] { f[1], f[2], base + f[3], f[4], base + f[5] };
					break;
				case "member":
					Member m = new Member();
					m.mnum = f[1]; m.id = f[2]; m.pw = f[3]; m.name = f[4]; m.babydue = f[5]; m.babyname = f[6]; m.hp = f[7];
					members.add(m);
					break;
				case "invite":
					invitesOf(f[1]).put(f[2], f[3]);
					break;
				case "photo":
				case "movie":
					Item item = new Item();
					item.mnum = f[1]; item.date = f[2]; item.place = f[3]; item.movie = f[0].equals("movie");
					items.add(item);
					break;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("can't read " + dataFile, e);
		}
	}

	public synchronized Map<String, String> invitesOf(String mnum) {
		return invites.computeIfAbsent(mnum, k -> new LinkedHashMap<>());
	}

	public void start() throws IOException {
		int port = Integer.parseInt(base.replaceAll(".*:", "").replaceAll("/.*", ""));
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					Thread t = new Thread(() -> serve(client));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "clinic-server");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			if (down) return;
			InputStream in = c.getInputStream();
			String requestLine = readLine(in);
			if (requestLine == null) return;
			Map<String, String> headers = new HashMap<>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			for (int n = 0; n < body.length; ) {
				int r = in.read(body, n, body.length - n);
				if (r < 0) break;
				n += r;
			}
			String target = requestLine.split(" ")[1];
			String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
			Map<String, String> params = form(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
			params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			Response r = answer(path, params, session(headers.get("cookie")));
			OutputStream out = c.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + "\r\n");
			head.append("Content-Type: ").append(r.type).append("\r\n");
			head.append("Content-Length: ").append(r.body.length).append("\r\n");
			if (r.cookie != null) head.append("set-cookie: zentaria_session=").append(r.cookie).append("; path=/\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(r.body);
			out.flush();
		} catch (IOException e) {
			// the app went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') line.write(b);
		}
		return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String v = pair.substring(eq + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException | IOException e) {
					// the app sends its values as they are
				}
				m.put(pair.substring(0, eq), v);
			}
		}
		return m;
	}

	private synchronized String session(String cookie) {
		if (cookie == null) return null;
		for (String part : cookie.replace(" ", "").split(";")) {
			if (part.startsWith("zentaria_session=")) return sessions.get(part.substring("zentaria_session=".length()));
		}
		return null;
	}

	static class Response {
		String status = "200 OK";
		String type = "text/xml; charset=utf-8";
		byte[] body;
		String cookie;

		Response(String xml) {
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		}
	}

	private static String root(String result) {
		return "<root result=\"" + result + "\"/>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static boolean isPhone(String hp) {
		return hp != null && hp.matches("01[0-9]{8,9}");
	}

	private synchronized Response answer(String path, Map<String, String> p, String who) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/files/")) return file(name);
		Member me = who == null ? null : member(who);
		String myPhone = who == null ? null : who.startsWith("hp:") ? who.substring(3) : me.hp;
		switch (name) {
		case "smart_init_info_xml.asp":
			return init(p);
		case "smart_send_sms_xml.asp": {
			String hp = p.get("hp");
			if (!isPhone(hp)) return new Response(root("NO"));
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(hp, code);
			log.add("SMS to " + hp + ": 인증번호 [" + code + "]");
			return new Response(root("OK"));
		}
		case "smart_send_sms_ok_xml.asp": {
			String code = codes.get(p.get("hp"));
			return new Response(root(code != null && code.equals(p.get("cer_num")) ? "OK" : "NO"));
		}
		case "smart_login_xml.asp":
			return login(p);
		case "smart_logout_xml.asp":
			if (who == null) return new Response(root("NO"));
			sessions.values().remove(who);
			return new Response(root("OK"));
		case "smart_regist_xml2.asp":
			return regist(p);
		case "smart_member_list_xml.asp": {
			if (who == null) return new Response("<userList result=\"NO\"/>");
			StringBuilder x = new StringBuilder("<userList result=\"OK\">\n");
			for (Member m : members) {
				if ("Y".equals(invitesOf(m.mnum).get(myPhone))) {
					x.append("<invite><mnum>").append(m.mnum).append("</mnum><name>").append(esc(m.name)).append("</name></invite>\n");
				}
			}
			return new Response(x.append("</userList>").toString());
		}
		case "smart_photo_list_xml.asp":
		case "smart_video_list_xml.asp":
			return media(name.startsWith("smart_video"), p, who, me, myPhone);
		case "smart_contact_list_xml.asp": {
			StringBuilder x = new StringBuilder("<contactList>\n");
			if (me != null) {
				for (Map.Entry<String, String> e : invitesOf(me.mnum).entrySet()) {
					x.append("<contact><hp>").append(e.getKey()).append("</hp><status>").append(e.getValue()).append("</status></contact>\n");
				}
			}
			return new Response(x.append("</contactList>").toString());
		}
		case "smart_change_status_xml.asp": {
			if (me == null) return new Response(root("NO"));
			String hp = p.getOrDefault("hp", "").replace("-", "");
			String status = p.get("status");
			if (!invitesOf(me.mnum).containsKey(hp) || !("Y".equals(status) || "N".equals(status))) return new Response(root("ERR"));
			invitesOf(me.mnum).put(hp, status);
			return new Response(root("OK"));
		}
		case "smart_invite_sms_xml.asp": {
			if (me == null) return new Response(root("NO"));
			String hp = p.get("hp");
			if (!isPhone(hp) || p.get("msg") == null || !clinics.containsKey(p.get("hcode"))) return new Response(root("ERR"));
			if (invitesOf(me.mnum).containsKey(hp)) return new Response(root("NO1"));
			if (hp.equals(me.hp)) return new Response(root("NO2"));
			invitesOf(me.mnum).put(hp, "Y");
			log.add("SMS to " + hp + ": " + p.get("msg"));
			return new Response(root("OK"));
		}
		default:
			Response r = new Response(root("ERR"));
			r.status = "404 Not Found";
			return r;
		}
	}

	private Member member(String who) {
		for (Member m : members) {
			if (m.mnum.equals(who)) return m;
		}
		return null;
	}

	private Response init(Map<String, String> p) {
		String hcode = p.get("hcode"), os = p.get("os"), version = p.get("version");
		if (hcode == null || os == null || version == null || hcode.isEmpty() || version.isEmpty()) {
			return new Response("<root result=\"ERR_Parameter\" result_msg=\"요청 정보가 올바르지 않습니다.\"/>");
		}
		if (!clinics.containsKey(hcode)) {
			return new Response("<root result=\"ERR_unRegister\" result_msg=\"등록되지 않은 병원입니다.\"/>");
		}
		if (!clinics.get(hcode)) {
			return new Response("<root result=\"ERR_DisableApp\" result_msg=\"현재 병원에서 앱 서비스를 중지하였습니다.\"/>");
		}
		boolean update = compareVersions(version, newestVersion) < 0;
		StringBuilder x = new StringBuilder("<root result=\"OK\" result_msg=\"\" isUpdate=\"" + (update ? "True" : "False")
				+ "\" isNotiPopup=\"" + (notice != null ? "True" : "False") + "\">\n");
		x.append("<appInfo forceUpdate=\"").append(updateLevel).append("\" currVersion=\"").append(esc(version))
				.append("\" newVersion=\"").append(newestVersion).append("\" marketUrl=\"").append(esc(marketUrl))
				.append("\" updateMsg=\"").append(esc(updateMsg)).append("\"/>\n");
		if (notice != null) {
			x.append("<notiPopupInfo notiId=\"").append(esc(notice[0])).append("\" notiTitle=\"").append(esc(notice[1]))
					.append("\" notiContentUrl=\"").append(esc(notice[2])).append("\" notiLinkEnabled=\"").append(notice[3])
					.append("\" notiLinkUrl=\"").append(esc(notice[4])).append("\"/>\n");
		}
		return new Response(x.append("</root>").toString());
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (u != v) return Integer.compare(u, v);
		}
		return 0;
	}

	private Response login(Map<String, String> p) {
		String who = null;
		Member found = null;
		if ("zentaria".equals(p.get("type"))) {
			for (Member m : members) {
				if (m.id.equals(p.get("userid")) && m.pw.equals(p.get("userpw"))) found = m;
			}
			if (found != null) who = found.mnum;
		} else if ("invite".equals(p.get("type"))) {
			String hp = p.get("hp");
			for (Map<String, String> byPhone : invites.values()) {
				if ("Y".equals(byPhone.get(hp))) who = "hp:" + hp;
			}
		}
		if (who == null) return new Response(root("NO"));
		StringBuilder x = new StringBuilder("<root result=\"OK\" version=\"1\">");
		if (found != null) {
			x.append("<name>").append(esc(found.name)).append("</name><babydue>").append(found.babydue)
					.append("</babydue><babyname>").append(esc(found.babyname)).append("</babyname><applyhp>")
					.append(found.hp).append("</applyhp>");
		}
		Response r = new Response(x.append("</root>").toString());
		r.cookie = Long.toHexString(random.nextLong());
		sessions.put(r.cookie, who);
		return r;
	}

	private Response regist(Map<String, String> p) {
		String name = p.get("name"), hp = p.get("hp"), email = p.get("email");
		if (name == null || name.length() < 2 || !isPhone(hp) || email == null || !email.contains("@")
				|| !"1".equals(p.get("agree1")) || !"1".equals(p.get("agree2")) || !"1".equals(p.get("agree4"))) {
			return new Response(root("ERR"));
		}
		for (Member m : members) {
			if (m.hp.equals(hp)) return new Response(root("NO2"));
			if (m.id.equals(email)) return new Response(root("NO3"));
		}
		Member m = new Member();
		m.mnum = String.valueOf(members.size() + 1);
		m.id = email;
		m.pw = hp.substring(hp.length() - 4);
		m.name = name;
		m.babydue = "";
		m.babyname = "";
		m.hp = hp;
		members.add(m);
		log.add("SMS to " + hp + ": 회원가입 완료. 아이디 " + m.id + " 비밀번호 " + m.pw);
		return new Response(root("OK"));
	}

	private Response media(boolean movies, Map<String, String> p, String who, Member me, String myPhone) {
		String list = movies ? "movieList" : "photoList";
		String mnum = p.get("mnum");
		if ("0".equals(mnum) && me != null) mnum = me.mnum;
		boolean allowed = who != null && mnum != null
				&& ((me != null && me.mnum.equals(mnum)) || "Y".equals(invitesOf(mnum).get(myPhone)));
		if (!allowed) return new Response("<" + list + " result=\"NO\"/>");
		List<Integer> mine = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).mnum.equals(mnum) && items.get(i).movie == movies) mine.add(i);
		}
		int totalPage = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int from = 0, to = mine.size();
		if (p.get("page") != null) {
			int page = Integer.parseInt(p.get("page"));
			from = Math.min(mine.size(), (page - 1) * PAGE_SIZE);
			to = Math.min(mine.size(), from + PAGE_SIZE);
		}
		StringBuilder x = new StringBuilder("<" + list + " result=\"OK\" totalpage=\"" + totalPage + "\" total"
				+ (movies ? "movie" : "photo") + "=\"" + mine.size() + "\">\n");
		for (int i : mine.subList(from, to)) {
			Item item = items.get(i);
			String d = item.date;
			String shown = d.substring(0, 4) + "년" + d.substring(5, 7) + "월" + d.substring(8, 10) + "일 "
					+ d.substring(11, 13) + "시" + d.substring(14, 16) + "분" + d.substring(17, 19) + "초";
			x.append(movies ? "<movie>" : "<photo>").append("<date>").append(shown).append("</date><place>")
					.append(esc(item.place)).append("</place>");
			if (movies) x.append("<mp4Url>").append(base).append("/files/movie").append(i).append(".mp4</mp4Url>");
			x.append("<ThumbnailUrl>").append(base).append("/files/photo").append(i).append(".png</ThumbnailUrl>");
			x.append(movies ? "</movie>\n" : "</photo>\n");
		}
		return new Response(x.append("</").append(list).append(">").toString());
	}

	/** photoN.png: a small picture of item N; movieN.mp4: item N's bytes. */
	private Response file(String name) {
		Response r = new Response("");
		int i;
		try {
			i = Integer.parseInt(name.substring(0, name.indexOf('.')).replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			i = -1;
		}
		if (i < 0 || i >= items.size()) {
			r.status = "404 Not Found";
			r.body = new byte[0];
		} else if (name.endsWith(".png")) {
			r.type = "image/png";
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 64; x++) image.setRGB(x, y, 0x404060 + i * 0x0a0a00);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", png);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			r.body = png.toByteArray();
		} else {
			r.type = "video/mp4";
			r.body = (items.get(i).date + " " + items.get(i).place).getBytes(StandardCharsets.UTF_8);
		}
		return r;
	}
}
