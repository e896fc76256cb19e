// Stand-in for the PPPP P2P library (not served): connects a session to a device on this machine by its DID.
package com.p2p.pppp_api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CS2 "PPPP" P2P library (jar + native library, not available here), with the
 * members the app calls. A session reaches a device by its DID. The part of the P2P server that
 * maps a DID to where the device is online is played by the system property
 * "pppp.did.&lt;DID&gt;" = "host:port", which a device on this machine sets when it comes online
 * (see stubs/standin/AqDeviceServer). A session is one TCP connection that carries the library's
 * channels 0..7 as chunks: channel(1) | length(4, big-endian) | data.
 */
public class PPPP_APIs {
	public static final int ERROR_PPPP_SUCCESSFUL = 0;
	public static final int ERROR_PPPP_NOT_INITIALIZED = -1;
	public static final int ERROR_PPPP_ALREADY_INITIALIZED = -2;
	public static final int ERROR_PPPP_TIME_OUT = -3;
	public static final int ERROR_PPPP_INVALID_ID = -4;
	public static final int ERROR_PPPP_INVALID_PARAMETER = -5;
	public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
	public static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;
	public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -12;
	public static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -14;

	public static final int CHANNEL_COUNT = 8;

	private static boolean sInitialized;
	private static int sNextHandle;
	private static final Map<Integer, Session> sSessions = new HashMap<Integer, Session>();

	public static synchronized int PPPP_Initialize(byte[] initString) {
		if (sInitialized) {
			return ERROR_PPPP_ALREADY_INITIALIZED;
		}
		if (initString == null || initString.length == 0) {
			return ERROR_PPPP_INVALID_PARAMETER;
		}
		sInitialized = true;
		return ERROR_PPPP_SUCCESSFUL;
	}

	/** Returns a session handle (>= 0) or a negative error. */
	public static int PPPP_Connect(String did, byte bEnableLanSearch, int udpPort) {
		synchronized (PPPP_APIs.class) {
			if (!sInitialized) {
				return ERROR_PPPP_NOT_INITIALIZED;
			}
		}
		if (did == null || did.trim().length() == 0) {
			return ERROR_PPPP_INVALID_ID;
		}
		String where = System.getProperty("pppp.did." + did.trim().toUpperCase());
		if (where == null) {
			return ERROR_PPPP_DEVICE_NOT_ONLINE;
		}
		Session s;
		try {
			int colon = where.lastIndexOf(':');
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(where.substring(0, colon), Integer.parseInt(where.substring(colon + 1))), 3000);
			s = new Session(socket);
		} catch (Exception e) {
			return ERROR_PPPP_DEVICE_NOT_ONLINE;
		}
		synchronized (PPPP_APIs.class) {
			int handle = sNextHandle++;
			sSessions.put(handle, s);
			s.start();
			return handle;
		}
	}

	/** Returns the number of bytes written, or a negative error. */
	public static int PPPP_Write(int handle, byte channel, byte[] buf, int len) {
		Session s = get(handle);
		if (s == null) {
			return ERROR_PPPP_INVALID_SESSION_HANDLE;
		}
		if (channel < 0 || channel >= CHANNEL_COUNT || len < 0 || len > buf.length) {
			return ERROR_PPPP_INVALID_PARAMETER;
		}
		try {
			synchronized (s.out) {
				s.out.writeByte(channel);
				s.out.writeInt(len);
				s.out.write(buf, 0, len);
				s.out.flush();
			}
			return len;
		} catch (IOException e) {
			return s.closedCalled ? ERROR_PPPP_SESSION_CLOSED_CALLED : ERROR_PPPP_SESSION_CLOSED_REMOTE;
		}
	}

	/**
	 * Reads inOutSize[0] bytes of the channel into buf. Returns 0 when all came; otherwise
	 * ERROR_PPPP_TIME_OUT (or a closed-session error) with inOutSize[0] set to what was read.
	 */
	public static int PPPP_Read(int handle, byte channel, byte[] buf, int[] inOutSize, int timeoutMs) {
		Session s = get(handle);
		if (s == null) {
			return ERROR_PPPP_INVALID_SESSION_HANDLE;
		}
		if (channel < 0 || channel >= CHANNEL_COUNT || inOutSize[0] < 0 || inOutSize[0] > buf.length) {
			return ERROR_PPPP_INVALID_PARAMETER;
		}
		int want = inOutSize[0];
		long end = System.currentTimeMillis() + timeoutMs;
		ChannelBuffer cb = s.channels[channel];
		synchronized (cb) {
			while (cb.len < want && !s.closed) {
				long wait = end - System.currentTimeMillis();
				if (wait <= 0) {
					break;
				}
				try {
					cb.wait(wait);
				} catch (InterruptedException e) {
					break;
				}
			}
			int n = Math.min(want, cb.len);
			System.arraycopy(cb.data, 0, buf, 0, n);
			System.arraycopy(cb.data, n, cb.data, 0, cb.len - n);
			cb.len -= n;
			inOutSize[0] = n;
			if (n == want) {
				return ERROR_PPPP_SUCCESSFUL;
			}
			if (s.closed) {
				return s.closedCalled ? ERROR_PPPP_SESSION_CLOSED_CALLED : ERROR_PPPP_SESSION_CLOSED_REMOTE;
			}
			return ERROR_PPPP_TIME_OUT;
		}
	}

	public static int PPPP_Close(int handle) {
		Session s;
		synchronized (PPPP_APIs.class) {
			s = sSessions.remove(handle);
		}
		if (s == null) {
			return ERROR_PPPP_INVALID_SESSION_HANDLE;
		}
		s.closedCalled = true;
		s.close();
		return ERROR_PPPP_SUCCESSFUL;
	}

	private static synchronized Session get(int handle) {
		return sSessions.get(handle);
	}

	private static class ChannelBuffer {
		byte[] data = new byte[4096];
		int len;

		void append(byte[] b) {
			if (len + b.length > data.length) {
				byte[] n = new byte[Math.max(data.length * 2, len + b.length)];
				System.arraycopy(data, 0, n, 0, len);
				data = n;
			}
			System.arraycopy(b, 0, data, len, b.length);
			len += b.length;
		}
	}

	private static class Session extends Thread {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		final ChannelBuffer[] channels = new ChannelBuffer[CHANNEL_COUNT];
		volatile boolean closed;
		volatile boolean closedCalled;

		Session(Socket socket) throws IOException {
			super("PPPP-session");
			setDaemon(true);
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			for (int i = 0; i < CHANNEL_COUNT; i++) {
				channels[i] = new ChannelBuffer();
			}
		}

		@Override
		public void run() {
			try {
				while (true) {
					int ch = in.readUnsignedByte();
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					if (ch < CHANNEL_COUNT) {
						synchronized (channels[ch]) {
							channels[ch].append(b);
							channels[ch].notifyAll();
						}
					}
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
			for (ChannelBuffer cb : channels) {
				synchronized (cb) {
					cb.notifyAll();
				}
			}
		}
	}
}
