/*
 * Caches item lists in the app's cache directory using Java object serialization, with one file
 * per list, and reads the function map and the mine list back. After saving the function map or
 * the mine list, the code reloads that file and sets stub 2 or stub 3 on the main screen by
 * whether any item is new, so the activity must be a NewMainScreen. refreshNewFlags makes a
 * similar pass over the in-memory AppState maps and also flags the matching categories. The sync
 * account methods keep AppState and RmsAdapter storage in step.
 */
package com.android.guangda.util;

import android.app.Activity;
import android.util.Log;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.CategoryItem;
import com.android.guangda.vo.ItemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CacheStore {

	/**
	 * 更新交易功能模块上更新标记
	 * @param activity
	 */
	private static void updateFunListNewMark(final Activity activity) {
		// Reads back the file saveFunListInfo has just written; if that read fails the map is
		// null, and the resulting exception is caught in saveFunListInfo.
		HashMap<String, ArrayList<ItemInfo>> funList = loadFunList(activity);
		// Only these three keys are checked; any other key in the map is ignored.
		ArrayList<ItemInfo> categoryOne = funList.get("cygn");
		ArrayList<ItemInfo> categoryTwo = funList.get("jylx");
		ArrayList<ItemInfo> categoryThree = funList.get("cplc");

		boolean hasNewFun = false;
		// A missing or empty category counts as having nothing new; each loop stops at its first
		// new item.
		if(categoryOne != null && categoryOne.size()>0){
			for(int i=0; i<categoryOne.size(); i++){
				if(categoryOne.get(i).isNew()){
					hasNewFun = true;
					break;
				}
			}
		}
		
		if(categoryTwo != null && categoryTwo.size()>0){
			for(int i=0; i<categoryTwo.size(); i++){
				if(categoryTwo.get(i).isNew()){
					hasNewFun = true;
					break;
				}
			}
		}
		
		if(categoryThree != null && categoryThree.size()>0){
			for(int i=0; i<categoryThree.size(); i++){
				if(categoryThree.get(i).isNew()){
					hasNewFun = true;
					break;
				}
			}
		}
		
		// Stub 2 shows whether any of the three categories holds a new item.
		if(hasNewFun){
			((NewMainScreen)activity).setStubState(2, true);
		}else{
			((NewMainScreen)activity).setStubState(2, false);
		}
	}
	
	
	/**
	 * 更新我的模块上更新标记
	 * @param activity
	 */
	private static void updateMineNewMark(Activity activity) {
		// A null list, from a missing or unreadable file, leaves hasNewFun false and so clears
		// stub 3.
		ArrayList<ItemInfo> mineFunList = loadMineFunItems(activity);
		boolean hasNewFun = false;
		if(mineFunList != null && mineFunList.size()>0){
			for(int i=0; i<mineFunList.size(); i++){
				if(mineFunList.get(i).isNew()){
					hasNewFun = true;
					break;
				}
			}
		}
		if(hasNewFun){
			((NewMainScreen)activity).setStubState(3, true);
		}else{
			((NewMainScreen)activity).setStubState(3, false);
		}
	}

	
	
	/**
	 * 根据缓存的功能列表更新新功能标记
	 */
	public static void refreshNewFlags(Activity activity) {
		// Works from the in-memory AppState maps, not from the cache files, and does nothing until
		// both maps and an activity are present.
		if(AppState.funListMap == null || AppState.categoryList == null || activity == null){
			return;
		}
		HashMap<String, ArrayList<ItemInfo>> funList = AppState.funListMap;
		ArrayList<CategoryItem> categorys = AppState.categoryList;
		// 整体遍历hashmap
		Set<String> keySets = funList.keySet();
		for(String key:keySets){
			// Each map value is used without a null check; hasNew turns true at the first new
			// item.
			ArrayList<ItemInfo> tempItems = funList.get(key);
			boolean hasNew = false;
			// 遍历某个分类下的新标记
			for(int i=0; i<tempItems.size(); i++){
				if(tempItems.get(i).isNew()){
					hasNew = true;
					break;
				}
			}
		
			// 根据分类更新树的显示状态
			for(int i=0; i<categorys.size(); i++){
				// Every category with this name gets the flag, not only the first one.
				if(key.equals(categorys.get(i).getName())){
					categorys.get(i).setNew(hasNew);
				}
			}
			
			// 更新主界面的“交易”更新标记
			if(hasNew){
				// Only the key compared here drives stub 2; continue skips the remaining checks
				// for this key.
				if("\u4ea4\u6613\u529f\u80fd".equals(key)){
					((NewMainScreen)activity).setStubState(2, true);
					continue;
				}
				if("\u6211\u7684".equals(key)){
				}
			}else{
				if("\u4ea4\u6613\u529f\u80fd".equals(key)){
					((NewMainScreen)activity).setStubState(2, false);
					continue;
				}
				if("\u6211\u7684".equals(key)){
				}
			}
		}
	}
	
	
	/**
	 * 保存自选模块的缓存
	 * @param activity
	 * @param mineFunItems
	 */
	public static void saveMineFunItems(Activity activity,
			ArrayList<ItemInfo> mineFunItems) {
		try {
			// Any exception, including one from the new-mark update, is only printed, so the
			// caller cannot tell that the save failed.
			String fileName= activity.getCacheDir().getAbsolutePath()
					+ "/minefuninfo.txt";
			File f = new File(fileName);
			if(!f.exists()){
				f.createNewFile();
			}
			Log.e("jdoe", "path="+fileName);
			
			// Opening the stream truncates the file, so each save replaces the whole list.
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// writeObject needs ItemInfo and everything it references to be serializable, or
				// it throws NotSerializableException.
				oos.writeObject(mineFunItems);
				// Closing here flushes the data before updateMineNewMark reads the file back; the
				// finally still closes fos if writing throws.
				oos.close();
			} finally {
				fos.close();
			}
			
			// 更新某个模块的新功能标记
			updateMineNewMark(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新交易功能模块的本地缓存
	 * @param activity
	 * @param funmap
	 */
	public static void saveFunListInfo(Activity activity, 
			HashMap<String, ArrayList<ItemInfo>> funmap) {
		try {
			String fileName= activity.getCacheDir().getAbsolutePath()
					+ "/funlistinfo.txt";
			File f = new File(fileName);
			if(!f.exists()){
				f.createNewFile();
			}
			Log.e("jdoe", "path="+fileName);
			
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(funmap);
				// Must finish before updateFunListNewMark reloads this same file.
				oos.close();
			} finally {
				fos.close();
			}
			
			// 更新某个模块的新功能标记
			updateFunListNewMark(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same write steps as the other savers, but no new-mark update follows.
	 */
	public static void saveHomeNews(Activity activity, ArrayList<ItemInfo> homeNewsInfos) {
		try {
			String fileName= activity.getCacheDir().getAbsolutePath()
					+ "/homenewsinfo.txt";
			File f = new File(fileName);
			if(!f.exists()){
				f.createNewFile();
			}
			Log.e("jdoe", "path="+fileName);
			
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(homeNewsInfos);
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveHomeItems(Activity activity, ArrayList<ItemInfo> homeItems) {
		// Set before writing, so the flag is true even if the write below fails.
		AppState.homeItemsUpdated=true;
		try {
			String fileName= activity.getCacheDir().getAbsolutePath()
					+ "/homeiteminfo.txt";
			File f = new File(fileName);
			if(!f.exists()){
				f.createNewFile();
			}
			Log.e("jdoe", "path="+fileName);
			
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(homeItems);
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取交易功能缓存
	 * @param activity
	 * @return
	 */
	public static HashMap<String, ArrayList<ItemInfo>> loadFunList(Activity activity) {
		// Returns null when the file is missing or unreadable; the cast checks only the raw
		// HashMap type, so wrong element types show up later.
		HashMap<String, ArrayList<ItemInfo>> retArrayList = null;
		try {
			String fileName = activity.getCacheDir().getAbsolutePath()
					+ "/funlistinfo.txt";
			FileInputStream fis = new FileInputStream(fileName);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				retArrayList = (HashMap<String, ArrayList<ItemInfo>>) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retArrayList;
	}
	
	/**
	 * 读取自选模块的缓存
	 * @param activity
	 * @return
	 */
	public static ArrayList<ItemInfo> loadMineFunItems(Activity activity) {
		// As in loadFunList, null comes back on any failure.
		ArrayList<ItemInfo> retArrayList = null;
		try {
			String fileName = activity.getCacheDir().getAbsolutePath()
					+ "/minefuninfo.txt";
			FileInputStream fis = new FileInputStream(fileName);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				retArrayList = (ArrayList<ItemInfo>) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retArrayList;
	}
	
	
	/**
	 * 保存绑定的同步账户信息
	 * @param account
	 */
	public static void setSyncAccount(String account){
		// AppState is set first, and then the same values are stored under "sync_account" and
		// "SYNCHRO_AUTO"; resetSyncAccount mirrors this with an empty account and 2.
		AppState.syncAccount = account;
		RmsAdapter adapter = RmsAdapter.getInstance();
		adapter.putString("sync_account", AppState.syncAccount);
		AppState.synchroAuto = 1;
		adapter.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
		adapter.commit();
	}
	
	/**
	 * 清除绑定的同步账户信息
	 */
	public static void resetSyncAccount(){
		AppState.syncAccount = "";
		RmsAdapter adapter = RmsAdapter.getInstance();
		adapter.putString("sync_account", "");
		AppState.synchroAuto = 2;
		adapter.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
		adapter.commit();
	}

}
