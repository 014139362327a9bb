/*
 * Tests the diary's month calendar and its day editor: how entries are written, merged and
 * deleted, and how photos, camera shots, voice memos and server ultrasound imports are attached.
 * Calendar tests build DiaryActivity and find day cells with cell(). Day tests build DiaryDayEdit
 * through day(), type into it, and drive it through pause, stop and destroy, since saving happens
 * in those callbacks. Results are checked through DataBase, toasts and started intents, with media
 * work faked by host files, host providers and the shadow media player.
 */
package com.zentaria.hellobaby.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.data.Diary;
import com.zentaria.hellobaby.db.DiaryTable;
import com.zentaria.hellobaby.db.data.PhotoVO;
import com.zentaria.hellobaby.media.ImageDetailViewActivity;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stub.ClinicServer;

public class DiaryTest extends ScreenTest {

	/**
	 * Writes here reach the same preference store the activities read, so login and due date can
	 * be set before a screen is built.
	 */
	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	private static String today(int days) {
		// getInstance uses the host's zone and clock, so the calendar tests follow the real
		// current month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// The US locale keeps the digits ASCII. Later code cuts this string at index 8 to get the
		// "yyyy-MM-" prefix of the current month.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** The calendar cell of the shown month whose date text is day. */
	private static View cell(DiaryActivity diary, int day) {
		ViewGroup month = (ViewGroup) ((ViewFlipper) diary.findViewById(R.id.calendar_flipper)).getCurrentView();
		boolean inMonth = false;
		// The month page is a 6 by 7 grid, and index i maps to row i / 7, column i % 7, so 42
		// covers every cell.
		for (int i = 0; i < 42; i++) {
			View cell = ((ViewGroup) month.getChildAt(i / 7)).getChildAt(i % 7);
			String text = ((TextView) cell.findViewById(R.id.txt_date)).getText().toString();
			// Leading cells from the previous month never show "1", so the first "1" is this
			// month's first day. This skips earlier same-numbered days, and returning the first
			// match skips the trailing next-month days.
			inMonth |= text.equals("1");
			if (inMonth && text.equals(String.valueOf(day))) return cell;
		}
		throw new AssertionError("no day " + day);
	}

	@Test
	public void calendarMarksDiaryWaveAndDueDay() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		Diary diary = new Diary();
		// Day 3 gets a diary and day 20 the due date, while day 4 stays empty as the control.
		diary.mDate = today(0).substring(0, 8) + "03";
		diary.mMemo = "첫 태동";
		db.writeDiary(diary);
		pm.setBabydue(today(0).substring(0, 8) + "20");
		DiaryActivity activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		assertEquals(String.format(Locale.US, "%d년 %02d월", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
				((TextView) activity.findViewById(R.id.text)).getText().toString());
		// the calendar marks today as it is in Seoul, in this month unless Seoul is in the next
		Calendar seoul = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
		int today = seoul.get(Calendar.DAY_OF_MONTH);
		// Seoul's day of the month picks the cell. If Seoul is already in the next month, the
		// local month has no today mark and the cell keeps the plain background.
		assertEquals(seoul.get(Calendar.MONTH) == now.get(Calendar.MONTH) ? R.drawable.calbox_today : R.drawable.calbox,
				shadowOf(cell(activity, today).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, cell(activity, 3).findViewById(R.id.icon_diary).getVisibility());
		assertEquals(View.GONE, cell(activity, 4).findViewById(R.id.icon_diary).getVisibility());
		// The due day shows the same diary icon as a day with an entry.
		assertEquals(View.VISIBLE, cell(activity, 20).findViewById(R.id.icon_diary).getVisibility());

		cell(activity, 3).performClick();
		Intent day = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiaryDayEdit.class.getName(), day.getComponent().getClassName());
		assertEquals(today(0).substring(0, 8) + "03", day.getStringExtra("date"));
		cell(activity, 4).performClick();
		// An empty day also opens the editor, with its own zero-padded date.
		assertEquals(today(0).substring(0, 8) + "04", shadowOf(activity).getNextStartedActivity().getStringExtra("date"));

		activity.findViewById(R.id.two).performClick();
		now.add(Calendar.MONTH, 1);
		assertEquals(String.format(Locale.US, "%d년 %02d월", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
				((TextView) activity.findViewById(R.id.text)).getText().toString());
		// the same month a year on has no today
		for (int i = 1; i < 12; i++) activity.findViewById(R.id.two).performClick();
		assertEquals(R.drawable.calbox, shadowOf(cell(activity, today).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aDiaryWithoutAudioHasNoOtherDaysFile() throws Exception {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr");
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		Diary spoken = new Diary();
		spoken.mDate = "2026-12-01";
		spoken.mMemo = "태동";
		spoken.mAudioPath = voice.getPath();
		db.writeDiary(spoken);
		Diary written = new Diary();
		written.mDate = "2026-12-02";
		written.mMemo = "산책";
		db.writeDiary(written);
		// The spoken entry's audio is read back as a 3-byte file. The written entry, saved right
		// after, must come back with no file instead of the previous row's.
		assertEquals(3, db.getDiary("2026-12-01").mFileA.length());
		assertNull(db.getDiary("2026-12-02").mFileA);
	}

	@Test
	public void freshDiaryTablesHaveTheirImageListColumn() {
		// Neither query has an assertion. Each fails with an exception if imagelist_path is
		// missing, first in the database as DataBase opens it, then in a table created from
		// scratch by DiaryTable after the file is deleted.
		DatabaseUtils.queryNumEntries(new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase(), "DiaryTable", "imagelist_path is null");
		RuntimeEnvironment.getApplication().deleteDatabase(DataBase.DATABASE_NAME);
		DatabaseUtils.queryNumEntries(new DiaryTable(RuntimeEnvironment.getApplication()).getReadableDatabase(), "DiaryTable", "imagelist_path is null");
	}

	@Test
	public void topButtonWritesTodaysDiary() {
		DiaryActivity activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		activity.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt1).performClick();
		Calendar now = Calendar.getInstance();
		// The date extra here has no zero padding, so month 3, day 9 gives "-3-9", unlike the
		// "yyyy-MM-dd" dates the calendar cells pass.
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
				shadowOf(activity).getNextStartedActivity().getStringExtra("date"));
	}

	private static ActivityController<DiaryDayEdit> day(String date) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryDayEdit.class).putExtra("date", date);
		// setup() brings the editor to resumed. Tests then save by calling pause, stop and destroy
		// on the returned controller.
		return Robolectric.buildActivity(DiaryDayEdit.class, intent).setup();
	}

	@Test
	public void dayMemoIsSavedThenUpdatedThenRemoved() {
		ActivityController<DiaryDayEdit> edit = day("2026-12-10");
		assertEquals("2026년 12월 10일", ((TextView) edit.get().findViewById(R.id.txt_title)).getText().toString());
		type(edit.get(), R.id.title_text, "검진");
		type(edit.get(), R.id.content_text, "심장 소리를 들었다");
		// Closing the screen is what saves. The first save of a day shows the "saved" toast, and
		// later saves of the same day show "modified".
		edit.pause().stop().destroy();
		assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());

		edit = day("2026-12-10");
		assertEquals("심장 소리를 들었다", ((TextView) edit.get().findViewById(R.id.content_text)).getText().toString());
		assertEquals("검진", ((TextView) edit.get().findViewById(R.id.title_text)).getText().toString());
		type(edit.get(), R.id.content_text, "심장 소리를 또 들었다");
		edit.pause().stop().destroy();
		assertEquals("수정되었습니다.", ShadowToast.getTextOfLatestToast());

		edit = day("2026-12-10");
		type(edit.get(), R.id.title_text, "정기 검진");
		// A change only to the title is still written on close.
		edit.pause().stop().destroy();
		assertEquals("정기 검진", new DataBase(RuntimeEnvironment.getApplication()).getDiary("2026-12-10").mTitle);

		edit = day("2026-12-10");
		// Emptying the content and closing deletes the day's row, so getDiary returns null.
		type(edit.get(), R.id.content_text, "");
		edit.pause().stop().destroy();
		assertNull(new DataBase(RuntimeEnvironment.getApplication()).getDiary("2026-12-10"));
	}

	@Test
	public void aDayWrittenInTwoGoesKeepsOneRowWithTheLaterMemo() {
		ActivityController<DiaryDayEdit> edit = day("2026-12-09");
		type(edit.get(), R.id.content_text, "아침: 입덧이 덜했다");
		// Pausing and resuming saves mid-session. The save at close must then update that row, not
		// insert a second one, which the count of 1 checks.
		edit.pause().resume();
		assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
		type(edit.get(), R.id.content_text, "아침: 입덧이 덜했다. 저녁: 산책 30분");
		edit.pause().stop().destroy();
		assertEquals("수정되었습니다.", ShadowToast.getTextOfLatestToast());

		assertEquals("아침: 입덧이 덜했다. 저녁: 산책 30분",
				((TextView) day("2026-12-09").get().findViewById(R.id.content_text)).getText().toString());
		assertEquals(1, DatabaseUtils.queryNumEntries(new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase(),
				"DiaryTable", "date = ?", new String[] {"2026-12-09"}));
	}

	@Test
	public void arrowsOpenTheNeighbouringDaysOwnDiary() {
		ActivityController<DiaryDayEdit> edit = day("2026-12-10");
		type(edit.get(), R.id.content_text, "10일의 일기");
		// The "two" arrow finishes this day's editor and starts the next day's. The memo typed
		// here is written on the way out.
		edit.get().findViewById(R.id.two).performClick();
		assertTrue(edit.get().isFinishing());
		Intent next = shadowOf(edit.get()).getNextStartedActivity();
		edit.pause().stop().destroy();
		DiaryDayEdit eleventh = Robolectric.buildActivity(DiaryDayEdit.class, next).setup().get();
		assertEquals("2026년 12월 11일", ((TextView) eleventh.findViewById(R.id.date_text)).getText().toString());
		assertEquals("", ((TextView) eleventh.findViewById(R.id.content_text)).getText().toString());
		DataBase db = new DataBase(eleventh);
		assertEquals("10일의 일기", db.getDiary("2026-12-10").mMemo);
		// Only opening the next day must not create a row for it.
		assertNull(db.getDiary("2026-12-11"));

		// The "one" arrow goes back a day and loads the saved memo.
		eleventh.findViewById(R.id.one).performClick();
		DiaryDayEdit tenth = Robolectric.buildActivity(DiaryDayEdit.class, shadowOf(eleventh).getNextStartedActivity()).setup().get();
		assertEquals("10일의 일기", ((TextView) tenth.findViewById(R.id.content_text)).getText().toString());
	}

	@Test
	public void plusDialogDeletesTheEntry() {
		ActivityController<DiaryDayEdit> edit = day("2026-12-14");
		type(edit.get(), R.id.content_text, "입덧이 심했다");
		edit.pause().stop().destroy();
		DiaryDayEdit again = day("2026-12-14").get();
		again.findViewById(R.id.com_btn).performClick();
		Dialog plus = ShadowDialog.getLatestDialog();
		assertEquals("사진 촬영", ((TextView) plus.findViewById(R.id.msg_txt1)).getText().toString());
		// In the editor's + dialog, msg_txt4 deletes the diary and msg_txt5 is hidden. From the
		// calendar, the same msg_txt4 imports ultrasound photos.
		assertEquals(View.GONE, plus.findViewById(R.id.msg_txt5).getVisibility());
		assertEquals("다이어리 삭제", ((TextView) plus.findViewById(R.id.msg_txt4)).getText().toString());
		plus.findViewById(R.id.msg_txt4).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the delete clears the shown text and removes the row without leaving the
		// screen.
		assertEquals("", ((TextView) again.findViewById(R.id.content_text)).getText().toString());
		assertNull(new DataBase(again).getDiary("2026-12-14"));
	}

	@Test
	public void dayLabelFollowsTheDueDate() {
		DiaryDayEdit edit = day("2026-12-10").get();
		// With no login or due date, the label says there is no due date.
		assertEquals("출산예정일이 없습니다.", ((TextView) edit.findViewById(R.id.txt_week)).getText().toString());
		pm.setIsLogin(true);
		pm.setBabydue("2026-12-20");
		edit = day("2026-12-10").get();
		// With a due date ten days later, the label shows week 38 and D-10, matching DateCounter's
		// counts.
		assertEquals("임신 38주차(D-10일)", ((TextView) edit.findViewById(R.id.txt_week)).getText().toString());
		edit = day("2026-12-25").get();
		// A day after the due date switches the label to the after-birth count.
		assertTrue(((TextView) edit.findViewById(R.id.txt_week)).getText().toString().startsWith("출산후 +"));
	}

	/** A picture the host's media store knows as image 42. */
	private static void pictureInMediaStore() throws Exception {
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "baby.png");
		picture.getParentFile().mkdirs();
		// The 1000 by 750 image is a real PNG, so decoding and thumbnailing work on it.
		ImageIO.write(new BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB), "png", picture);
		hostProvider("media", (columns, args) -> {
			MatrixCursor cursor = new MatrixCursor(columns);
			// The cursor has the requested columns and holds the file path only when the first
			// selection argument is "42". The document URI below ends in image%3A42, which decodes
			// to image:42.
			if (args[0].equals("42")) cursor.addRow(new Object[] { picture.getAbsolutePath() });
			return cursor;
		});
	}

	@Test
	public void aCancelledAlbumPickKeepsSaving() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<DiaryDayEdit> edit = day("2026-12-12");
		edit.get().findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt2).performClick();
		// A cancelled pick comes back with null data. The editor must stay usable and still save
		// the memo typed afterwards.
		shadowOf(edit.get()).receiveResult(shadowOf(edit.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		type(edit.get(), R.id.content_text, "사진은 내일");
		edit.pause().stop().destroy();
		assertEquals("사진은 내일", new DataBase(RuntimeEnvironment.getApplication()).getDiary("2026-12-12").mMemo);
	}

	@Test
	public void aPickedDocumentOutsideTheMediaStoreLeavesTheDayOpen() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		DiaryDayEdit edit = day("2026-12-11").get();
		edit.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt2).performClick();
		// A downloads-provider document is not in the media store, so no path lookup matches it.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/123")));
		// the host's legacy graphics decode even a missing file, so only the screen staying is checked
		assertFalse(edit.isFinishing());
	}

	@Test
	public void albumPhotoIsKeptShownAndDeletedInTheViewer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		pictureInMediaStore();
		DiaryDayEdit edit = day("2026-12-11").get();
		edit.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// The album pick is an ACTION_OPEN_DOCUMENT request.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));

		List<PhotoVO> photos = new DataBase(edit).getPhoto("2026-12-11");
		assertEquals(1, photos.size());
		// Picking one image stores one photo row, and its thumbnail file exists on disk.
		assertTrue(new File(photos.get(0).getImageThumbPath()).exists());
		Gallery gallery = edit.findViewById(R.id.galleryview);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// Clicking the first gallery item opens the photo viewer for a result, and that intent is
		// read next.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();

		ImageDetailViewActivity viewer = Robolectric.buildActivity(ImageDetailViewActivity.class, open.intent).setup().get();
		assertEquals("1 / 1", ((TextView) viewer.findViewById(R.id.txt_num)).getText().toString());
		viewer.findViewById(R.id.btn_delphoto).performClick();
		assertEquals("모든 사진이 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		// The viewer's result is passed back by hand. Only then does the editor reload, hide the
		// empty gallery, and show the day has no photos left.
		shadowOf(edit).receiveResult(open.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(View.GONE, gallery.getVisibility());
		assertTrue(new DataBase(edit).getPhoto("2026-12-11").isEmpty());
	}

	/** The camera app, started from the + dialog, writes its picture to the file it was given. */
	private ShadowActivity.IntentForResult shoot(DiaryDayEdit edit) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// FileProvider keeps the roots it resolved, from an earlier test's folders, in a static cache
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// The authority comes from the app's string resource, so the output URI matches the
		// provider the manifest declares.
		pm.setFileProviderAuthKey(RuntimeEnvironment.getApplication().getString(com.zentaria.hellobaby.chamwoman.R.string.file_provider_authorities));
		// as on a device, the public Pictures folder lies in the external storage's root
		ShadowEnvironment.setExternalStorageDirectory(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		edit.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt1).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The output URI goes through the app's FileProvider, not a raw file path, as the
		// authority check shows.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.zentaria.hellobaby.chamwoman.fileprovider", output.getAuthority());
		// Writing through the content resolver puts the 640 by 480 image in the file the editor
		// will read when the result arrives.
		try (OutputStream camera = edit.getContentResolver().openOutputStream(output)) {
			ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", camera);
		}
		// The result is not delivered here. Each caller chooses how and when to deliver it.
		return shot;
	}

	@Test
	public void cameraShotComesBackThroughTheFileProvider() throws Exception {
		DiaryDayEdit edit = day("2026-12-12").get();
		ShadowActivity.IntentForResult shot = shoot(edit);
		// The camera returns no data intent, so the editor must find the shot through the output
		// file it chose before starting the camera.
		shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(1, new DataBase(edit).getPhoto("2026-12-12").size());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.galleryview).getVisibility());
	}

	@Test
	public void aShotIsKeptWhenTheScreenWasRecreatedMeanwhile() throws Exception {
		ActivityController<DiaryDayEdit> edit = day("2026-12-12");
		ShadowActivity.IntentForResult shot = shoot(edit.get());
		// Recreating between the shot and its result leaves a new instance. Only state carried
		// across recreation can tell it where the shot was written.
		edit.recreate();
		edit.get().onActivityResult(shot.requestCode, Activity.RESULT_OK, null);
		assertEquals(1, new DataBase(edit.get()).getPhoto("2026-12-12").size());
	}

	@Test
	public void aStoredSmallPictureBecomesOnePhoto() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		Diary diary = new Diary();
		diary.mDate = "2026-12-14";
		diary.mMemo = "첫 초음파";
		// mImagePath holds a 100 by 80 Bitmap here. It is saved with the row, and the editor must
		// load the memo alongside it.
		diary.mImagePath = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		db.writeDiary(diary);
		ActivityController<DiaryDayEdit> edit = day("2026-12-14");
		assertEquals("첫 초음파", ((TextView) edit.get().findViewById(R.id.content_text)).getText().toString());
		type(edit.get(), R.id.content_text, "첫 초음파, 심장 소리");
		edit.pause().stop().destroy();
		// Reopening after a close must leave exactly one photo for the day. The stored picture is
		// turned into a photo once and not added again on each open.
		day("2026-12-14");
		assertEquals(1, db.getPhoto("2026-12-14").size());
	}

	@Test
	public void voiceMemoIsRecordedKeptPlayedAndDeleted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ActivityController<DiaryDayEdit> controller = day("2026-12-13");
		DiaryDayEdit edit = controller.get();
		edit.findViewById(R.id.com_btn).performClick();
		// msg_txt3 opens the voice area, and the record button is swapped for its stop button
		// while recording.
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt3).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.voice_area).getVisibility());
		edit.findViewById(R.id.rec).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.rec_stop).getVisibility());
		// what the host's microphone recorded
		Files.write(new File(Environment.getExternalStorageDirectory(), "date.3gp").toPath(), "voice".getBytes());
		edit.findViewById(R.id.rec_stop).performClick();
		assertTrue(edit.findViewById(R.id.pla).isEnabled());
		// The recording is saved with the entry when the screen closes, and reopening shows the
		// voice area again.
		controller.pause().stop().destroy();

		edit = day("2026-12-13").get();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.voice_area).getVisibility());
		String memo = new DataBase(edit).getDiary("2026-12-13").mAudioPath;
		// The stored audio path points to a file with the recorded bytes.
		assertEquals("voice", new String(Files.readAllBytes(new File(memo).toPath())));
		// The shadow media player only plays sources it has info for. This registers a 1000 ms
		// clip with no preparation delay for the saved path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo), new ShadowMediaPlayer.MediaInfo(1000, 0));
		edit.findViewById(R.id.pla).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.pla_stop).getVisibility());
		// While playing, recording is disabled.
		assertTrue(!edit.findViewById(R.id.rec).isEnabled());
		edit.findViewById(R.id.pla_stop).performClick();
		edit.findViewById(R.id.rec_edit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("음성을 삭제하시겠습니까?", message(confirm));
		// Confirming the delete hides the voice area at once.
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, edit.findViewById(R.id.voice_area).getVisibility());
	}

	@Test
	public void memberImportsUltrasoundPhotos() {
		String today = today(0);
		ClinicServer.Item item = new ClinicServer.Item();
		item.mnum = "1";
		// The item is dated today, so the import marks today's cell and the day editor lists it.
		item.date = today + " 14:30:00";
		item.place = "3층 초음파실";
		server.items.add(item);
		pm.setIsLogin(true);
		pm.setLoginState("zentaria");
		// The login runs through HttpManager against the stub server, so the session the import
		// uses is the member one.
		new HttpManager(RuntimeEnvironment.getApplication()).login("mom01", "pass01");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		diary.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt4).performClick();
		int day = Integer.parseInt(today.substring(8));
		// The import completes asynchronously, so the test polls until today's cell shows the wave
		// icon.
		waitFor(() -> cell(diary, day).findViewById(R.id.icon_wave).getVisibility() == View.VISIBLE);

		DiaryDayEdit edit = day(today).get();
		Gallery gallery = edit.findViewById(R.id.galleryview);
		assertEquals(1, gallery.getAdapter().getCount());
		// The gallery entry shows the item's place at the end of its place text.
		assertTrue(((TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.txt_place)).getText()
				.toString().endsWith("3층 초음파실"));
	}

	@Test
	public void importNeedsAMemberLogin() {
		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		diary.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt4).performClick();
		assertEquals("세이베베 회원만 사용할 수 있는 메뉴 입니다. 로그인을 해주십시오.", ShadowToast.getTextOfLatestToast());
		// A logged-out import shows a toast and starts a screen tagged with nextActivity
		// "DiaryActivity".
		assertEquals("DiaryActivity", shadowOf(diary).getNextStartedActivity().getStringExtra("nextActivity"));
		pm.setIsLogin(true);
		// An invite login is still refused, with its own toast, so only a member login reaches the
		// server.
		pm.setLoginState("invite");
		diary.findViewById(R.id.com_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt4).performClick();
		assertEquals("초대 회원은 사용할 수 없는 메뉴입니다.", ShadowToast.getTextOfLatestToast());
	}
}
