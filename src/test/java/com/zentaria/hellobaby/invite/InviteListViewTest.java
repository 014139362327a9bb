/*
 * Exercises the invite screen against the `server` fixture that `ScreenTest` provides. A stubbed
 * contacts provider supplies three phone contacts, and a member logs in. Each test then builds
 * `InviteListView` and waits until its two lists hold all three contacts between them. Invites go
 * through a row's invite button and the message dialog's send button, and the tests check the
 * toast, the invite map kept under "1" and the server's SMS log. The `@Before` setup must run
 * before a screen is built, because the screen starts from the login, phone-check and hcode values
 * written there.
 */
package com.zentaria.hellobaby.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.chamwoman.MainHome;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.setting.PhoneCheck;
import com.zentaria.hellobaby.setting.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteListViewTest extends ScreenTest {

	/**
	 * Both fields are built from the application context, so preferences written here are already
	 * in place when each activity is built.
	 */
	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
	private final HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());

	/** The host's contacts: name and number of each phone contact. */
	@Before
	public void contacts() {
		// The cursor takes the requested column array as it is and fills each row with a name then
		// a number. The stub therefore only fits a query that asks for those two columns in that
		// order, and the query arguments are ignored.
		hostProvider(ContactsContract.AUTHORITY, (columns, args) -> {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "김하나", "010-1234-5678" });
			cursor.addRow(new Object[] { "엄마", "010-9876-5432" });
			cursor.addRow(new Object[] { "이모", "010-5555-1234" });
			return cursor;
		});
		// The server login gives this client a member session. The four preference writes then
		// mark the app as a logged-in member with a checked phone; `unverifiedPhoneIsCheckedFirst`
		// clears one of them to take the other branch.
		http.login("mom01", "pass01");
		pm.setIsLogin(true);
		pm.setLoginState("zentaria");
		pm.setPhoneCheck(true);
		pm.setHcode("70547");
	}

	private static ListView list(InviteListView screen, int id) {
		return screen.findViewById(id);
	}

	/**
	 * A fresh view is built for each position and compared by prefix, so a name text carrying
	 * extra characters after the name still matches. A contact that is missing fails the test with
	 * its name instead of a null view.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.name_text)).getText().toString().startsWith(name)) return row;
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * Contacts load asynchronously and split between `con_list` (not invited) and `con_list2`
	 * (invited). A sum of 3 therefore means loading is done, whatever the split.
	 */
	private static InviteListView open() {
		InviteListView screen = Robolectric.buildActivity(InviteListView.class).setup().get();
		waitFor(() -> list(screen, R.id.con_list).getAdapter().getCount() + list(screen, R.id.con_list2).getAdapter().getCount() == 3);
		return screen;
	}

	/**
	 * Sends the dialog's default message unchanged. The outcome arrives later, so callers wait on
	 * the resulting toast.
	 */
	private static void invite(InviteListView screen, String name) {
		row(list(screen, R.id.con_list), name).findViewById(R.id.inv_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void invitesAContactFromHome() {
		// The contacts permission is granted before the home screen is built. The click only
		// records the started intent, which is why `open()` builds the invite screen itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		MainHome home = Robolectric.buildActivity(MainHome.class).setup().get();
		home.findViewById(com.zentaria.hellobaby.chamwoman.R.id.main7_btn).performClick();
		assertEquals(InviteListView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		InviteListView screen = open();
		// Worked split: the three contacts become 2 in `con_list` plus 1 already-invited row in
		// `con_list2`, which shows the invited status text.
		assertEquals(2, list(screen, R.id.con_list).getAdapter().getCount());
		assertEquals("초대됨", ((TextView) row(list(screen, R.id.con_list2), "엄마").findViewById(R.id.status_text)).getText().toString());
		row(list(screen, R.id.con_list), "이모").findViewById(R.id.inv_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = RuntimeEnvironment.getApplication().getString(R.string.invite_text);
		assertEquals(text, ((EditText) dialog.findViewById(R.id.messgae_txt)).getText().toString());
		// The dialog's byte counter label is only checked for its unit suffix, not for a count.
		assertTrue(((TextView) dialog.findViewById(R.id.message_byte)).getText().toString().endsWith("byte"));
		dialog.findViewById(R.id.send_btn).performClick();
		// After sending, the contact moves from `con_list` to `con_list2`, so the invited count
		// goes from 1 to 2.
		waitFor(() -> list(screen, R.id.con_list2).getAdapter().getCount() == 2);
		assertEquals("초대 문자를 보냈습니다.", ShadowToast.getTextOfLatestToast());
		// The server keys invites by the digits only, so "010-5555-1234" becomes "01055551234"
		// with the value "Y".
		assertEquals("Y", server.invitesOf("1").get("01055551234"));
		assertTrue(server.log.get(0).startsWith("SMS to 01055551234: 참우먼병원에서"));
	}

	@Test
	public void anInviteMessageReachesTheServerWhole() {
		InviteListView screen = open();
		row(list(screen, R.id.con_list), "이모").findViewById(R.id.inv_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.messgae_txt)).setText("산책 & 수다 + 커피\n내일 봐요");
		dialog.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "초대 문자를 보냈습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("SMS to 01055551234: 산책 & 수다 + 커피<br/>내일 봐요", server.log.get(0));
	}

	@Test
	public void inviteRefusals() {
		InviteListView screen = open();
		// Each refusal sets one server condition, sends, waits for its toast, then undoes the
		// condition before the next. The exception is the cleared sessions, which stay cleared
		// while the server is marked down. The final count of 2 shows that no refusal moved a
		// contact out of `con_list`.
		invite(screen, "김하나");
		waitFor(() -> "본인의 번호는 초대할 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
		server.invitesOf("1").put("01055551234", "Y");
		invite(screen, "이모");
		waitFor(() -> "이미 초대한 번호입니다.".equals(ShadowToast.getTextOfLatestToast()));
		server.invitesOf("1").remove("01055551234");
		server.sessions.clear();
		invite(screen, "이모");
		waitFor(() -> "로그인이 되지 않았습니다. 로그인 후 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
		server.down = true;
		invite(screen, "이모");
		waitFor(() -> "서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list(screen, R.id.con_list).getAdapter().getCount());
	}

	@Test
	public void blockingStopsTheFamilyAndClearingRestores() {
		InviteListView screen = open();
		// Pressing the button on an already-invited row is expected to block that number: its
		// invite value turns "N", the row's status text changes, and a phone login with that
		// number is answered "NO".
		row(list(screen, R.id.con_list2), "엄마").findViewById(R.id.inv_btn).performClick();
		waitFor(() -> "N".equals(server.invitesOf("1").get("01098765432")));
		waitFor(() -> "차단됨".equals(((TextView) row(list(screen, R.id.con_list2), "엄마").findViewById(R.id.status_text)).getText().toString()));
		assertEquals("NO", http.phoneLogin("01098765432"));

		// The member login is repeated because the phone-login check ran on the same client. The
		// second click is then expected to set the value back to "Y" and let the phone log in
		// again.
		http.login("mom01", "pass01");
		row(list(screen, R.id.con_list2), "엄마").findViewById(R.id.inv_btn).performClick();
		waitFor(() -> "Y".equals(server.invitesOf("1").get("01098765432")));
		assertEquals("OK", http.phoneLogin("01098765432"));
		assertEquals(1, http.memberList().list.size());
	}

	@Test
	public void unverifiedPhoneIsCheckedFirst() {
		// With the phone-check flag cleared, the screen is expected to start `PhoneCheck` at once,
		// tagging the intent with `isFrom` set to this screen's name.
		pm.setPhoneCheck(false);
		InviteListView screen = Robolectric.buildActivity(InviteListView.class).setup().get();
		Intent check = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhoneCheck.class.getName(), check.getComponent().getClassName());
		assertEquals("InviteListView", check.getStringExtra("isFrom"));
	}
}
