/*
 * Stand-in for the calrarel layer (io.FakeConnector): opens connections through the host's
 * Generic Connection Framework.
 */
package calrarel.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public class FakeConnector {
	public static Connection open(String url) throws IOException {
		return Connector.open(url);
	}

	public static Connection open(String url, int mode, boolean timeouts) throws IOException {
		return Connector.open(url, mode, timeouts);
	}
}
