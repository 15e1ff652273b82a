/*
 * Plays the server side of one IRC connection on loopback. The constructor binds, port() gives the
 * number to connect to, and accept() takes the single client. After that, expect and send exchange
 * UTF-8 lines until close. Accepting and every read give up after 10 seconds, so a silent client
 * fails the test instead of hanging it.
 */
package CyveTia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import static org.junit.Assert.fail;

/** A loopback IRC server that the test scripts line by line. */
public final class IrcPeer {
	private final ServerSocket server;
	private Socket socket;
	private BufferedReader in;
	private OutputStream out;

	public IrcPeer() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog is one connection.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
	}

	public int port() {
		return server.getLocalPort();
	}

	public void accept() throws Exception {
		socket = server.accept();
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = socket.getOutputStream();
	}

	/** The next line received that starts with prefix; lines before it are skipped. */
	public String expect(String prefix) throws Exception {
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
		} catch (SocketTimeoutException e) {
		}
		fail("no line starting with " + prefix);
		// Not reached, since fail throws; it satisfies the compiler.
		return null;
	}

	public void send(String line) throws Exception {
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
	}

	public void close() throws Exception {
		if (socket != null) {
			socket.close();
		}
		server.close();
	}
}
