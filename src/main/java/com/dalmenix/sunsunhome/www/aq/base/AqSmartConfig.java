package com.dalmenix.sunsunhome.www.aq.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wi-Fi "one-key" setup: while running, it sends the Wi-Fi name and password over the phone's
 * Wi-Fi as UDP datagrams whose lengths carry the data, for a device that is not on the network yet
 * and can only see the lengths of the frames in the air. One round: SYNC_LENGTH three times, then
 * DATA_BASE + n, n bytes as DATA_BASE + byte, and DATA_BASE + (sum of the bytes &amp; 0xFF). The data
 * is the UTF-8 of ssid + '\n' + password. Sent to the broadcast address, or to the host in the
 * system property "sunsunhome.smartconfig.host".
 */
public class AqSmartConfig {
	public static final int PORT = 15152;
	public static final int SYNC_LENGTH = 512;
	public static final int DATA_BASE = 256;

	private Context mContext;
	private volatile Thread mThread;

	public AqSmartConfig(Context context) {
		mContext = context;
	}

	public String getCurrentWiFiSSID() {
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null || info.getSSID() == null || !isWifi()) {
			return null;
		}
		String ssid = info.getSSID();
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Returns false when the phone is not on Wi-Fi. */
	public synchronized boolean start(String ssid, String password) {
		stop();
		if (!isWifi()) {
			return false;
		}
		final byte[] data = (ssid + "\n" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		if (data.length > 255) {
			return false;
		}
		final String host = System.getProperty("sunsunhome.smartconfig.host", "255.255.255.255");
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int[] lengths = new int[data.length + 5];
				int sum = 0;
				lengths[0] = lengths[1] = lengths[2] = SYNC_LENGTH;
				lengths[3] = DATA_BASE + data.length;
				for (int i = 0; i < data.length; i++) {
					lengths[4 + i] = DATA_BASE + (data[i] & 0xFF);
					sum += data[i] & 0xFF;
				}
				lengths[lengths.length - 1] = DATA_BASE + (sum & 0xFF);
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					InetAddress to = InetAddress.getByName(host);
					byte[] zero = new byte[SYNC_LENGTH];
					while (mThread == Thread.currentThread()) {
						for (int len : lengths) {
							socket.send(new DatagramPacket(zero, len, to, PORT));
							Thread.sleep(5);
						}
						Thread.sleep(100);
					}
				} catch (Exception e) {
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		});
		mThread.start();
		return true;
	}

	public synchronized void stop() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			t.interrupt();
		}
	}
}
