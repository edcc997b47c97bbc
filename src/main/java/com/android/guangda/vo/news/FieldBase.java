package com.android.guangda.vo.news;

/***
 * name:数据请求字段类型
 *
 */
public class FieldBase {
}
