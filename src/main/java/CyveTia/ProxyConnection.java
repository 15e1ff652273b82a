package CyveTia;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

/**
 * A connection through an HTTP gateway, for phones without sockets: the gateway holds the TCP
 * connection to the IRC server. Each request is a GET on the gateway; its answer's first line is
 * "OK" (with the session when opening), "DENIED" (wrong password), "FAILED reason" (the IRC server
 * is unreachable) or "GONE" (the session has ended), the lines the IRC server sent follow it.
 * stubs/gateway/ProxyGateway.java speaks the other side.
 */
public final class ProxyConnection extends Connection {

    private String gateway, password, charset, session;
    private final StringBuffer pending = new StringBuffer();
    private final Vector lines = new Vector();
    private int bytesReceived, bytesSent;

    static {
        CalraRel.classLoaded("CyveTia.j");
    }

    public ProxyConnection(String host, int port, String password, String charset) {
        // The query part ends in "a=", so every request string starts with its action name.
        gateway = "http://" + host + ":" + port + "/?a=";
        this.password = password;
        this.charset = charset;
    }

    /** Asks the gateway to connect to the IRC server and send firstLines there. */
    public final String open(String host, int port, String firstLines) {
        // Queued first, so firstLines travel in the data parameter that request appends to the
        // open query.
        sendLine(firstLines);
        // Password and host are always encoded as UTF-8; only the data uses the chosen charset.
        return request("open&pwd=" + TextUtil.urlEncode(encode(password, "UTF-8")) + "&host="
                + TextUtil.urlEncode(encode(host, "UTF-8")) + "&port=" + port + "&data=");
    }

    /** Ends the session, sending what is still queued (a QUIT) first. */
    public final void close() {
        if (session != null) {
            request("close&s=" + session + "&data=");
            session = null;
        }
    }

    /** Sends the queued text and takes back the lines the IRC server sent since. */
    public final String flushPending() {
        return session == null ? null : request("poll&s=" + session + "&data=");
    }

    /** Sends one request with the queued text appended; returns null or a readable error line. */
    private String request(String query) {
        HttpConnection connection = null;
        String error;
        // Taking and clearing the queue under the same lock as sendLine means text queued
        // meanwhile either goes in this request or waits for the next one.
        synchronized (pending) {
            query += TextUtil.urlEncode(encode(pending.toString(), charset));
            pending.setLength(0);
        }
        try {
            connection = (HttpConnection) FakeConnector.open(gateway + query);
            // Counts only the characters of the URL, not the HTTP headers.
            bytesSent += gateway.length() + query.length();
            InputStream in = connection.openInputStream();
            String head = null;
            try {
                // The loop has no exit of its own. The EOFException from readLine ends it, and any
                // other exception goes to the outer catch.
                for (;;) {
                    byte[] line = TextUtil.readLine(in);
                    if (line != null) {
                        // The 2 counts a two-byte line ending per line.
                        bytesReceived += line.length + 2;
                        if (head == null) {
                            head = decode(line, charset);
                        } else {
                            lines.addElement(decode(line, charset));
                        }
                    }
                }
            } catch (EOFException e) {
            }
            in.close();
            // An answer with no lines leaves head null; the exception from indexOf is then
            // reported as proxyfailed.
            int cut = head.indexOf(' ');
            String word = cut < 0 ? head : head.substring(0, cut);
            if (word.equals("OK")) {
                // A bare "OK" keeps the current session.
                if (cut > 0) {
                    session = head.substring(cut + 1);
                }
                error = null;
            } else {
                String key;
                if (word.equals("DENIED")) {
                    key = "proxydenied";
                } else if (word.equals("FAILED")) {
                    key = "proxynoserver";
                } else {
                    key = "proxygone";
                }
                error = IrcProtocol.lang.get(key);
                if (cut > 0) {
                    error += " " + IrcProtocol.lang.get("reason") + " " + head.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            error = IrcProtocol.lang.get("proxyfailed") + " " + IrcProtocol.lang.get("reason") + " "
                    + e.getMessage();
        }
        // connection is still null when open threw; the empty catch absorbs that.
        try {
            connection.close();
        } catch (Exception e) {
        }
        // Any error ends the session, so isConnected turns false and flushPending sends nothing
        // more.
        if (error != null) {
            session = null;
        }
        return error;
    }

    public final String receive() {
        if (lines.isEmpty()) {
            return null;
        }
        String line = (String) lines.firstElement();
        lines.removeElementAt(0);
        return line;
    }

    /** Only queues: the message pump sends the queue with flushPending when woken. */
    public final String sendLine(String text) {
        synchronized (pending) {
            pending.append(text);
        }
        return null;
    }

    public final boolean hasData() {
        return !lines.isEmpty();
    }

    public final boolean isConnected() {
        return session != null;
    }

    public final int getBytesReceived() {
        return bytesReceived;
    }

    public final int getBytesSent() {
        return bytesSent;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.j");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
