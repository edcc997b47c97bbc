/*
 * Builds the JSON request for a search and decodes the reply into items with their replies, plus
 * header fields exposed by getters. The static requestJsonData needs no instance. decode needs the
 * Context from the constructor, because it reads string resources to build each item's content
 * prefix. Each decode clears the item list and rewrites the header fields, so the getters reflect
 * the latest reply.
 */
package com.android.guangda.vo;

import android.content.Context;
import android.text.format.DateUtils;

import com.android.guangda.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldTimeSearchVo {
	
	/**
	 * Used only inside decode, to look up string resources.
	 */
	private Context mContext;
	private String mKeyName;
	private String mError;
	private String mStockType;
	private String mUserType;
	private String mStockColor;
	private String mUserColor;
	private String mCurrPage;
	private String mFromId;
	private String mToId;
	
	private List<GoldTimeSearchItem> mItems = new ArrayList<GoldTimeSearchItem>();
	
    public GoldTimeSearchVo(Context context) {
        mContext = context;
    }

    /**
     * 生成金牌发言搜索请求的JSON串
     * @param stockCode 股票代码
     * @param currPage 当前第几页
     * @param nextPage 下一页
     * @param pageSize 每个页数据条数
     * @param fromId 起始id
     * @param toId 结束id
     */
    public static String requestJsonData(String stockCode,
    				String currPage, String nextPage, String pageSize,
                    String fromId, String toId) throws JSONException {
        // The result is a one-element array, [{"data":{...},"header":{"service":"102"}}]. type is
        // always "3", and the other values pass through as given.
        JSONArray jsonArray = new JSONArray();
        JSONObject param = new JSONObject();
        JSONObject paramData = new JSONObject();
        JSONObject paramHeader = new JSONObject();

        paramData.put("type", "3");
        paramData.put("stock", stockCode);
        paramData.put("currPage", currPage);
        paramData.put("nextPage", nextPage);
        paramData.put("pageSize", pageSize);
        paramData.put("fromId", fromId);
        paramData.put("toId", toId);

        param.put("data", paramData);

        paramHeader.put("service", "102");
        param.put("header", paramHeader);

        jsonArray.put(param);

        return jsonArray.toString();
    }
    
	public void decode(String data) {
        mItems.clear();
        JSONObject resultObj = null;
        try {
            // Drops anything before the first '['. Input with no '[' makes substring throw; the
            // outer catch swallows that and leaves the list empty.
            String jsonStr = data.substring(data.indexOf("["));
            JSONArray jsonArray = new JSONArray(jsonStr);

            // Only the first array element is read. Its "data" array and its "header" object are
            // both required; if either is missing, decoding stops with no items and the header
            // fields keep their earlier values.
            resultObj = (JSONObject)jsonArray.get(0);
            JSONArray expertArray = resultObj.getJSONArray("data");
            JSONObject headerObj = resultObj.getJSONObject("header");
            mKeyName = headerObj.optString("keyName");
            mError = headerObj.optString("error");
            mCurrPage = headerObj.optString("currPage");
            mFromId = headerObj.optString("fromId");
            mToId = headerObj.optString("toId");
            mStockType = headerObj.optString("stocktype");
            mUserType = headerObj.optString("usertype");
            mStockColor = headerObj.optString("stockcolor");
            mUserColor = headerObj.optString("usercolor");

            for (int i = 0; i < expertArray.length(); ++i) {
                JSONObject item = expertArray.getJSONObject(i);
                GoldTimeSearchItem goldTimeItem = new GoldTimeSearchItem();
                goldTimeItem.id = item.optString("id");
                goldTimeItem.content = item.optString("content");
                goldTimeItem.date = item.optString("date");

                // Dates arrive as "yyyy-MM-dd HH:mm:ss" and are shortened: a time from today shows
                // only as "HH:mm", and any other day shows as "MM-dd HH:mm". If parsing fails, the
                // raw string is kept, including an empty one.
                SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                Date newDate = null;
                try {
                    newDate = sbf.parse(goldTimeItem.date);
                    if (DateUtils.isToday(newDate.getTime())) {
                        df = new SimpleDateFormat("HH:mm");
                    }

                    goldTimeItem.date = df.format(newDate);
                } catch (ParseException pe) {
                }

                goldTimeItem.uname = item.optString("uname");
                goldTimeItem.type = item.optString("type");
                goldTimeItem.gtype = item.optString("gtype");

                // "stock" is required. When it has several keys, the loop leaves the last key
                // iterated as stockCode and its value as stockName; an empty object leaves both
                // null.
                JSONObject stockObj = item.getJSONObject("stock");
                Iterator<String> it = stockObj.keys();
                while (it.hasNext()) {
                    goldTimeItem.stockCode = it.next();
                    goldTimeItem.stockName = stockObj.optString(goldTimeItem.stockCode);
                }

                // "re" is also required. Each reply is parsed the same way as its parent, dates
                // and stock included, but it gets no expertName and no replies of its own.
                JSONArray replyArray = item.getJSONArray("re");
                List<GoldTimeSearchItem> replys = new ArrayList<GoldTimeSearchItem>();
                for (int j = 0; j < replyArray.length(); ++j) {
                    JSONObject replyItem = replyArray.getJSONObject(j);
                    GoldTimeSearchItem replyGoldTimeItem = new GoldTimeSearchItem();
                    replyGoldTimeItem.id = replyItem.optString("id");
                    replyGoldTimeItem.content = replyItem.optString("content");
                    replyGoldTimeItem.date = replyItem.optString("date");

                    newDate = null;
                    sbf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    df = new SimpleDateFormat("MM-dd HH:mm");
                    try {
                        newDate = sbf.parse(replyGoldTimeItem.date);
                        if (DateUtils.isToday(newDate.getTime())) {
                            df = new SimpleDateFormat("HH:mm");
                        }

                        replyGoldTimeItem.date = df.format(newDate);
                    } catch (ParseException pe) {
                    }

                    replyGoldTimeItem.uname = replyItem.optString("uname");
                    replyGoldTimeItem.type = replyItem.optString("type");
                    replyGoldTimeItem.gtype = replyItem.optString("gtype");

                    JSONObject replyStockObj = replyItem.getJSONObject("stock");
                    Iterator<String> replyStockIt = replyStockObj.keys();
                    while (replyStockIt.hasNext()) {
                        replyGoldTimeItem.stockCode = replyStockIt.next();
                        replyGoldTimeItem.stockName = replyStockObj.optString(
                                replyGoldTimeItem.stockCode);
                    }

                    // A reply from a named user has its content prefixed with that name, so user
                    // "A" with the text "hi" becomes "A : hi".
                    if (!replyGoldTimeItem.uname.equals("")) {
                        replyGoldTimeItem.content = new StringBuilder(replyGoldTimeItem.uname)
                                .append(" : ").append(replyGoldTimeItem.content).toString();
                    }
                    replys.add(replyGoldTimeItem);
                }

                // The expert shown for an item is the poster of its first reply. When there are no
                // replies, or the first reply has an empty name, the default expert string is used
                // instead.
                if (replys.size() > 0) {
                    goldTimeItem.expertName = replys.get(0).uname;
                } else {
                    goldTimeItem.expertName = "";
                }

                String newHeader = mContext.getResources().getString(R.string.gold_time_search_content_header);
                if (goldTimeItem.expertName == null
                        || goldTimeItem.expertName.equals("")) {
                    goldTimeItem.expertName = mContext.getResources().getString(
                            R.string.gold_time_search_default_expert);
                }

                // When the expert equals the gold_time string, the content is prefixed by header1
                // formatted with the poster's name only. Otherwise it is prefixed by the general
                // header formatted with the poster and the expert. Either way a space separates
                // the prefix from the original text.
                if (goldTimeItem.expertName.equals(mContext.getResources().getString(R.string.gold_time))) {
                    String ggxw = mContext.getResources().getString(R.string.gold_time_search_content_header1);
                    goldTimeItem.content =  new StringBuilder(String.format(ggxw, goldTimeItem.uname))
                        .append(" ").append(goldTimeItem.content).toString();
                } else {

                    goldTimeItem.content = new StringBuilder(String.format(newHeader,
                        		goldTimeItem.uname, goldTimeItem.expertName)).append(" ")
                        		.append(goldTimeItem.content).toString();
                }

                goldTimeItem.replys = replys;
                // An exception in any item's required fields stops the loop, so mItems holds only
                // the items finished before it.
                mItems.add(goldTimeItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	public String getCurrPage() {
		return mCurrPage;
	}

	public String getError() {
		return mError;
	}

	public String getFromId() {
		return mFromId;
	}

	public List<GoldTimeSearchItem> getItems() {
		return mItems;
	}

	public String getKeyName() {
		return mKeyName;
	}

	public String getStockColor() {
		return mStockColor;
	}

	public String getStockType() {
		return mStockType;
	}

	public String getToId() {
		return mToId;
	}

	public String getUserColor() {
		return mUserColor;
	}

	public String getUserType() {
		return mUserType;
	}

	/**
	 * Shared by top-level items and replies. expertName and replys are filled only for top-level
	 * items, and every field stays null until decode sets it.
	 */
	public class GoldTimeSearchItem {
		public String id;
		public String content;
		public String uname;
		public String type;
		public String gtype;
		public String stockCode;
		public String stockName;
		public String date;
		public String expertName;
		public List<GoldTimeSearchItem> replys;
	}
}
