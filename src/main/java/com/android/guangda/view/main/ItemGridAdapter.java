/*
 * Grid adapter for AddListFragment showing function items, each with icon, name, "new" badge and
 * action button. Icons come from bundled drawables keyed by numeric funid, or else from the shared
 * bitmap cache or a Volley request through the fragment's loader. The action button is hidden for
 * functions already in HomeFragment.itemInfoMap and shows the delete icon for matches in
 * AppState.sharedItems. Button clicks go to FunToggleListener and row clicks to
 * NewFlagClickListener, each given the position and views.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.NumberParser;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.DoubleImageView;

import java.util.ArrayList;

class ItemGridAdapter extends BaseAdapter {
    final AddListFragment owner;

    /**
     * May be null, which makes the grid empty.
     */
    ArrayList<ItemInfo> items;
    public void setItems(ArrayList<ItemInfo> items){
        this.items = items;
        notifyDataSetChanged();
    }
    ItemGridAdapter(AddListFragment owner){
        super();
        this.owner = owner;
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end.
        return items!= null && items.size() > position ? items.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no earlier row
        // state carries over.
        View rootView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.ui_home_add_item2, null);
        DoubleImageView imageView  = (DoubleImageView) rootView.findViewById(R.id.img);
        TextView textView = (TextView) rootView.findViewById(R.id.name);
        ImageView actionImg = (ImageView) rootView.findViewById(R.id.btn);

        // The badge follows the item's isNew flag.
        if(items.get(position).isNew()){
            imageView.setNewVisible(true);
        } else {
             imageView.setNewVisible(false);
        }

        // Functions already in the home map get no action button.
        if(HomeFragment.itemInfoMap.containsKey(items.get(position).getFunid()) ){
             actionImg.setVisibility(View.GONE);
        } else {
    	     actionImg.setVisibility(View.VISIBLE);
        }

        textView.setText(items.get(position).getFunname());

        int resId = 0;
        // Known ids map to bundled icons; any other or non-numeric id gives 0 and loads getImgurl
        // instead.
        switch(NumberParser.parseIntOrDefault(items.get(position).getFunid(), 0)) {
  		case 10001:
  		    resId = R.drawable.ht_iwdzx; 
  		 break;
  		case 10002:
            resId = R.drawable.ht_ihssc; 
		break;
  		case 10003:
            resId = R.drawable.ht_iwphq; 
		 break;
  		case 10004:
            resId = R.drawable.ht_iqbsc; 
		 break;
  		case 10005:
            resId = R.drawable.ht_izx; 
		 break;
  		case 10006:
            resId = R.drawable.ht_iggsc; 
		 break;
  		case 10007:
            resId = R.drawable.ht_imgsc; 
		 break;
  		case 20001:
            resId = R.drawable.ht_iptjy; 
		 break;
  		case 20002:
            resId = R.drawable.ht_irzrq; 
		 break;
  		case 20003:
            resId = R.drawable.ht_ikfjj; 
		 break;
  		case 20004:
            resId = R.drawable.ht_ibjhg; 
		 break;
  		case 20005:
            resId = R.drawable.ht_ixgsg; 
		 break;
  		case 20006:
            resId = R.drawable.ht_iyzzz; 
		 break;
  		case 20007:
            resId = R.drawable.ht_ixjyj;
		 break;
  		case 20008:
            resId = R.drawable.ht_ilccp;
		 break;
  		case 20009:
            resId = R.drawable.ht_iwtsz; 
		 break;
  		case 30001:
            resId = R.drawable.ht_iwdzc; 
		 break;
  		case 30002:
            resId = R.drawable.ht_iyjsz; 
		 break;
  		case 30003:
            resId = R.drawable.ht_isjx; 
		 break;
  		case 30004:
            resId = R.drawable.ht_isz; 
		 break;
  		case 30005:
            resId = R.drawable.ht_iwdkf; 
		 break;
  	     default:
		     resId = 0; 
		     break;
  		}
        
        // The cache is tried by image URL; on a miss Volley decodes the image at most 300 by 300
        // and hands it to DoubleImageCallback with this position. Any exception falls back to the
        // app logo.
        if(resId == 0){
	         try {
	         	Bitmap bitmap = AppState.bitmapCache.get(items.get(position).getImgurl());
	        	    if (bitmap != null) {
	         		    imageView.setImageBitmap(bitmap);
	     	     } else {
	                    int maxWidth = 300;
	                    int maxHeight = 300;

                        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(items.get(position).getImgurl(), new DoubleImageCallback(this, imageView, position), maxWidth, maxHeight, Bitmap.Config.ARGB_8888, null);
                        // Lets Volley keep the response in its own request cache, apart from
                        // AppState.bitmapCache.
                        request.setShouldCache(true);
                        owner.loader.add(request);
                     }
              } catch (Exception e){
            	  imageView.setImageDrawable(owner.getActivity().getResources().getDrawable(R.drawable.icon_logo));
              }

        }else{
            imageView.setImageDrawable(owner.getActivity().getResources().getDrawable(resId));
        }
        
        
        
        // A funid matching a shared item switches the action icon to ht_del.
        if(AppState.sharedItems != null && AppState.sharedItems.size() >= 1) {
            for (int i = 0 ; i< AppState.sharedItems.size()-1 ; i++) {
                if (items.get(position).getFunid().equals(AppState.sharedItems.get(i).getFunid())) {

                    actionImg.setImageDrawable(owner.getActivity().getResources().getDrawable(R.drawable.ht_del));
                }
            }
        }

        actionImg.setOnClickListener(new FunToggleListener(this,position,actionImg,imageView));
        rootView.setOnClickListener(new NewFlagClickListener(this,position,imageView));
       return rootView;
    }


}
