/*
 * Sends one text datagram to a given host and reports whether any reply came back within 500 ms.
 */
package com.prinolix.kara;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class VodUdpClient {
	private Integer port;
	public VodUdpClient() {
	}
  
	public static void main(String[] args) {
		
	}
	public Integer getport() {
		return port;
	}
	public void setport(Integer aport) {
			port=aport;
	}

	
	/**
	 * The payload is GBK encoded and sent to the port given to setport. setport must be called
	 * first, because the Integer is unboxed when the packet is built. Every socket, host and I/O
	 * exception, including a timeout, is swallowed and yields false.
	 */
	public boolean sendTo(String adata,String ipaddress){
		boolean result=false;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();  
			InetAddress address;
			address = InetAddress.getByName(ipaddress);
			DatagramPacket packet = new DatagramPacket(adata.getBytes("gbk"), 0, adata.getBytes("gbk").length,address,port);  
			socket.setSoTimeout(500);  
			socket.send(packet);
			byte[] recdata = new byte[1024];  
			DatagramPacket packetrec = new DatagramPacket(recdata, recdata.length); 
			socket.receive(packetrec); 
			if(packetrec.getLength()>0){
				result=true;	
			}
		} catch (SocketException e) {
  		} catch (UnknownHostException e) {
		} catch (IOException e) {
			} finally {
			if (socket != null) socket.close();
		}
		return result;
	}

}
