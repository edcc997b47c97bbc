/*
 * Binds ListItem entries to settings rows that show a title, an optional indicator, an optional
 * extension panel with three buttons, and a divider. When the panel is shown, its buttons get a
 * SettingButtonClickListener that calls back into openApp. openApp starts another app's activity
 * if one resolves, and otherwise opens a download page in the browser. The context must be an
 * Activity for that launch to work.
 */
package com.android.guangda.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.ListItem;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<ListItem> items;

    private LinearLayout buttonLayout1;

    private LinearLayout buttonLayout2;

    private LinearLayout buttonLayout3;

    public SettingListAdapter(Context context, List<ListItem> data) {
        this.items = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * True when at least one activity matches the intent with the default category; this decides
     * between launching and the browser fallback.
     */
    private boolean canHandleIntent(Intent intent) {
        PackageManager pm = this.context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

	public void openApp(String packageName,String className,String downUrl){

		// Does nothing unless downUrl has at least four characters, so a null or short address
		// skips both the launch and the fallback.
		if(downUrl!=null && downUrl.length()>=4){

		Intent intent = new Intent();
		// Explicit component intent: only the given package and class can match.
		ComponentName cn = new ComponentName(packageName, className);
		intent.setComponent(cn);

		// If the component resolves, it is launched with request code -1, which Android treats as
		// no result requested; otherwise the browser fallback runs.
		if(canHandleIntent(intent)){
			((Activity)this.context).startActivityForResult(intent, -1);
		}else{
			//调转到wap
			String token=System.currentTimeMillis()+"";

			// The current time in milliseconds is appended as keytime, so each opened address
			// differs from the one before.
			String ul=downUrl+"?keytime="+token;

			Uri uri = Uri.parse(ul);
			Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);
			this.context.startActivity(browseIntent);
		}
		}
	}

    /**
     * Keeps the caller's list by reference, so later edits to that list show up on the next bind.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingListHolder holder = null;

        if (convertView == null) {
        	holder = new SettingListHolder(this);
            convertView = inflater.inflate(R.layout.ui_setting_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_setting_left);
            holder.indicatorView = (TextView) convertView.findViewById(R.id.tv_setting_icon);
            holder.dividerView = (TextView) convertView.findViewById(R.id.img_divide);
            holder.extendContainer = (LinearLayout) convertView.findViewById(R.id.mExtendCont);
            
            convertView.setTag(holder);
		} else {
			holder = (SettingListHolder) convertView.getTag();
		}

        // INVISIBLE rather than GONE keeps the indicator's space in the row.
        if (this.items.get(position).isIconVisible()) {
			holder.indicatorView.setVisibility(View.VISIBLE);
		} else {
			holder.indicatorView.setVisibility(View.INVISIBLE);
		}
        
        if (this.items.get(position).isExtendVisible()) {
        	holder.extendContainer.setVisibility(View.VISIBLE);
        	
        	// A new listener is made and set on all three buttons each time an extended row is
        	// bound, and the buttonLayout fields end up holding the buttons of the last such row.
        	View.OnClickListener l = new SettingButtonClickListener(this);
        	
            buttonLayout1 = (LinearLayout) holder.extendContainer.findViewById(R.id.ll_btn1);
            buttonLayout2 = (LinearLayout) holder.extendContainer.findViewById(R.id.ll_btn2);
            buttonLayout3 = (LinearLayout) holder.extendContainer.findViewById(R.id.ll_btn3);

            buttonLayout1.setOnClickListener(l);
            buttonLayout2.setOnClickListener(l);
            buttonLayout3.setOnClickListener(l);
            
		} else {
			holder.extendContainer.setVisibility(View.GONE);
		}
        
        // The last row hides its divider and clears its background, and every other row restores
        // them, since a recycled view may come from the last row.
        if (position == this.items.size() - 1) {
        	holder.dividerView.setBackgroundResource(0);
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setBackgroundResource(R.drawable.list_divided);
			holder.dividerView.setVisibility(View.VISIBLE);
		}

        holder.titleView.setText(this.items.get(position).getTitle());
        return convertView;
    }
}
