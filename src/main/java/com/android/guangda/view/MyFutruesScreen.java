/*
 * Shows a list of futures categories and, when one is picked, a paged and sortable quote table for
 * it. Request 2981 returns the category tree; handleResponse walks it through parseNodes and
 * parseChildNodes and keeps only the group whose title maps to dataKey, and showNodes binds that
 * group to the ListView. Picking an entry (selectNode, or setupTableScreen with 65533) swaps in
 * the table layout and sets reqId, nodeType, sort state and column set, then requestTableData
 * sends request 2938. The reply fills the table, and scrollOffset against lastScrollOffset decides
 * the paging. viewMode is 101 on the list and 102 on the table, which the back and menu keys rely
 * on.
 */
package com.android.guangda.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.ctrl.GalleryController;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.NodeVo;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.MyLetterListView;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyFutruesScreen extends WindowsManager{

	private FutureNodeAdapter listAdapter;
	private ListView listView;
	/**
	 * True for node types 7, 8 and 0x7F; picks headerTitles1 and visibleColumns1 and the longer
	 * row layout in handleResponse, otherwise headerTitles2 and visibleColumns2.
	 */
	private boolean useAltColumns;
	private TitleView titleView;
	private LinearLayout bottomButton;
	private TaskBar taskBar;
	private GalleryController buttonController;
	private GridImageAdapter dataRequester=null;
	private List<NodeVo> nodes;
	/**
	 * Child lists keyed by the trimmed parent name, filled only for the group matching dataKey;
	 * selectNode and onSelectionChanged look parents up here.
	 */
	private Map<String, List<NodeVo>> childNodesByName;
	private List<NodeVo> childNodes;
	private int nodeType;
	private String title;
	/**
	 * Id of the node whose table is shown; written into request 2938 and used as the packet
	 * sequence, and list replies whose session key differs from it are dropped.
	 */
	private int reqId;
	private String nodeName;
	private String[] childNames;
	private String[] headerTitles1 = null;
	private String[] headerTitles2 = null;
	private String titleName;
	/**
	 * Sort column id sent to the server; onTableColumnClick maps clicked columns onto it, and
	 * sortOrder flips between 0 and 1 when the same id is clicked again.
	 */
	private int sortMode = 0;
	private byte sortOrder = 0;
	private int pageSize = 0;
	/**
	 * Index of the first row asked for in the next request; handleResponse compares it with
	 * lastScrollOffset to tell a fresh load from a page forward or back.
	 */
	private int scrollOffset = 0;
	private int lastScrollOffset = 0;
	private TableLayout tableLayout;
	private String[] rowNames = null;
	/**
	 * Taken from the "datakey" extra; 3001, 3002 or 3003 picks which tree group is kept and the
	 * list title, and 3003 also turns on the letter index and start-char sorting.
	 */
	private int dataKey;
	private Bounds tableBounds;
	private String selectedChildName;
	private int viewMode;
	private int totalRows;
	private MyLetterListView letterListView;
	TextView overlayText;
	HideOverlayTask overlayHider;
	Handler handler;
	/**
	 * Position in nodes whose children onSelectionChanged reads; getFirstFragment resets it to -1.
	 */
	int selectedIndex;
	boolean[] visibleColumns1;
	boolean[] visibleColumns2;

	/**
	 * Marks columns 1, 2, 5, 6 and 7 of the 12-slot set and 1, 2 and 5 of the 10-slot set;
	 * setupTableScreen hands the set matching useAltColumns to setHighlightFlags.
	 */
	public MyFutruesScreen() {
		boolean[] columns1 = new boolean[12];
		columns1[1] = true;
		columns1[2] = true;
		columns1[5] = true;
		columns1[6] = true;
		columns1[7] = true;
		visibleColumns1 = columns1;
		boolean[] columns2 = new boolean[10];
		columns2[1] = true;
		columns2[2] = true;
		columns2[5] = true;
		visibleColumns2 = columns2;
	}

	@Override
	public void buildMenu(Menu menu) {

	}


	
	/**
	 * Reads nodeCount records, each a name string, four bytes (show method, type, first letter,
	 * child flag) and a short. Records of every group must be read to move the reader forward, but
	 * they are stored only when dataTitle equals dataKey, and only then are nodes and
	 * childNodesByName replaced.
	 */
	private void parseNodes(PacketReader2 r,int nodeCount,int dataTitle)
	{
		if(dataTitle == dataKey)
		{
			nodes = new ArrayList<NodeVo>();
			childNodesByName = new HashMap<String, List<NodeVo>>();
		}
		for(int i=0;i<nodeCount;i++)
		{
			NodeVo node = new NodeVo();
		    String name;
			int showMethod;
			int nodeType;
			int firstLetter;
			int hasChildNode;
			int reqId;
            
			name = r.readString();
			showMethod = r.readByte();
			nodeType = r.readByte();
			firstLetter = r.readByte();
			hasChildNode = r.readByte();
			reqId = r.readShort();
		
			node.setName(name);
			node.setType(nodeType);
			node.setShowMethod(showMethod);
			//lower case letters to upper case
			if(firstLetter>90)
				firstLetter -= 32;
			node.setStartChar(firstLetter);
		
			// For these two values the node gets no reqId or child count from the stream, yet it
			// is still appended below.
			if(reqId==0xFFFE)
			{
				System.out.println("NO USED ID");
			}
			else if(reqId == 0xFFFF)
			{
			}
			else if(hasChildNode == 0)
			{
				node.setChidNodCount(0);
				node.setReqId(reqId);
			}
			else
			{
				// When the child flag is set, the short is the child count and the children follow
				// inline in the stream; reqId -1 together with that count marks the node as a
				// group for selectNode.
				List<NodeVo> childNodes = parseChildNodes(r,reqId,dataTitle);
				node.setReqId(-1);
				node.setChidNodCount(reqId);
				// parseChildNodes returns null for other groups, so nothing is stored for them.
				if(dataTitle == dataKey && childNodes != null) {
					childNodesByName.put(name.trim(), childNodes);
				}
			}
			if(dataTitle == dataKey) {
				nodes.add(node);
			}
		
		}
	}
	
	/**
	 * For dataKey 3003 the nodes are sorted by start char so entries for one letter sit together
	 * for scrollToStartChar. The first call creates the adapter, later calls hand it the new list.
	 */
	private void showNodes(List<NodeVo> nodes) {
		if(dataKey == 3003) {
			Collections.sort(nodes, new NodeStartCharComparator(this));
		}
		if(listAdapter == null)
		{ listAdapter = new FutureNodeAdapter(this,nodes);
		  listView.setAdapter(listAdapter);
		}else
		{
			listAdapter.setNodes(nodes);
		}
	}
	
	
	/**
	 * Asks for the category tree as request 2981 under screen id 4100; the reply arrives in
	 * handleResponse.
	 */
	private void requestFundList()
	{
		RequestPacket2 request = new RequestPacket2(2981);
		RequestPacket packet = new RequestPacket(request,4100);
		enqueueRequestQuiet(packet, false);
		request.close();
	}

	/**
	 * Rebuilds the list layout, also when coming back from the table. An adapter kept from an
	 * earlier load is reattached with no new request; otherwise the tree is fetched. The title
	 * follows dataKey, with any unmatched key showing the R.string.qqsp text.
	 */
	private void initListScreen() {
		getFirstFragment();
		if(listAdapter != null) {
			listView.setAdapter(listAdapter);
		} else {
			requestFundList();
		}
		if(dataKey == 3001)
		 titleView.setTitle(getResources().getString(R.string.spqh));
		else if(dataKey == 3003)
		 titleView.setTitle(getResources().getString(R.string.dzdz));
		else
		 titleView.setTitle(getResources().getString(R.string.qqsp));
		
		AnimationSet set = new AnimationSet(true);
		   
		   Animation animation0 = new AlphaAnimation(0.0f,1.0f);//先定义一个淡入的动画
		   animation0.setDuration(50);//动画的持续时间  
		   set.addAnimation(animation0);//加入到组合动画中  
		   
		  Animation animation1 =  new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);//再定义一个移动的动画，通过移动来加载动画  ,  
		  animation1.setDuration(200);//动画的持续时间  
		  set.addAnimation(animation1);//加入到组合动画中  
		   
		  LayoutAnimationController controller =  new LayoutAnimationController(set, 0.5f);/*后面一个是
		   各子项动画之间的延迟，按动画时长的比例计算*/
		   
		   listView.setLayoutAnimation(controller);
	} 
	
	/**
	 * Same record format as parseNodes, except the first letter is not folded to upper case.
	 * Grandchildren are read through recursion only to advance the reader and are not attached.
	 * Returns null when dataTitle is not dataKey.
	 */
	private List<NodeVo> parseChildNodes(PacketReader2 r,int nodeCount,int dataTitle)
	{
		List<NodeVo> nodeList=new ArrayList<NodeVo>();
		for(int i=0;i<nodeCount;i++)
		{
			NodeVo node = new NodeVo();
		    String name;
			int showMethod;
			int nodeType;
			int firstLetter;
			int hasChildNode;
			int reqId;
            
			name = r.readString();
			showMethod = r.readByte();
			nodeType = r.readByte();
			firstLetter = r.readByte();
			hasChildNode = r.readByte();
			reqId = r.readShort();
		
			node.setName(name);
			node.setType(nodeType);
			node.setShowMethod(showMethod);
			node.setStartChar(firstLetter);
		
			if(reqId==0xFFFE)
			{
				System.out.println("NO USED ID");
			}
			else if(reqId == 0xFFFF)
			{
			}
			else if(hasChildNode == 0)
			{
				node.setChidNodCount(0);
				node.setReqId(reqId);
			}
			else
			{
				parseChildNodes(r,reqId,dataTitle);
			}
			if(dataTitle == dataKey) {
				nodeList.add(node);
			}
		
		}
		if(dataTitle!=dataKey)
			return null;
		else
			return nodeList;
	}

	/**
	 * Sends request 2938 as short reqId, byte sortOrder, byte sortMode, short scrollOffset, short
	 * pageSize. The sequence is set to reqId so handleResponse can drop replies for an earlier
	 * node.
	 */
	private void requestTableData(boolean checkCache) {
		tableLayout.setSortMode(sortOrder);
		postRequest(lastRequest);
		RequestPacket2 request = new RequestPacket2(2938);
		// Negative ids are sent as their low 16 bits, e.g. -3 becomes 65533.
		request.writeShort(reqId<0?reqId&0xffff:reqId);
		request.writeByte(sortOrder);
		request.writeByte(sortMode);
		request.writeShort(scrollOffset);
		request.writeShort(pageSize);
		RequestPacket packet = new RequestPacket(request,screenId);
		packet.setSequence(reqId);
		enqueueRequestQuiet(packet, checkCache);
		enqueueRequest(packet);
		lastRequest = packet;
		
		request.close();

	}
	/**
	 * For a group node the table opens on its first child and all child names become tab labels. A
	 * leaf uses its own reqId and has no tabs. Expects nodes and childNodesByName already filled
	 * by the tree reply.
	 */
	final void selectNode(int pos) {
		int nodeCount = nodes.get(pos).getChidNodCount();
		nodeType = nodes.get(pos).getType();
		if(nodeCount>0)
		{ 
			nodeType = childNodesByName.get(nodes.get(pos).getName().trim()).get(0).getType();
			nodeName= childNodesByName.get(nodes.get(pos).getName().trim()).get(0).getName();
			reqId = childNodesByName.get(nodes.get(pos).getName().trim()).get(0).getReqId();
			title = nodes.get(pos).getName();
			titleName=nodeName;
			childNodes=childNodesByName.get(nodes.get(pos).getName().trim());
			if(childNodes!=null)
			{
				childNames=new String[childNodes.size()];
				for(int i=0;i<childNodes.size();i++)
				{
					childNames[i]=childNodes.get(i).getName();
				}
				
			}
		}else
		{  
			nodeType = nodes.get(pos).getType();
			title = nodes.get(pos).getName();
			reqId = nodes.get(pos).getReqId();
			nodeName= title;
			titleName=title;
			childNames=null;
		}
		if (nodeType==7||nodeType==8||nodeType==0x7F) {
			useAltColumns = true;
		} else {
			useAltColumns = false;
		}
		
		// A single child gives no tabs, so setupTableScreen uses the full-height tableBounds
		// rather than tabTableBounds.
		if(null!=childNames)
			if(childNames.length<=1)
				childNames = null;

		setupTableScreen(pos);
	}

	/**
	 * Switches to the table layout and resets sort and paging before the first request. The 65533
	 * entry is built from R.string.gzqh alone, with no tree node. The default sort is mode 0 and
	 * order 1; type 0x7F uses mode 1 and order 0, and type 0x11 uses order 0.
	 */
	private void setupTableScreen(int pos) {
		viewMode=102;
		if(pos == 65533)
		 {
		   title = getString(R.string.gzqh);
		   nodeName = title;
		   reqId = 65533;
		   useAltColumns = true;
		   nodeType = 0x7F;
		   titleName=title;
		 }
	
		openScreenByName(nodeName);
		
		setContentView(R.layout.table_layout);
		setMainView(findViewById(R.id.table_layout));
		titleView = (TitleView) findViewById(R.id.table_upbar);
		titleView.setTitle(title);
		
		sortMode =0;
		sortOrder = 1;
		scrollOffset = 0;
		lastScrollOffset=0;
		if (nodeType==0x7F) {
		   sortMode  = 1;
		   sortOrder = 0;
		} else if(nodeType == 0x11)
		{
			sortOrder=0;
		}
		
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnCount(6);
		if (useAltColumns) {
			tableLayout.setColumnTitles(headerTitles1);
			tableLayout.setHighlightFlags(visibleColumns1);
		} else {
			tableLayout.setColumnTitles(headerTitles2);
			tableLayout.setHighlightFlags(visibleColumns2);
		}
		if(nodeType==0x7F)
			tableLayout.setFixedFirstColumn(true);
		else
			tableLayout.setFixedFirstColumn(false);
		tableLayout.setSortMode(sortOrder);
		RelativeLayout.LayoutParams params;
		// Without tabs the table takes tableBounds; with tabs it takes tabTableBounds, leaving the
		// strip below for the tab bar. Both come from updateScreenState.
		if(childNames==null||childNames.length==0)
		{
			params = new RelativeLayout.LayoutParams(tableBounds.getWidth(),
					tableBounds.getHeight());
			params.setMargins(tableBounds.getLeft(), tableBounds.getTop(), 0, 0);
		}else
		{
			params=new RelativeLayout.LayoutParams(AppState.tabTableBounds.getWidth(),AppState.tabTableBounds.getHeight());
			params.setMargins(AppState.tabTableBounds.getLeft(),AppState.tabTableBounds.getTop(),0,0);
		}
		
		tableLayout.setLayoutParams(params);
		tableLayout.setTitle(titleName);
		pageSize = AppState.defaultPageSize;

		LinearLayout layout = (LinearLayout) findViewById(R.id.table_row_2);
		buttonController = new GalleryController(this,childNames);
		buttonController.attachContainer(layout);
		buttonController.setBounds(AppState.tabBarBounds);
		buttonController.showItems();
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setBarType(14);
		taskBar.setSelectedIndex(5);
		// Hiding these matches the bounds in updateScreenState, which only subtract their heights
		// when orientation is 0.
		if(orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		requestTableData(true);
	}
	
	/**
	 * Moves the list to the first node with the given start char; with no match the position stays
	 * as it was.
	 */
	final void scrollToStartChar(int c) {
		//find position
		int existPos = indexOfStartChar(c);
		if(existPos != -1) {
			listView.setSelection(existPos);
		}
	}
	
	/**
	 * Linear scan returning the first match, or -1 when nodes is null, empty or has no such start
	 * char.
	 */
	private int indexOfStartChar(int c) {
		if(nodes == null || nodes.size() < 1) {
			return -1;
		}
		for(int pos=0; pos<nodes.size(); pos++) {
			int startChar = nodes.get(pos).getStartChar();
			if(startChar == c) {
				return pos;
			}
		}
		return -1;
	}

	@Override
	public void handleError(Exception ex) {
		
	}

	/**
	 * One response can carry both payloads, and each is handled on its own. The tree part starts
	 * with a group count. Each group title is compared with resource strings to get 3001, 3003 or,
	 * for anything else, 3002. Then come four bytes that are read but not kept, a node count and
	 * the nodes.
	 */
	@Override
	public void handleResponse(ResponsePacket response) {
		byte[] nodeResult = response.getPayload(2981);
		if(nodeResult!=null)
		{
			PacketReader2 r = new PacketReader2(nodeResult);
			int count = r.readShort();
			for(int i=0;i<count;i++)
			{
				int dataTitle;
				String realTitle = r.readString().trim();
				if(getResources().getString(R.string.spqh).equals(realTitle))
					dataTitle = 3001;
				else if(getResources().getString(R.string.dzdz).equals(realTitle))
					dataTitle = 3003;
				else
					dataTitle = 3002;
				 
				int autoUpdate = r.readByte();
				int showWay = r.readByte();
				int floatPoint = r.readByte();
				int showLevel = r.readByte();
				int nodeCount = r.readShort();
				parseNodes(r,nodeCount,dataTitle);
			}
			showNodes(nodes);
		}
		
		byte[] listResult = response.getPayload(2938);
		if(listResult!=null)
		{
           // A reply for a node other than the current reqId, for instance after switching tabs,
           // is ignored.
           if(reqId!=response.getSessionKey())
        	  return;
			
		   PacketReader2 r = new PacketReader2(listResult);
		   totalRows = r.readShort();
		   int count = r.readShort();
		   int columns;
		   if(useAltColumns)
			 columns = headerTitles1.length;
		   else
			 columns = headerTitles2.length;
		   String[][] values = new String[count][columns];	   
		   rowNames = new String[count];
		   int[][] colors = new int[count][columns];
		   int offsetY = 0;
		   // i runs from count-1 down to 0, so the row index Math.abs(i-offsetRow)+offsetY runs 0,
		   // 1, ... in read order; with count 3 it maps i=2,1,0 to rows 0,1,2.
		   int offsetRow = count-1;
		
		   // The shadow shows while rows remain past this page, e.g. offset 0, 20 rows, total 50
		   // gives 20<50 and the shadow is shown.
		   if(count+scrollOffset<totalRows)
		   {
			  tableLayout.setShadowVisible(true);
		   }else
		   {
			  tableLayout.setShadowVisible(false);
		   }
		
		   tableLayout.setTotalRows(totalRows);
		   for(int i=offsetRow;i>=0;i--) {
			// Each row holds a code string, a name string, a scale byte, a type short and twelve
			// ints, of which the seventh is read and skipped.
			rowNames[Math.abs(i-offsetRow)+offsetY] = r.readString();
			values[Math.abs(i-offsetRow)+offsetY][0] = r.readString();
			colors[Math.abs(i-offsetRow)+offsetY][0] = 0xFFFF9C00;
			int scale = r.readByte();
			int type = r.readShort();
			int curPrice = r.readInt();
			int lastPrice = r.readInt();
			int nowHandNum = r.readInt();
			int highPrice = r.readInt();
			int lowPrice = r.readInt();
			int openPrice = r.readInt();
			r.readInt();
			int volume = r.readInt();
			int dealPrice = r.readInt();
			int ourRatio = r.readInt();
			int ourBuy = r.readInt();
			//if dealPrice is missing, use lastPrice instead
			if(dealPrice==0)
				dealPrice=lastPrice;
			
			// Columns 2 and 3 take column 1's color, which comes from colorOf(curPrice,
			// dealPrice). Column 5 is ourRatio minus ourBuy formatted with scale 0, and the last
			// column repeats the row name.
			if (useAltColumns) {
				values[Math.abs(i-offsetRow)+offsetY][1] = NumberFormatter.formatPrice(curPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][1] = NumberFormatter.colorOf(curPrice,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][2] = NumberFormatter.formatChangePercent(curPrice, dealPrice);
				colors[Math.abs(i-offsetRow)+offsetY][2] = colors[Math.abs(i-offsetRow)+offsetY][1];
				values[Math.abs(i-offsetRow)+offsetY][3] = NumberFormatter.formatChange(curPrice, dealPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][3] = colors[Math.abs(i-offsetRow)+offsetY][1];
				values[Math.abs(i-offsetRow)+offsetY][4] = NumberFormatter.formatPrice(lastPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][4] = Color.WHITE;
				values[Math.abs(i-offsetRow)+offsetY][5] = NumberFormatter.formatPrice(ourRatio-ourBuy,0);
				colors[Math.abs(i-offsetRow)+offsetY][5] = Color.WHITE;
			    values[Math.abs(i-offsetRow)+offsetY][7] = AppUtils.formatAmountUnits(String.valueOf(ourRatio));
			    colors[Math.abs(i-offsetRow)+offsetY][7] = 0xFFFFFF00;
			    values[Math.abs(i-offsetRow)+offsetY][6] = AppUtils.formatAmountUnits(NumberFormatter.formatVolume(nowHandNum));
			    colors[Math.abs(i-offsetRow)+offsetY][6] = 0xFF00FFFF;
			    values[Math.abs(i-offsetRow)+offsetY][9] = NumberFormatter.formatPrice(openPrice, scale);
			    colors[Math.abs(i-offsetRow)+offsetY][9] = Color.WHITE;
			    values[Math.abs(i-offsetRow)+offsetY][8] = NumberFormatter.formatPrice(volume, scale);
			    colors[Math.abs(i-offsetRow)+offsetY][8] = NumberFormatter.colorOf(volume,dealPrice);
			    values[Math.abs(i-offsetRow)+offsetY][10] = NumberFormatter.formatPrice(highPrice, scale);
			    colors[Math.abs(i-offsetRow)+offsetY][10] = NumberFormatter.colorOf(highPrice,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][11] = NumberFormatter.formatPrice(lowPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][11] = NumberFormatter.colorOf(lowPrice,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][12] = rowNames[Math.abs(i-offsetRow)+offsetY];
				colors[Math.abs(i-offsetRow)+offsetY][12] = 0xFFFFFF00;			
			} else {
				values[Math.abs(i-offsetRow)+offsetY][1] = NumberFormatter.formatPrice(curPrice, scale);
					colors[Math.abs(i-offsetRow)+offsetY][1] = NumberFormatter.colorOf(curPrice,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][2] = NumberFormatter.formatChangePercent(curPrice, dealPrice);
				colors[Math.abs(i-offsetRow)+offsetY][2] = colors[Math.abs(i-offsetRow)+offsetY][1];
				values[Math.abs(i-offsetRow)+offsetY][3] = NumberFormatter.formatChange(curPrice, dealPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][3] = colors[Math.abs(i-offsetRow)+offsetY][1];
				values[Math.abs(i-offsetRow)+offsetY][4] = NumberFormatter.formatPrice(dealPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][4] = Color.WHITE;
				values[Math.abs(i-offsetRow)+offsetY][5] = AppUtils.formatAmountUnits(NumberFormatter.formatVolume(nowHandNum));
				colors[Math.abs(i-offsetRow)+offsetY][5] = 0xFF00FFFF;
				values[Math.abs(i-offsetRow)+offsetY][7] = NumberFormatter.formatPrice(openPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][7] = Color.WHITE;
				values[Math.abs(i-offsetRow)+offsetY][6] = NumberFormatter.formatPrice(volume, scale);
				colors[Math.abs(i-offsetRow)+offsetY][6] = NumberFormatter.colorOf(volume,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][8] = NumberFormatter.formatPrice(highPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][8] = NumberFormatter.colorOf(highPrice,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][9] = NumberFormatter.formatPrice(lowPrice, scale);
				colors[Math.abs(i-offsetRow)+offsetY][9] = NumberFormatter.colorOf(lowPrice,dealPrice);
				values[Math.abs(i-offsetRow)+offsetY][10] = rowNames[Math.abs(i-offsetRow)+offsetY];
				colors[Math.abs(i-offsetRow)+offsetY][10] = 0xFFFFFF00;							
				}
		}
		tableLayout.setStartIndex(scrollOffset);
		boolean isDataInit = false;
		// A changed offset or an empty table counts as a fresh load, passed to setData as mode 1.
		if(scrollOffset!=lastScrollOffset||tableLayout.getRowCount()<=0)
		{
			isDataInit=true;
		}
		tableLayout.setData(isDataInit?1:0, values, colors);
		tableLayout.setAutoPage(false);
		if(scrollOffset==lastScrollOffset){
		}else
		{
			// Moving forward loads the next page only once the table holds at least 50 rows;
			// moving back always loads the previous page.
			if(scrollOffset>lastScrollOffset)
			 {
				if(tableLayout.getRowCount()>=50)
				  tableLayout.loadNextPage();
			 }else
			 {
				tableLayout.loadPrevPage();
			 }
		}
		lastScrollOffset=scrollOffset;
		// After a fresh load, sendTableRequest asks again for the whole visible window using the
		// table's first visible row and row count.
		if(isDataInit){
		   sendTableRequest();
		}
		}
	}

	/**
	 * Needs intent extras carrying "screenId" and "datakey". Screen 65533 opens the table directly
	 * and every other id opens the list. dataRequester feeds the popup menu in showPopupWindow.
	 */
	@Override
	public void initViews() {
		Bundle data = getIntent().getExtras();
		screenId = data.getInt("screenId");
		dataKey = data.getInt("datakey");
		headerTitles1 = getResources().getStringArray(R.array.future_table_header_1);
		headerTitles2 = getResources().getStringArray(R.array.future_table_header_2);
		dataRequester = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
		switch (screenId) {
		   
		   case 4100:
			   screenId = 4100;
			   initListScreen();
			   break;
		   case 65533:
			   setupTableScreen(screenId);
			   break;
		   default:
			   initListScreen();
		}

	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}

	@Override
	public void onOptionItemSelected(int option) {
		
	}

	/**
	 * Maps task bar indexes to other screens, closing other screens through
	 * finishOtherScreens(1000) first. Index 5 opens only when checkPageAccess allows it, and
	 * unlisted indexes do nothing.
	 */
	@Override
	public void onScreenChanged(int screen) {
		Bundle data;
		switch(screen) {
		case 0:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 1110);
			openScreenWithData(StockListScreen.class, data);
			break;
		case 1:
			AppState.hasDecisionRight = false;
			// Bit 13 of rightsMask grants the decision right. Together with loggedIn it
			// selects one of four screen ids.
			if(((AppState.permissionFlags >>> 13) & 1) == 1) {
				AppState.hasDecisionRight = true;
			}
			data = new Bundle();
			if(AppState.loggedIn && AppState.hasDecisionRight) {
				data.putInt("screenId", 1001);
			}else if(!AppState.loggedIn && AppState.hasDecisionRight){
				data.putInt("screenId", 1003);
			}else if(AppState.loggedIn && !AppState.hasDecisionRight) {
				data.putInt("screenId", 1004);
			}else {
				data.putInt("screenId", 1002);
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, data);
			break;
		case 2:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 4052);
			openScreenWithData(FiveMinuteListScreen.class, data);
			break;
		case 4:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 2601);
			data.putBoolean("isStock", true);
			openScreenWithData(FundListScreen.class, data);
			break;
		case 5:
			if(AppUtils.checkPageAccess(1, this)){
				finishOtherScreens(1000);
				data = new Bundle();
				data.putInt("screenId", 20109);
				openScreenWithData(WorldMarketScreen.class, data);
			}
			break;
		case 6:
			finishOtherScreens(1000);
			openScreen(HKMarketScreen.class);
			break;
		case 7:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 20013);
			openScreenWithData(BondScreen.class, data);
			break;
		}

	}
	
	/**
	 * Sets list mode (viewMode 101, selectedIndex -1) and inflates the list layout. For dataKey
	 * 3003 it also shows the letter sidebar and overlay, whose letter listener and HideOverlayTask
	 * share the Handler made here. Outside orientation 0 the bottom controls are GONE, whereas the
	 * table only makes them INVISIBLE.
	 */
	public void getFirstFragment() {
		selectedIndex = -1;
		viewMode = 101;
		setContentView(R.layout.fundlist_layout);
		setMainView(findViewById(R.id.fundlist_layout));
		titleView = (TitleView) findViewById(R.id.fund_upbar);
		listView = (ListView) findViewById(R.id.fundlist);
		listView.setOnItemClickListener(new MyFutruesItemClickListener(this));
		if(dataKey == 3003) {
			letterListView = (MyLetterListView) findViewById(R.id.letter);
			overlayText = (TextView) findViewById(R.id.overlay_tv);
			letterListView.setVisibility(View.VISIBLE);
			overlayText.setVisibility(View.VISIBLE);
			letterListView.setOnLetterChangedListener(new LetterOverlayListener(this));
			handler = new Handler();
			overlayHider = new HideOverlayTask(this);
		}
		//set fucused
		listView.requestFocus();
		bottomButton = (BottomButton) findViewById(R.id.fund_button);
		taskBar = (TaskBar) findViewById(R.id.fund_btnbar);
		taskBar.setBarType(14);
		taskBar.setSelectedIndex(-1);
		if(orientation != 0) {
			bottomButton.setVisibility(View.GONE);
			taskBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches a display name to a page id (1034 to 1047, or 1076) and records it with an empty
	 * code. Unknown names record nothing; name must not be null.
	 */
	public void openScreenByName(String name) {
		int pageId;
		if(name.equals(getString(R.string.bhsp))) {
			pageId = 1034;
		} else if(name.equals(getString(R.string.shhy))) {
			pageId = 1035;
		} else if(name.equals(getString(R.string.gzqh))) {
			pageId = 1036;
		} else if(name.equals(getString(R.string.shqh))) {
			pageId = 1037;
		} else if(name.equals(getString(R.string.dlsp))) {
			pageId = 1038;
		} else if(name.equals(getString(R.string.zzsp))) {
			pageId = 1039;
		} else if(name.equals(getString(R.string.spqz))) {
			pageId = 1040;
		} else if(name.equals(getString(R.string.shhj))) {
			pageId = 1041;
		} else if(name.equals(getString(R.string.gjsxh))) {
			pageId = 1042;
		} else if(name.equals(getString(R.string.ldlme))) {
			pageId = 1043;
		} else if(name.equals(getString(R.string.nynymex))) {
			pageId = 1044;
		} else if(name.equals(getString(R.string.nycomex))) {
			pageId = 1045;
		} else if(name.equals(getString(R.string.zjgcbot))) {
			pageId = 1046;
		} else if(name.equals(getString(R.string.iceyt))) {
			pageId = 1047;
		} else if(name.equals(getString(R.string.xjpqh))) {
			pageId = 1076;
		} else {
			pageId = -1;
		}
		if(pageId > -1) {
			AppUtils.recordCode("", pageId);
		}
	}

	/**
	 * Turns a clicked column into a server sort id. Column 1 keeps the default 2 and most others
	 * map to 0. A new id starts at order 0 and a repeated id flips the order: clicking column 2
	 * twice gives mode 1 with order 0, then order 1. Paging and table data are reset before the
	 * request.
	 */
	@Override
	public void onTableColumnClick(int progress) {
		int sortId = 2;
		AppUtils.logDebug("seqtable id = "+progress);
		if(useAltColumns) {
			switch (progress) {
			case 1:
				break;
			case 2:
				sortId = 1;
				break;
			case 3:
				sortId = 0;
				break;
			case 4:
				sortId = 0;
				break;
			case 5:
				sortId = 5;
				break;
			case 6:
				sortId = 3;
				break;
			case 7:
				sortId = 4;
				break;
			case 8:
				sortId = 0;
				break;
			default:
				sortId = 0;
				break;
			}
		}else {
			switch (progress) {
			case 1:
				break;
			case 2:
				sortId = 1;
				break;
			case 3:
				sortId = 0;
				break;
			case 4:
				sortId = 0;
				break;
			case 5:
				sortId = 3;
				break;
			case 6:
				sortId = 0;
				break;
			default:
				sortId = 0;
				break;
			}
		}
		if( sortId!= sortMode) {
			sortOrder = 0 ;
		}else {
			sortOrder = sortOrder == 0 ? (byte) 1 : (byte) 0;
		}
		sortMode = sortId;
		scrollOffset = 0;
		lastScrollOffset = 0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		requestTableData(true);
	}


	/**
	 * pos indexes the child list of the node at selectedIndex. Data is reloaded only when that
	 * child's reqId differs from the current one, and then the column set is recomputed from its
	 * type.
	 */
	@Override
	public void onSelectionChanged(int pos) {
		int nowReqId = childNodesByName.get(nodes.get(selectedIndex).getName().trim()).get(pos).getReqId();
		if(reqId != nowReqId) {
			// need refresh data
			scrollOffset = 0;
			lastScrollOffset = 0;
			reqId = nowReqId;
			nodeType = childNodesByName.get(nodes.get(selectedIndex).getName().trim()).get(pos).getType();
			if (nodeType==7||nodeType==8||nodeType==0x7F) {
				useAltColumns = true;
			} else {
				useAltColumns = false;
			}
			selectedChildName = childNodesByName.get(nodes.get(selectedIndex).getName().trim()).get(pos).getName();
			super.setTitle(nodeName + "-" + selectedChildName);
			tableLayout.clearData();
			tableLayout.resetAll();
			tableLayout.setTitle(selectedChildName);
			requestTableData(true);
		}
		
	}
	/**
	 * Index 2 pages up 10 rows ending before the first visible row, never below 0: first visible
	 * 25 gives offset 15, and 6 gives 0. Nothing happens when already at offset 0. Index 3 pages
	 * down from the row after the last visible one, only if the table has rows and more remain.
	 * Both requests skip the cache check.
	 */
	@Override
	public void onTablePageChanged(int index) {
		switch(index) {
		
		case 2:
			if(scrollOffset!=0){
				postRequest(lastRequest);
				pageSize = 10;
				scrollOffset = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize : 0;
				requestTableData(false);
			}
			break;
		case 3:
			if(tableLayout.getRowCells() == null||!tableLayout.hasMoreRows()) {
				return;
			}
			postRequest(lastRequest);
			scrollOffset = tableLayout.getLastVisible()+1;
			pageSize = 10;
			requestTableData(false);
			break;
		}
		
	}

	/**
	 * Only ad type 1 schedules the refresh-time update.
	 */
	@Override
	public void onAdReady(int type) {
		super.onAdReady(type);
		if(type==1)
			updateRefreshTimeWithDelay();
	}
	
	/**
	 * Menu opens the popup only on the table. Back on the list finishes the screen unless it is
	 * the last one on the stack, where dialog 0 shows instead. Back on the table returns to the
	 * list. The method returns false in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(viewMode != 101) {
				showPopupWindow();
			}
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(viewMode == 101) {
				if(AppState.screenStack.size() <= 1) {
					showDialog(0);
					return false;
				}
				finish();
			}else {

                initListScreen();
			}

		}
		return false;
	}
	

	/**
	 * The popup is two scaled rows tall plus one pixel, e.g. rowHeight 40 and density 1.5 give
	 * 121.
	 */
	@Override
	public void showPopupWindow() {
		setPopupConfig(AppState.screenWidth, (int)(2 * AppState.rowHeight * AppState.density) + 1, dataRequester);
		super.showPopupWindow();
	}
	/**
	 * Refreshes every row now in the table: the start is the first visible row and the count is
	 * the current row count. reqId is written as it stands.
	 */
	public void sendTableRequest() {
		postRequest(lastRequest);
		RequestPacket2 request = new RequestPacket2(2938);
		int id = reqId;
		if(id<0) {
			int unsignedId = id&0xffff;
		}
		request.writeShort(reqId);
		request.writeByte(sortOrder);
		request.writeByte(sortMode);
		request.writeShort(tableLayout.getFirstVisible());
		request.writeShort(tableLayout.getRowCount());
		RequestPacket packet = new RequestPacket(request,screenId);
		packet.setSequence(reqId);
		enqueueRequest(packet);
		lastRequest = packet;
	}


	/**
	 * taskBarHeight is worked out once, while it is still 0. Example for orientation 0: screen
	 * 800, title bar 50, bottom button 60, task bar 40 and heightScalePercent 150 give a tab bar
	 * of 45. tabTableBounds is then 605 high, tableBounds 650, and tabBarBounds starts at 655.
	 */
	@Override
	public void updateScreenState() {
		if(AppState.taskBarHeight == 0) {
			AppState.taskBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4 * AppState.density);
		}
		if(orientation == 0) {
			// The tab bar takes 30% of heightScalePercent: 45 pixels when it is 150. In
			// orientation 0 the bottom button and task bar heights are also subtracted.
			AppState.tabTableBounds = new Bounds(0,
					AppState.titleBarHeight,
					AppState.screenWidth,
					AppState.screenHeight - AppState.bottomButtonHeight - AppState.titleBarHeight - AppState.taskBarHeight - (AppState.heightScalePercent * 30) / 100);
			tableBounds = new Bounds(0,
					AppState.titleBarHeight,
					AppState.screenWidth,
					AppState.screenHeight - AppState.bottomButtonHeight - AppState.taskBarHeight - AppState.titleBarHeight);
		}else {
			AppState.tabTableBounds = 
				new Bounds(0,
				AppState.titleBarHeight,
				AppState.screenWidth,
				AppState.screenHeight - (AppState.heightScalePercent * 30) / 100 - AppState.titleBarHeight);
			tableBounds = new Bounds(0,
					AppState.titleBarHeight,
					AppState.screenWidth,
					AppState.screenHeight - AppState.titleBarHeight);
		}
		AppState.tabBarBounds = new Bounds(0,
				AppState.titleBarHeight+  AppState.tabTableBounds.getHeight(),
				AppState.screenWidth,
				(AppState.heightScalePercent * 30) / 100);
	}
	/**
	 * When a table row is selected, opens MinuteScreen for it and stores every row code plus the
	 * selected index in AppState so that screen can step through the rows. The name comes from the
	 * row's first cell; a selection outside the rows opens nothing.
	 */
	@Override
	public void onPreDestroy() {
		Vector<String> rowKeys = tableLayout.getRowKeys();
		if(rowKeys!=null)
		{
			int selectedRow = tableLayout.getSelectedRow();
			int rowCount = rowKeys.size();
			if(selectedRow<0||selectedRow>=rowCount)
				return;
			String stockCode = rowKeys.elementAt(selectedRow);
			String stockName = ((String[]) tableLayout.getRowCells().elementAt(selectedRow))[0];
			AppState.stockIndex = selectedRow;
			AppState.stockCodes = new String[rowCount];
			for(int i=0; i<rowKeys.size(); i++) {
				AppState.stockCodes[i] = rowKeys.elementAt(i);
			}
			
			Bundle data = new Bundle();
			data.putString("code", stockCode);
			data.putString("name", stockName);
			openScreenWithData(MinuteScreen.class, data);
			MinuteScreen.attachManager(this);
		}
		
	}
	
	
}
