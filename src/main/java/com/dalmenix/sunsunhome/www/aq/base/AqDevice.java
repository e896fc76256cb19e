/*
 * Drives one aquarium device over a PPPP session. Each public command method builds a payload and
 * queues it on a single worker thread. That thread writes one framed request on the command
 * channel, waits for the matching reply, applies the reply's data to the public fields and posts
 * an AqDeviceMessage to the handler. asyncConnect has to succeed first, because commands fail at
 * once while there is no session. closeConnect stops the worker for good, and commands sent after
 * it are dropped. Starting video also runs a separate reader thread on the video channel, which
 * stopping video ends.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.p2p.pppp_api.PPPP_APIs;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One aquarium device, reached by its DID through the PPPP library. Every command runs on the
 * device's own worker thread; its result goes to the handler as Message{what =
 * MessageWhat.DeviceMessage, obj = AqDeviceMessage}.
 * <p>
 * Wire (channel 0, both ways): VERSION | type | cmd | length (2, big-endian) | payload | sum8 of
 * all bytes before it. The app sends type MCU_COMM with an MCU_* command, or MJPEG_START /
 * MJPEG_STOP (cmd = type); the first frame of a session has type and cmd VERSION and the password
 * as payload. The device answers each frame with type MCU_COMM_FB, the same cmd, and a payload
 * that starts with a status byte (0 = done). While video is on, the device sends on channel 1:
 * MJPEG_FRAME | length (4, big-endian) | JPEG.
 */
public class AqDevice {
	/**
	 * The ordinal is the output index that setRelays sends: Lamp 0, Pump 1, UvLamp 2, Mode 3.
	 */
	public enum Relays {
		Lamp, Pump, UvLamp, Mode
	}

	static final byte CHANNEL_COMMAND = 0;
	static final byte CHANNEL_VIDEO = 1;
	/**
	 * Milliseconds allowed for each separate read of a reply part or a video chunk.
	 */
	static final int TIMEOUT = 3000;

	public AqDeviceInfo mDeviceInfo;
	public boolean mInitState;

	public boolean mLampRelaysState;
	public boolean mPumpRelaysState;
	public boolean mUvLampRelaysState;
	public boolean mAutoModeState;
	public boolean mVideoState;
	public int mCurrentTemp;
	public int mCurrentPh;
	public int lightW;
	public int shuiBengW;
	public int ZiwaixianW;
	public int XunhuanW;
	public int mMaxTemp;
	public int mMaxFaultTemp;
	public int mMinFaultTemp;
	public boolean mSubscribeTempState;
	public boolean mSubscribeLevelState;
	public boolean mSubscribeLoadState;
	public boolean mLockState;
	public AqFaultState mFaultState;
	/**
	 * Filled from the MCU_GET_SUBSCRIBE_TOKEN reply: the rest of its data, decoded as text.
	 */
	public String mSubscribeToken;
	/** Schedules by periodType (1 lamp, 2 pump, 3 UV lamp): start and end minute of day, in pairs. */
	public int[][] mPeriods;

	private Handler mHandler;
	private Database mDatabase;
	private String mPushClientId;
	/**
	 * PPPP session handle, -1 when not connected; command returns null at once while it is
	 * negative.
	 */
	private int mSession;
	/**
	 * A single thread, so commands run one at a time and each request is paired with the next
	 * reply on channel 0.
	 */
	private ExecutorService mWorker;
	/**
	 * volatile because it is written on the worker or the caller's thread and polled by the video
	 * thread.
	 */
	private volatile boolean mVideoRun;
	private Thread mVideoThread;

	public AqDevice(Handler handler, Database db, String pushClientId, AqDeviceInfo info) {
		mHandler = handler;
		mDatabase = db;
		mPushClientId = pushClientId;
		mDeviceInfo = info;
		mInitState = false;
		mFaultState = new AqFaultState();
		// Index 0 is unused; indexes 1 to 3 start as empty schedules.
		mPeriods = new int[4][0];
		mSession = -1;
		mWorker = Executors.newSingleThreadExecutor();
	}

	public void asyncConnect() {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker, so it happens before any command queued after it.
				mSession = PPPP_APIs.PPPP_Connect(mDeviceInfo.mDid, (byte) 1, 0);
				// Connects by DID, then sends the VERSION frame carrying the password; ConnectOk
				// is posted only when the device answers that frame with status 0.
				if (mSession >= 0 && command(AqCommType.VERSION, AqCommType.VERSION, mDeviceInfo.mPassword.getBytes()) != null) {
					post(AqDeviceMessage.AqDeviceMessageType.ConnectOk, null);
					return;
				}
				// A session that opened but failed the password frame is closed, so later commands
				// see -1.
				if (mSession >= 0) {
					PPPP_APIs.PPPP_Close(mSession);
					mSession = -1;
				}
				post(AqDeviceMessage.AqDeviceMessageType.ConnectFailed, null);
			}
		});
	}

	public void closeConnect() {
		// Stops the video loop first; shutdownNow interrupts the worker and makes later send calls
		// throw, which send swallows.
		mVideoRun = false;
		mWorker.shutdownNow();
		if (mSession >= 0) {
			PPPP_APIs.PPPP_Close(mSession);
			mSession = -1;
		}
	}

	public void getDeviceVersion() {
		send(AqCommType.MCU_COMM, AqCommType.MCU_GET_VERSION, new byte[0],
				AqDeviceMessage.AqDeviceMessageType.GetVersionOk, AqDeviceMessage.AqDeviceMessageType.GetVersionFailed);
	}

	public void getSubscribeToken(boolean temp, boolean level, boolean load) {
		// Payload is three flag bytes (temperature, level, load) followed by the push client ID as
		// text; String.valueOf turns a null ID into "null".
		byte[] id = String.valueOf(mPushClientId).getBytes();
		ByteBuffer b = ByteBuffer.allocate(3 + id.length);
		b.put(bool(temp)).put(bool(level)).put(bool(load)).put(id);
		send(AqCommType.MCU_COMM, AqCommType.MCU_GET_SUBSCRIBE_TOKEN, b.array(),
				AqDeviceMessage.AqDeviceMessageType.GetSubscribeTokenOk, AqDeviceMessage.AqDeviceMessageType.GetSubscribeTokenFailed);
	}

	public void getState() {
		send(AqCommType.MCU_COMM, AqCommType.MCU_GET_STATE, new byte[0],
				AqDeviceMessage.AqDeviceMessageType.GetStateOk, AqDeviceMessage.AqDeviceMessageType.GetStateFailed);
	}

	public void setDateTime(AqDateTime t) {
		// Eight bytes: the year as a big-endian short, then month (1 to 12), day, day of week,
		// hour, minute and second, one byte each.
		ByteBuffer b = ByteBuffer.allocate(8);
		b.putShort((short) t.mYear).put((byte) t.mMonth).put((byte) t.mDay).put((byte) t.mWeek)
				.put((byte) t.mHour).put((byte) t.mMinute).put((byte) t.mSecond);
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_DATETIME, b.array(),
				AqDeviceMessage.AqDeviceMessageType.SetDatetimeOk, AqDeviceMessage.AqDeviceMessageType.SetDatetimeFailed);
	}

	public void setRelays(Relays relays, boolean on) {
		// No ok or failed message is posted, so the caller learns the new output state only from a
		// later getState.
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_OUTPUT, new byte[] { (byte) relays.ordinal(), bool(on) }, null, null);
	}

	public void setTemp(int temp) {
		// Two big-endian bytes; a value outside the short range keeps only its low 16 bits.
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_TEMP, ByteBuffer.allocate(2).putShort((short) temp).array(), null, null);
	}

	public void setFaultTemp(int max, int min) {
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_FAULT_TEMP,
				ByteBuffer.allocate(4).putShort((short) max).putShort((short) min).array(), null, null);
	}

	public void setLock(boolean on) {
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_LOCK, new byte[] { bool(on) }, null, null);
	}

	/** MCU_SET_DATA item 0, 1, 2: push the temperature, water level, load faults to subscribers. */
	public void setSubscribeTemp(boolean on) {
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_DATA, new byte[] { 0, bool(on) }, null, null);
	}

	public void setSubscribeLevel(boolean on) {
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_DATA, new byte[] { 1, bool(on) }, null, null);
	}

	public void setSubscribeLoad(boolean on) {
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_DATA, new byte[] { 2, bool(on) }, null, null);
	}

	public void getPeriod(int periodType) {
		send(AqCommType.MCU_COMM, AqCommType.MCU_GET_PERIOD, new byte[] { (byte) periodType },
				AqDeviceMessage.AqDeviceMessageType.GetPeriodOk, AqDeviceMessage.AqDeviceMessageType.GetPeriodFailed);
	}

	/** minutes: start and end minute of day of each period, in pairs. */
	public void setPeriod(int periodType, int[] minutes) {
		ByteBuffer b = ByteBuffer.allocate(2 + minutes.length * 2);
		// The count byte is half the array length, so {480, 720} (08:00 to 12:00) gives
		// periodType, 1, 0x01E0, 0x02D0: six bytes in all.
		b.put((byte) periodType).put((byte) (minutes.length / 2));
		for (int m : minutes) {
			b.putShort((short) m);
		}
		send(AqCommType.MCU_COMM, AqCommType.MCU_SET_PERIOD, b.array(),
				AqDeviceMessage.AqDeviceMessageType.SetPeriodOk, AqDeviceMessage.AqDeviceMessageType.SetPeriodFailed);
	}

	/** interval: ms between frames; timeout: s the device streams without a new start; then the frame size. */
	public void setVideoStart(short interval, short timeout, short width, short height) {
		// Four big-endian shorts, 8 bytes; the video thread starts only after the device answers
		// this with status 0.
		ByteBuffer b = ByteBuffer.allocate(8).putShort(interval).putShort(timeout).putShort(width).putShort(height);
		send(AqCommType.MJPEG_START, AqCommType.MJPEG_START, b.array(), null, null);
	}

	public void setVideoStop() {
		send(AqCommType.MJPEG_STOP, AqCommType.MJPEG_STOP, new byte[0], null, null);
	}

	private static byte bool(boolean b) {
		return (byte) (b ? 1 : 0);
	}

	private void send(final byte type, final byte cmd, final byte[] payload,
			final AqDeviceMessage.AqDeviceMessageType ok, final AqDeviceMessage.AqDeviceMessageType failed) {
		try {
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker; a null reply (no session, write error, timeout, bad
					// frame or nonzero status) posts failed when one is given.
					ByteBuffer reply = command(type, cmd, payload);
					if (reply == null) {
						if (failed != null) {
							post(failed, null);
						}
						return;
					}
					// done updates the fields before ok is posted, so the handler sees the new
					// values.
					done(type, cmd, payload, reply);
					if (ok != null) {
						post(ok, null);
					}
				}
			});
		} catch (Exception e) {
			// closed: the command is dropped
		}
	}

	/** Takes the data of a successful reply (after its status byte). */
	private void done(byte type, byte cmd, byte[] payload, ByteBuffer r) {
		// Video start and stop are recognized by type, because their cmd equals their type instead
		// of an MCU_* code.
		if (type == AqCommType.MJPEG_START) {
			startVideo();
			return;
		}
		if (type == AqCommType.MJPEG_STOP) {
			stopVideo();
			return;
		}
		switch (cmd) {
		case AqCommType.MCU_GET_VERSION:
			try {
				// The first short names the type, so a reply of 100 looks up AQ100; a number with
				// no matching constant becomes NULL. The second short is the version, and then the
				// row is saved.
				mDeviceInfo.mDeviceType = AqDeviceInfo.AqDeviceType.valueOf("AQ" + r.getShort());
			} catch (IllegalArgumentException e) {
				mDeviceInfo.mDeviceType = AqDeviceInfo.AqDeviceType.NULL;
			}
			mDeviceInfo.mDeviceVersion = r.getShort();
			mDatabase.saveDeviceInfo(mDeviceInfo);
			break;
		case AqCommType.MCU_GET_SUBSCRIBE_TOKEN:
			// Takes the remaining bytes straight from the backing array, from the current position
			// on, in the platform charset.
			mSubscribeToken = new String(r.array(), r.position(), r.remaining());
			break;
		case AqCommType.MCU_GET_STATE:
			// Reply layout is a relay byte, nine big-endian shorts, a flag byte and a fault byte:
			// 21 bytes. A relay byte of 0x05 means lamp and UV lamp on, pump off, auto mode off.
			int relays = r.get();
			mLampRelaysState = (relays & 1) != 0;
			mPumpRelaysState = (relays & 2) != 0;
			mUvLampRelaysState = (relays & 4) != 0;
			mAutoModeState = (relays & 8) != 0;
			mVideoState = (relays & 16) != 0;
			mCurrentTemp = r.getShort();
			mCurrentPh = r.getShort();
			lightW = r.getShort();
			shuiBengW = r.getShort();
			ZiwaixianW = r.getShort();
			XunhuanW = r.getShort();
			mMaxTemp = r.getShort();
			mMaxFaultTemp = r.getShort();
			mMinFaultTemp = r.getShort();
			int flags = r.get();
			mSubscribeTempState = (flags & 1) != 0;
			mSubscribeLevelState = (flags & 2) != 0;
			mSubscribeLoadState = (flags & 4) != 0;
			mLockState = (flags & 8) != 0;
			int fault = r.get();
			AqFaultState faultState = new AqFaultState();
			// The low two bits index TempFaultState in its declared order: 0 NORMAL, 1 HIGH, 2
			// LOW.
			faultState.mTemp = AqFaultState.TempFaultState.values()[fault & 3];
			faultState.mLevel = (fault & 4) != 0;
			faultState.mLamp = (fault & 8) != 0;
			faultState.mPump = (fault & 16) != 0;
			faultState.mUvLamp = (fault & 32) != 0;
			faultState.mStandbyPower = (fault & 64) != 0;
			// A new object replaces the old one on each state reply.
			mFaultState = faultState;
			break;
		case AqCommType.MCU_GET_PERIOD:
			int periodType = r.get();
			// The count byte counts periods, so two periods read four shorts.
			int[] minutes = new int[r.get() * 2];
			for (int i = 0; i < minutes.length; i++) {
				minutes[i] = r.getShort();
			}
			// The slot comes from the periodType in the reply, not the one in the request.
			mPeriods[periodType] = minutes;
			break;
		case AqCommType.MCU_SET_PERIOD:
			// The confirmed schedule is read back from the sent payload after its type and count
			// bytes, so a 6-byte payload gives two minutes.
			int[] sentMinutes = new int[(payload.length - 2) / 2];
			ByteBuffer sent = ByteBuffer.wrap(payload, 2, payload.length - 2);
			for (int i = 0; i < sentMinutes.length; i++) {
				sentMinutes[i] = sent.getShort();
			}
			mPeriods[payload[0]] = sentMinutes;
			break;
		default:
			break;
		}
	}

	/** Sends one frame on channel 0 and reads the answer; returns its data after a 0 status, else null. */
	private ByteBuffer command(byte type, byte cmd, byte[] payload) {
		if (mSession < 0) {
			return null;
		}
		// Size is 5 header bytes + payload + 1 checksum byte, so a 3-byte payload makes 9 bytes.
		ByteBuffer request = ByteBuffer.allocate(6 + payload.length);
		request.put(AqCommType.VERSION).put(type).put(cmd).putShort((short) payload.length).put(payload);
		// The checksum covers every byte written so far, which is every byte before it.
		request.put(sum(request.array(), request.position()));
		if (PPPP_APIs.PPPP_Write(mSession, CHANNEL_COMMAND, request.array(), request.capacity()) < 0) {
			return null;
		}
		// The fixed 5-byte header is read first to learn the data length.
		byte[] head = new byte[5];
		if (!read(CHANNEL_COMMAND, head, TIMEOUT)) {
			return null;
		}
		// Big-endian length: bytes 0x00 0x04 mean 4 data bytes, so 5 more bytes are read, counting
		// the checksum.
		int len = ((head[3] & 0xFF) << 8) | (head[4] & 0xFF);
		byte[] frame = new byte[5 + len + 1];
		System.arraycopy(head, 0, frame, 0, 5);
		byte[] rest = new byte[len + 1];
		if (!read(CHANNEL_COMMAND, rest, TIMEOUT)) {
			return null;
		}
		System.arraycopy(rest, 0, frame, 5, rest.length);
		// Rejects a reply with the wrong version, type or cmd, no status byte, a bad checksum or a
		// nonzero status.
		if (head[0] != AqCommType.VERSION || head[1] != AqCommType.MCU_COMM_FB || head[2] != cmd || len < 1
				|| frame[frame.length - 1] != sum(frame, frame.length - 1) || frame[5] != 0) {
			return null;
		}
		// Returns only the data after the status byte: with len 4 the buffer covers 3 bytes from
		// index 6.
		return ByteBuffer.wrap(frame, 6, len - 1);
	}

	/**
	 * 8-bit sum with any overflow dropped: 0xF0 + 0x20 gives 0x10.
	 */
	static byte sum(byte[] b, int len) {
		int s = 0;
		for (int i = 0; i < len; i++) {
			s += b[i];
		}
		return (byte) s;
	}

	/** Reads buf.length bytes of a channel, waiting at most timeout ms for them. */
	private boolean read(byte channel, byte[] buf, int timeout) {
		int got = 0;
		// One deadline covers the whole buffer, however many partial reads it takes.
		long end = System.currentTimeMillis() + timeout;
		while (got < buf.length) {
			byte[] part = new byte[buf.length - got];
			int[] size = { part.length };
			// Each wait is the time left, at least 1 ms; size[0] after the call is taken as the
			// number of bytes read, and they are appended.
			int ret = PPPP_APIs.PPPP_Read(mSession, channel, part, size, (int) Math.max(1, end - System.currentTimeMillis()));
			System.arraycopy(part, 0, buf, got, size[0]);
			got += size[0];
			// A timeout before the deadline keeps reading; any other error, or a timeout once the
			// deadline has passed, fails.
			if (ret != PPPP_APIs.ERROR_PPPP_SUCCESSFUL && (ret != PPPP_APIs.ERROR_PPPP_TIME_OUT || System.currentTimeMillis() >= end)) {
				return false;
			}
		}
		return true;
	}

	private void startVideo() {
		mVideoState = true;
		// A reader that is still running is kept; only the state flag is set again.
		if (mVideoThread != null && mVideoThread.isAlive()) {
			return;
		}
		mVideoRun = true;
		mVideoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] head = new byte[5];
				while (mVideoRun) {
					int[] size = { 1 };
					// Waits at most 200 ms for one type byte, so mVideoRun is rechecked that often
					// while no frame comes.
					int ret = PPPP_APIs.PPPP_Read(mSession, CHANNEL_VIDEO, head, size, 200);
					if (ret == PPPP_APIs.ERROR_PPPP_TIME_OUT) {
						continue;
					}
					byte[] rest = new byte[4];
					// Anything but an MJPEG_FRAME type byte, or a failed read, ends the loop; the
					// 4 length bytes are big-endian, so 00 00 10 00 means a 4096-byte JPEG.
					if (ret != PPPP_APIs.ERROR_PPPP_SUCCESSFUL || head[0] != AqCommType.MJPEG_FRAME || !read(CHANNEL_VIDEO, rest, TIMEOUT)) {
						break;
					}
					byte[] jpeg = new byte[ByteBuffer.wrap(rest).getInt()];
					if (!read(CHANNEL_VIDEO, jpeg, TIMEOUT)) {
						break;
					}
					Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
					// Frames that fail to decode are skipped, and none are posted once stopping
					// has begun.
					if (bmp != null && mVideoRun) {
						post(AqDeviceMessage.AqDeviceMessageType.NewVideoFrame, bmp);
					}
				}
			}
		});
		mVideoThread.start();
	}

	/** The device has stopped streaming before it answered, so what is left on channel 1 is read off. */
	private void stopVideo() {
		mVideoState = false;
		mVideoRun = false;
		try {
			if (mVideoThread != null) {
				// Waits for the reader to leave its loop, so it and the drain below never read
				// channel 1 at the same time.
				mVideoThread.join();
			}
		} catch (InterruptedException e) {
		}
		byte[] buf = new byte[4096];
		int[] size = { buf.length };
		// Reads with no wait while a read succeeds or returns bytes, resetting the size before
		// each read.
		while (PPPP_APIs.PPPP_Read(mSession, CHANNEL_VIDEO, buf, size, 0) == PPPP_APIs.ERROR_PPPP_SUCCESSFUL || size[0] > 0) {
			size[0] = buf.length;
		}
	}

	/**
	 * This class always sets mCommandItem to null, and passes a frame only with NewVideoFrame.
	 */
	private void post(AqDeviceMessage.AqDeviceMessageType type, Bitmap frame) {
		AqDeviceMessage m = new AqDeviceMessage();
		m.mDevice = this;
		m.mCommandItem = null;
		m.mDeviceInfo = mDeviceInfo;
		m.mMessageType = type;
		m.mFrame = frame;
		// Delivered on the handler's thread, while this method itself is called from the worker
		// and the video thread.
		Message msg = mHandler.obtainMessage(MessageWhat.DeviceMessage, m);
		mHandler.sendMessage(msg);
	}
}
