package com.android.guangda.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;

/**
 * 基金概况: the fund's text profile (reply 2315), the tab of FundScreen that FundTextScreen shows
 * as a screen of its own.
 */
public class FundInfoFragment extends BaseFragment {
	private String fundCode;
	private TextView textView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// FundTabListener puts the fund's "code".
		fundCode = getArgs().getString("code");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View root = inflater.inflate(R.layout.fundinfo_layout, null);
		textView = (TextView) root.findViewById(R.id.fund_TextView);
		textView.setText(R.string.data_isLoading);
		return root;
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

	/**
	 * Asks for the profile: request 2315 with the fund code.
	 */
	@Override
	public void loadData() {
		RequestPacket2 request = new RequestPacket2(2315);
		request.writeString(fundCode);
		sendRequest(new RequestPacket(request, getWindowType()), true);
		request.close();
	}

	@Override
	public void prepareReload() {
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		byte[] data = packet.getPayload(2315);
		if (data != null && textView != null) {
			textView.setText(AppUtils.removeCarriageReturn(new PacketReader2(data).readString()));
		}
	}
}
