/*
 * Compresses strings or byte ranges with a default-format Deflater and expands such data back into
 * a UTF-8 string. Both directions stream through a 1024-byte buffer into a growing output stream.
 */
package com.valnetec.sdk.analyse;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflateUtils {

    /**
     * @param str
     * @return byte[]
     * @throws UnsupportedEncodingException
     * @Title: compress
     * @Description: 压缩指定UTF-8字符串
     */
    public static byte[] compress(String str) throws UnsupportedEncodingException {
        // The string overload and the range overload both use the best compression level.
        byte[] data = str.getBytes("UTF-8");
        return compress(data, 0, data.length, Deflater.BEST_COMPRESSION);
    }

    public static byte[] compress(byte[] data, int sourceoff, int len) {
        return compress(data, sourceoff, len, Deflater.BEST_COMPRESSION);
    }

    /**
     * @param data
     * @return byte[]
     * @Title: compress
     * @Description: 压缩二进制字节
     */
    public static byte[] compress(byte[] data, int sourceoff, int len, int compressionLevel) {
        // finish() is called before the loop so that deflate keeps draining output until
        // finished() is true. end() in finally frees the native zlib memory even when deflate
        // throws.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        Deflater compresser = new Deflater();
        try {
            compresser.setLevel(compressionLevel);
            compresser.setInput(data, sourceoff, len);
            compresser.finish();
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
        } finally {
            compresser.end();
        }
        return bos.toByteArray();
    }

    /**
     * @param data
     * @return String
     * @Title: decompress
     * @Description: decompress data
     */
    public static String decompress(byte[] data) throws DataFormatException, UnsupportedEncodingException {
        // Empty input skips inflation and returns an empty string.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        if (data.length > 0) {
            Inflater decompresser = new Inflater();//初始化Inflater对象
            try {
                try {
                    decompresser.setInput(data);//给Infalter对象提供需要解压的数据
                    byte[] buf = new byte[1024];//创建缓冲区
                    while (!decompresser.finished()) {//循环判断是否解压完毕
                        int i = decompresser.inflate(buf);//解压数据并将解压后的数据存放至指定的缓冲区
                        // Inflate returning 0 while it still wants input means the stream stopped
                        // before its end marker. Without this check the loop would spin forever on
                        // truncated data.
                        if (i == 0 && decompresser.needsInput()) {//数据不完整
                            throw new DataFormatException("truncated data");
                        }
                        bos.write(buf, 0, i);//将解压后的数据写入到输出流
                    }
                } finally {
                    decompresser.end();//关闭Inflater对象
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
        //需要指定字符编码，否则结果依赖环境
        return new String(bos.toByteArray(), "UTF-8");
    }
}
