package com.android.guangda.vo;

/**
 * One node of the futures tree (reply 2981): an exchange or a group of contracts. A node with
 * children has reqId -1 and their number in chidNodCount; a leaf has the request id of its
 * quote table (2938).
 */
public class NodeVo {
	
	private String name;
	private int type;
	private int showMethod;
	private int startChar;
	private int chidNodCount;
	private int reqId;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getShowMethod() {
		return showMethod;
	}
	public void setShowMethod(int showMethod) {
		this.showMethod = showMethod;
	}
	/**
	 * The first letter of the name as a character code, for the letter index.
	 */
	public int getStartChar() {
		return startChar;
	}
	public void setStartChar(int startChar) {
		this.startChar = startChar;
	}
	public int getChidNodCount() {
		return chidNodCount;
	}
	public void setChidNodCount(int chidNodCount) {
		this.chidNodCount = chidNodCount;
	}
	public int getReqId() {
		return reqId;
	}
	public void setReqId(int reqId) {
		this.reqId = reqId;
	}
}
