// Stand-in for the SDK's own HTTP server: sign keys, accounts and orders, kept in memory.
// java -cp target/classes stubserver.SdkServer PORT; the app reaches it as its HTTP proxy.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
	public final Map<String, String> signKeys = new HashMap<>(); // gid/pname -> pay private key
	private final Map<String, String> users = new HashMap<>(); // pid/channel uid -> SDK uid
	private int orders;
	public HttpServer http;

	public static SdkServer start(int port) throws Exception {
		SdkServer s = new SdkServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/app/main/api/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("port " + start(Integer.parseInt(args[0])).http.getAddress().getPort());
	}

	private synchronized void handle(HttpExchange ex) {
		try (ex) {
			Map<String, String> p = new HashMap<>();
			for (String kv : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				String[] a = kv.split("=", 2);
				p.put(URLDecoder.decode(a[0], "UTF-8"), a.length < 2 ? "" : URLDecoder.decode(a[1], "UTF-8"));
			}
			String api = ex.getRequestURI().getPath(), uid = p.getOrDefault("uid", ""), body = "{\"status\":false}";
			if (api.endsWith("/ApiGetSignKeyUnion.php")) {
				String k = p.get("gid") + "/" + p.get("pname");
				if (!signKeys.containsKey(k)) {
					KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
					g.initialize(512);
					signKeys.put(k, Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded()));
				}
				body = "{\"info\":\"" + signKeys.get(k) + "\"}";
			} else if (api.endsWith("/ApiLoginUnion.php") && !uid.isEmpty()) {
				String sdkUid = users.computeIfAbsent(p.get("pid") + "/" + uid, k -> "" + (100000 + users.size()));
				body = "{\"status\":true,\"info\":{\"uid\":\"" + sdkUid + "\",\"token\":\"" + UUID.randomUUID() + "\"}}";
			} else if (api.endsWith("/ApiOrderUnion.php") && users.containsValue(uid) && !p.getOrDefault("money", "").isEmpty()) {
				body = "{\"status\":true,\"order\":\"" + p.get("gid") + "-" + System.currentTimeMillis() + "-" + ++orders + "\"}";
			}
			byte[] out = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
