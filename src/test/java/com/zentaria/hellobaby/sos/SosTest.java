/*
 * Tests the SOS feature: saving emergency contacts, the launcher entry, the permission request,
 * and texting the phone's address to every saved contact. It also covers the retry dialog when no
 * position arrives. A Geocoder shadow makes any position resolve to one fixed address, and
 * positions are fed in through the shadow LocationManager. The locate helpers answer the screen's
 * permission request, feed a position, give SmsManager a subscription and run the main looper dry,
 * so the screen has its address before the send button is pressed. Sent texts are read back from
 * the shadow SmsManager, which keeps only the last one.
 */
package com.zentaria.hellobaby.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.db.data.SosVO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registers the Geocoder shadow for every test in this class, so address lookups never reach a
 * real geocoder.
 */
@Config(shadows = SosTest.HostGeocoder.class)
public class SosTest extends ScreenTest {

	/** The host's Geocoder: it knows one address, for any position. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Ignores the position and maxResults and always returns one address, which is why the
		 * sent text can be predicted exactly.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.KOREA);
			address.setAddressLine(0, "대한민국 서울특별시 강남구 역삼동 123-4");
			return Collections.singletonList(address);
		}
	}

	private static SosPhoneBook phoneBook() {
		return Robolectric.buildActivity(SosPhoneBook.class).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsAreSavedInOrderWithoutHalfRows() {
		SosPhoneBook book = phoneBook();
		type(book, R.id.name01, "남편");
		type(book, R.id.phone01, "01011112222");
		// Row 2 gets a name but no phone. Only complete rows are saved, so 2 of the 3 filled rows
		// reach the database.
		type(book, R.id.name02, "친정엄마");
		type(book, R.id.name03, "언니");
		type(book, R.id.phone03, "01033334444");
		book.findViewById(R.id.save).performClick();
		assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
		List<SosVO> saved = new DataBase(book).getSosAllRow();
		assertEquals(2, saved.size());

		// Reopening shows the saved rows packed from the top: the third row's contact now sits in
		// row 2 and row 3 is empty.
		book = phoneBook();
		assertEquals("남편", text(book, R.id.name01));
		assertEquals("언니", text(book, R.id.name02));
		assertEquals("01033334444", text(book, R.id.phone02));
		assertEquals("", text(book, R.id.name03));
		// The cancel button, whose id is cancle, returns to SosMain.
		book.findViewById(R.id.cancle).performClick();
		assertEquals(SosMain.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}

	/** SOS as its launcher entry starts it, with location and SMS granted before. */
	private static ActivityController<SosMain> open() {
		// Permissions are granted before the screen starts, unlike in locate, which answers the
		// request the screen makes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);
		return Robolectric.buildActivity(SosMain.class, launcher()).setup();
	}

	private static Intent launcher() {
		// An explicit launcher intent limited to this package, so SosMain starts as if it were
		// opened from its home-screen entry.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void theLauncherListsSosAndARefusalClosesIt() {
		List<String> entries = new ArrayList<>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher(), 0)) {
			entries.add(info.activityInfo.name + " " + info.loadLabel(RuntimeEnvironment.getApplication().getPackageManager()));
		}
		// SosMain must be a launcher entry labelled SOS요청; the list of entries is used as the
		// failure message.
		assertTrue(entries.toString(), entries.contains(SosMain.class.getName() + " SOS요청"));

		// A saved contact makes the refusal the only reason nothing is sent.
		new DataBase(RuntimeEnvironment.getApplication()).sosInsert("남편", "01011112222");
		SosMain sos = Robolectric.buildActivity(SosMain.class, launcher()).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(sos).getLastRequestedPermission();
		// The screen asks for fine location and SMS together, in that order.
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS), Arrays.asList(asked.requestedPermissions));
		sos.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals("권한을 허용하셔야 SOS 요청을 하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(sos.isFinishing());
		assertEquals(null, sms().getLastSentTextMessageParams());
	}

	/** The user grants the permissions when asked; then the host finds the phone here: a position from its location provider and its Geocoder's address. */
	private static SosMain locate() {
		return locate(37.5, 127.0);
	}

	private static SosMain locate(double latitude, double longitude) {
		SosMain sos = Robolectric.buildActivity(SosMain.class, launcher()).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(sos).getLastRequestedPermission();
		// The application also gets the grants, so later permission checks on the screen agree
		// with the GRANTED results passed in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		sos.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The position enters through the GPS provider and reaches the listeners the screen
		// registered.
		shadowOf(sos.getSystemService(LocationManager.class)).simulateLocation(location);
		// the phone's SMS subscription, which the host has none of by default
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		// Runs the queued main-thread work, including the location callback and the address
		// lookup, before the screen is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return sos;
	}

	@Test
	public void sendsMyLocationToEveryContact() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.sosInsert("남편", "01011112222");
		db.sosInsert("언니", "01033334444");
		SosMain sos = locate();
		// The shown address drops the leading country and the trailing lot number from the
		// Geocoder line, and ends with a space.
		assertEquals("서울특별시 강남구 역삼동 ", text(sos, R.id.add));
		sos.findViewById(R.id.sms_btn).performClick();
		// One dialog confirms the send, even though two contacts were texted.
		assertEquals("SMS가 발송되었습니다.", message(ShadowAlertDialog.getLatestAlertDialog()));
		// the host keeps the last message only: the second contact's
		ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
		assertEquals("01033334444", sent.getDestinationAddress());
		// Joining the parts rebuilds the whole text: the shown address, then the coordinates as
		// given, then a note that they may be off.
		assertEquals("위급!!  위치 : 서울특별시 강남구 역삼동 \nGPS좌표 : 37.5 , 127.0 오차가 있을수 있음", String.join("", sent.getParts()));
	}

	@Test
	public void aLongMessageGoesInParts() {
		new DataBase(RuntimeEnvironment.getApplication()).sosInsert("남편", "01011112222");
		// Longer coordinates make the text too long for one SMS. It is split into several parts,
		// and the joined parts are still the full message.
		SosMain sos = locate(37.497950212, 127.027636812);
		sos.findViewById(R.id.sms_btn).performClick();
		ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
		assertTrue(sent.getParts().size() > 1);
		assertEquals("위급!!  위치 : 서울특별시 강남구 역삼동 \nGPS좌표 : 37.497950212 , 127.027636812 오차가 있을수 있음", String.join("", sent.getParts()));
	}

	private static ShadowSmsManager sms() {
		return Shadow.extract(SmsManager.getDefault());
	}

	@Test
	public void withoutContactsNothingIsSent() {
		SosMain sos = locate();
		sos.findViewById(R.id.sms_btn).performClick();
		// With no contact saved, pressing send shows the sos_send_error string instead of texting
		// anyone.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sos_send_error), message(ShadowAlertDialog.getLatestAlertDialog()));
		sos.findViewById(R.id.phonebook_regist).performClick();
		// The register button leads to the contact screen, so the user can add someone.
		assertEquals(SosPhoneBook.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noPositionAsksToRetryOrClose() {
		// open grants the permissions up front and feeds no position, so the screen keeps waiting
		// for a fix.
		ActivityController<SosMain> screen = open();
		SosMain sos = screen.get();
		// Advancing the main looper 11 seconds with no fix is long enough for the screen to give
		// up and ask whether to retry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS 수신이 되지 않습니다. 재시도 하시겠습니까?", message(retry));
		press(retry, DialogInterface.BUTTON_POSITIVE);
		// Retry keeps the screen open and starts another wait. The next timeout is answered with
		// the negative button, which closes the screen.
		assertFalse(sos.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(sos.isFinishing());
		screen.destroy();
		// Destroying the screen leaves no location listener registered.
		assertTrue(shadowOf(sos.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}
}
