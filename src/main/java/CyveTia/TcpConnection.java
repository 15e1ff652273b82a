/*
 * Carries line-based text over a socket: open connects and sends the first lines, sendLine queues
 * text that flushPending encodes in the constructor's charset and writes, and receive decodes one
 * line per call from TextUtil.readLine. A failed read or write does not throw; it only clears the
 * connected flag, which callers read through isConnected before calling close. Byte counters grow
 * with each write and read.
 */
package CyveTia;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

public final class TcpConnection extends Connection {

  private DataInputStream input;
  private DataOutputStream output;
  private StreamConnection connection;
  private String charset;
  private String pendingOutput;
  private boolean polling;
  private boolean connected;
  private int bytesIn;
  private int bytesOut;

  static {
    CalraRel.classLoaded("CyveTia.d");
  }

  /**
   * With polling, hasData asks input.available(); otherwise it just reports whether the connection
   * is up.
   */
  public TcpConnection(boolean polling, String charset) {
    this.charset = charset;
    bytesIn = 0;
    bytesOut = 0;
    this.polling = polling;
    connected = false;
  }

  /**
   * Returns null on success or a readable error message. firstLines are the first thing
   * sent after the socket opens.
   */
  public final String open(String host, int port, String firstLines) {
    try {
      StreamConnection connection = (StreamConnection) FakeConnector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);
      this.connection = connection;
      input = connection.openDataInputStream();
      output = connection.openDataOutputStream();
      pendingOutput = null;
      connected = true;
      // connected is set first because flushPending writes nothing while it is false.
      sendLine(firstLines);
      return null;
    } catch (Exception e) {
      // A connection whose streams could not be opened is closed again.
      close();
      return IrcProtocol.lang.get("socketmistake") + " " + IrcProtocol.lang.get("reason") + " " + e.getMessage();
    }
  }

  /**
   * Closes the streams and the connection, also after a read or write failure marked it down; a
   * flush that fails on a broken socket does not keep them or the flag open.
   */
  public final void close() {
    if (connection != null) {
      connected = false;
      try {
        if (output != null) {
          output.flush();
          output.close();
        }
      } catch (Exception e) {
      }
      try {
        if (input != null) {
          input.close();
        }
        connection.close();
      } catch (Exception e) {
      }
      connection = null;
    }
  }

  public final String flushPending() {
    // Text stays queued while the flag is false; open clears the queue when it connects again.
    if ((pendingOutput != null) && connected) {
      try {
        byte[] data = encode(pendingOutput, charset);
        output.write(data);
        output.flush();
        bytesOut += data.length;
        pendingOutput = null;
      } catch (Exception e) {
        String message = IrcProtocol.lang.get("socketerror1") + IrcProtocol.lang.get("reason") + e.getMessage();
        connected = false;
        return message;
      }
    }
    return null;
  }

  public final String receive() {
    String result = null;
    try {
      byte[] data;
      if ((data = TextUtil.readLine(input)) == null) {
        // A null line returns null and leaves connected alone; only an exception marks the
        // connection down.
        return null; 
      } else {
        // Each line counts 40 bytes on top of its own length, so a 100-byte line adds 140.
        bytesIn += data.length + 40;
        result = decode(data, charset);
      }
    } catch (Exception e) {
      connected = false;
    }

    return result;
  }

  public final String sendLine(String command) {
    if (pendingOutput == null) {
      pendingOutput = command;
    } else {
      // Text is appended as given, with no separator, so each command must already end its own
      // line.
      pendingOutput = pendingOutput + command;
    }
    return flushPending();
  }

  public final boolean hasData() {
    if (polling) {
      try {
        return input.available() > 0;
      } catch (Exception e) {
        return false;
      }
    } else {
      return connected;
    }
  }

  public final boolean isConnected() {
    return connected;
  }

  public final int getBytesReceived() {
    return bytesIn;
  }

  public final int getBytesSent() {
    return bytesOut;
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("CyveTia.d");
  }

  public static void staticSuperCleaningRoutine() {
  }
}
