/*
 * Static network helpers: one follows private fields of Apache HttpClient's managed entity,
 * connection adapter and socket connection to get the remote address behind a response entity, and
 * the other scans local network interfaces for a non-loopback address.
 */
package com.priravan.common.util;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.impl.SocketHttpClientConnection;
import org.apache.http.impl.conn.AbstractClientConnAdapter;

public class NetUtils {

	/**
	 * Any failure along the field chain is swallowed, so null means either a null entity or no
	 * reachable socket. Such failures include an entity that is not a BasicManagedEntity or a null
	 * field on the way.
	 */
	public static InetAddress extractServerAddr(HttpEntity oEntity) {
		InetAddress address = null;
		if (oEntity != null) {
			try {
				do {
					Field fConn = BasicManagedEntity.class
							.getDeclaredField("managedConn");
					fConn.setAccessible(true);
					Object oConn = fConn.get(oEntity);

					Field fWrapped = AbstractClientConnAdapter.class
							.getDeclaredField("wrappedConnection");
					fWrapped.setAccessible(true);
					Object oWrapped = fWrapped.get(oConn);

					Field fSocket = SocketHttpClientConnection.class
							.getDeclaredField("socket");
					fSocket.setAccessible(true);
					Socket oSocket = (Socket) fSocket.get(oWrapped);
					address = oSocket.getInetAddress();
				} while (false);
			} catch (Exception e) {
			}
		}
		return address;
	}

	public static InetAddress getLocalAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress address = enumIpAddr.nextElement();
					// Returns the first non-loopback address in interface enumeration order, which
					// may be IPv4 or IPv6. It returns null when there is none or after a logged
					// SocketException.
					if (!address.isLoopbackAddress()) {
						return address;
					}
				}
			}
		} catch (SocketException e) {
			LogUtils.e(e);
		}
		return null;
	}

}
