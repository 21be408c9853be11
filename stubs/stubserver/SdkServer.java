// Stand-in for the SDK's own HTTPS server: sign keys, accounts and orders, kept in memory.
// java -cp target/classes stubserver.SdkServer PORT; the app takes it as HTTPS proxy and trusts target/stub.p12.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
	public final Map<String, String> signKeys = new HashMap<>(); // gid/pname -> pay private key
	private final Map<String, String> users = new HashMap<>(); // pid/channel uid -> SDK uid
	private int orders;
	public HttpsServer http;
	public ServerSocket proxy;

	public static SdkServer start(int port) throws Exception {
		SdkServer s = new SdkServer();
		char[] pass = "changeit".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(KeyStore.getInstance(new File("target/stub.p12"), pass), pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.http.createContext("/app/main/api/", s::handle);
		s.http.start();
		s.proxy = new ServerSocket(port, 50, s.http.getAddress().getAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket c = s.proxy.accept();
					new Thread(() -> s.tunnel(c)).start();
				}
			} catch (IOException e) { // 已关闭
			}
		}).start();
		return s;
	}

	// 读完 CONNECT 请求头, 再把连接接到本机的 HTTPS 服务
	private void tunnel(Socket c) {
		try (c; Socket t = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int b = 0, r; b != 0x0d0a0d0a && (r = in.read()) >= 0; ) b = b << 8 | r;
			c.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
			new Thread(() -> {
				try {
					in.transferTo(t.getOutputStream());
				} catch (IOException e) {
				}
			}).start();
			t.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println("port " + start(Integer.parseInt(args[0])).proxy.getLocalPort());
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
