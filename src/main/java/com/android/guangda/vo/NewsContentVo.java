package com.android.guangda.vo;

import org.json.JSONObject;

/**
 * 资讯正文 (reply 903): one article with its title, time, source and HTML body.
 */
public class NewsContentVo {
	
	private String version;
	private String title;
	private String time;
	private String source;
	private String content;
	
	/**
	 * Reads the first object of the reply, {"header":{"vs":version,...},"data":{"title","otime",
	 * "source","content"}}. A missing key gives an empty string.
	 */
	public void decode(JSONObject object) {
		JSONObject header = object.optJSONObject("header");
		version = header == null ? "" : header.optString("vs");
		JSONObject data = object.optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}
		title = data.optString("title");
		time = data.optString("otime");
		source = data.optString("source");
		content = data.optString("content");
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public String getTime() {
		return time;
	}
	
	/**
	 * 来源
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * The body as an HTML page whose text size follows fontSize: 1 small, 2 middle, 3 big.
	 */
	public String getContent(int fontSize) {
		int px = fontSize == 1 ? 14 : fontSize == 3 ? 22 : 18;
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<style>body{font-size:" + px + "px;line-height:160%;}img{max-width:100%;}</style>"
				+ "</head><body>" + content + "</body></html>";
	}
}
