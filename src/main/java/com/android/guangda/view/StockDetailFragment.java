/*
 * Shows the quote detail for one security code. The arguments supply the code and a type, and
 * onCreateView picks either an index layout or a stock layout that has a header row and a tick
 * list. requestData sends one batched packet whose sub-requests depend on type. handlePacket
 * decodes each reply payload that is present into parallel display strings and colors, then fills
 * either the fourteen index fields or the nineteen stock fields, and when type is 1 it also turns
 * a page of tick records into rows for a DetailRowAdapter. The page listeners write pageDirection
 * and call changePage, which moves offset and offsetStep and requests again, while handlePacket
 * seeds offset and totalRecords from the server whenever offset is not positive.
 */
package com.android.guangda.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;

public class StockDetailFragment extends BaseFragment {

    /**
     * Set from the arguments, then replaced by the byte read from a 2939 payload; 1 adds the
     * tick-page request and the page buttons, 0 routes display to showIndexes.
     */
    private int type;
    private String code;
    /**
     * Signed page size sent with the tick request: -20 at first, after pageDirection 3 and after a
     * wrap; +20 after any other direction.
     */
    private int offsetStep = -20;
    private int turnover;
    private int riseCount;
    private int fallCount;
    /**
     * The host activity, set in onAttach; it is the Context for every view and the adapter here,
     * and it supplies the screen id for requests.
     */
    WindowsManager windowsManager;
    private ListView listView;
    private View rootView;
    private LinearLayout headerLayout;
    private TableLayout tableLayout;
    String[] tableHeaders = null;
    private DetailRowAdapter adapter;
    private LinearLayout.LayoutParams cellParams;
    LinearLayout.LayoutParams rowParams;
    private RequestPacket request;
    /**
     * Taken from the first tick reply while offset is not positive; changePage wraps once offset
     * reaches it.
     */
    private int totalRecords;
    private int initialOffset;
    boolean loaded = false;
    private int availableHeight;
    /**
     * Starts at -1 so the first tick reply sets it from the server; changePage also goes back to
     * -1 on a wrap.
     */
    private int offset = -1;
    private GridImageAdapter dataLoader = null;
    /**
     * Written by the page listeners just before changePage: 3 returns to initialOffset, any other
     * value steps forward.
     */
    int pageDirection;

    @Override
    public void onFirstShow() {
        // A zero availableHeight means this block has not run yet, so buttons and the first
        // request happen once. Example: contentHeight 800, userLevel 50, rowHeight 30 gives
        // 800 - 50 - 60 = 690.
        if(this.type == 1 && this.availableHeight == 0) {
            this.availableHeight = AppState.contentHeight - AppState.userLevel - AppState.rowHeight * 2;
            this.addPageButtons();
            this.requestData();
        }

    }

    /**
     * Builds one header TextView per entry of the stockdetail_table_header array, each taking an
     * equal share of contentWidth, and keeps cellParams and rowParams for later cells.
     * headerLayout must already be found, which is why onCreateView calls this after its
     * findViewById calls. The array must not be empty because its length is the divisor. Example:
     * contentWidth 480 with four headers gives 120-pixel columns.
     */
    public void buildHeader() {
        this.tableHeaders = this.getResources().getStringArray(R.array.stockdetail_table_header);
        int width = AppState.contentWidth / this.tableHeaders.length;
        // Example: textSize 20 gives rows 48 high and header cells 40 high.
        int height = AppState.textSize * 2 + 8;
        this.cellParams = new LinearLayout.LayoutParams(width, height - 8);
        // This one params object is shared by every cell that DetailRowAdapter binds, so changing
        // it resizes all of them.
        this.rowParams = new LinearLayout.LayoutParams(width, height);

        for(int i = 0; i < this.tableHeaders.length; ++i) {
            TextView textView = new TextView(this.windowsManager);
            // The color is the packed ARGB value of Color.CYAN, and gravity 17 below is
            // Gravity.CENTER.
            textView.setTextColor(-16711681);
            textView.setText(this.tableHeaders[i]);
            // setTextSize(float) takes scaled pixels, so textSize is divided by density first.
            textView.setTextSize(AppState.textSize / AppState.density);
            textView.setLayoutParams(this.cellParams);
            textView.setGravity(17);
            this.headerLayout.addView(textView);
        }

    }

    /**
     * Builds one batched RequestPacket for the current code. It always holds 2939, 2206, 2940 and
     * 2942, with the trade date added to 2942, plus 2941 carrying offset and offsetStep when type
     * is 1. Each call replaces the stored request field with the packet just sent and pushed.
     */
    public void requestData() {
        RequestPacket2[] requests;
        if(this.type == 1) {
            requests = new RequestPacket2[5];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(this.code);
            requests[1] = new RequestPacket2(2206);
            requests[1].writeString(this.code);
            requests[2] = new RequestPacket2(2940);
            requests[2].writeString(this.code);
            requests[3] = new RequestPacket2(2942);
            requests[3].writeString(this.code);
            requests[3].writeShort(AppState.tradeDate);
            requests[4] = new RequestPacket2(2941);
            requests[4].writeString(this.code);
            // offset and offsetStep are read at call time, so changePage must set them before
            // calling here.
            requests[4].writeInt(this.offset);
            requests[4].writeShort(this.offsetStep);
        } else {
            requests = new RequestPacket2[4];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(this.code);
            requests[1] = new RequestPacket2(2206);
            requests[1].writeString(this.code);
            requests[2] = new RequestPacket2(2940);
            requests[2].writeString(this.code);
            requests[3] = new RequestPacket2(2942);
            requests[3].writeString(this.code);
            requests[3].writeShort(AppState.tradeDate);
        }

        RequestPacket packet = new RequestPacket(requests, this.windowsManager.getScreenId());
        this.sendRequest(packet, true);
        this.request = packet;
        this.pushRequest(packet);
    }

    /**
     * Moves the tick page according to pageDirection, requests it again, and returns false in
     * every case. Direction 3 goes back to initialOffset with step -20. Any other direction adds
     * the step's magnitude and switches to +20, wrapping to -1 and -20 once offset reaches
     * totalRecords. Example: with totalRecords 100 and offset 60, previous gives 80 with step 20;
     * a second press gives 100, which wraps to -1.
     */
    public boolean changePage() {
        if(this.pageDirection == 3) {
            this.offset = this.initialOffset;
            this.offsetStep = -20;
            this.requestData();
        } else {
            this.offset += Math.abs(this.offsetStep);
            this.offsetStep = 20;
            if(this.offset >= this.totalRecords) {
                this.offset = -1;
                this.offsetStep = -20;
            }

            this.requestData();
        }

        return false;
    }

    /**
     * Creates the row adapter and a footer holding previous and next buttons wired to their
     * listeners. It must run after onCreateView has found listView, which happens only for
     * non-index codes.
     */
    public void addPageButtons() {
        this.adapter = new DetailRowAdapter(this);
        LinearLayout linearLayout = new LinearLayout(this.windowsManager);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; both buttons share this params object with
        // weight 1, so they split the row evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        Button previousPageButton = new Button(this.windowsManager);
        previousPageButton.setText(this.getString(R.string.previouspage));
        params.weight = 1.0F;
        previousPageButton.setLayoutParams(params);
        Button nextPageButton = new Button(this.windowsManager);
        nextPageButton.setText(this.getString(R.string.nextpage));
        params.weight = 1.0F;
        nextPageButton.setLayoutParams(params);
        linearLayout.addView(previousPageButton);
        linearLayout.addView(nextPageButton);
        // The footer check keeps repeated calls from stacking a second button row.
        if(this.listView.getFooterViewsCount() == 0) {
            this.listView.addFooterView(linearLayout);
        }

        nextPageButton.setOnClickListener(new NextPageListener(this));
        previousPageButton.setOnClickListener(new PreviousPageListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.dataLoader = new GridImageAdapter(this.windowsManager, 2, AppConstants.menuIconIds, AppConstants.menuNames);
        // Index codes get the summary layout only; other codes get the layout with the header and
        // tick list. For index codes, listView, headerLayout and tableLayout therefore stay null.
        if(AppUtils.isIndexCode(this.code)) {
            this.rootView = inflater.inflate(R.layout.stocklistdetail_layout1, null);
            this.windowsManager.setMainView(this.rootView.findViewById(R.id.stocklist_list));
        } else {
            this.rootView = inflater.inflate(R.layout.stocklistdetail_layout2, null);
            this.windowsManager.setMainView(this.rootView.findViewById(R.id.stocklist_list2));
            this.tableLayout = (TableLayout)this.rootView.findViewById(R.id.stocklist_tablelayout2);
            this.headerLayout = (LinearLayout)this.rootView.findViewById(R.id.stockliststock_headlayout);
            this.listView = (ListView)this.rootView.findViewById(R.id.stockliststock_list);
            this.buildHeader();
        }

        // -16777216 is Color.BLACK as an ARGB int.
        this.rootView.setBackgroundColor(-16777216);
        return this.rootView;
    }

    @Override
    public void prepareReload() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a WindowsManager, or the cast throws. Android calls onAttach
        // before onCreate and onCreateView, so windowsManager is ready for the inflater, views and
        // requests.
        this.windowsManager = (WindowsManager)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the code string; getInt yields 0 when no type was given.
        Bundle args = this.getArgs();
        this.code = args.getString("code");
        this.type = args.getInt("type");
    }

    /**
     * Decodes each payload present in the reply and skips any that is absent. It writes ret (19
     * stock fields) and retSimp (14 index fields), each with a parallel color array. Every string
     * starts empty, and ret[0] and retSimp[0] come only from 2940, so without that payload the
     * show methods leave the screen as it was. The order of the blocks matters: 2939 supplies
     * decimalPoint and preClose for later formatting, and 2206 overwrites ret[18].
     */
    @Override
    public void handlePacket(ResponsePacket responsePacket) {
        // When 2939 is missing, prices use two decimals and colors are compared against a preClose
        // of 0.
        int decimalPoint = 2;
        String[] ret = new String[19];
        int[] retColor = new int[19];
        String[] retSimp = new String[14];
        int[] retSimpColor = new int[14];

        for(int i = 0; i < ret.length; ++i) {
            ret[i] = "";
        }

        for(int i = 0; i < retSimp.length; ++i) {
            retSimp[i] = "";
        }

        int preClose = 0;
        int preVolume = 0;
        byte[] bytes = responsePacket.getPayload(2939);
        if(bytes != null) {
            PacketReader2 reader = new PacketReader2(bytes);
            // The two leading strings and the short after the decimal byte are read only to
            // advance the reader.
            reader.readString();
            reader.readString();
            this.type = reader.readByte();
            decimalPoint = reader.readByte();
            reader.readShort();
            preClose = reader.readInt();
            this.riseCount = reader.readInt();
            this.fallCount = reader.readInt();
            preVolume = reader.readInt();
            this.turnover = reader.readInt();
        }

        bytes = responsePacket.getPayload(2940);
        if(bytes != null) {
            PacketReader2 reader = new PacketReader2(bytes);
            int flag = reader.readByte();
            int price = reader.readInt();
            int open = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            long volume = NumberFormatter.unpackLong(reader.readInt());
            long amount = NumberFormatter.unpackLong(reader.readInt());
            int innerVolume = reader.readInt();
            int currentVolume = reader.readInt();
            int tenPerPrice = reader.readInt();
            // With flag 1 the record carries three more ints, skipped to keep the reader aligned.
            if(flag == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }

            int bidCount = reader.readShort();
            // Only the second count is bounded and used to skip pairs; bidCount is shown directly
            // in ret[12].
            int askCount = boundedCount(reader.readShort(), bytes);

            // skip the price/volume pairs that follow
            for(int j = 0; j < askCount; ++j) {
                reader.readInt();
                reader.readInt();
            }

            ret[11] = NumberFormatter.formatVolume(amount) + "万";
            retColor[11] = -11337729;
            retSimp[12] = AppUtils.formatAmount(amount * 10000L);
            retSimpColor[12] = retColor[11];
            ret[0] = NumberFormatter.formatPrice(open, decimalPoint);
            retColor[0] = NumberFormatter.colorOf(open, preClose);
            retSimp[0] = NumberFormatter.formatPrice(price, decimalPoint);
            retSimpColor[0] = NumberFormatter.colorOf(price, preClose);
            ret[1] = NumberFormatter.formatPrice(tenPerPrice, decimalPoint);
            retColor[1] = NumberFormatter.colorOf(tenPerPrice, preClose);
            ret[2] = NumberFormatter.formatChange(price, preClose, decimalPoint);
            retColor[2] = NumberFormatter.colorOf(price, preClose);
            retSimp[2] = ret[2];
            retSimpColor[2] = retColor[2];
            ret[3] = NumberFormatter.formatPrice(preClose, decimalPoint);
            retColor[3] = -11337729;
            retSimp[1] = ret[3];
            retSimpColor[1] = retColor[3];
            ret[4] = NumberFormatter.formatChangePercent(price, preClose);
            retColor[4] = NumberFormatter.colorOf(price, preClose);
            retSimp[4] = ret[4];
            retSimpColor[4] = retColor[4];
            retSimp[3] = NumberFormatter.formatPrice(open, decimalPoint);
            retSimpColor[3] = NumberFormatter.colorOf(open, preClose);
            ret[7] = NumberFormatter.formatVolume(volume);
            retColor[7] = -11337729;
            retSimp[10] = AppUtils.formatAmount(volume);
            retSimpColor[10] = retColor[7];
            ret[9] = NumberFormatter.formatVolume(currentVolume);
            retColor[9] = -11337729;
            ret[6] = NumberFormatter.formatChangePercent((int)volume + preVolume, preVolume);
            // Only a leading plus is removed; a minus sign stays.
            if(ret[6].startsWith("+")) {
                ret[6] = ret[6].substring(1);
            }

            retColor[6] = -11337729;
            ret[12] = NumberFormatter.formatPrice(bidCount, 2);
            retColor[12] = -11337729;
            retSimp[8] = ret[12];
            retSimpColor[8] = retColor[12];
            ret[8] = NumberFormatter.formatPrice(high, decimalPoint);
            retColor[8] = NumberFormatter.colorOf(high, preClose);
            retSimp[5] = ret[8];
            retSimpColor[5] = retColor[8];
            ret[10] = NumberFormatter.formatPrice(low, decimalPoint);
            retColor[10] = NumberFormatter.colorOf(low, preClose);
            retSimp[7] = ret[10];
            retSimpColor[7] = retColor[10];
            ret[5] = NumberFormatter.formatChangePercent(high, low);
            retColor[5] = -11337729;
            retSimp[6] = ret[5];
            retSimpColor[6] = retColor[5];
            ret[13] = NumberFormatter.formatPrice(this.riseCount, decimalPoint);
            retColor[13] = -65536;
            ret[14] = NumberFormatter.formatPrice(this.fallCount, decimalPoint);
            retColor[14] = -16711936;
            ret[15] = NumberFormatter.formatVolume(innerVolume);
            retColor[15] = -16711936;
            ret[16] = NumberFormatter.formatVolume((int)(volume - innerVolume));
            retColor[16] = -65536;
            // Integer arithmetic runs left to right with truncation: turnover 250000 and price
            // 1500 give 25 * 1500 / 100 = 375, and any turnover under 10000 gives 0.
            ret[17] = this.turnover / 10000 * price / 100 + "";
            retColor[17] = retColor[0];
            // This value is provisional; the 2206 block below replaces ret[18] when that payload
            // is present.
            ret[18] = preVolume / 10000 * price + "";
            retColor[18] = retColor[0];
        }

        bytes = responsePacket.getPayload(2206);
        if(bytes != null) {
            PacketReader2 reader = new PacketReader2(bytes);
            // Three shorts fill index fields 9, 11 and 13, colored Color.RED, the -11337729 used
            // for other plain fields, and Color.GREEN; two ints are skipped before the value for
            // ret[18].
            retSimp[9] = reader.readShort() + "";
            retSimp[11] = reader.readShort() + "";
            retSimp[13] = reader.readShort() + "";
            retSimpColor[9] = -65536;
            retSimpColor[11] = -11337729;
            retSimpColor[13] = -16711936;
            reader.readInt();
            reader.readInt();
            ret[18] = NumberFormatter.formatVolume(reader.readInt());
            retColor[18] = retColor[0];
        }

        bytes = responsePacket.getPayload(2942);
        if(bytes != null) {
            PacketReader2 reader = new PacketReader2(bytes);
            reader.readByte();
            reader.readByte();
            reader.readByte();
            reader.readShort();
            // The record count is bounded by the payload size before the array is allocated.
            int[][] askPrices = new int[boundedCount(reader.readShort(), bytes)][4];

            for(int i = 0; i < askPrices.length; ++i) {
                askPrices[i][0] = reader.readInt();
                askPrices[i][1] = reader.readInt();
                // The third int of each record is stored in column 3 and the fourth in column 2.
                askPrices[i][3] = reader.readInt();
                askPrices[i][2] = reader.readInt();
            }
        }

        // type may have just been replaced by the 2939 payload: 0 shows the index summary, and any
        // other value shows the stock fields.
        if(this.type == 0) {
            this.showIndexes(retSimp, retSimpColor);
        } else {
            this.showColumns(ret, retColor);
        }

        bytes = responsePacket.getPayload(2941);
        if(bytes != null) {
            PacketReader2 reader = new PacketReader2(bytes);
            int flag = reader.readByte();
            this.initialOffset = reader.readInt();
            // While offset is zero or negative (the initial -1 or after a wrap), the server's
            // offset becomes both the current offset and the total that changePage wraps at.
            if(this.offset <= 0) {
                this.totalRecords = this.initialOffset;
                this.offset = this.initialOffset;
            }

            int count = boundedCount(reader.readShort(), bytes);
            int[] values = new int[count];
            String[] labels = new String[count];
            // The first record only serves as the baseline for the arrow, so there is one row
            // fewer than there are records; a count of 0 or 1 gives no rows.
            int start = count - 1 > 0?count - 1:0;
            String[][] texts = new String[start][3];
            int[][] colors = new int[start][3];

            for(int index = 0; index < count; ++index) {
                int time = reader.readInt();
                int dir = reader.readInt();
                // the sign bit carries the direction, the rest is the value
                int status = dir >> 31;
                // status is 0 when the sign bit was clear and -1 when it was set, since >> keeps
                // the sign; the mask then leaves the low 31 bits as the value.
                dir &= 2147483647;
                values[index] = dir;
                int tickVolume = reader.readInt();
                // Flag 1 adds a fourth int per record, which is skipped.
                if(flag == 1) {
                    reader.readInt();
                }

                if(index > 0) {
                    // rows are filled newest first
                    int row = Math.abs(index - start);
                    labels[index] = NumberFormatter.formatTime(time);
                    texts[row][0] = labels[index];
                    colors[row][0] = -1;
                    String valText = NumberFormatter.formatPrice(dir, decimalPoint);
                    colors[row][1] = NumberFormatter.colorOf(dir, preClose);
                    // The arrow compares with the previous record's value: higher adds ↑, lower
                    // adds ↓, and equal adds nothing.
                    int diff = values[index] - values[index - 1];
                    if(diff > 0) {
                        valText = valText + "↑";
                    } else if(diff < 0) {
                        valText = valText + "↓";
                    }

                    texts[row][1] = valText;
                    texts[row][2] = String.valueOf(tickVolume);
                    // The tick volume is green when the sign bit was clear and red when it was
                    // set.
                    if(status == 0) {
                        colors[row][2] = -16711936;
                    } else {
                        colors[row][2] = -65536;
                    }
                }
            }

            // Setting the adapter again makes the list rebind to the new arrays; the adapter
            // exists only once addPageButtons has run.
            this.adapter.setData(colors, texts);
            this.listView.setAdapter(this.adapter);
        }
    }

    /**
     * Clamps a count read from a payload to the range from 0 to the payload's byte length, which
     * caps array sizes and loop counts. Example: 300 records claimed in a 120-byte payload gives
     * 120, and -5 gives 0.
     */
    private static int boundedCount(int count, byte[] payload) {
        if(count < 0) {
            return 0;
        }
        return Math.min(count, payload.length);
    }

    /**
     * Writes the 14 index values and colors, in order, to stocklistindex_text1 through text14, so
     * both arrays need at least 14 entries. Nothing changes when values is null, empty, or starts
     * with an empty string.
     */
    public void showIndexes(String[] values, int[] colors) {
        if(values != null && values.length != 0 && values[0].length() != 0) {
            TextView textView;
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text1);
            textView.setText(values[0]);
            textView.setTextColor(colors[0]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text2);
            textView.setText(values[1]);
            textView.setTextColor(colors[1]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text3);
            textView.setText(values[2]);
            textView.setTextColor(colors[2]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text4);
            textView.setText(values[3]);
            textView.setTextColor(colors[3]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text5);
            textView.setText(values[4]);
            textView.setTextColor(colors[4]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text6);
            textView.setText(values[5]);
            textView.setTextColor(colors[5]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text7);
            textView.setText(values[6]);
            textView.setTextColor(colors[6]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text8);
            textView.setText(values[7]);
            textView.setTextColor(colors[7]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text9);
            textView.setText(values[8]);
            textView.setTextColor(colors[8]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text10);
            textView.setText(values[9]);
            textView.setTextColor(colors[9]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text11);
            textView.setText(values[10]);
            textView.setTextColor(colors[10]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text12);
            textView.setText(values[11]);
            textView.setTextColor(colors[11]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text13);
            textView.setText(values[12]);
            textView.setTextColor(colors[12]);
            textView = (TextView)this.rootView.findViewById(R.id.stocklistindex_text14);
            textView.setText(values[13]);
            textView.setTextColor(colors[13]);
        }

    }

    /**
     * Writes each value to the view whose id is stockinfo_record1 plus its index. This relies on
     * those ids being consecutive, one view per entry, which means 19 views for ret. The guard is
     * the same as in showIndexes.
     */
    public void showColumns(String[] values, int[] colors) {
        if(values != null && values.length != 0 && values[0].length() != 0) {
            for(int i = 0; i < values.length; ++i) {
                TextView textView = (TextView)this.rootView.findViewById(R.id.stockinfo_record1 + i);
                textView.setText(values[i]);
                textView.setTextColor(colors[i]);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(AppUtils.isIndexCode(this.code)) {
            this.requestData();
        }

    }
}
