/*
 * Listens on a UDP port on a background thread for device announcements on the LAN and reports
 * each valid one to a Handler. Each datagram is XORed back, checked against its trailing 16-bit
 * sum and split into lines whose first letter picks the AqDeviceInfo field. Only announcements
 * that carry a password are posted, as a FindLanDevice AqDeviceMessage with what set to
 * DeviceMessage. start launches the thread and stop interrupts and joins it, while mThreadIsRun is
 * shared between the caller and the worker to tell whether a listener is still live.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class AqDeviceFind {

    public Thread mThread;
    public DatagramSocket mUdpSocket;
    public Handler mHandler;
    public int mUdpPort;
    /**
     * Set true by start before the thread runs and set false by the worker as it exits, on
     * whichever exit path it takes.
     */
    private boolean mThreadIsRun;

    public AqDeviceFind(Handler handler) {
        mUdpSocket = null;
        mUdpPort = 0;
        mThread = null;
        mThreadIsRun = false;
        mHandler = handler;
    }

    /**
     * Returns false before the first start and again once the worker has exited, which lets start
     * be called again.
     */
    public boolean isRun() {
        if (mThread != null) {
            return mThreadIsRun;
        } else {
            return false;
        }
    }

    /**
     * Returns false without changes while a listener is running; otherwise returns true as soon as
     * the thread is launched, because the socket is bound inside the thread and a bind failure is
     * not reported back here.
     */
    public boolean start(int udpPort) {
        if (isRun()) {
            return false;
        }
        mThreadIsRun = true;
        mUdpPort = udpPort;
        mThread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[1024];
                DatagramPacket packet = null;
                try {
                    packet = new DatagramPacket(buffer, buffer.length);
                    mUdpSocket
                            = new DatagramSocket(mUdpPort, InetAddress.getByName("0.0.0.0"));
                    mUdpSocket.setBroadcast(true);
                    // A 2 ms timeout makes receive throw SocketTimeoutException, an IOException,
                    // so the loop wakes often enough to notice an interrupt.
                    mUdpSocket.setSoTimeout(2);
                } catch (SocketException e1) {
                    // Interrupting itself makes the loop condition fail at once, so the thread
                    // goes straight to cleanup; mUdpSocket is closed there only if it was created.
                    mThread.interrupt();
                } catch (UnknownHostException e2) {
                    mThread.interrupt();
                }
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        mUdpSocket.receive(packet);
                        byte[] data = packet.getData();
                        // Fewer than two bytes cannot even hold the checksum.
                        if (packet.getLength() < 2)
                            continue;
                        // packets are XOR-obfuscated with 0xA5
                        for (int i = 0; i < packet.getLength(); i++) {
                            data[i] = (byte) (data[i] ^ 0xA5);
                        }
                        // the last two bytes hold a 16-bit checksum of the payload
                        int sum = 0;
                        int packetSum = 0;
                        // Bytes are signed, so values of 0x80 and above add negatively; masking
                        // with 0xFFFF keeps the low 16 bits, e.g. bytes 0x01 and 0xFF sum to 0 and
                        // give 0x0000.
                        for (int i = 0; i < packet.getLength() - 2; i++) {
                            sum += data[i];
                        }
                        sum = sum & 0xFFFF;
                        // The high byte sign-extends here, but the shift and the 0xFF00 mask keep
                        // only its 8 bits; trailing bytes 0x01 0x23 give 0x0123.
                        packetSum |= data[packet.getLength() - 2];
                        packetSum = (packetSum << 8) & 0xFF00;
                        packetSum |= data[packet.getLength() - 1] & 0xFF;
                        if (sum != packetSum) {
                            continue;
                        }
                        // mPassword starts empty, so an announcement with no 'p' line is dropped
                        // by the check below.
                        AqDeviceInfo devInfo = new AqDeviceInfo();
                        devInfo.mLanIp = packet.getAddress().getHostAddress();
                        // The text excludes the two checksum bytes.
                        String text = new String(data, 0, packet.getLength() - 2, "UTF-8");
                        String[] lines = text.split("\n");

                        for (int i = 0; i < lines.length; i++) {
                            // Stripping '\r' lets CRLF lines parse the same as LF lines; a
                            // repeated key overwrites the earlier value.
                            String line = lines[i].replace("\r", "");
                            if (line.length() < 1)
                                continue;
                            String value = line.substring(1);
                            switch (line.charAt(0)) {
                                case 'u':
                                    devInfo.mDid = value;
                                    break;
                                case 'm':
                                    devInfo.mMacAddress = value;
                                    break;
                                case 'p':
                                    devInfo.mPassword = value;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (devInfo.mPassword.compareTo("") != 0) {
                            AqDeviceMessage msgObj = new AqDeviceMessage();
                            msgObj.mDevice = null;
                            msgObj.mCommandItem = null;
                            msgObj.mDeviceInfo = devInfo;
                            msgObj.mMessageType = AqDeviceMessage.AqDeviceMessageType.FindLanDevice;
                            Message msg = new Message();
                            msg.obj = msgObj;
                            msg.what = MessageWhat.DeviceMessage;
                            sendMessage(msg);
                        }

                    } catch (IOException e) {
                        // Most often this is the 2 ms receive timeout; an interrupt that lands
                        // during this sleep is the other way the thread ends.
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e1) {
                            if (mUdpSocket != null) {
                                mUdpSocket.close();
                            }
                            mThreadIsRun = false;
                            return;
                        }
                    }

                }
                if (mUdpSocket != null) {
                    mUdpSocket.close();
                }
                mThreadIsRun = false;
            }
        });
        mThread.start();
        return true;
    }

    private void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Blocks until the worker has closed its socket; if the caller is interrupted while joining,
     * the wait ends early and true is still returned.
     */
    public boolean stop() {
        if (isRun()) {
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
            }
            return true;
        } else {
            return false;
        }
    }
}
