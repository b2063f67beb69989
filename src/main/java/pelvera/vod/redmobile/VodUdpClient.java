/*
 * Sends one GBK-encoded UDP datagram and waits up to 500 ms for a reply. Call setport first, since
 * the Integer port is unboxed when the packet is built. sendTo returns true only for a non-empty
 * reply from the address it sent to; timeouts, lookup failures and socket errors all give false.
 */
package pelvera.vod.redmobile;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class VodUdpClient  {
	private Integer port;
	public Integer getport()
    {
    	return port;
    }
    public static void main(String args[]){

  }

   public void  setport(Integer aport)
   {
	   port=aport;
   }
	public boolean  sendTo(String adata,String ipaddress) {
		boolean res=false;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			InetAddress address = InetAddress.getByName(ipaddress);

			DatagramPacket packet = new DatagramPacket(adata
					.getBytes("gbk"), 0, adata.getBytes("gbk").length,
					address, port);
			socket.setSoTimeout(500);
			socket.send(packet);
			
			byte recdata[] = new byte[1024];
			DatagramPacket packetrec = new DatagramPacket(recdata, recdata.length);
			socket.receive(packetrec);
			
			
			if (packetrec.getLength()>0 && address.equals(packetrec.getAddress())) res=true;
		}catch (SocketException e) {
			res=false;
		} catch (UnknownHostException e) {
			res=false;
		}catch (IOException e) {
			res=false;
		}finally {
			if (socket != null) socket.close();
		}

		return  res;
	}
}
