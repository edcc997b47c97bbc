/*
 * Shows DaDanJYVo trade records as rows of time, name, type and volume, kept sorted newest first
 * by TimeDescComparator. The constructor and setRecords both replace a null list with an empty
 * one. Both sort the given list in place, so the caller's list order changes too. setRecords then
 * asks the list to rebind.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.DaDanJYVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeRecordAdapter extends BaseAdapter{
	
	
	   private List<DaDanJYVo> records;
	   
	   private Context context;
	   
	   /**
	    * 使用交易记录构建adapter
	    * @param records
	    * @param context
	    */
		public TradeRecordAdapter(List<DaDanJYVo> records,Context context){
			this.context = context;
			if(records != null){
				this.records = records;
			}else{
				this.records = new ArrayList<DaDanJYVo>();
			}
			this.sortRecords();
		}
		
		/**
		 * 排序
		 */
		public void sortRecords(){
			// A list with fewer than two records is already in order, so sorting is skipped.
			if(this.records == null || this.records.size() <2){
				return ;
			}
			Collections.sort(this.records, new TimeDescComparator(this));
		}
	
		public void setRecords(List<DaDanJYVo> records) {
			if(records != null){
				this.records = records;
			}else{
				this.records = new ArrayList<DaDanJYVo>();
			}
			this.sortRecords();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			
			return this.records.size();
		}

		@Override
		public Object getItem(int position) {
			return this.records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TradeRecordHolder holder = null;
			
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.main_dd_item, null);
				holder = new TradeRecordHolder(this);
				holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);;
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_stockName);;
				holder.typeView = (TextView)convertView.findViewById(R.id.tv_type);;
				holder.dataView = (TextView)convertView.findViewById(R.id.tv_data);;
				convertView.setTag(holder);
			}
			// The holder is read back from the tag on both paths, so fresh and recycled rows bind
			// the same way.
			holder = (TradeRecordHolder)convertView.getTag();
			holder.timeView.setText(this.records.get(position).getTime());
			holder.nameView.setText(this.records.get(position).getName());
			holder.typeView.setText(this.records.get(position).getTypeName());
			// Volume gets the 手 unit suffix; name, type and volume take the record's color, while
			// time keeps the color from the layout.
			holder.dataView.setText(this.records.get(position).getData()+"手");
			holder.nameView.setTextColor(this.records.get(position).getColor());
			holder.typeView.setTextColor(this.records.get(position).getColor());
			holder.dataView.setTextColor(this.records.get(position).getColor());
			
			return convertView;
		}
	
}
