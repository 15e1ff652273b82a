/*
 * Stand-in for the HTTP IRC gateway that CyveTia's ProxyConnection (proxy mode, for phones without
 * sockets) talks to: the JDK's HTTP server on 127.0.0.1, holding one TCP connection to an IRC server
 * per session. Start it with: java stubs/gateway/ProxyGateway.java <port> <password>
 * Requests are GETs; every answer is 200, its first line a status, the IRC server's lines after it:
 *   /?a=open&pwd=P&host=H&port=N&data=D  "OK <session>", "DENIED" or "FAILED <reason>"
 *   /?a=poll&s=S&data=D                  "OK" and the lines received since, or "GONE"
 *   /?a=close&s=S&data=D                 "OK" or "GONE"
 * D (URL-encoded bytes) is written to the IRC server as it is.
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProxyGateway {

	static class Session extends Thread {
		final Socket socket;
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		volatile boolean ended;

		Session(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		public void run() {
			try {
				InputStream in = socket.getInputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) {
					synchronized (received) {
						received.write(b, 0, n);
					}
				}
			} catch (IOException e) {
			}
			ended = true;
		}

		/** The whole lines received since the last call. */
		byte[] take() {
			synchronized (received) {
				byte[] all = received.toByteArray();
				int end = all.length;
				while (!ended && end > 0 && all[end - 1] != '\n') {
					end--;
				}
				received.reset();
				received.write(all, end, all.length - end);
				return java.util.Arrays.copyOf(all, end);
			}
		}
	}

	public static HttpServer start(int port, final String password) throws IOException {
		final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
		final SecureRandom random = new SecureRandom();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", (HttpExchange ex) -> {
			Map<String, String> q = new HashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String p : (raw == null ? "" : raw).split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "ISO-8859-1"));
				}
			}
			byte[] data = q.getOrDefault("data", "").getBytes("ISO-8859-1");
			String a = String.valueOf(q.get("a"));
			Session s = sessions.get(String.valueOf(q.get("s")));
			byte[] lines = new byte[0];
			String head = "OK";
			if (a.equals("open")) {
				if (!password.equals(new String(q.getOrDefault("pwd", "").getBytes("ISO-8859-1"), "UTF-8"))) {
					head = "DENIED";
				} else {
					try {
						s = new Session(new Socket(q.get("host"), Integer.parseInt(q.get("port"))));
						s.socket.getOutputStream().write(data);
						String id = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
						sessions.put(id, s);
						s.start();
						head = "OK " + id;
					} catch (Exception e) {
						head = "FAILED " + e.getMessage();
					}
				}
			} else if (s == null) {
				head = "GONE";
			} else {
				try {
					s.socket.getOutputStream().write(data);
				} catch (IOException e) {
				}
				lines = s.take();
				if (a.equals("close") || s.ended && lines.length == 0) {
					sessions.values().remove(s);
					s.socket.close();
					if (!a.equals("close")) {
						head = "GONE";
					}
				}
			}
			byte[] headBytes = (head + "\r\n").getBytes("UTF-8");
			ex.sendResponseHeaders(200, headBytes.length + lines.length);
			OutputStream out = ex.getResponseBody();
			out.write(headBytes);
			out.write(lines);
			out.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("ProxyGateway on 127.0.0.1:" + args[0]);
	}
}
