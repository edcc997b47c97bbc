/*
 * A growable byte array with one cursor, used to write request payloads and to read reply
 * payloads, in little-endian order unless setBigEndian switches an instance. position moves on
 * every read and write, and limit marks the end of the written or wrapped data, while data may be
 * longer than limit. Strings travel as a signed 2-byte length followed by modified UTF-8 bytes,
 * and arrays as a 2-byte count followed by their elements. Reads must follow the same order as the
 * matching writes.
 */
package com.android.guangda.trade.protocol;

/**
 * 提供一个Byte Array的包装类，可以按照大小端模式读取其中的数据
 */
public class DataBuffer {
	
	private byte[] data;
	
	private int 	position;
	/**
	 * The end of the valid bytes: reads stop here, and toByteArray returns exactly this many bytes
	 * regardless of spare capacity.
	 */
	private int 	limit;
	private boolean bigEndian;
	
	/**
	 * The shared starting byte order for new instances; each instance can then switch with
	 * setBigEndian.
	 */
	private static boolean defaultBigEndian = false;
	
	public DataBuffer(){
		this(256);
	}
	
	public DataBuffer(int capacity) {
		this.bigEndian = defaultBigEndian;
		data = new byte[capacity];
		position = 0;
		limit = 0;
	}

	/**
	 * Wraps the array without copying, so writes change the caller's array until growth replaces
	 * it; the whole array is readable at once.
	 */
	public DataBuffer(byte[] data) {
		this.bigEndian = defaultBigEndian;	//default: little endian
		this.data = data;
		this.position = 0;
		this.limit = data.length;
	}
		
    /**
	 * Interprets the given UTF-8 representation as a String.
	 */
	public static String decodeUtf8(byte[] data) {
		// The first pass only counts characters, using each lead byte's top 4 bits, so the char
		// array can be sized exactly. Lead bytes whose top bits are 8 to 11 or 15 throw a
		// RuntimeException.
		int inputLen = data.length;
		int stringLen = 0;
		for (int i = 0; i < inputLen;) {
			int byteLen = (data[i] & 0xff) >> 4;
			if (0 <= byteLen && byteLen <= 7) {
				i += 1; stringLen++;
			} else if (12 <= byteLen && byteLen <= 13) {
				i += 2; stringLen++;
			} else if (byteLen == 14) {
				i += 3; stringLen++;
			} else {
				throw new RuntimeException();
			}
		}
		
		char[] chars = new char[stringLen];
		int inputIndex = 0; int outIndex = 0;
        // The second pass decodes. For example, E4 B8 AD has tag 14 and gives
        // (0x4<<12)|(0x38<<6)|0x2D = 0x4E2D. A sequence cut off at the end of the array throws
        // ArrayIndexOutOfBoundsException when its continuation byte is read.
        while( inputIndex < inputLen ) {
            int b = data[inputIndex] & 0xff;
            int tag = b >> 4;
            if (0 <= tag && tag <= 7) {
    			chars[outIndex++] = (char)b;
            	inputIndex += 1;
            } else if (12 <= tag && tag <= 13) {
            	inputIndex += 2;
            	byte b1 = data[inputIndex-1];
            	if ((b1 & 0xC0) != 0x80) {
                    throw new RuntimeException();
            	}
            	int ch = ((b & 0x1F) << 6) | (b1 & 0x3F);
                chars[outIndex++] = (char)ch;
            } else if (tag == 14) {
            	inputIndex += 3;
            	byte b1 = data[inputIndex-2];
            	byte b2 = data[inputIndex-1];
            	if (((b1 & 0xC0) != 0x80) || ((b2 & 0xC0) != 0x80)) {
                    throw new RuntimeException();
            	}
            	int ch = ((b & 0x0F) << 12) | ((b1 & 0x3F) << 6) | ((b2 & 0x3F) << 0);
                chars[outIndex++] = (char)ch;
            } 
        }
        return new String(chars);
	}
	
	/**
	 * Returns the UTF-8 representation of the given string.
	 */
	public static byte[] encodeUtf8(String val) {
		int stringLen = val.length();
		char[] chars = new char[stringLen];
		val.getChars(0, stringLen, chars, 0);
		int outputLength = 0;
		for (int i=0; i<stringLen; i++) {
		    // nulls are converted to 2-bytes according to modified UTF-8
		    char ch = chars[i];
		    // Char 0 becomes the two bytes C0 80 instead of one byte, so the output never contains
		    // a zero byte; each surrogate half is written separately as three bytes.
		    if (ch != 0 && ch <= 0x7f) {
		        outputLength ++;    // 7 bits
		    } else if (ch > 0x7ff) {
		        outputLength += 3;  // 16 bits
		    } else {
		        outputLength += 2;  // 11 bits
		    }
		}
		// The limit exists because writeString stores the length in 2 bytes and readShort
		// sign-extends it, so any longer length would read back as negative.
		if (outputLength > 0x7fff) {
		    throw new RuntimeException();
		}
		
		byte[] data = new byte[outputLength];
		int output = 0;
		for (int i=0; i<stringLen; i++) {
		    char ch = chars[i];
		    if (ch != 0 && ch <= 0x7f) {
		        data[output++] = (byte)ch;
		    } else if (ch > 0x7ff) {
		        data[output++] = (byte)(0xE0 | 0x0F & (ch >> 12));
		        data[output++] = (byte)(0x80 | 0x3F & (ch >> 6));
		        data[output++] = (byte)(0x80 | 0x3F & (ch >> 0));
		    } else {
		        // The two-byte form: for example 0xE9 gives 0xC0|3 = C3, then 0x80|0x29 = A9.
		        data[output++] = (byte)(0xC0 | 0x1F & (ch >> 6));
		        data[output++] = (byte)(0x80 | 0x3F & (ch >> 0));
		    }
		}
		return data;
	}
	
	/** 确保能写入length长度的数据，不够则扩容length加256长度 */
	private void ensureCapacity(int length) {
		// A write below the old limit, as writeBytesAt or writeIntAt can do, leaves limit
		// unchanged; a write past it extends limit.
		if (position + length > limit) {
			limit = position + length;
		}
		if (position + length > data.length) {
			// The array grows to old length + length + 256 and keeps the old contents. For
			// example, a full 256-byte array at position 256 that receives an 8-byte write becomes
			// 520 bytes.
			byte[] b = new byte[data.length + length + 256];
            System.arraycopy(data, 0, b, 0, data.length);
            data = b;
		}
	}
	
	/** 检查能否读取length长度的数据 */
	private void checkAvailable(int length) {
		// Reads are bounded by limit, not by the array length, so spare capacity beyond the
		// written data is never read.
		if (position + length > limit) {
			throw new RuntimeException("Out of DataBuffer's Length");
		}
	}
	
    /** 在从position开始处写入data数据 */
    public void writeBytesAt(int position, byte[] data) {
    	// The cursor is restored after the write, so patching an earlier field does not disturb
    	// sequential writing; limit still grows if the patch runs past it.
    	int oldPos = this.position;
    	this.position = position;
    	writeBytes(data);
    	this.position = oldPos;
    }

    /** 写入字符串 */
	public void writeString(String val) {
		byte[] data = encodeUtf8(val);
		writeShort(data.length);
		writeBytes(data);
	}
	
	/** 设置是否为大端模式 big-endian */
	public void setBigEndian(boolean bigEndian){
		this.bigEndian = bigEndian; 
	}
	
	/** 写入data数据 */
	public void writeBytes(byte[] data) {
		ensureCapacity(data.length);
		System.arraycopy(data, 0, this.data, position, data.length);
		position += data.length;
	}
	
	/** 写入整数组，先写长度，一个整数2个字节 */
	public void writeIntArray(int[] arr) {
		writeShort(arr.length);
		for (int i=0; i<arr.length; i++) {
			// Each element keeps only its low 16 bits, and readIntArray sign-extends them back.
			writeShort(arr[i]);
		}
	}
	
	/** 写入字符串数组，先写长度 */
	public void writeStringArray(String[] arr) {
		writeShort(arr.length);
		for (int i=0; i<arr.length; i++) {
			writeString(arr[i]);
		}
	}
	
	/** 写入字符串矩阵，先写长度 */
	public void writeStringMatrix(String[][] arr) {
		// A null matrix is written as the count -1, which readStringMatrix turns back into null.
		writeShort(arr == null ? -1 : arr.length);
		if (arr != null) {
			for (int i=0; i<arr.length; i++) {
				writeStringArray(arr[i]);
			}
		}
	}
	
	/** 转换为byte数组 */
	public byte[] toByteArray() {
		return getBytes(0, limit);
	}
	
	/** 获取从index开始到limit的数据  */
	public byte[] getBytesFrom(int index) {
		return getBytes(index, limit - index);
	}
	
	/** 获取从index开始长度为length的数据 */
	public byte[] getBytes(int index, int length) {
		byte[] ret = new byte[length];
		System.arraycopy(data, index, ret, 0, length);
		return ret;
	}
	
	/** 获取当前位置 */
	public int getPosition() {
		return position;
	}
	
	/** 跳过n个字节 */
	public void skip(int n) {
		// Skipping goes through ensureCapacity, so the skipped bytes count toward limit; in a
		// newly allocated array they are still zero.
		ensureCapacity(n);
		position += n;
	}


	/** 使用给定的值覆盖原有的值，一个int4个字节 */
	public void writeIntAt(int pos, int val) {
		int oldPos = position;
		position = pos;
		writeInt(val);
		position = oldPos;
	}

	/** 写入val，1个字节 */
	public void writeByte(int val) {
		ensureCapacity(1);
		data[position ++] = (byte)(val & 0xff);
	}
	
	/** 是否还有字节 */
	public boolean hasRemaining() {
		return position < data.length;
	}
	
	/** 读取1个字节 */
	public int readByte() {
		checkAvailable(1);
		// Returns the signed byte, so 0xFF reads as -1.
		return data[position ++];
	}

	/** 写入val的大/小端 2个字节 */
	public void writeShort(int val) {
		ensureCapacity(2);
		if (bigEndian) {
			data[position ++] = (byte)((val >>> 8) & 0xff);
			data[position ++] = (byte)((val >>> 0) & 0xff);
		} else {
			data[position ++] = (byte)((val >>> 0) & 0xff);
			data[position ++] = (byte)((val >>> 8) & 0xff);
		}
	}
	
	/** 读取val的大/小端 2个字节 */
	public int readShort() {
		int val;
		checkAvailable(2);
		if (bigEndian) {
			val = ((data[position ++] & 0xff) << 8) | ((data[position ++] & 0xff) << 0);
		} else {
			val = ((data[position ++] & 0xff) << 0) | ((data[position ++] & 0xff) << 8);					
		}			
		// Sign-extends to 16 bits, so the bytes FF FF read as -1, the null marker that
		// readStringMatrix checks for.
		val = (short)val;
		return val;
	}
	
	/** 写入val的大/小端 4个字节 */
	public void writeInt(int val) {
		ensureCapacity(4);
		if (bigEndian) {
			data[position ++] = (byte)((val >>> 24) & 0xff);
			data[position ++] = (byte)((val >>> 16) & 0xff);
			data[position ++] = (byte)((val >>>  8) & 0xff);
			data[position ++] = (byte)((val >>>  0) & 0xff);
		} else {
			data[position ++] = (byte)((val >>>  0) & 0xff);
			data[position ++] = (byte)((val >>>  8) & 0xff);
			data[position ++] = (byte)((val >>> 16) & 0xff);
			data[position ++] = (byte)((val >>> 24) & 0xff);
		}
	}
	
	/** 读取val的大/小端 4个字节 */
	public int readInt() {
		int val;
		checkAvailable(4);
		if (bigEndian) {
			val = ((data[position ++] & 0xff) << 24) |
			      ((data[position ++] & 0xff) << 16) |
			      ((data[position ++] & 0xff) <<  8) |
			      ((data[position ++] & 0xff) <<  0);
		} else {
			val = ((data[position ++] & 0xff) <<  0) |
			      ((data[position ++] & 0xff) <<  8) |
			      ((data[position ++] & 0xff) << 16) |
			      ((data[position ++] & 0xff) << 24);
		}
		return val;
	}

	/** 读取长度为length的数据 */
	public byte[] readBytes(int length) {
		checkAvailable(length);
		byte[] ret = new byte[length];
		System.arraycopy(data, position, ret, 0, length);
		position += length;
		return ret;
	}
	
	/** 读取1个字节，返回是否为真 */
	public boolean readBoolean() {
		return (readByte() != 0);
	}

	/** 读取字符串 */
	public String readString() {
		int len = readShort();
		byte[] data = readBytes(len);
		return decodeUtf8(data);
	}
	
	/** 读取整形数组 */
	public int[] readIntArray() {
		int[] ret = new int[readShort()];
		for (int i=0; i<ret.length; i++) {
			ret[i] = readShort();
		}
		return ret;
	}

	/** 读取字符串数组 */
	public String[] readStringArray() {
		String[] ret = new String[readShort()];
		for (int i=0; i<ret.length; i++) {
			ret[i] = readString();
		}
		return ret;
	}
	
	/** 读取字符串二维数组 */
	public String[][] readStringMatrix() {
		int len = readShort();
		String[][] ret = null;
		if(len!=-1){
			ret = new String[len][];
			for (int i=0; i<ret.length; i++) {
				ret[i] = readStringArray();
			}			
		}		
		return ret;
	}
}
