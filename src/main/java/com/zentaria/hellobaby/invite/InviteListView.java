/*
 * Lets a verified member invite contacts by SMS and then block or unblock them. Each resume either
 * sends an unverified member to PhoneCheck or reloads: a worker thread reads the phone's numbers,
 * passes them to HttpManager.recvInviteList, and posts the list to the main-thread handler. Every
 * server reply, whether list, status change or invite, comes back through that handler, which
 * hides the progress dialog and rebuilds both lists from mContacts by Status, so a contact moves
 * between them as soon as its Status field changes.
 */
package com.zentaria.hellobaby.invite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.setting.PhoneCheck;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.nio.charset.Charset;

/**
 * Invites family members from the phone's contacts. The contacts are matched with the statuses
 * the server keeps for the numbers this member invited: the first list holds those not invited
 * yet, the second the invited ones, which can be blocked or cleared again.
 */
public class InviteListView extends BaseActivity {

	/** Status of an invited number that may see the ultrasound photos; STATUS_BLOCKED may not. */
	private static final String STATUS_INVITED = "Y";
	private static final String STATUS_BLOCKED = "N";

	/**
	 * What the handler receives: MSG_LIST a ContactList in obj, MSG_STATUS the server's result
	 * string in obj, MSG_INVITE the send result code in arg1.
	 */
	private static final int MSG_LIST = 0;
	private static final int MSG_STATUS = 1;
	private static final int MSG_INVITE = 2;

	private PreferencesManager pm;
	private HttpManager http;
	/**
	 * Starts empty and is replaced whole on each MSG_LIST, so lists drawn before the first load
	 * are empty.
	 */
	private ContactList mContacts = new ContactList();
	private ContactAdapter mAbleAdapter;
	private ContactAdapter mInvitedAdapter;
	private View llAbleList;
	private View llInvitedList;

	@Override
	public int getBodyLayout() {
		return R.layout.invite_list;
	}

	@Override
	public CharSequence getActivityTitle() {
		return "가족 초대";
	}

	@Override
	public void setView() {
		pm = new PreferencesManager(this);
		http = new HttpManager(this);
		llAbleList = findViewById(R.id.ll_able_invite_list);
		llInvitedList = findViewById(R.id.ll_invited_list);
		mAbleAdapter = new ContactAdapter();
		mInvitedAdapter = new ContactAdapter();
		((ListView) findViewById(R.id.con_list)).setAdapter(mAbleAdapter);
		((ListView) findViewById(R.id.con_list2)).setAdapter(mInvitedAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The invite goes out from the member's verified phone, so an unverified one is checked
		// first; PhoneCheck comes back here when it is done.
		if (!pm.getPhoneCheck()) {
			startActivity(new Intent(this, PhoneCheck.class).putExtra("isFrom", InviteListView.class.getSimpleName()));
			// Nothing is loaded now; when this screen resumes again, onResume repeats the check.
			return;
		}
		loadList();
	}

	/** Reads the contacts, then the invited numbers' statuses, on a worker thread. */
	private void loadList() {
		showProgress(this, getString(R.string.progress_message));
		// The contacts query and the network call run off the main thread; the result reaches the
		// adapters only through the handler, which runs on the main thread.
		new Thread() {
			@Override
			public void run() {
				ContactList contacts = readContacts();
				http.recvInviteList(contacts);
				handler.obtainMessage(MSG_LIST, contacts).sendToTarget();
			}
		}.start();
	}

	private ContactList readContacts() {
		ContactList contacts = new ContactList();
		// One row per phone number sorted by display name, so a person with two numbers appears
		// twice.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// The resolver may return null, which leaves the list empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.Name = cursor.getString(0);
				contact.Phone = cursor.getString(1);
				contacts.add(contact);
			}
			cursor.close();
		}
		return contacts;
	}

	private void showLists() {
		mAbleAdapter.list.clear();
		mInvitedAdapter.list.clear();
		// A null Status means never invited and goes to the first list; any other value goes to
		// the second.
		for (Contact contact : mContacts) {
			(contact.Status == null ? mAbleAdapter : mInvitedAdapter).list.add(contact);
		}
		llAbleList.setVisibility(mAbleAdapter.list.isEmpty() ? View.GONE : View.VISIBLE);
		llInvitedList.setVisibility(mInvitedAdapter.list.isEmpty() ? View.GONE : View.VISIBLE);
		mAbleAdapter.notifyDataSetChanged();
		mInvitedAdapter.notifyDataSetChanged();
	}

	/** Blocks an invited number, or clears a blocked one, on the server. */
	private void changeStatus(final Contact contact) {
		showProgress(this, getString(R.string.progress_message));
		// The request travels in a copy, so the shown contact keeps its old Status unless the
		// server answers "OK". Dashes are dropped, e.g. 12-34 becomes 1234, and the status flips:
		// "Y" to "N", anything else to "Y".
		final Contact changed = new Contact();
		changed.Phone = contact.Phone.replace("-", "");
		changed.Status = STATUS_INVITED.equals(contact.Status) ? STATUS_BLOCKED : STATUS_INVITED;
		new Thread() {
			@Override
			public void run() {
				String result = http.changeInveteStatus(changed);
				if ("OK".equals(result)) {
					contact.Status = changed.Status;
				}
				handler.obtainMessage(MSG_STATUS, result).sendToTarget();
			}
		}.start();
	}

	/** The message dialog: the invite text to edit, its byte count, send and cancel. */
	private void showInviteDialog(final Contact contact) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("가족 초대");
		((TextView) dialog.findViewById(R.id.txt_msg)).setText(contact.Name + "님에게 초대 문자를 보냅니다.");
		final TextView byteView = (TextView) dialog.findViewById(R.id.message_byte);
		final EditText message = (EditText) dialog.findViewById(R.id.messgae_txt);
		message.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the text as EUC-KR bytes, where a Hangul syllable takes 2 and an ASCII
				// character 1; "안녕 hi" gives 2+2+1+1+1 = 7 byte.
				byteView.setText(s.toString().getBytes(Charset.forName("EUC-KR")).length + " byte");
			}
		});
		// Set after the watcher is added so the count is shown for the default invite text at
		// once.
		message.setText(getString(R.string.invite_text));
		((Button) dialog.findViewById(R.id.send_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contact.SMS = message.getText().toString();
				dialog.dismiss();
				sendInvite(contact);
			}
		});
		((Button) dialog.findViewById(R.id.dismiss_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void sendInvite(final Contact contact) {
		showProgress(this, getString(R.string.progress_message));
		new Thread() {
			@Override
			public void run() {
				int result = http.sendInviteSMS(contact);
				// Only result 0 marks the contact invited, which moves it to the second list when
				// the handler redraws.
				if (result == 0) {
					contact.Status = STATUS_INVITED;
				}
				handler.obtainMessage(MSG_INVITE, result, 0).sendToTarget();
			}
		}.start();
	}

	/**
	 * Codes come from sendInviteSMS, with -1 and 3 also used for failed status changes; any
	 * unlisted code gets the generic error.
	 */
	private String inviteMessage(int result) {
		switch (result) {
		case 0:
			return "초대 문자를 보냈습니다.";
		case 1:
			return "로그인이 되지 않았습니다. 로그인 후 다시 시도해주세요.";
		case 11:
			return "이미 초대한 번호입니다.";
		case 12:
			return "본인의 번호는 초대할 수 없습니다.";
		case -1:
			return "서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.";
		default:
			return "통신 오류 입니다. 다시 시도해주세요.";
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case MSG_LIST:
				mContacts = (ContactList) msg.obj;
				break;
			case MSG_STATUS:
				if (!"OK".equals(msg.obj)) {
					// A null result gets the communication message for -1; any other non-OK answer
					// falls to the generic error, since 3 has no case.
					Toast.makeText(InviteListView.this, msg.obj == null ? inviteMessage(-1) : inviteMessage(3), Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_INVITE:
				Toast.makeText(InviteListView.this, inviteMessage(msg.arg1), Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every message, failed ones too, so the rows always reflect the Status
			// fields.
			showLists();
		}
	};

	private class ContactAdapter extends BaseAdapter {
		final ContactList list = new ContactList();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row gets every text, icon, description and listener set again below, so
			// nothing of its previous contact remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(InviteListView.this).inflate(R.layout.invite_list_cell, parent, false);
			}
			final Contact contact = list.get(position);
			((TextView) convertView.findViewById(R.id.name_text)).setText(contact.Name + "  " + contact.Phone);
			TextView status = (TextView) convertView.findViewById(R.id.status_text);
			ImageButton button = (ImageButton) convertView.findViewById(R.id.inv_btn);
			// Three states: null offers an invite, "Y" shows invited with a block button, and any
			// other value shows blocked with a clear button.
			if (contact.Status == null) {
				status.setText("");
				button.setImageResource(R.drawable.btn_icon_invite);
				button.setContentDescription("초대");
			} else if (STATUS_INVITED.equals(contact.Status)) {
				status.setText("초대됨");
				button.setImageResource(R.drawable.btn_icon_block);
				button.setContentDescription("차단");
			} else {
				status.setText("차단됨");
				button.setImageResource(R.drawable.btn_icon_clear);
				button.setContentDescription("차단 해제");
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads Status at click time, so the action follows the contact's current
					// state even if the row is not redrawn yet.
					if (contact.Status == null) {
						showInviteDialog(contact);
					} else {
						changeStatus(contact);
					}
				}
			});
			return convertView;
		}
	}
}
