/*
 * Holds one large-order record for a stock and turns its raw int type and time into a colour, a
 * label and a clock string for display. backUp makes an independent copy.
 */
package com.android.guangda.vo;

import android.graphics.Color;

public class DaDanJYVo {

    private String name;
    private String code;
    private int time;
    private int type;
    private int data;

    private int position;

    public String getCode() {
        return code;
    }

    /**
     * Types 0, 2 and 4 map to red, types 1, 3 and 5 to green, and any other value to white.
     */
    public int getColor() {
        if (type==0 || type==2 || type==4) {
            return Color.RED;//买入
        }
        else if (type==1 || type==3 || type==5){
            return Color.GREEN;//卖出
        }
        else {
            return Color.WHITE;//不知道买还是卖
        }
    }

    public int getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Splits the digits of time with a colon. Four or more digits keep two before the colon, so
     * 1430 gives "14:30". Three digits keep one, so 930 gives "9:30". Two or fewer digits are
     * returned unchanged.
     */
    public String getTime() {
        String t = String.valueOf(time);
        if (t.length() > 3) {//大于3位
            return new StringBuilder(t.substring(0,2)).append(":").append(t.substring(2)).toString();
        }
        else if (t.length() > 2 && t.length() <= 3) {//3位
            return new StringBuilder(t.substring(0,1)).append(":").append(t.substring(1)).toString();
        }
        else {
            return String.valueOf(time);
        }
    }

    public int getTimeData() {
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for any type outside 0 to 5.
     */
    public String getTypeName() {
        if (type == 0) {
            return "大笔买入";
        }
        else if (type == 1) {
            return "大笔卖出";
        }
        else if (type == 2) {
            return "机构吃货";
        }
        else if (type == 3) {
            return "机构吐货";
        }
        else if (type == 4) {
            return "买单挂单";
        }
        else if (type == 5) {
            return "卖单挂单";
        }
        else {
            return null;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies all six fields into a new instance, so later setter calls on either object do not
     * affect the other.
     */
    public DaDanJYVo backUp() {
        DaDanJYVo vo = new DaDanJYVo();
        vo.setCode(code);
        vo.setName(name);
        vo.setTime(time);
        vo.setType(type);
        vo.setData(data);
        vo.setPosition(position);
        return vo;
    }

}
