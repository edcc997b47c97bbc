/*
 * Lets the user type a phone number or pick one from the device contacts, then sends it with a
 * service phone in a request coded 2908 and reports the result in a toast. getFirstFragment builds
 * and queues the request, and handleResponse reads the first byte of the matching payload to
 * choose between the success and failure messages. onActivityResult and getPhoneNumber fill the
 * input from a chosen contact. The back key removes this screen from the shared
 * AppState.screenStack and opens MainScreen first when no other screen would remain.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;

public class ToldFriendScreen extends WindowsManager {
	private Button submitButton;
	private Button cancelButton;
	EditText phoneInput;
	private Button contactButton;
	
	
	/**
	 * Reads the contact row the cursor currently points at. When HAS_PHONE_NUMBER is positive, it
	 * queries that contact's phone rows and returns the number whose TYPE is 2
	 * (Phone.TYPE_MOBILE). It returns "" when there is no such row or no phone at all.
	 */
	private String getPhoneNumber(Cursor cursor){   
	    //The declaration of all strings   
	    String phoneNumber = "";   
	    String strPhoneNumber = "";   
	    //通过Cursor访问Contacts表   
	    if(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))>0){   
	        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));   
	        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,"contact_id = "+id,null, null);   
	        if(phones.moveToFirst()){   
	            // The loop scans every row without stopping at a match, so if a contact has two
	            // mobile rows, the later one is returned.
	            for (;!phones.isAfterLast();phones.moveToNext()) {   
	                int index=phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);   
	                int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);   
	                int phone_type=phones.getInt(typeindex);   
	                phoneNumber=phones.getString(index);   
	                switch(phone_type){   
	                case 2:   
	                    strPhoneNumber=phoneNumber;   
	                    break;   
	                }   
	            }   
	            if(!phones.isClosed()){   
	                phones.close();   
	            }   
	        }   
	    }   
	    return strPhoneNumber;
	}

	/**
	 * Writes the service phone first and then a one-element string array holding the input text,
	 * in that order. The request is tagged with this screen's id.
	 */
	final void getFirstFragment() {				
		RequestPacket2 rp = new RequestPacket2(2908);	        
        // A null service phone, or one shorter than 11 characters, is replaced by the fixed
        // fallback string.
        if(AppState.servicePhone==null||AppState.servicePhone.length()<11){
        	rp.writeString("400-80080000");
        }else {
        	rp.writeString(AppState.servicePhone);
		}        
		rp.writeStringArray(new String[]{phoneInput.getText().toString()});
		enqueueRequestQuiet(new RequestPacket(rp, screenId), true);
		// The writer is closed only after it has been wrapped and queued.
		rp.close();
		
	}

	@Override
	public void onOptionItemSelected(int optionItemIndex) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void handleResponse(ResponsePacket responsePacket) {
		// Anything other than a 2908 payload is ignored. A first byte of 0 counts as success and
		// clears the input so the same number is not resent. Any other value keeps the text and
		// shows the failure message.
		byte[] data = responsePacket.getPayload(2908);
		if (data!=null) {
			PacketReader2 rp = new PacketReader2(data);
			if (rp.readByte()==0) {
				phoneInput.setText("");
				Toast.makeText(this,getString(R.string.toldfriendsuccess), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this,getString(R.string.toldfriendfall), Toast.LENGTH_SHORT).show();				
			}
		}
	}

	@Override
	public void handleError(Exception exception) {
		
	}

	@Override
	public void initViews() {
		setContentView(R.layout.toldfriend_layout);
		// Must be set here, since getFirstFragment tags its request with screenId.
		screenId = 2003;
		submitButton= (Button) findViewById(R.id.tf_btn1);
		cancelButton = (Button) findViewById(R.id.tf_btn2);
		phoneInput= (EditText) findViewById(R.id.tf_et1);
		TextView title = ((TextView) findViewById(R.id.tf_tv1));
		title.setText(AppUtils.lookupText(5));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		cancelButton.setOnClickListener(new ToldFriendCloseListener(this));
		contactButton = (Button) findViewById(R.id.buttonContact);
		contactButton.setOnClickListener(new ContactClickListener(this));
		AppUtils.recordCode("", 1066);
	}

	@Override
	public void loadData() {
		
		
	}

	@Override
	public void release() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1:
			// Request code 1 is the contact pick. A cancelled pick leaves the input unchanged.
			if (resultCode == RESULT_OK) {    // 返回OK表示已经选择了联系人
				//进入联系人列表选中联系人的Uri
				Uri contactData = intent.getData();  
				//用Android提供的Contacts Provider进行查询
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				// getPhoneNumber reads the cursor's current row, so it has to be moved onto the
				// first row first.
				cursor.moveToFirst();		
				String phone = getPhoneNumber(cursor);		
				phoneInput.setText(phone);		
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  switch (keyCode) {  
          case KeyEvent.KEYCODE_BACK:
          	// If this is the last screen on the stack, MainScreen is opened before this one
          	// finishes, so the user is not left with no screen.
          	if (AppState.screenStack.size()<=1) {
					openScreen(MainScreen.class);
				}
          	AppState.screenStack.removeElement(this);
          	finish();
              break;
              default:
              	break;
		  }
		  // Returns false for every key, including back.
		  return false;
	}
	
	
	
}
