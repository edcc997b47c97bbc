/*
 * Shows one of fifteen selectable tab strips, picked by layoutType from an integer attribute or
 * from setLayoutType, inside a wrapper layout. buildLayout inflates the chosen style into the
 * wrapper, stores that style's two to five text views in its own array and attaches one
 * MenuItemViewClickListener to them, and for style 1 also to the more button and content.
 * selectedIndex is the highlighted entry; updateSelection repaints only the current style's array
 * with selected or unselected backgrounds and, for layoutType 7 to 14, text colors.
 * setSelectedIndex changes the index and repaints, while setSelectedIndexSilently only changes it.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.StyleableIds;
import com.android.guangda.WindowsManager;

import java.util.List;

/**
 * 这是一个可选择的菜单条控件, 可以根据实际使用布局相应的菜单条实例. 
 */

public class MenuItemView extends LinearLayout {
	/** 第一种布局样式. 布局文件: menu_layout_type1.xml.*/
	private TextView[] type1Views;
	/** 第二种布局样式. 布局文件: menu_layout_type2.xml.*/
	private TextView[] type2Views;
	/** 第三种布局样式. 布局文件: menu_layout_type3.xml.*/
	private TextView[] type3Views;
	/** 第四种布局样式. 布局文件: menu_layout_type4.xml.*/
	private TextView[] type4Views;
	/** 第五种布局样式. 布局文件: menu_layout_type5.xml.*/
	private TextView[] type5Views;
	/** 第六种布局样式. 布局文件: menu_layout_type6.xml.*/
	private TextView[] type6Views;
	/** 第七种布局样式. 布局文件: menu_layout_type7.xml.*/
	private TextView[] type7Views;
	/** 第八种布局样式. 布局文件: menu_layout_type8.xml.*/
	private TextView[] type8Views;
	/** 第九种布局样式. 布局文件: menu_layout_type9.xml.*/
	private TextView[] type9Views;
	/** 第十种布局样式. 布局文件: menu_layout_type10.xml.*/
	private TextView[] type10Views;
	/** 第十一种布局样式. 布局文件: menu_layout_type11.xml.*/
	private TextView[] type11Views;
	/** 第十二种布局样式. 布局文件: menu_layout_type12.xml.*/
	private TextView[] type12Views;
	/** 第十三种布局样式. 布局文件: menu_layout_type13.xml.*/
	private TextView[] type13Views;
	/** 第十四种布局样式. 布局文件: menu_layout_type14.xml.*/
	private TextView[] type14Views;
	/** 第十五种布局样式. 布局文件: menu_layout_type15.xml.*/
	private TextView[] type15Views;
	
	
	/** 更多按钮. */
	private ImageButton moreButton;
	/** 更多条目内容. */
	private LinearLayout moreContent;
	/** 更多具体数据的显示图层.*/
	private LinearLayout[] moreItemLayouts;
	
	/** 上下文对象. */
	WindowsManager windowsManager;
	/** 当前选中的位置编号. */
	int selectedIndex;
	/** 显示的样式的编号. */
	int layoutType;
	
	/**
	 * Drawable resources used by updateSelection; initStyle sets all four before each build.
	 */
	private int selectedBackground;
	private int unselectedBackground;
	private int selectedTriangle;
	private int unselectedTriangle;
	
	/** 选中项改变监听器. */
	OnPickListener itemListener;

	/**
	 * 构造函数.
	 * @param context 上下文对象.
	 */
	public MenuItemView(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数.
	 * @param context 上下文对象.
	 * @param attrs 属性集.
	 */
	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a WindowsManager, or construction fails on this cast.
		this.windowsManager = (WindowsManager) context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.attrArrayE);
		// Defaults to 0, the first style, when the attribute is absent.
		layoutType = typedArray.getInt(0, 0);
		// initStyle must run before buildLayout, because buildLayout ends in updateSelection,
		// which needs these drawables and the starting selectedIndex.
		initStyle();
		typedArray.recycle();
		
		buildLayout();
	}

	/** 构建菜单布局. */
	private void buildLayout() {
		int layoutId = 0;
		// Inflated without a parent, so the layout's own root params are not applied; the params
		// are set explicitly just below.
		ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext())
				.inflate(R.layout.ui_menu_item_layout, null);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		// 选择相应的布局样式
		switch (layoutType) {
		// layoutType n selects menu_layout_type(n + 1), for n from 0 to 14.
		case 0:
			layoutId = R.layout.menu_layout_type1;
			break;
		case 1:
			layoutId = R.layout.menu_layout_type2;
			break;
		case 2:
			layoutId = R.layout.menu_layout_type3;
			break;
		case 3:
			layoutId = R.layout.menu_layout_type4;
			break;
		case 4:
			layoutId = R.layout.menu_layout_type5;
			break;
		case 5:
			layoutId = R.layout.menu_layout_type6;
			break;
		case 6:
			layoutId = R.layout.menu_layout_type7;
			break;
		case 7:
			layoutId = R.layout.menu_layout_type8;
			break;
		case 8:
			layoutId = R.layout.menu_layout_type9;
			break;
		case 9:
			layoutId = R.layout.menu_layout_type10;
			break;
		case 10:
			layoutId = R.layout.menu_layout_type11;
			break;
		case 11:
			layoutId = R.layout.menu_layout_type12;
			break;
		case 12:
			layoutId = R.layout.menu_layout_type13;
			break;
		case 13:
			layoutId = R.layout.menu_layout_type14;
			break;
		case 14:
			layoutId = R.layout.menu_layout_type15;
			break;
		default:
			break;
		}
		
		// The chosen style is inflated into the wrapper, so the findViewById calls below search
		// the wrapper.
		LayoutInflater.from(getContext()).inflate(layoutId, layout, true);

		// One listener instance serves every clickable view of the style; it is built with this
		// view so it can reach selectedIndex and itemListener.
		MenuItemViewClickListener selectListener = new MenuItemViewClickListener(this);
		// Allocated for every style, but filled only in the style 1 case below.
		moreItemLayouts = new LinearLayout[4];

		// 根据编号获取相应的按钮并设置点击监听
		switch (layoutType) {
		case 0:
			type1Views = new TextView[4];
			type1Views[0] = (TextView) layout.findViewById(R.id.menu_ty1);
			type1Views[1] = (TextView) layout.findViewById(R.id.menu_ty2);
			type1Views[2] = (TextView) layout.findViewById(R.id.menu_ty3);
			type1Views[3] = (TextView) layout.findViewById(R.id.menu_ty4);
			
			for (int i = 0; i < type1Views.length; i++) {
				type1Views[i].setClickable(true);
				type1Views[i].setOnClickListener(selectListener);
			}
			break;
		case 1:
			// Only style 1 has a more button and more content, and both use the same click
			// listener as the entries.
			moreButton = (ImageButton) layout.findViewById(R.id.btnMoreNews);
			moreContent = (LinearLayout) layout.findViewById(R.id.moreCont);
			moreButton.setOnClickListener(selectListener);
			moreContent.setOnClickListener(selectListener);

			type2Views = new TextView[4];
			type2Views[0] = (TextView) layout.findViewById(R.id.menu_ty11);
			type2Views[1] = (TextView) layout.findViewById(R.id.menu_ty22);
			type2Views[2] = (TextView) layout.findViewById(R.id.menu_ty23);
			type2Views[3] = (TextView) layout.findViewById(R.id.menu_ty24);

			moreItemLayouts[0] = (LinearLayout) layout
					.findViewById(R.id.idIL);
			moreItemLayouts[1] = (LinearLayout) layout
					.findViewById(R.id.idIIL);
			moreItemLayouts[2] = (LinearLayout) layout
					.findViewById(R.id.idIIIL);
			moreItemLayouts[3] = (LinearLayout) layout
					.findViewById(R.id.idIIIIL);
			
			// The four more rows start invisible and become visible only as setMoreItems fills
			// them.
			for (int i = 0; i < moreItemLayouts.length; i++) {
				moreItemLayouts[i].setVisibility(View.INVISIBLE);
			}
			
			for (int i = 0; i < type2Views.length; i++) {
				type2Views[i].setClickable(true);
				type2Views[i].setOnClickListener(selectListener);
			}
			break;
		case 2:
			// Style 2 has three entries; the number of views stored per style fixes how far
			// updateSelection loops.
			type3Views = new TextView[3];
			type3Views[0] = (TextView) layout.findViewById(R.id.menu_ty31);
			type3Views[1] = (TextView) layout.findViewById(R.id.menu_ty32);
			type3Views[2] = (TextView) layout.findViewById(R.id.menu_ty33);
			
			for (int i = 0; i < type3Views.length; i++) {
				type3Views[i].setClickable(true);
				type3Views[i].setOnClickListener(selectListener);
			}
			break;
		case 3:
			type4Views = new TextView[4];
			type4Views[0] = (TextView) layout.findViewById(R.id.menu_ty41);
			type4Views[1] = (TextView) layout.findViewById(R.id.menu_ty42);
			type4Views[2] = (TextView) layout.findViewById(R.id.menu_ty43);
			type4Views[3] = (TextView) layout.findViewById(R.id.menu_ty44);
			
			for (int i = 0; i < type4Views.length; i++) {
				type4Views[i].setClickable(true);
				type4Views[i].setOnClickListener(selectListener);
			}
			break;
		case 4:
			type5Views = new TextView[2];
			type5Views[0] = (TextView) layout.findViewById(R.id.menu_ty51);
			type5Views[1] = (TextView) layout.findViewById(R.id.menu_ty52);
			
			for (int i = 0; i < type5Views.length; i++) {
				type5Views[i].setClickable(true);
				type5Views[i].setOnClickListener(selectListener);
			}
			break;
		case 5:
			type6Views = new TextView[2];
			type6Views[0] = (TextView) layout.findViewById(R.id.menu_ty61);
			type6Views[1] = (TextView) layout.findViewById(R.id.menu_ty62);
			
			for (int i = 0; i < type6Views.length; i++) {
				type6Views[i].setClickable(true);
				type6Views[i].setOnClickListener(selectListener);
			}
			break;
		case 6:
			type7Views = new TextView[3];
			type7Views[0] = (TextView) layout.findViewById(R.id.menu_ty71);
			type7Views[1] = (TextView) layout.findViewById(R.id.menu_ty72);
			type7Views[2] = (TextView) layout.findViewById(R.id.menu_ty73);
			
			for (int i = 0; i < type7Views.length; i++) {
				type7Views[i].setClickable(true);
				type7Views[i].setOnClickListener(selectListener);
			}
			break;
		case 7:
			type8Views = new TextView[3];
			type8Views[0] = (TextView) layout.findViewById(R.id.menu_ty81);
			type8Views[1] = (TextView) layout.findViewById(R.id.menu_ty82);
			type8Views[2] = (TextView) layout.findViewById(R.id.menu_ty83);
			
			for (int i = 0; i < type8Views.length; i++) {
				type8Views[i].setClickable(true);
				type8Views[i].setOnClickListener(selectListener);
			}
			break;
		case 8:
			// Style 8 is the only one with five entries.
			type9Views = new TextView[5];
			type9Views[0] = (TextView) layout.findViewById(R.id.menu_ty91);
			type9Views[1] = (TextView) layout.findViewById(R.id.menu_ty92);
			type9Views[2] = (TextView) layout.findViewById(R.id.menu_ty93);
			type9Views[3] = (TextView) layout.findViewById(R.id.menu_ty94);
			type9Views[4] = (TextView) layout.findViewById(R.id.menu_ty95);
			
			for (int i = 0; i < type9Views.length; i++) {
				type9Views[i].setClickable(true);
				type9Views[i].setOnClickListener(selectListener);
			}
			break;
		case 9:
			type10Views = new TextView[2];
			type10Views[0] = (TextView) layout.findViewById(R.id.menu_ty101);
			type10Views[1] = (TextView) layout.findViewById(R.id.menu_ty102);
			
			for (int i = 0; i < type10Views.length; i++) {
				type10Views[i].setClickable(true);
				type10Views[i].setOnClickListener(selectListener);
			}
			break;
		case 10:
			type11Views = new TextView[3];
			type11Views[0] = (TextView) layout.findViewById(R.id.menu_ty111);
			type11Views[1] = (TextView) layout.findViewById(R.id.menu_ty112);
			type11Views[2] = (TextView) layout.findViewById(R.id.menu_ty113);
			
			for (int i = 0; i < type11Views.length; i++) {
				type11Views[i].setClickable(true);
				type11Views[i].setOnClickListener(selectListener);
			}
			break;
		case 11:
			type12Views = new TextView[2];
			type12Views[0] = (TextView) layout.findViewById(R.id.menu_ty121);
			type12Views[1] = (TextView) layout.findViewById(R.id.menu_ty122);
			
			for (int i = 0; i < type12Views.length; i++) {
				type12Views[i].setClickable(true);
				type12Views[i].setOnClickListener(selectListener);
			}
			break;
		case 12:
			type13Views = new TextView[2];
			type13Views[0] = (TextView) layout.findViewById(R.id.menu_ty131);
			type13Views[1] = (TextView) layout.findViewById(R.id.menu_ty132);
			
			for (int i = 0; i < type13Views.length; i++) {
				type13Views[i].setClickable(true);
				type13Views[i].setOnClickListener(selectListener);
			}
			break;
		case 13:
			type14Views = new TextView[3];
			type14Views[0] = (TextView) layout.findViewById(R.id.menu_ty141);
			type14Views[1] = (TextView) layout.findViewById(R.id.menu_ty142);
			type14Views[2] = (TextView) layout.findViewById(R.id.menu_ty143);
			
			for (int i = 0; i < type14Views.length; i++) {
				type14Views[i].setClickable(true);
				type14Views[i].setOnClickListener(selectListener);
			}
			break;
		case 14:
			type15Views = new TextView[2];
			type15Views[0] = (TextView) layout.findViewById(R.id.menu_ty151);
			type15Views[1] = (TextView) layout.findViewById(R.id.menu_ty152);
			
			for (int i = 0; i < type15Views.length; i++) {
				type15Views[i].setClickable(true);
				type15Views[i].setOnClickListener(selectListener);
			}
			break;
		default:
			break;
		}

		// 将加载好的布局塞入当前布局管理器中
		addView(layout);
		// Runs after the arrays for the chosen style are filled, so the starting selection is
		// painted right away.
		updateSelection();
	}

	/** 
	 * 根据具体的布局样式，设置需要的属性集.
	 */
	public void initStyle() {
		// Both branches use the same four drawables; the only difference is that layoutType 4
		// starts with entry 1 selected instead of entry 0.
		if (layoutType == 4) {
			selectedBackground = R.drawable.text_bg_selected;
			unselectedTriangle = R.drawable.un_trangle;
			unselectedBackground = R.drawable.un_trangle1;
			selectedTriangle = R.drawable.trangle1;

			selectedIndex = 1;
		} else {
			selectedBackground = R.drawable.text_bg_selected;
			unselectedTriangle = R.drawable.un_trangle;
			unselectedBackground = R.drawable.un_trangle1;
			selectedTriangle = R.drawable.trangle1;
			
			selectedIndex = 0;
		}
	}

	/** 设置当前焦点的点序号. */
	public void setSelectedIndex(int index) {
		// Any int is stored; an index outside the style's array leaves every entry painted
		// unselected.
		selectedIndex = index;
		updateSelection();
	}
	
	/**
	 * 设置当前项被选中时的监听器.
	 */
	public void setItemListener(OnPickListener listener) {
		// Stored for MenuItemViewClickListener; this class never calls it itself.
		itemListener = listener;
	}

	/** 为type2布局显示更多数据. */
	public void setMoreItems(List<String> items) {
		// Meant for style 1 only, since type2Views is filled only there. Example: six items fill
		// and show rows 0 to 3 and the rest are ignored; two items show rows 0 and 1 and leave 2
		// and 3 hidden. Each text is trimmed.
		for (int i = 0; i < items.size() && i < moreItemLayouts.length; i++) {
			type2Views[i].setText(items.get(i).trim()); // 添加具体的文本
			moreItemLayouts[i].setVisibility(View.VISIBLE); // 设置显示具体数据
		}
	}

	public int getLayoutType() {
		return layoutType;
	}

	/**
	 * Old views are removed first, then initStyle resets selectedIndex to the style's default
	 * before the new layout is built and painted.
	 */
	public void setLayoutType(int layoutType) {
		this.removeAllViews();
		this.layoutType = layoutType;
		initStyle();
		buildLayout();
	}

	/**
	 * Called when initialization a layout or the selected position changed.
	 */
	public void updateSelection() {
		// Style 1 marks its selection with the triangle drawables instead of backgrounds and
		// returns early.
		if (layoutType == 1) { // 带更多按钮的布局样式
			for (int i = 0; i < type2Views.length; i++) {
				if (i == selectedIndex) {
					type2Views[i].setBackgroundResource(selectedTriangle);
				} else {
					type2Views[i].setBackgroundResource(unselectedTriangle);
				}
			}
			return;
		}
		
		// Each branch repaints only the array of the current style; the other styles' arrays are
		// not read.
		if (layoutType == 0) {
			for (int i = 0; i < type1Views.length; i++) {
				if (i == selectedIndex) {
					type1Views[i].setBackgroundResource(selectedBackground);
				} else {
					type1Views[i].setBackgroundResource(unselectedBackground);
				}
			}
		} else if (layoutType == 2) {
			for (int i = 0; i < type3Views.length; i++) {
				if (i == selectedIndex) {
					type3Views[i].setBackgroundResource(selectedBackground);
				} else {
					type3Views[i].setBackgroundResource(unselectedBackground);
				}
			}
		} else if (layoutType == 3) {
			for (int i = 0; i < type4Views.length; i++) {
				if (i == selectedIndex) {
					type4Views[i].setBackgroundResource(selectedBackground);
				} else {
					type4Views[i].setBackgroundResource(unselectedBackground);
				}
			}
		} else if (layoutType == 4) {
			for (int i = 0; i < type5Views.length; i++) {
				if (i == selectedIndex) {
					type5Views[i].setBackgroundResource(selectedBackground);
				} else {
					type5Views[i].setBackgroundResource(unselectedBackground);
				}
			}
		} else if (layoutType == 5) {
			for (int i = 0; i < type6Views.length; i++) {
				if (i == selectedIndex) {
					type6Views[i].setBackgroundResource(selectedBackground);
				} else {
					type6Views[i].setBackgroundResource(unselectedBackground);
				}
			}
		} else if (layoutType == 6) {
			for (int i = 0; i < type7Views.length; i++) {
				if (i == selectedIndex) {
					type7Views[i].setBackgroundResource(selectedBackground);
				} else {
					type7Views[i].setBackgroundResource(unselectedBackground);
				}
			}
		} else if (layoutType == 7) {
			for (int i = 0; i < type8Views.length; i++) {
				if (i == selectedIndex) {
					type8Views[i].setBackgroundResource(selectedBackground);
					// From layoutType 7 on, the text color follows the selection as well as the
					// background.
					type8Views[i].setTextColor(0xFF1581E4);
				} else {
					type8Views[i].setBackgroundResource(unselectedBackground);
					type8Views[i].setTextColor(0xFF828282);
				}
			}
		} else if (layoutType == 8) {
			for (int i = 0; i < type9Views.length; i++) {
				if (i == selectedIndex) {
					type9Views[i].setBackgroundResource(selectedBackground);
					type9Views[i].setTextColor(0xFF1581E4);
				} else {
					type9Views[i].setBackgroundResource(unselectedBackground);
					// Unselected text for layoutType 8 to 14 uses a different gray from layoutType
					// 7.
					type9Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		} else if (layoutType == 9) {
			for (int i = 0; i < type10Views.length; i++) {
				if (i == selectedIndex) {
					type10Views[i].setBackgroundResource(selectedBackground);
					type10Views[i].setTextColor(0xFF1581E4);
				} else {
					type10Views[i].setBackgroundResource(unselectedBackground);
					type10Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		} else if (layoutType == 10) {
			for (int i = 0; i < type11Views.length; i++) {
				if (i == selectedIndex) {
					type11Views[i].setBackgroundResource(selectedBackground);
					type11Views[i].setTextColor(0xFF1581E4);
				} else {
					type11Views[i].setBackgroundResource(unselectedBackground);
					type11Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		} else if (layoutType == 11) {
			for (int i = 0; i < type12Views.length; i++) {
				if (i == selectedIndex) {
					type12Views[i].setBackgroundResource(selectedBackground);
					type12Views[i].setTextColor(0xFF1581E4);
				} else {
					type12Views[i].setBackgroundResource(unselectedBackground);
					type12Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		} else if (layoutType == 12) {
			for (int i = 0; i < type13Views.length; i++) {
				if (i == selectedIndex) {
					type13Views[i].setBackgroundResource(selectedBackground);
					type13Views[i].setTextColor(0xFF1581E4);
				} else {
					type13Views[i].setBackgroundResource(unselectedBackground);
					type13Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		} else if (layoutType == 13) {
			for (int i = 0; i < type14Views.length; i++) {
				if (i == selectedIndex) {
					type14Views[i].setBackgroundResource(selectedBackground);
					type14Views[i].setTextColor(0xFF1581E4);
				} else {
					type14Views[i].setBackgroundResource(unselectedBackground);
					type14Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		} else if (layoutType == 14) {
			for (int i = 0; i < type15Views.length; i++) {
				if (i == selectedIndex) {
					type15Views[i].setBackgroundResource(selectedBackground);
					type15Views[i].setTextColor(0xFF1581E4);
				} else {
					type15Views[i].setBackgroundResource(unselectedBackground);
					type15Views[i].setTextColor(0xFFB2B2B2);
				}
			}
		}
	}

	/** Change the index without updating the views. */
	public void setSelectedIndexSilently(int index) {
		// The views stay as they are until updateSelection, setSelectedIndex or a rebuild paints
		// the new index.
		selectedIndex = index;
	}

	/**
	 * Returns the stored index, which after setSelectedIndexSilently may not match what is drawn.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
}
