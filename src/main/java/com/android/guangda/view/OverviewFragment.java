package com.android.guangda.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.ctrl.ChartView;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.fragment.FragmentHost;
import com.android.guangda.widget.FundLineListener;

import java.util.ArrayList;

/**
 * 概况: the first tab of FundScreen, the fund's net-value trend (FundListScreen's 2611 chart).
 * Requests 2310 and 2311 go in one packet, because the chart reads the 2311 series with the scale
 * byte of the 2310 reply. The point the user touches shows in FundScreen's detail line.
 */
public class OverviewFragment extends BaseFragment implements FundLineListener {
	private String fundCode;
	private ChartView chartView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		fundCode = getArgs().getString("code");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		chartView = new ChartView(getActivity());
		chartView.setListener(this);
		return chartView;
	}

	/**
	 * The request goes out once the fragment is registered with its screen (BaseFragment does that
	 * in onActivityCreated); one sent from onCreateView would be dropped.
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		loadData();
	}

	@Override
	public void loadData() {
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2310);
		requests[0].writeString(fundCode);
		requests[1] = new RequestPacket2(2311);
		requests[1].writeString(fundCode);
		sendRequest(new RequestPacket(requests, getWindowType()), true);
	}

	@Override
	public void prepareReload() {
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		byte[] info = packet.getPayload(2310);
		byte[] trend = packet.getPayload(2311);
		if (info == null || trend == null || getView() == null) {
			return;
		}
		try {
			PacketReader2 reader = new PacketReader2(info);
			reader.readString();
			reader.readString();
			reader.readByte();
			showTrend(trend, reader.readByte());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the 2311 series, its values scaled by the 2310 scale byte.
	 */
	void showTrend(byte[] trend, int scale) throws Exception {
		chartView.setData(trend, (byte) scale);
	}

	@Override
	public void onSelected(ArrayList<String> day, ArrayList<Integer> value) {
		if (getActivity() instanceof FragmentHost) {
			((FragmentHost) getActivity()).showMinuteDetail(day, value);
		}
	}
}
