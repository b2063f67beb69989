/*
 * Thread that binds SysParApplication.SendUdpPort and waits for one datagram. After decoding it to
 * a string it clears runing and closes the socket. Any failure, such as the port already being
 * bound, is only logged.
 */
package pelvera.vod.redmobile;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class VodUdpServer extends Thread {

	private DatagramSocket socket;
	private Boolean runing = true;

	public VodUdpServer() {

	}

	public void run() {
		try {
			if (socket == null)
				socket = new DatagramSocket(SysParApplication.SendUdpPort);
			while (runing) {
				byte data[] = new byte[1024];
				DatagramPacket packet = new DatagramPacket(data, data.length);
				socket.receive(packet);
				String message = new String(packet.getData(), packet.getOffset(),
				 packet.getLength());
				runing=false;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("abc", "Exception");
		} finally {
			if (socket != null)
				socket.close();
		}
	}

}
