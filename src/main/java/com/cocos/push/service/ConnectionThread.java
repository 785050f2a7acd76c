/*
 * Runs one TCP client connection on its own thread. configure supplies host and port and arms the
 * loop; run connects and then hands over to readLoop, which rebuilds Packet objects from the byte
 * stream and passes each one to PushRouter.onReceive. Connection results go out through
 * PushRouter.onConnectSucceed, onConnectFail and onClose. This thread and callers of send and
 * close share the running and stopped flags and the state byte. After close, stopped stays true,
 * so run returns and a new instance is needed to connect again.
 */
package com.cocos.push.service;

import com.cocos.push.service.notify.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

//TCP连接线程
public final class ConnectionThread extends Thread {
    //静态代码块  设置优先使用IPv6地址
    static {
        // Set when the class loads, so it takes effect before run resolves any host into an
        // InetSocketAddress.
        System.setProperty("java.net.preferIPv6Addresses", "true");
    }
    private Socket socket = null;	//Socket
    private DataOutputStream output; //向服务器端发送数据的输出流
    private DataInputStream input;

    private String host;
    private int port;
    private volatile boolean running;

    private byte state = 1; //socket 连接状态: 1 待连接, 2 已连接
    /**
     * Never reset to false in this class, so once close sets it the outer loop in run ends for
     * good.
     */
    private volatile boolean stopped = false;
    /**
     * Tail bytes of an incomplete packet from the last read, which parsePackets puts in front of
     * the next buffer.
     */
    private byte[] pending = null;		//保存不完整的数据

    protected ConnectionThread() {
    }

    /**
     * Must be called for run to start connecting; if the thread was started first, run idles in
     * its outer loop until running becomes true here.
     */
    protected final void configure(String host, int port) {
        this.host = host;
        this.port = port;
        this.state = 1;
        this.running = true;
    }

    /**
     * Loops until stopped. In state 1 it opens a socket and moves to state 2 on success; in state
     * 2 it blocks in readLoop until the connection ends.
     */
    public final void run() {
        while (!stopped) {
            while (running) {
                switch (state) {
                    case 1:
                        try {
                            //主机+端口的套接字地址
                            InetSocketAddress socketAddr = new InetSocketAddress(host, port);

                            socket = new Socket();		                  //创建一个tcp套接字
                            socket.setSoTimeout(0);                 	  //读取不设超时
                            socket.setTcpNoDelay(true);                     //不延迟直接发送 优化发送机制
                            // Throws on refusal or after the 10-second timeout, so failures
                            // normally land in the catch block, which closes and reports
                            // onConnectFail.
                            socket.connect(socketAddr, 10 * 1000);    //连接超时10s
                            output = new DataOutputStream(socket.getOutputStream());   //	一个发送包的输出流
                            input = new DataInputStream(socket.getInputStream());   //一个接受包的输入流
                            if (socket.isConnected()) {              //socket 连接成功 则开启读写循环
                                this.state = 2;
                                PushRouter.onConnectSucceed();		//cocos log push connect succeed!
                            } else {                                  //socket 连接失败 关闭连接
                                close();
                                PushRouter.onConnectFail();			//push connect fail
                            }
                        } catch (Exception e) {
                            Logger.logError("connect2Server socket connect exception. " + this.port);
                            // close also sets stopped, so after a failed attempt this thread
                            // finishes and does not retry by itself.
                            close();
                            PushRouter.onConnectFail();
                        }
                        break;
                    case 2:
                        readLoop();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Blocks on reads and returns only when the connection ends or fails. If close was already
     * called (stopped set or running cleared), it leaves quietly; otherwise it closes and calls
     * PushRouter.onClose so the router can decide whether to restart.
     */
    private void readLoop() {			//读循环
        try {
            byte[] tempbuf = new byte[1024];
            ByteArrayOutputStream bytebuf = new ByteArrayOutputStream();

            while(true) {
                int len = this.input.read(tempbuf, 0, tempbuf.length);	//读取包内容
                if (len <= 0
                        || !this.socket.isConnected()
                        || this.socket.isClosed()) {
                    Logger.logDebug("socket connect failed");
                    if (stopped || !running) break;
                    close();
                    PushRouter.onClose();
                    break;
                }
                bytebuf.write(tempbuf, 0, len);					//写数据到包
                List<Packet> allPackets = parsePackets(bytebuf.toByteArray());
                for (int i = 0; i < allPackets.size(); i++) {
                    PushRouter.onReceive(allPackets.get(i));			//onReceive 接收包
                }
                // Clearing loses nothing because parsePackets has already copied any incomplete
                // tail into pending.
                bytebuf.reset();
            }
        }
        catch (Exception e) {
            Logger.logError("socket receive exception " + e.getMessage());
            if (stopped || !running) return;
            close();
            PushRouter.onClose();
        }
    }

    //主动发包到服务器
    protected final boolean send(byte[] b) {
        // Returns true only when the bytes were written and flushed in state 2 with an open output
        // stream; otherwise, or if writing throws, it returns false and leaves the connection as
        // it is.
        boolean ret = false;
        try {
            if (this.socket != null && this.socket.isConnected()
                    && this.output != null
                    && !this.socket.isOutputShutdown()
                    && this.state == 2) {
                this.output.write(b);		//向输出流中写数据
                this.output.flush();		//output流调用flush方法强制发送数据
                ret = true;
            } else {
                if (this.state != 2)
                    ret = false;
            }
        } catch (Exception e) {
            Logger.logDebug("socket write buff exception " +  e.getMessage());
            ret = false;
        }
        return ret;
    }

    public final void close() {
        // Setting stopped and clearing running first lets readLoop, whose blocked read fails once
        // the socket closes, see that the close was intended and skip onClose.
        this.stopped = true;						//设置断开连接的标志
        this.running = false;
        this.state = 1;
        try {
            if (this.socket != null) {		//关闭socket	
                this.socket.close();
                this.socket = null;
            }
            if (this.input != null) {		//关闭读包
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {		//关闭发包
                this.output.close();
                this.output = null;
            }
            this.pending = null;
        } catch (IOException e) {
            Logger.logDebug("socket close exception " + e.getMessage());
        }
    }

    /**
     * Each packet is a 24-byte header of six big-endian ints (version, body length, message id,
     * sequence, checksum, flag) followed by the body. Example: 30 bytes holding one packet with
     * length 4 yield one Packet; i moves to 28, and the remaining 2 bytes, shorter than a header,
     * go to pending.
     */
    private List<Packet> parsePackets(byte[] packets) {
        List<Packet> ret = new ArrayList<Packet>();
        if ((this.pending != null) && (this.pending.length > 0)) {
            byte[] all = new byte[packets.length + this.pending.length];
            System.arraycopy(this.pending, 0, all, 0, this.pending.length);
            System.arraycopy(packets, 0, all, this.pending.length, packets.length);
            this.pending = null;
            packets = all;
        }

        int[] attributes;
        for (int i = 0; i < packets.length; i += (0x18 + attributes[1])) {
            if (packets.length - i < 0x18) {
                this.pending = new byte[packets.length - i];
                System.arraycopy(packets, i, this.pending, 0, packets.length - i);
                break;

            }
            byte[] b = new byte[4];
            attributes = new int[0x06];
            for (int j = 0; j < 0x06; j++) {
                System.arraycopy(packets, i + j * 4, b, 0, 4);
                attributes[j] = bytesToInt(b);
            }
            // The header has arrived but the body is still short, so everything from this header
            // on is kept in pending and parsed again after the next read.
            if ((packets.length - i - 0x18) < attributes[1]) {
                this.pending = new byte[packets.length - i];
                System.arraycopy(packets, i, this.pending, 0, packets.length - i);
                break;
            }
            Packet packet = new Packet();
            packet.setPackVersion(attributes[0]);
            packet.setDataLength(attributes[1]);
            packet.setMsgId(attributes[2]);
            packet.setSeq(attributes[3]);
            packet.setChecksum(attributes[4]);
            packet.setFlag(attributes[5]);
            b = new byte[attributes[1]];
            System.arraycopy(packets, i + 0x18, b, 0, attributes[1]);
            packet.setData(new String(b));
            ret.add(packet);
        }
        return ret;
    }

    // byte数组(高字节在前,低字节在后)转为int
    private static int bytesToInt(byte[] b) {
        // Big-endian: the bytes 00 00 01 02 give (1 << 8) + 2 = 258.
        int n = 0;
        for (int i = 0; i < 4; i++) {
            n += (b[i] & 0x0FF) << (24 - i * 8);
        }
        return n;
    }

}
