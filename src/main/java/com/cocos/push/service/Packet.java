/*
 * Holds one push protocol packet and turns it into the same 24-byte big-endian header plus body
 * that ConnectionThread.parsePackets reads back. Outgoing packets are built with the two-argument
 * constructor, and incoming ones are filled in through the protected setters.
 */
package com.cocos.push.service;

import java.io.Serializable;
import java.util.Random;

//CC推送协议包
public final class Packet implements Serializable {
    private static final long serialVersionUID = 0x01;
    private static final int HeadLength = 24;

    private static Random random = new Random();

    private int PackVersion = 0x01;//版本号
    private int mChecksum = 0; //校验和
    private int mFlag = 0; //标志
    private String mData = null; //包内容
    private int mMsgId; //消息类型ID
    private int mDataLength; //自身实际长度(字节)
    private int mSeq; //某通道上的消息序列号

    //构造方法
    public Packet() {
    }

    /**
     * Message id 1002 is sent as a header only: mDataLength stays 0 and data may be null. Any
     * other id needs non-null data, whose length is measured in the platform default charset. mSeq
     * gets a random value for each packet.
     */
    public Packet(int id, String data) {
        mMsgId = id;
        mData = data;

        //心跳包(1002)没有包体
        if (mMsgId != 1002) {
            mDataLength = mData.getBytes().length;
        }
        mSeq = Math.abs(random.nextInt());
    }

    public final byte[] toBytes() {
        // For a 1002 heartbeat this is exactly 24 bytes, since its mDataLength stays 0.
        byte[] ret = new byte[HeadLength + mDataLength];
        int i = 0;
        System.arraycopy(intToBytes(PackVersion), 0, ret, i, 4); //第一个4字节，存放的是版本号
        i += 4;
        if (mMsgId == 1002) {
            System.arraycopy(intToBytes(0), 0, ret, i, 4);
        } else {
            System.arraycopy(intToBytes(mData.getBytes().length), 0, ret, i, 4);
        }
        i += 4;
        System.arraycopy(intToBytes(mMsgId), 0, ret, i, 4);
        i += 4;
        System.arraycopy(intToBytes(mSeq), 0, ret, i, 4);
        i += 4;
        System.arraycopy(intToBytes(mChecksum), 0, ret, i, 4);
        i += 4;
        System.arraycopy(intToBytes(mFlag), 0, ret, i, 4);
        i += 4;
        if (mMsgId != 1002) {
            System.arraycopy(mData.getBytes(), 0, ret, i, mDataLength);
        }
        return ret;
    }

    //将int转为高字节在前，低字节在后的byte数组
    private static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Shifts by 24, 16, 8 and 0 and keeps the low byte of each, so 258 becomes 00 00 01
            // 02.
            b[i] = (byte) (n >> (24 - i * 8));
        }
        return b;
    }

    public final int getMsgId() {
        return mMsgId;
    }

    public final int getDataLength() {
        return mDataLength;
    }

    public final int getSeq() {
        return mSeq;
    }

    public final String getData() {
        // Returns "" instead of null, as for a heartbeat built with null data.
        return mData != null ? mData : "";
    }

    protected final void setMsgId(int msgid) {
        mMsgId = msgid;
    }

    protected final void setDataLength(int length) {
        mDataLength = length;
    }

    public final void setSeq(int seq) {
        mSeq = seq;
    }

    protected final void setChecksum(int checksum) {
        mChecksum = checksum;
    }

    protected final void setFlag(int flag) {
        mFlag = flag;
    }

    protected final void setPackVersion(int version) {
        PackVersion = version;
    }

    protected final void setData(String data) {
        mData = data;
    }
}
