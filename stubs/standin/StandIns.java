// Starts the three stand-in servers (tracker, support tickets, geocoding) on 127.0.0.1 at the ports given (0 = a free port).
package standin;

import java.io.IOException;

public class StandIns {

	public static void main(String[] a) throws IOException {
		System.out.println("tracker " + TrackerServer.start(StandInServer.arg(a, 0)).port());
		System.out.println("support " + SupportServer.start(StandInServer.arg(a, 1)).port());
		System.out.println("geocode " + GeocodeServer.start(StandInServer.arg(a, 2)).port());
	}
}
