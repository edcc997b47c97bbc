/*
 * Shows two ranked lists for one code, fetched with two 2929 requests that differ only in one
 * byte, 0 for the first and 1 for the second. The code and name come from the fragment arguments
 * in onActivityCreated, and both requests are sent from loadData and again on every onResume.
 * handlePacket decodes each reply into ContributeItem rows and passes them to the ContributeView,
 * which fills either the rise or the fall list. Tapping a row is handled by
 * ContributeItemListener.
 */
package com.android.guangda.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.entity.ContributeItem;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.ContributeView;

import java.util.Vector;

public class ContributeFragment extends BaseFragment {
    // data
    private String code;
    private String name;

    private ContributeView contributeView;

    /**
     * code must be set and hold at least two characters, because only its first two bytes are
     * written; a shorter code fails in substring.
     */
    private void requestContributeList() {
        RequestPacket2 request = new RequestPacket2(2929);// 资金贡献榜（行业）

        byte[] bt = code.substring(0, 2).getBytes();
        request.writeByte(bt[0]);
        request.writeByte(bt[1]);

        // This byte is the only field that differs between the two requests, 0 here and 1 below;
        // the shorts 0 and 20 are the same in both.
        request.writeByte(0);
        request.writeShort(0);
        request.writeShort(20);

        // The first packet is sent with false and the second with true; each builder is closed
        // after it has been wrapped and sent.
        sendRequest(new RequestPacket(request, windowsManager.getScreenId()), false);
        request.close();

        RequestPacket2 requests = new RequestPacket2(2929);// 资金贡献榜（行业）

        byte[] bt2 = code.substring(0, 2).getBytes();
        requests.writeByte(bt2[0]);
        requests.writeByte(bt2[1]);

        requests.writeByte(1);
        requests.writeShort(0);
        requests.writeShort(20);

        sendRequest(new RequestPacket(requests, windowsManager.getScreenId()), true);
        requests.close();
    }

    @Override
    public void loadData() {
        requestContributeList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contribute_layout, null);
        contributeView = (ContributeView) root.findViewById(R.id.tline_contr);
        contributeView.setOnItemSelectListener(new ContributeItemListener(this));
        return root;
    }

    @Override
    public void prepareReload() {
    }

    /**
     * Set in onAttach; requestContributeList reads the screen id from it, so no request can be
     * sent before attach.
     */
    private WindowsManager windowsManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        windowsManager = (WindowsManager) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The code read here is what every later request is built from.
        Bundle args = getArgs();
        code = args.getString("code");
        name = args.getString("name");
    }


    @Override
    public void handlePacket(ResponsePacket packet) {

        // A null payload means this packet holds no 2929 reply, and neither list changes.
        byte[] b = packet.getPayload(2929);
        if (b != null) {
            PacketReader2 reader = new PacketReader2(b);
            // Each row holds code, name, a long value formatted with 2 decimals, and an int change
            // that is offset by 10000 and read against a base of 10000, so a raw 250 is passed on
            // as 10250.
            int count = reader.readShort();
            Vector<ContributeItem> itemsList = new Vector<ContributeItem>();
            for (int i = 0; i < count; i++) {

                String code = reader.readString();
                String name = reader.readString();

                String value = NumberFormatter.formatPrice(reader.readLong(), 2);

                String px = NumberFormatter.formatChangePercent(reader.readInt() + 10000, 10000);

                ContributeItem contributeItem = new ContributeItem(code, name, px, value);
                itemsList.add(contributeItem);
            }
            // An empty reply leaves both lists as they were.
            if (itemsList.isEmpty()) {
                return;
            }
            // the sign of the first item decides which list is filled
            if (!itemsList.get(0).getRatio().contains("-")) {
                // The decoded rows carry no direction field, so the list is chosen from the data:
                // a first ratio such as 1.25% goes to the rise list and -0.80% to the fall list.
                contributeView.setRiseItems(itemsList);
            } else {
                contributeView.setFallItems(itemsList);
            }

        }


    }

    /**
     * Re-sends both requests each time the fragment resumes, so the lists refresh on every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestContributeList();
    }

}
