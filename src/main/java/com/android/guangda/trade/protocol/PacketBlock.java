/*
 * Holds one typed byte block and converts arrays of blocks to and from binary through DataBuffer,
 * framing them as '{', then blocks separated by ':', then '}'.
 */
package com.android.guangda.trade.protocol;

import java.util.Vector;

/**
 * 交易中的数据块
 */
public class PacketBlock {

	private int type;
	private byte[] data;

	private PacketBlock() {
	}

	public PacketBlock(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	/**
	 * 将块数据转换成二进制
	 * 
	 * @param pbs 数据快
	 * @return 返回编码后的二进制数据
	 */
	public static byte[] encode(PacketBlock[] pbs) {
		DataBuffer db = new DataBuffer();
		db.writeByte('{');
		for (int i = 0; i < pbs.length; i++) {
			PacketBlock pb = pbs[i];
			db.writeShort(pb.type);
			// Each block header is its type, a zero short, then the data length.
			db.writeShort(0);
			db.writeShort(pb.data.length);
			db.writeBytes(pb.data);
			if (i < pbs.length - 1) {
				db.writeByte(':');
			}
		}
		db.writeByte('}');
		return db.toByteArray();
	}

	static public PacketBlock[] decode(byte[] bs) {
		DataBuffer db = new DataBuffer(bs);
		// Skips any bytes before the first '{'.
		while (db.readByte() != '{') {}
		Vector v = new Vector(1);
		while (true) {
			PacketBlock pb = new PacketBlock();
			pb.type = db.readShort();
			// Discards the middle header short.
			db.readShort();
			int l = db.readShort();
			pb.data = db.readBytes(l);
			v.addElement(pb);
			int b = db.readByte();
			if (b == ':') {
				continue;
			}
			// Any separator other than ':' or '}' throws RuntimeException.
			if (b != '}') {
				throw new RuntimeException();
			}
			break;
		}
		// Copies the Vector into a typed array in read order.
		PacketBlock[] ret = new PacketBlock[v.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (PacketBlock)v.elementAt(i);
		}
		return ret;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

}
