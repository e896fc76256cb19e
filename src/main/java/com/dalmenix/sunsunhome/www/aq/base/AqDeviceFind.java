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
    private boolean mThreadIsRun;

    public AqDeviceFind(Handler handler) {
        mUdpSocket = null;
        mUdpPort = 0;
        mThread = null;
        mThreadIsRun = false;
        mHandler = handler;
    }

    public boolean isRun() {
        if (mThread != null) {
            return mThreadIsRun;
        } else {
            return false;
        }
    }

    public boolean start(int udpPort) {
        if (isRun()) {
            return false;
        }
        mThreadIsRun = true;
        mUdpPort = udpPort;
        mThread = new Thread(new Runnable() {
            public void run() {
                byte[] datar = new byte[1024];
                DatagramPacket dpr = null;
                try {
                    dpr = new DatagramPacket(datar, datar.length);
                    mUdpSocket
                            = new DatagramSocket(mUdpPort, InetAddress.getByName("0.0.0.0"));
                    mUdpSocket.setBroadcast(true);
                    mUdpSocket.setSoTimeout(2);
                } catch (SocketException e1) {
                    mThread.interrupt();
                } catch (UnknownHostException e2) {
                    mThread.interrupt();
                }
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        mUdpSocket.receive(dpr);
                        byte[] dt = dpr.getData();
                        if (dpr.getLength() < 2)
                            continue;
                        // packets are XOR-obfuscated with 0xA5
                        for (int i = 0; i < dpr.getLength(); i++) {
                            dt[i] = (byte) (dt[i] ^ 0xA5);
                        }
                        // the last two bytes hold a 16-bit checksum of the payload
                        int mysum = 0;
                        int packsum = 0;
                        for (int i = 0; i < dpr.getLength() - 2; i++) {
                            int x = 0;
                            x |= dt[i];
                            mysum += x;
                        }
                        mysum = mysum & 0xFFFF;
                        packsum |= dt[dpr.getLength() - 2];
                        packsum = (packsum << 8) & 0xFF00;
                        packsum |= dt[dpr.getLength() - 1] & 0xFF;
                        if (mysum != packsum) {
                            continue;
                        }
                        AqDeviceInfo devInfo = new AqDeviceInfo();
                        devInfo.mLanIp = dpr.getAddress().getHostAddress();
                        String packstr = new String(dt, 0, dpr.getLength() - 2, "UTF-8");
                        String[] packLine = packstr.split("\n");

                        for (int i = 0; i < packLine.length; i++) {
                            String str1 = packLine[i];
                            String str2 = str1.replace("\r", "");
                            if (str2.length() < 1)
                                continue;
                            String str3 = str2.substring(1);
                            switch (str2.charAt(0)) {
                                case 'u':
                                    devInfo.mDid = str3;
                                    break;
                                case 'm':
                                    devInfo.mMacAddress = str3;
                                    break;
                                case 'p':
                                    devInfo.mPassword = str3;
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
