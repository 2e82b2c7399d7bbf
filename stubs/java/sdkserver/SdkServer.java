package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's sign-in, payment and report servers: a small in-memory HTTP server that
 * keeps accounts, tokens, coupons, orders, zones and reports, and answers the client's calls
 * (com.obratix.android.api.ObraTixAuthApi and CollectApi) with the fields their parsers read.
 * It listens on localhost, at the port of the app's obratix_server setting.
 */
public class SdkServer {
	private static final long TOKEN_LIFETIME = 6 * 3600 * 1000L;
	private static final String NO_TOKEN = json("code", 1216, "message", "token不存在或已过期");

	/** Zones and reports as the client sent them, in order. */
	public final List<Map<String, String>> zones = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	private final HttpServer server;
	private final String base;
	private final Set<String> activationCodes;
	private final boolean activationRequired;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, String> orders = new HashMap<String, String>();
	private int lastUid = 10000;

	private static class Account {
		int uid;
		String name;
		String password;
		boolean activated;
		long expires;
		Map<String, String> coupon;
	}

	/**
	 * Started with activation codes, every account must be activated with one of them (each code
	 * once) before it can log in.
	 */
	public SdkServer(int port, String... activationCodes) throws IOException {
		this.activationCodes = new HashSet<String>(Arrays.asList(activationCodes));
		activationRequired = activationCodes.length > 0;
		base = "http://localhost:" + port;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Creates an account; returns its uid, or -1 when the name is taken. */
	public synchronized int register(String name, String password) {
		if (accounts.containsKey(name)) {
			return -1;
		}
		Account account = new Account();
		account.uid = ++lastUid;
		account.name = name;
		account.password = password;
		account.activated = !activationRequired;
		accounts.put(name, account);
		return account.uid;
	}

	/** Offers the account one coupon, valid from today for 30 days, until it is verified. */
	public synchronized void offerCoupon(String name, String title, String itemName, String itemDesc) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		Map<String, String> coupon = new HashMap<String, String>();
		coupon.put("coupon_no", "C" + accounts.get(name).uid + "-" + now);
		coupon.put("title", title);
		coupon.put("item_name", itemName);
		coupon.put("item_desc", itemDesc);
		coupon.put("used_begin_time", day.format(new Date(now)));
		coupon.put("used_end_time", day.format(new Date(now + 30 * 24 * 3600 * 1000L)));
		accounts.get(name).coupon = coupon;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = parse(exchange);
		String path = exchange.getRequestURI().getPath();
		String answer;
		String type = "application/json; charset=utf-8";
		synchronized (this) {
			if (path.equals("/cashier")) {
				answer = cashier(p.get("order_no"));
				type = "text/html; charset=utf-8";
			} else {
				answer = api(path, p);
			}
		}
		System.out.println("SdkServer " + path + " " + p + " -> " + answer);
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String api(String path, Map<String, String> p) {
		Account byToken = tokens.get(p.get("access_token"));
		Account byUid = null;
		for (Account account : accounts.values()) {
			if (String.valueOf(account.uid).equals(p.get("uid"))) {
				byUid = account;
			}
		}
		switch (path) {
		case "/api/register":
			int uid = register(p.get("user"), p.get("userpwd"));
			return uid < 0 ? json("code", 1201, "msg", "用户名已经存在") : json("code", 0, "uid", String.valueOf(uid));
		case "/api/login":
			Account account = accounts.get(p.get("username"));
			if (account == null) {
				return json("code", 1209, "message", "用户不存在");
			}
			if (!account.password.equals(p.get("password"))) {
				return json("code", 1210, "message", "密码不符");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			account.expires = System.currentTimeMillis() + TOKEN_LIFETIME;
			tokens.put(token, account);
			return json("code", account.activated ? 0 : 500001, "uid", String.valueOf(account.uid),
					"access_key", token, "expires", String.valueOf(account.expires));
		case "/api/myinfo":
			if (byToken == null) {
				return NO_TOKEN;
			}
			return json("code", 0, "uid", String.valueOf(byToken.uid), "uname", byToken.name,
					"face", base + "/face/" + byToken.uid + ".png", "s_face", base + "/face/" + byToken.uid + "_s.png");
		case "/api/refresh":
			if (byToken == null) {
				return NO_TOKEN;
			}
			byToken.expires = System.currentTimeMillis() + TOKEN_LIFETIME;
			return json("code", 0, "expires", String.valueOf(byToken.expires));
		case "/api/activate":
			if (byToken == null) {
				return NO_TOKEN;
			}
			if (!activationCodes.remove(p.get("verify_code"))) {
				return json("code", 500002, "message", "激活码无效");
			}
			byToken.activated = true;
			return json("code", 0);
		case "/api/coupon":
			if (byUid == null || byUid.coupon == null) {
				return json("code", 0, "has_coupon", 0, "coupon_no", "");
			}
			Map<String, String> c = byUid.coupon;
			return json("code", 0, "has_coupon", 1, "coupon_no", c.get("coupon_no"), "title", c.get("title"),
					"item_name", c.get("item_name"), "item_desc", c.get("item_desc"), "coupon_status", 0,
					"used_begin_time", c.get("used_begin_time"), "used_end_time", c.get("used_end_time"));
		case "/api/coupon/verify":
			if (byUid == null || byUid.coupon == null || !byUid.coupon.get("coupon_no").equals(p.get("coupon_no"))) {
				return json("code", 1, "message", "优惠券无效");
			}
			byUid.coupon = null;
			return json("code", 0);
		case "/api/order":
			if (byToken == null) {
				return NO_TOKEN;
			}
			String orderNo = "BS" + (orders.size() + 1);
			orders.put(orderNo, "partner=\"stub\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + p.get("item_name")
					+ "\"&total_fee=\"" + p.get("money") + "\"");
			return json("code", 0, "order_no", orderNo, "cashier_url", base + "/cashier?order_no=" + orderNo);
		case "/api/zone":
			zones.add(p);
			return json("code", 0);
		case "/api/collect":
			reports.add(p);
			return json("code", 0);
		default:
			return json("code", 404, "message", "no such call");
		}
	}

	/** The cashier page: its button hands the order to the app's payment interface. */
	private String cashier(String orderNo) {
		String order = orders.get(orderNo);
		if (order == null) {
			return "<html><body>订单不存在</body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>\n<script>var order = '"
				+ order + "';</script>\n<button onclick=\"window.android.startPaySdk('alipay', 'stub', order)\">"
				+ "支付宝支付</button>\n</body></html>";
	}

	private static Map<String, String> parse(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form = form.isEmpty() ? query : form + "&" + query;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String json(Object... keyValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(quote(keyValues[i]));
			Object value = keyValues[i + 1];
			json.append(':').append(value instanceof Integer ? value : quote(value));
		}
		return json.append('}').toString();
	}

	private static String quote(Object value) {
		return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
