/*
 * Keeps one shared navigation state: the current page code and, for each tab, a stack of Bundles
 * that each carry a page_index. A page code holds its tab in the hundreds digit, so pushBundle,
 * popBundle, canGoBack and the screen getters choose their stack or range from a page or from
 * currentPage, and setCurrentPage has to run before them. Fragments are looked up in a
 * FragmentManager with the page code as their tag. When none is found, one is built through the
 * code-to-class switches and handed the code through setDataType.
 */
package com.android.guangda.model;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.android.guangda.util.AppUtils;
import com.android.guangda.view.ContributeFragment;
import com.android.guangda.view.F10BrowserFragment;
import com.android.guangda.view.HomeListFragment;
import com.android.guangda.view.KlineFragment;
import com.android.guangda.view.Level2Fragment;
import com.android.guangda.view.MinuteFragment;
import com.android.guangda.view.NewsDetailScreen;
import com.android.guangda.view.NewsDetailFragment;
import com.android.guangda.view.NewsListFragment;
import com.android.guangda.view.NewsMoreFragment;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.fragment.HomeMenuFragment;
import com.android.guangda.view.fragment.MineStockMenuFragment;
import com.android.guangda.view.fragment.NewsLeftFragment;
import com.android.guangda.view.main.ContentFragment;
import com.android.guangda.view.main.EmptyTableFragment;
import com.android.guangda.view.main.EmptyTableFragmentAlt;
import com.android.guangda.view.main.ExtraFragment;
import com.android.guangda.view.main.ForexFragment;
import com.android.guangda.view.main.FuturesFragment;
import com.android.guangda.view.main.HomeFragment;
import com.android.guangda.view.main.HomeIndexFragment;
import com.android.guangda.view.main.IndexFragment;
import com.android.guangda.view.main.JygzFragment;
import com.android.guangda.view.main.MainView;
import com.android.guangda.view.main.MarketHsListFragment;
import com.android.guangda.view.main.MoreFunFragment;
import com.android.guangda.view.main.MinePage413Fragment;
import com.android.guangda.view.main.MinePage414Fragment;
import com.android.guangda.view.main.MinePage415Fragment;
import com.android.guangda.view.main.MinePageFragment;
import com.android.guangda.view.main.MyStockEditorFragment;
import com.android.guangda.view.main.PankouInformationFragment;
import com.android.guangda.view.main.PlateLinkageFragment;
import com.android.guangda.view.main.QuoteDetailScreen;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.view.StockDetailFragment;
import com.android.guangda.view.main.StockMineScreen;
import com.android.guangda.view.main.StockModuleFragment;
import com.android.guangda.view.main.TradeFragment;
import com.android.guangda.view.main.UsStockFragment;
import com.android.guangda.view.market.MarketCategoryFragment;
import com.android.guangda.view.market.StockTableFragment;

import java.util.Stack;

public class FragmentHolder{

	/**
	 * Built lazily by getInstance and set back to null by release, so the next getInstance starts
	 * again with freshly seeded stacks.
	 */
	private static FragmentHolder instance;

	/**
	 * Starts at 0, which tabOf maps to tab 0, which has no stack, so canGoBack returns false until
	 * setCurrentPage is called.
	 */
	private int currentPage;

	/**
	 * Keyed by tab number 1 to 5; pushBundle adds to the top of a stack and takeBundle and
	 * popBundle remove from it.
	 */
	private SparseArray<Stack<Bundle>> bundlesByTab;
	
	/**
	 * Read and written only through isReady and setReady; no other method in this class looks at
	 * it.
	 */
	boolean ready = false;
	
	public FragmentHolder(){
		initStacks();
	}
	
	public static synchronized FragmentHolder getInstance() {
		if (instance == null) {
			instance = new FragmentHolder();
		}
		return instance;
	}
	
	/**
	 * Only codes 1, 3 and 5 build a menu fragment; any other code returns null without calling
	 * setDataType.
	 */
	private BaseFragment createMenuFragment(int currentPage){
		AppUtils.logInfo("FragmentHolder","new a menu fragment");
		BaseFragment fragment = null;
		switch (currentPage) {
		case 1:
			fragment = new HomeMenuFragment();
			break;
		case 3:
			fragment = new MineStockMenuFragment();
			break;
		case 5:
			fragment = new NewsLeftFragment();
			break;
		default:
			break;
		}
		if (fragment != null) {
			fragment.setDataType(currentPage);
		}
		return fragment;
	}
	
	/**
	 * Several codes share a class, for example 220, 320 and 420 all build StockChartPage, so each
	 * tab gets its own instance under a distinct tag and setDataType(code) tells them apart. A
	 * code with no case, such as 500, returns null.
	 */
	private BaseFragment createPageFragment(int currentPage) {
		BaseFragment fragment = null;
		switch (currentPage) {
		case 100:
			fragment = new HomeFragment();
			break;
		case 104:
			fragment = new HomeIndexFragment();
			break;
		case 105:
			fragment = new HomeFragment();
			break;
		case 144:
			fragment = new StockModuleFragment();
			break;
		case 145:
			fragment = new IndexFragment();
			break;
		case 146:
			fragment = new MoreFunFragment();
			break;
		case 147:
			fragment = new HomeListFragment();
			break;
		case 150:
			fragment = new NewsListFragment();
			break;
		case 151:
			fragment = new NewsDetailFragment();
			break;
		case 200:
			fragment = new MarketCategoryFragment();
			break;
		case 201:
			fragment = new QuoteDetailScreen();
			break;
		case 202:
			fragment = new UsStockFragment();
			break;
		case 203:
			fragment = new FuturesFragment();
			break;
		case 204:
			fragment = new ForexFragment();
			break;
		case 205:
			fragment = new EmptyTableFragmentAlt();
			break;
		case 206:
			fragment = new ForexFragment();
			break;
		case 207:
			fragment = new EmptyTableFragment();
			break;
		case 208:
			fragment = new ExtraFragment();
			break;
		case 209:
			fragment = new JygzFragment();
			break;
		case 210:
			fragment = new MarketHsListFragment();
			break;
		case 211:
		case 213:
		case 214:
			fragment = new StockTableFragment();
			break;
		case 212:
			fragment = new ContentFragment();
			break;
		case 215:
			fragment = new MarketHsListFragment();
			break;
		case 216:
			fragment = new UsStockFragment();
			break;
		case 220:
			fragment = new StockChartPage();
			break;
		case 221:
			fragment = new StockDetailFragment();
			break;
		case 222:
			fragment = new PankouInformationFragment();
			break;
		case 223:
			fragment = new Level2Fragment();
			break;
		case 224:
			fragment = new F10BrowserFragment();
			break;
		case 225:
			fragment = new NewsDetailFragment();
			break;
		case 226:
			fragment = new NewsDetailScreen();
			break;
		case 227:
			fragment = new MinuteFragment();
			break;
		case 228:
			fragment = new KlineFragment();
			break;
		case 229:
			fragment = new QuoteDetailScreen();
			break;
		case 230:
			fragment = new ContributeFragment();
			break;
		case 231:
			fragment = new NewsMoreFragment();
			break;
		case 262:
			fragment = new MyStockEditorFragment();
			break;
		case 300:
			fragment = new StockMineScreen();
			break;
		case 301:
			fragment = new StockMineScreen();
			break;
		case 320:
			fragment = new StockChartPage();
			break;
		case 321:
			fragment = new StockDetailFragment();
			break;
		case 322:
			fragment = new PankouInformationFragment();
			break;
		case 323:
			fragment = new Level2Fragment();
			break;
		case 324:
			fragment = new F10BrowserFragment();
			break;
		case 326:
			fragment = new NewsDetailScreen();
			break;
		case 327:
			fragment = new MinuteFragment();
			break;
		case 328:
			fragment = new KlineFragment();
			break;
		case 329:
			fragment = new QuoteDetailScreen();
			break;
		case 330:
			fragment = new ContributeFragment();
			break;
		case 331:
			fragment = new NewsMoreFragment();
			break;
		case 400:
			fragment = new MinePageFragment();
			break;
		case 405:
			fragment = new TradeFragment();
			break;
		case 406:
			fragment = new PlateLinkageFragment();
			break;
		case 407:
			fragment = new PlateLinkageFragment();
			break;
		case 409:
			fragment = new MainView();
			break;
		case 411:
			fragment = new StockTableFragment();
			break;
		case 412:
			fragment = new StockTableFragment();
			break;
		case 413:
			fragment = new MinePage413Fragment();
			break;
		case 414:
			fragment = new MinePage414Fragment();
			break;
		case 415:
			fragment = new MinePage415Fragment();
			break;
		case 420:
			fragment = new StockChartPage();
			break;
		case 421:
			fragment = new StockDetailFragment();
			break;
		case 422:
			fragment = new PankouInformationFragment();
			break;
		case 423:
			fragment = new Level2Fragment();
			break;
		case 424:
			fragment = new F10BrowserFragment();
			break;
		case 425:
			fragment = new NewsDetailFragment();
			break;
		case 426:
			fragment = new NewsDetailScreen();
			break;
		case 427:
			fragment = new MinuteFragment();
			break;
		case 428:
			fragment = new KlineFragment();
			break;
		case 429:
			fragment = new QuoteDetailScreen();
			break;
		case 430:
			fragment = new ContributeFragment();
			break;
		case 431:
			fragment = new NewsMoreFragment();
			break;
		case 441:
			fragment = new HomeMenuFragment();
			break;
		default:
			break;
		}
		if (fragment != null) {
			fragment.setDataType(currentPage);
		}
		return fragment;
	}

	private void initStacks() {
		// one bundle stack per tab, each seeded with the tab's start page
		bundlesByTab = new SparseArray<Stack<Bundle>>();
		bundlesByTab.put(1, new Stack<Bundle>());
		bundlesByTab.put(3, new Stack<Bundle>());
		bundlesByTab.put(2, new Stack<Bundle>());
		bundlesByTab.put(4, new Stack<Bundle>());
		bundlesByTab.put(5, new Stack<Bundle>());
		// Each tab gets its own new Bundle because the stacks hold references, and reusing one
		// object would let an edit in one tab show up in all of them.
		Bundle b = new Bundle();
		b.putInt("page_index", 100);
		bundlesByTab.get(1).add(b);
		
		b = new Bundle();
		b.putInt("page_index", 300);
		bundlesByTab.get(3).add(b);
		
		b = new Bundle();
		b.putInt("page_index", 200);
		bundlesByTab.get(2).add(b);
		
		b = new Bundle();
		b.putInt("page_index", 400);
		bundlesByTab.get(4).add(b);
		
		b = new Bundle();
		b.putInt("page_index", 150);
		bundlesByTab.get(5).add(b);
	}
	
	/**
	 * Integer division, so 221 gives 2, 150 gives 1, and any code below 100 gives 0, a tab with no
	 * stack.
	 */
	public int tabOf(int page){
		return page/100;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * The reverse mapping for a tab's first page, for example 3 gives 300; takeBundle uses it when
	 * a tab's stack is empty.
	 */
	public int firstPageOf(int tab){
		return tab*100;
	}
	
	/**
	 * Reuses the fragment already registered under the currentPage tag, such as "221". A newly
	 * built fragment is not added to fm here, so the caller has to add it under the same tag for
	 * later lookups to find it.
	 */
	public BaseFragment getFragment(FragmentManager fm){
		BaseFragment f = (BaseFragment) fm.findFragmentByTag(String.valueOf(currentPage));
		return f==null?createPageFragment(currentPage):f;
	}
	
	/**
	 * Same lookup for menu fragments keyed by what; the result is null for a code other than 1, 3
	 * or 5 that has no tagged fragment.
	 */
	public BaseFragment getFragment(FragmentManager fm,int what){
		BaseFragment f = (BaseFragment) fm.findFragmentByTag(String.valueOf(what));
		return f==null?createMenuFragment(what):f;
	}

	
	/**
	 * A found F10BrowserFragment is never reused, and a new one is built in its place. A page
	 * below 100 is taken as a tab number and scaled to that tab's first page, for example 2
	 * becomes 200 and builds MarketCategoryFragment, while the lookup still uses the unscaled tag
	 * "2".
	 */
	public BaseFragment findOrCreateFragment(FragmentManager fm, int page) {
		BaseFragment f = (BaseFragment) fm.findFragmentByTag(String.valueOf(page));
		if(f instanceof F10BrowserFragment || f==null){
			int p = page<100?page*100:page;
			return createPageFragment(p);
		} else {
			return f;
		}
	}
	
	/**
	 * Cuts the tab's stack back from the first entry whose page_index equals page, then pushes b,
	 * so a page opened again returns to its old depth. Each match pops the top entry, not the
	 * matched one, and i-1 makes the loop check the same index again: with [100, 147, 151] and
	 * page 147, first 151 and then 147 are popped, which leaves [100, b]. page has to map to tab 1
	 * to 5, or pages is null.
	 */
	public void pushBundle(int page,Bundle b){
		int tabIndex = tabOf(page);
		Stack<Bundle> pages = bundlesByTab.get(tabIndex);
		for(int i=0;i<pages.size();i++){
			Bundle temp = pages.get(i);
			if(temp.getInt("page_index") == page){
				pages.pop();
				i=i-1;
			}
		}
		bundlesByTab.get(tabIndex).push(b);
	}
	
	/**
	 * Drops the top bundle and returns the one below it, which is also taken off, so the caller
	 * has to push it again to keep it on the stack. At least two entries are needed, which
	 * canGoBack checks; with fewer, Stack.pop throws EmptyStackException.
	 */
	public Bundle popBundle(){
		int tab = tabOf(currentPage);
		bundlesByTab.get(tab).pop();
		return bundlesByTab.get(tab).pop();
	}
	
	/**
	 * After this, takeBundle for the same tab returns a new first-page bundle, for example
	 * clearTab(215) followed by takeBundle(2) gives page_index 200.
	 */
	public void clearTab(int page){
		int tabIndex = tabOf(page);
		bundlesByTab.get(tabIndex).clear();
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
	
	/**
	 * Returns null for a tab with no stack, such as 0 or 6, a new bundle for firstPageOf(tab) when
	 * the stack is empty, and otherwise pops the top bundle, which takes it off the stack.
	 */
	public Bundle takeBundle(int tab){
		if(bundlesByTab.get(tab)==null){
			return null;
		} else if(bundlesByTab.get(tab).isEmpty()){
			Bundle b = new Bundle();
			int first = firstPageOf(tab);
			b.putInt("page_index", first);
			return b;
		}
		return bundlesByTab.get(tab).pop();
	}
	
	/**
	 * True only with two or more entries, the count popBundle needs for its two pops.
	 */
	public boolean canGoBack(){
		int tab = tabOf(currentPage);
		if (bundlesByTab.get(tab) == null) {
			return false;
		} else {
			return bundlesByTab.get(tab).size()>=2;
		}
	}
	
	// The getters below return the page index of a screen within the current tab.
	public int getHomePage(){
		// Tabs other than 3 and 4, including 1 and 5, fall back to the 2xx codes; 220, 320 and 420
		// all build StockChartPage.
		switch(tabOf(currentPage)){
		case 3:
			return 320;
		case 4:
			return 420;
		default:
			return 220;
		}
	}
	
	
	/**
	 * Codes ending in 21 build StockDetailFragment.
	 */
	public int getDetailPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 321;
		case 4:
			return 421;
		default:
			return 221;
		}
	}
	
	/**
	 * Codes ending in 22 build PankouInformationFragment.
	 */
	public int getListPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 322;
		case 4:
			return 422;
		default:
			return 222;
		}
	}
	
	/**
	 * Codes ending in 23 build Level2Fragment.
	 */
	public int getOrderPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 323;
		case 4:
			return 423;
		default:
			return 223;
		}
	}
	
	/**
	 * Codes ending in 24 build F10BrowserFragment, which findOrCreateFragment always builds anew.
	 */
	public int getCartPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 324;
		case 4:
			return 424;
		default:
			return 224;
		}
	}
	
	/**
	 * Codes ending in 26 build NewsDetailScreen.
	 */
	public int getAddressPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 326;
		case 4:
			return 426;
		default:
			return 226;
		}
	}
	
	/**
	 * Codes ending in 29 build QuoteDetailScreen.
	 */
	public int getProfilePage(){
		switch(tabOf(currentPage)){
		case 3:
			return 329;
		case 4:
			return 429;
		default:
			return 229;
		}
	}
	
	/**
	 * Codes ending in 27 build MinuteFragment.
	 */
	public int getCouponPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 327;
		case 4:
			return 427;
		default:
			return 227;
		}
	}
	
	/**
	 * Codes ending in 28 build KlineFragment.
	 */
	public int getMessagePage(){
		switch(tabOf(currentPage)){
		case 3:
			return 328;
		case 4:
			return 428;
		default:
			return 228;
		}
	}
	
	/**
	 * Codes ending in 30 build ContributeFragment.
	 */
	public int getSettingsPage(){
		switch(tabOf(currentPage)){
		case 3:
			return 330;
		case 4:
			return 430;
		default:
			return 230;
		}
	}
	
	/**
	 * Unlike the other getters, tab 2 gives 213 and tab 4 gives 411, both StockTableFragment, and
	 * every other tab, 3 included, gets 230, ContributeFragment.
	 */
	public int getFallbackPage(){
		switch (tabOf(currentPage)) {
		case 2:
			return 213;
		case 4:
			return 411;
		default:
			return 230;
		}
	}

	/**
	 * After this, bundlesByTab is null and this object's stack methods can't be used, while the
	 * next getInstance builds a new holder with seeded stacks.
	 */
	public void release(){
		bundlesByTab.clear();
		bundlesByTab = null;
		instance = null;
	}
	
	public boolean isReady(){
		return ready;
	}
	
	public void setReady(boolean ready){
		this.ready = ready;
	}
}
