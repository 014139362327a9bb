/*
 * Walks through the Ultra media screens one activity at a time. `UltraMain` lists the people
 * sharing with the user, `UltraMenu` opens photos, movies or the board, `UltraPhotoList` pages
 * photos, `UltraDetailViewActivity` steps through them, and `UltraMovieView` streams a movie and
 * then plays a saved copy. Robolectric only records started intents, so each test takes the intent
 * the previous screen produced and builds the next activity from it. Logins go through `member` or
 * `invited`, and server failures are forced by clearing sessions or setting `down`.
 */
package com.zentaria.hellobaby.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.WebViewer;
import com.zentaria.hellobaby.chamwoman.MainHome;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.media.streaming.UltraMovieViewStreamingDummy;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.FileManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UltraTest extends ScreenTest {

	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	/**
	 * The hcode is written before `MainHome` is built. Storage permissions are granted because the
	 * photo list and movie player write files under `FileManager`'s directories.
	 */
	@Before
	public void openHome() {
		pm.setHcode("70547");
		Robolectric.buildActivity(MainHome.class).setup();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Logs in as Login does: the server's answer, then the state the screen stores. */
	private void member(String id, String password) {
		new HttpManager(RuntimeEnvironment.getApplication()).login(id, password);
		pm.setLoginState("zentaria");
		pm.setIsLogin(true);
	}

	/**
	 * This mirrors `member` for the phone path: a phone-login session, the number, and the
	 * "invite" login state in place of "zentaria".
	 */
	private void invited(String phone) {
		new HttpManager(RuntimeEnvironment.getApplication()).phoneLogin(phone);
		pm.setPhoneNumber(phone);
		pm.setLoginState("invite");
		pm.setIsLogin(true);
	}

	private static UltraMain ultraMain() {
		return Robolectric.buildActivity(UltraMain.class).setup().get();
	}

	/**
	 * Waits until the activity records a started intent and returns it.
	 */
	private static Intent next(Activity activity) {
		return waitForNext(activity);
	}

	/**
	 * mom01 has exactly one person sharing. For a member login the own-ultra view stays visible,
	 * and choosing the row opens `UltraMenu` with that person's number, "2".
	 */
	@Test
	public void listsWhoSharedWithMe() {
		member("mom01", "pass01");
		UltraMain main = ultraMain();
		ListView list = main.findViewById(R.id.lv_invite);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("이두리", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_invite_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_ultra).getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent menu = next(main);
		assertEquals(UltraMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals("2", menu.getStringExtra("num"));
	}

	@Test
	public void whoSharedWithMeRules() {
		// mom02 has nobody sharing, so `UltraMain` goes straight to the member's own menu with num
		// "0" instead of showing a list.
		member("mom02", "pass02");
		Intent own = next(ultraMain());
		assertEquals("0", own.getStringExtra("num"));

		// An invited phone sees one sharer, but the own-ultra view is hidden for this login kind.
		invited("01098765432");
		UltraMain main = ultraMain();
		ListView list = main.findViewById(R.id.lv_invite);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, main.findViewById(R.id.my_ultra).getVisibility());

		// Once the invite is marked "N", `UltraMain` returns to `MainHome` with a no-inviter
		// toast. The cleared sessions stay cleared when the server is later marked down, so the
		// last dialog comes from the network failure.
		server.invitesOf("1").put("01098765432", "N");
		main = ultraMain();
		assertEquals(MainHome.class.getName(), next(main).getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("아직 초대하신 분이 없습니다."));

		server.sessions.clear();
		ultraMain();
		assertEquals("로그인이 되지 않았습니다. 로그인 후 다시 시도해주세요.", message(waitForDialog()));
		server.down = true;
		ultraMain();
		assertEquals("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));
	}

	/**
	 * Builds the menu directly with its num and hcode extras, skipping `UltraMain`.
	 */
	private UltraMenu menu(String num) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltraMenu.class).putExtra("num", num).putExtra("hcode", "70547");
		return Robolectric.buildActivity(UltraMenu.class, intent).setup().get();
	}

	@Test
	public void menuLoadsPhotosMoviesAndBoard() {
		member("mom01", "pass01");
		UltraMenu menu = menu("0");
		menu.findViewById(R.id.list1).performClick();
		Intent photos = next(menu);
		assertEquals(UltraPhotoList.class.getName(), photos.getComponent().getClassName());
		// Worked page: the first photo page carries 10 items and a total page count of "2", and
		// the movie page carries 2 items.
		assertEquals(10, photos.<MediaArray>getParcelableArrayListExtra("array").size());
		assertEquals("2", photos.getStringExtra("totalpage"));
		menu.findViewById(R.id.list2).performClick();
		Intent movies = next(menu);
		assertEquals(UltraMovieList.class.getName(), movies.getComponent().getClassName());
		assertEquals(2, movies.<MediaArray>getParcelableArrayListExtra("array").size());
		menu.findViewById(R.id.list3).performClick();
		Intent board = next(menu);
		// The board opens in `WebViewer`. The menu's num is passed to the server as `mnum`
		// alongside the hcode, giving a key ending "mnum=0&hcode=70547".
		assertEquals(WebViewer.class.getName(), board.getComponent().getClassName());
		assertEquals("게시판", board.getStringExtra("title"));
		assertTrue(board.getStringExtra("key").endsWith("mnum=0&hcode=70547"));

		// Under mom01's session, menu number "3" is expected to produce the not-logged-in dialog
		// instead of a photo page.
		menu("3").findViewById(R.id.list1).performClick();
		assertEquals("로그인이 되지 않았습니다. 로그인 후 다시 시도해주세요.", message(waitForDialog()));
	}

	private Intent photoList(String num) {
		UltraMenu menu = menu(num);
		menu.findViewById(R.id.list1).performClick();
		return next(menu);
	}

	@Test
	public void photoListPagesAndDownloadsThumbnails() {
		member("mom01", "pass01");
		// The 10 photos plus one row holding the more button make 11 rows. Dates are shown in the
		// long year-month-day-hour-minute-second form, and thumbnails land in the photos directory
		// in the background.
		UltraPhotoList list = Robolectric.buildActivity(UltraPhotoList.class, photoList("0")).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		assertEquals(11, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("2026년08월01일 09시10분00초", ((TextView) first.findViewById(R.id.date)).getText().toString());
		assertEquals("참우먼병원 초음파실", ((TextView) first.findViewById(R.id.place)).getText().toString());
		File photos = FileManager.getPhotosDir(list);
		waitFor(() -> photos.list() != null && photos.list().length > 0);

		// A failed page request closes the loading dialog and leaves the row count at 11. Retrying
		// with the server up reaches 12 rows with no footer. Row index 11 then opens the viewer at
		// position 11, so row and photo positions line up.
		server.down = true;
		rows.getAdapter().getView(10, null, rows).findViewById(R.id.more).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(11, rows.getAdapter().getCount());
		server.down = false;
		rows.getAdapter().getView(10, null, rows).findViewById(R.id.more).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 12);
		assertEquals(0, rows.getFooterViewsCount());
		rows.performItemClick(rows.getAdapter().getView(11, null, rows), 11, 11);
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(UltraDetailViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(11, viewer.getIntExtra("position", -1));
	}

	@Test
	public void photoListWithoutPhotosShowsTheEmptyView() {
		member("mom02", "pass02");
		// Clearing the server's items makes the first page empty, which swaps the list for the
		// no-photo view.
		server.items.clear();
		UltraPhotoList list = Robolectric.buildActivity(UltraPhotoList.class, photoList("0")).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_photo).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.listview).getVisibility());
	}

	private static UltraDetailViewActivity viewer(int position) {
		ArrayList<MediaArray> photos = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			// Three photos whose URLs point at port 1 on the local host, so only the text fields
			// are checked. The counter shows position plus one over the size.
			photos.add(new MediaArray("2026년11월0" + i + "일", "초음파실", "http://127.0.0.1:1/none" + i + ".png", null, null, 0));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltraDetailViewActivity.class)
				.putParcelableArrayListExtra("array", photos).putExtra("position", position);
		return Robolectric.buildActivity(UltraDetailViewActivity.class, intent).setup().get();
	}

	private static String counter(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.this_position)).getText().toString();
	}

	@Test
	public void viewerStepsThroughThePhotos() {
		UltraDetailViewActivity viewer = viewer(1);
		// Worked: starting position 1 of 3 shows "2/3". One step right gives "3/3", and another
		// right shows the no-more-photos dialog instead of wrapping. The share click only needs
		// not to throw, and the done button finishes the viewer.
		assertEquals("2/3", counter(viewer));
		assertEquals("2026년11월02일", ((TextView) viewer.findViewById(R.id.text_area)).getText().toString());
		viewer.findViewById(R.id.pvc_ctrl_btnR).performClick();
		assertEquals("3/3", counter(viewer));
		viewer.findViewById(R.id.pvc_ctrl_btnR).performClick();
		assertEquals("사진이 더 없습니다.", message(waitForDialog()));
		viewer.findViewById(R.id.write_facebook).performClick();
		viewer.findViewById(R.id.pvc_ctrl_btnDone).performClick();
		assertTrue(viewer.isFinishing());
	}

	/**
	 * Sends down, move and up events 10 ms apart along one horizontal line, so the gesture is read
	 * as a horizontal fling.
	 */
	private static void fling(Activity viewer, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void viewerSwipesAndEnds() {
		UltraDetailViewActivity viewer = viewer(0);
		// A right-to-left fling from 600 to 100 goes to the next photo, and left-to-right goes
		// back. Going back from the first photo shows the dialog, and the left button there leaves
		// the counter at "1/3". A tap without movement hides the control bar as `INVISIBLE`.
		fling(viewer, 600, 100);
		assertEquals("2/3", counter(viewer));
		fling(viewer, 100, 600);
		assertEquals("1/3", counter(viewer));
		fling(viewer, 100, 600);
		assertEquals("사진이 더 없습니다.", message(waitForDialog()));
		viewer.findViewById(R.id.pvc_ctrl_btnL).performClick();
		assertEquals("1/3", counter(viewer));
		long t = SystemClock.uptimeMillis();
		viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 300, 300, 0));
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.pvc_ctrl_bar).getVisibility());
	}

	@Test
	public void movieIsStreamedThenPlayedFromTheLocalCopy() throws Exception {
		member("mom01", "pass01");
		UltraMenu menu = menu("0");
		menu.findViewById(R.id.list2).performClick();
		UltraMovieList list = Robolectric.buildActivity(UltraMovieList.class, next(menu)).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		// Movie rows show the movie icon. Choosing one goes through the streaming dummy activity,
		// which immediately starts the player with the intent used below.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_icon_movie).getVisibility());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent interim = shadowOf(list).getNextStartedActivity();
		assertEquals(UltraMovieViewStreamingDummy.class.getName(), interim.getComponent().getClassName());
		UltraMovieViewStreamingDummy dummy = Robolectric.buildActivity(UltraMovieViewStreamingDummy.class, interim).setup().get();
		Intent player = shadowOf(dummy).getNextStartedActivity();
		// External storage is reported mounted before the player starts, so the player can save
		// its local copy.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		UltraMovieView view = Robolectric.buildActivity(UltraMovieView.class, player).setup().get();
		// the player sizes the video for a phone held sideways
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, view.getPackageManager().getActivityInfo(view.getComponentName(), 0).screenOrientation);
		VideoView video = view.findViewById(R.id.video_player);
		// The first play streams the http URL while a copy is saved under a place-and-date file
		// name. The wait ends only when the copy's length equals the byte length of the body the
		// server returns for this movie.
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		assertTrue(shadowOf(video).getVideoURIString().startsWith("http://"));
		File copy = new File(FileManager.getVideosDir(view), "참우먼병원 초음파실_2026년11월15일11시55분00초.mp4");
		waitFor(() -> copy.length() == "2026-11-15 11:55:00 참우먼병원 초음파실".getBytes().length);

		// Building the player again from the same intent should play the saved file path instead
		// of the URL.
		view = Robolectric.buildActivity(UltraMovieView.class, player).setup().get();
		VideoView again = view.findViewById(R.id.video_player);
		waitFor(() -> shadowOf(again).getVideoURIString() != null);
		assertEquals(copy.getPath(), shadowOf(again).getVideoURIString());
	}

	@Test
	public void movieWithoutSizeShowsTheError() {
		ArrayList<MediaArray> movies = new ArrayList<>();
		// The server has no file at this URL, so the player is expected to show the error toast
		// and finish itself.
		movies.add(new MediaArray("2026년11월15일 11시55분00초", "초음파실", HttpManager.server + "/files/movie99.mp4", null, null, 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltraMovieView.class).putParcelableArrayListExtra("array", movies);
		UltraMovieView view = Robolectric.buildActivity(UltraMovieView.class, intent).setup().get();
		waitFor(view::isFinishing);
		assertEquals("오류", ShadowToast.getTextOfLatestToast());
	}
}
