/*
 * Reads an input stream fully into a byte array in 2048-byte chunks until read returns -1. It
 * returns null when either argument is null or reading throws.
 */
package com.android.guangda.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 流处理
 *
 */
public final class StreamUtil {

	/**
	 * 将输入流转换成为字节流，输入流一般为HttpURLConnection的InputStream
	 * @param in 输入流。
	 * @return 字节流
	 */
	public static byte[] readStream(HttpURLConnection http, InputStream in){
		byte[] content = null;
		try {
			if((http != null) && (in != null)){
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
			    int length = 0;
			    long total = 0L;
			    while ((length = in.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, length);
					total += length;
				}
			    out.close();
			    content = out.toByteArray();
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return content;
	}
}
