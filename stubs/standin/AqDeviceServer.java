// Stand-in aquarium device (the real device can't be had), reached through the PPPP stand-in.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in aquarium device (the real device can't be had). It keeps its relays, mode,
 * temperature, pH, limits, lock, subscriptions, schedules, clock and fault state, answers the
 * app's AqDevice over the PPPP stand-in (stubs/com/p2p/pppp_api/PPPP_APIs), streams JPEG frames
 * while video is on, and announces itself for LAN discovery.
 * <p>
 * Online ({@link #start()}): it listens on 127.0.0.1 and sets the system property
 * "pppp.did.&lt;DID&gt;" = "127.0.0.1:port", where the PPPP stand-in finds it. A session is one TCP
 * connection of chunks channel(1) | length(4) | data. Channel 0 carries frames VERSION | type |
 * cmd | length(2) | payload | sum8 (the codes of AqCommType); each is answered with type
 * MCU_COMM_FB, the same cmd and a payload that starts with a status byte: 0 done, 1 refused, 2 not
 * logged in, 0xFF unknown. The first frame (type and cmd VERSION) carries the password. Channel 1
 * carries MJPEG_FRAME | length(4) | JPEG while video runs. Temperatures are tenths of a degree, pH
 * hundredths.
 */
public class AqDeviceServer {
	static final byte VERSION = 0x07, MCU_COMM = 0x01, MCU_COMM_FB = 0x02, MJPEG_START = 0x03, MJPEG_STOP = 0x04,
			MJPEG_FRAME = 0x05;
	static final byte MCU_GET_STATE = 0x03, MCU_SET_OUTPUT = 0x02, MCU_SET_PERIOD = 0x09, MCU_SET_DATETIME = 0x07,
			MCU_SET_LOCK = 0x13, MCU_SET_FAULT_TEMP = 0x16, MCU_SET_TEMP = 0x0D, MCU_GET_VERSION = 0x20,
			MCU_GET_PERIOD = 0x0A, MCU_GET_SUBSCRIBE_TOKEN = 0x15, MCU_SET_DATA = 0x05;
	public static final int PERIOD_MAX = 4;

	public final String did;
	public String password;
	public String mac = "00:11:22:33:44:55";
	/** Model number, e.g. 805 for AQ805. */
	public final int model;
	public int firmware = 3;

	public boolean lamp, pump, uvLamp, autoMode, lock;
	public int temp = 255, ph = 720;
	public int lampW = 18, pumpW = 10, uvLampW = 9, circulationW = 12;
	public int targetTemp = 260, faultMax = 300, faultMin = 200;
	public boolean subscribeTemp, subscribeLevel, subscribeLoad;
	public final List<String> subscribers = new ArrayList<String>();
	public boolean levelFault, lampFault, pumpFault, uvLampFault, standbyPowerFault;
	/** By type 1 lamp, 2 pump, 3 UV lamp: start and end minute of day, in pairs. */
	public final int[][] periods = new int[4][0];
	/** Device clock minus this machine's clock, ms (set by MCU_SET_DATETIME). */
	public long clockOffset;
	public int framesSent;

	/** The Wi-Fi the device was configured for by one-key setup (null before). */
	public volatile String wifiSsid, wifiPassword;

	private ServerSocket server;
	private DatagramSocket configSocket;
	private volatile boolean stopped;
	private final List<Session> sessions = new ArrayList<Session>();

	public AqDeviceServer(String did, String password, int model) {
		this.did = did;
		this.password = password;
		this.model = model;
	}

	/** Comes online. */
	public AqDeviceServer start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		System.setProperty("pppp.did." + did.toUpperCase(), "127.0.0.1:" + server.getLocalPort());
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Session s = new Session(server.accept());
						synchronized (sessions) {
							sessions.add(s);
						}
						s.start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		}, "AqDeviceServer-" + did);
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Goes offline: no new sessions, open ones are closed. */
	public void stop() {
		System.clearProperty("pppp.did." + did.toUpperCase());
		stopped = true;
		if (configSocket != null) {
			configSocket.close();
		}
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		synchronized (sessions) {
			for (Session s : sessions) {
				s.close();
			}
			sessions.clear();
		}
	}

	/**
	 * Not yet on a network: sees only the lengths of the datagrams that reach port (as the
	 * device sees the lengths of Wi-Fi frames in the air) and decodes the one-key setup of
	 * AqSmartConfig: 512 three times, then 256 + n, n bytes as 256 + byte, 256 + (sum &amp; 0xFF);
	 * the bytes are ssid '\n' password. Once it has them it joins: it keeps them and announces itself
	 * to 127.0.0.1:announcePort every second until stop().
	 */
	public void awaitConfig(int port, final int announcePort) throws IOException {
		configSocket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[2048];
				int sync = 0, n = -1, sum = 0;
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				try {
					while (wifiSsid == null) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						configSocket.receive(p);
						int len = p.getLength();
						if (len == 512) {
							sync++;
							n = -1;
							continue;
						}
						if (sync < 3 || len < 256 || len > 511) {
							sync = 0;
							continue;
						}
						int v = len - 256;
						if (n < 0) {
							n = v;
							sum = 0;
							data.reset();
						} else if (data.size() < n) {
							data.write(v);
							sum += v;
						} else {
							sync = 0;
							if ((sum & 0xFF) == v) {
								String[] c = new String(data.toByteArray(), StandardCharsets.UTF_8).split("\n", 2);
								wifiPassword = c.length > 1 ? c[1] : "";
								wifiSsid = c[0];
							}
						}
					}
					configSocket.close();
					while (!stopped) {
						announce(announcePort);
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					// stopped
				}
			}
		}, "AqDeviceServer-config");
		t.setDaemon(true);
		t.start();
	}

	/** Whether a session has video on. */
	public boolean videoOn() {
		synchronized (sessions) {
			for (Session s : sessions) {
				if (s.streamer != null) {
					return true;
				}
			}
		}
		return false;
	}

	/** LAN discovery: one announcement to 127.0.0.1:port (format of AqDeviceFind). */
	public void announce(int port) throws IOException {
		byte[] payload = ("u" + did + "\nm" + mac + "\np" + password + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] pack = new byte[payload.length + 2];
		int sum = 0;
		for (int i = 0; i < payload.length; i++) {
			sum += payload[i];
			pack[i] = payload[i];
		}
		pack[payload.length] = (byte) (sum >> 8);
		pack[payload.length + 1] = (byte) sum;
		for (int i = 0; i < pack.length; i++) {
			pack[i] ^= (byte) 0xA5;
		}
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.send(new DatagramPacket(pack, pack.length, InetAddress.getByName("127.0.0.1"), port));
		} finally {
			socket.close();
		}
	}

	/** Whether an output runs by its schedule now (device clock). */
	synchronized boolean scheduled(int type) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int[] p = periods[type];
		for (int i = 0; i + 1 < p.length; i += 2) {
			boolean in = p[i] <= p[i + 1] ? now >= p[i] && now < p[i + 1] : now >= p[i] || now < p[i + 1];
			if (in) {
				return true;
			}
		}
		return false;
	}

	/** Runs one command of a logged-in session; returns the reply payload (status first). */
	synchronized byte[] command(Session s, byte type, byte cmd, ByteBuffer p) {
		ByteBuffer r = ByteBuffer.allocate(256);
		r.put((byte) 0);
		if (type == MJPEG_START) {
			s.startVideo(p.getShort(), p.getShort(), p.getShort(), p.getShort());
			return done(r);
		}
		if (type == MJPEG_STOP) {
			s.stopVideo();
			return done(r);
		}
		if (type != MCU_COMM) {
			return new byte[] { (byte) 0xFF };
		}
		switch (cmd) {
		case MCU_GET_VERSION:
			r.putShort((short) model).putShort((short) firmware);
			break;
		case MCU_GET_STATE:
			boolean l = autoMode ? scheduled(1) : lamp;
			boolean pu = autoMode ? scheduled(2) : pump;
			boolean uv = autoMode ? scheduled(3) : uvLamp;
			r.put((byte) ((l ? 1 : 0) | (pu ? 2 : 0) | (uv ? 4 : 0) | (autoMode ? 8 : 0) | (s.streamer != null ? 16 : 0)));
			r.putShort((short) temp).putShort((short) ph).putShort((short) lampW).putShort((short) pumpW)
					.putShort((short) uvLampW).putShort((short) circulationW).putShort((short) targetTemp)
					.putShort((short) faultMax).putShort((short) faultMin);
			r.put((byte) ((subscribeTemp ? 1 : 0) | (subscribeLevel ? 2 : 0) | (subscribeLoad ? 4 : 0) | (lock ? 8 : 0)));
			int tf = temp > faultMax ? 1 : temp < faultMin ? 2 : 0;
			r.put((byte) (tf | (levelFault ? 4 : 0) | (lampFault ? 8 : 0) | (pumpFault ? 16 : 0) | (uvLampFault ? 32 : 0)
					| (standbyPowerFault ? 64 : 0)));
			break;
		case MCU_SET_DATETIME:
			Calendar c = Calendar.getInstance();
			c.clear();
			int year = p.getShort();
			int month = p.get(), day = p.get();
			p.get();
			c.set(year, month - 1, day, p.get(), p.get(), p.get());
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			break;
		case MCU_SET_OUTPUT:
			int which = p.get();
			boolean on = p.get() != 0;
			if (which == 3) {
				autoMode = on;
			} else if (autoMode || which < 0 || which > 3) {
				return new byte[] { 1 };
			} else if (which == 0) {
				lamp = on;
			} else if (model == 107) {
				pump = uvLamp = on;
			} else if (which == 1) {
				pump = on;
			} else {
				uvLamp = on;
			}
			break;
		case MCU_SET_TEMP:
			targetTemp = p.getShort();
			break;
		case MCU_SET_FAULT_TEMP:
			int max = p.getShort(), min = p.getShort();
			if (max < min) {
				return new byte[] { 1 };
			}
			faultMax = max;
			faultMin = min;
			break;
		case MCU_SET_LOCK:
			lock = p.get() != 0;
			break;
		case MCU_SET_DATA:
			int item = p.get();
			boolean v = p.get() != 0;
			if (item == 0) {
				subscribeTemp = v;
			} else if (item == 1) {
				subscribeLevel = v;
			} else if (item == 2) {
				subscribeLoad = v;
			} else {
				return new byte[] { 1 };
			}
			break;
		case MCU_GET_SUBSCRIBE_TOKEN:
			byte[] flags = new byte[3];
			p.get(flags);
			String client = new String(p.array(), p.position(), p.remaining(), StandardCharsets.UTF_8);
			if (!subscribers.contains(client)) {
				subscribers.add(client);
			}
			r.put(token(did + "/" + client + "/" + flags[0] + flags[1] + flags[2]));
			break;
		case MCU_GET_PERIOD:
			int t = p.get();
			if (t < 1 || t > 3) {
				return new byte[] { 1 };
			}
			r.put((byte) t).put((byte) (periods[t].length / 2));
			for (int m : periods[t]) {
				r.putShort((short) m);
			}
			break;
		case MCU_SET_PERIOD:
			int pt = p.get(), n = p.get();
			int[] mins = new int[n * 2];
			for (int i = 0; i < mins.length; i++) {
				mins[i] = p.getShort();
				if (mins[i] < 0 || mins[i] >= 24 * 60) {
					return new byte[] { 1 };
				}
			}
			if (pt < 1 || pt > 3 || n > PERIOD_MAX) {
				return new byte[] { 1 };
			}
			periods[pt] = mins;
			break;
		default:
			return new byte[] { (byte) 0xFF };
		}
		return done(r);
	}

	private static byte[] done(ByteBuffer r) {
		byte[] b = new byte[r.position()];
		System.arraycopy(r.array(), 0, b, 0, b.length);
		return b;
	}

	private static byte[] token(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString().getBytes(StandardCharsets.US_ASCII);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] jpeg(int width, int height, int n) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x10, 0x60, 0xA0));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xF0, 0xC0, 0x20));
		g.fillRect((n * 16) % Math.max(1, width - 32), height / 2 - 16, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	class Session extends Thread {
		final Socket socket;
		final DataOutputStream out;
		boolean loggedIn;
		volatile Thread streamer;

		Session(Socket socket) throws IOException {
			super("AqDeviceServer-session");
			setDaemon(true);
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}

		void write(int channel, byte[] data) throws IOException {
			synchronized (out) {
				out.writeByte(channel);
				out.writeInt(data.length);
				out.write(data);
				out.flush();
			}
		}

		@Override
		public void run() {
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int ch = in.readUnsignedByte();
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					if (ch != 0) {
						continue;
					}
					pending.write(b);
					byte[] buf = pending.toByteArray();
					int pos = 0;
					while (buf.length - pos >= 6) {
						int len = ((buf[pos + 3] & 0xFF) << 8) | (buf[pos + 4] & 0xFF);
						if (buf.length - pos < 6 + len) {
							break;
						}
						frame(buf, pos, len);
						pos += 6 + len;
					}
					pending.reset();
					pending.write(buf, pos, buf.length - pos);
				}
			} catch (IOException e) {
				close();
			}
		}

		private void frame(byte[] buf, int pos, int len) throws IOException {
			byte type = buf[pos + 1], cmd = buf[pos + 2];
			byte sum = 0;
			for (int i = pos; i < pos + 5 + len; i++) {
				sum += buf[i];
			}
			byte[] reply;
			if (buf[pos] != VERSION || sum != buf[pos + 5 + len]) {
				reply = new byte[] { (byte) 0xFF };
			} else if (type == VERSION) {
				loggedIn = password.equals(new String(buf, pos + 5, len, StandardCharsets.UTF_8));
				reply = new byte[] { (byte) (loggedIn ? 0 : 1) };
			} else if (!loggedIn) {
				reply = new byte[] { 2 };
			} else {
				reply = command(this, type, cmd, ByteBuffer.wrap(buf, pos + 5, len));
			}
			ByteBuffer f = ByteBuffer.allocate(6 + reply.length);
			f.put(VERSION).put(MCU_COMM_FB).put(cmd).putShort((short) reply.length).put(reply);
			byte s = 0;
			for (int i = 0; i < f.position(); i++) {
				s += f.get(i);
			}
			f.put(s);
			write(0, f.array());
		}

		void startVideo(final int interval, final int timeout, final int width, final int height) {
			stopVideo();
			final long end = System.currentTimeMillis() + timeout * 1000L;
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						int n = 0;
						while (streamer == Thread.currentThread() && System.currentTimeMillis() < end) {
							byte[] jpeg = jpeg(width, height, n++);
							ByteBuffer f = ByteBuffer.allocate(5 + jpeg.length);
							f.put(MJPEG_FRAME).putInt(jpeg.length).put(jpeg);
							synchronized (Session.this) {
								if (streamer != Thread.currentThread()) {
									break;
								}
								write(1, f.array());
							}
							synchronized (AqDeviceServer.this) {
								framesSent++;
							}
							Thread.sleep(Math.max(10, interval));
						}
					} catch (Exception e) {
						// stopped or closed
					}
					synchronized (Session.this) {
						if (streamer == Thread.currentThread()) {
							streamer = null;
						}
					}
				}
			}, "AqDeviceServer-video");
			t.setDaemon(true);
			streamer = t;
			t.start();
		}

		/** After this returns no more frames are sent. */
		void stopVideo() {
			synchronized (this) {
				Thread t = streamer;
				streamer = null;
				if (t != null) {
					t.interrupt();
				}
			}
		}

		void close() {
			stopVideo();
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
