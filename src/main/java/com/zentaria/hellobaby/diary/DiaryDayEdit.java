/*
 * Lets the user edit one day's diary: a title, a memo, a voice memo, and a horizontal gallery of
 * photos and videos. setView turns the "date" extra into mCalendar, and initDB loads that day's
 * diary row, wave media and photo rows from DataBase into diaryVO and mImageList. Photos taken
 * with the camera or picked from the album are scaled in getBitmap, written with a thumbnail by
 * movePhoto, and held in mNewImageList until saveDiary inserts them. onPause saves through
 * saveDiary when the memo, voice area or gallery is in use, and otherwise clears the day through
 * reSetDiary; the shared flag mIsSave turns this off while the album picker is open. Recording and
 * playback share one Chronometer and the audio file named by audioPath.
 */
package com.zentaria.hellobaby.diary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.DateCounter;
import com.zentaria.hellobaby.data.Diary;
import com.zentaria.hellobaby.db.data.PhotoVO;
import com.zentaria.hellobaby.media.ImageDetailViewActivity;
import com.zentaria.hellobaby.media.Media;
import com.zentaria.hellobaby.media.MediaArray;
import com.zentaria.hellobaby.media.streaming.UltraMovieViewStreamingDummy;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.ImageDownloader;
import com.zentaria.hellobaby.util.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the day arrows, the record and play buttons and the
 * add button in the top bar, and it dispatches on the view id in onClick.
 */
public class DiaryDayEdit extends BaseActivity implements OnClickListener {
    /**
     * PICK_FROM_CAMERA, PICK_FROM_ALBUM and IMAGE_DETAIL are the request codes given to
     * startActivityForResult, and onActivityResult switches on the same values.
     */
    protected static final int PICK_FROM_CAMERA = 340;
    protected static final int PICK_FROM_ALBUM = 341;
    private static final int CROP_FROM_CAMERA = 10;
    protected static final int IMAGE_DETAIL = 342;
    private EditText title_text, content_text;
    private TextView date_text;
    private ImageView photo;
    private Context mContext;
    private ImageButton rec, rec_stop;
    private ImageButton pla, pla_stop;
    private Chronometer timer;
    /**
     * Path of the voice memo file, or null when the day has none. setView disables the play button
     * when it is null. startRec points it at the same file in the external storage root each time,
     * so a new recording replaces the old one.
     */
    private String audioPath;
    /**
     * The recorder and player are created on first use. stopRec and stopPlay release them and set
     * them back to null, and onDestroy relies on that null check.
     */
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private PreferencesManager pm;
    private TextView mTxt_week;
    /**
     * Output Uri handed to the camera app. If the activity is recreated while the camera runs,
     * this field comes back null, and onActivityResult rebuilds it from the file name that
     * setTempFile saved in preferences.
     */
    private Uri mImageCaptureUri;
    private CharSequence mCharSequence;
    /**
     * Its visibility also records whether a voice memo is in use: onPause treats any state other
     * than GONE as content worth saving.
     */
    private ViewGroup mVoice_area;

    /**
     * Held in a field so that dismissSelectOptionDialog can close it from the option listeners and
     * from onRequestPermissionsResult.
     */
    private Dialog selectOptinoDialog;

    @Override
    public CharSequence getActivityTitle() {
        return mCharSequence;
    }

    @Override
    public int getBodyLayout() {
        return R.layout.diarydayedit;
    }

    @Override
    protected void setTab() {
        setSelected("tab_diary");
    }

    /**
     * The diary for mCalendar's date as this screen last loaded or saved it. An mID that is null
     * or not above 0 means no row exists yet, so saveDiary inserts rather than updates.
     */
    private Diary diaryVO;
    // 사진 select list
    private List<PhotoVO> mImageList;
    // 새로 추가된 사진 리스트
    private List<PhotoVO> mNewImageList;
    private Gallery mGallery;
    /**
     * Photo bitmap stored on the diary row itself (mImagePath). When it is present, initDB hands
     * it to resetPhoto, which turns it into a regular photo file and clears it.
     */
    private Bitmap imageBitmap;
    /**
     * The day this screen edits. Every database key is formatted from it as yyyy-MM-dd.
     */
    private Calendar mCalendar;

    /**
     * Gallery item count as last loaded or saved. isChanged compares the current total against it
     * to notice photos that were added.
     */
    private int mBphotoSize = 0;
    private Media mMedia = null; // 동영상D 추가

    private String mDate = null;

    @Override
    public void setView() {
        mContext = this;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int displayWidth;
        // Each gallery cell is three fifths of the screen width. The division comes first, so a
        // 1080 px screen gives 1080 / 5 = 216, times 3 = 648 px.
        displayWidth = displayMetrics.widthPixels / 5 * 3;
        galleryCellWidth = displayWidth;

        mNewImageList = new ArrayList<PhotoVO>();
        ViewGroup mTop = getTop();
        mTop.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) mTop.findViewById(R.id.txt_title);
        ImageButton btn_otherAction = (ImageButton) mTop.findViewById(R.id.com_btn);
        btn_otherAction.setVisibility(View.VISIBLE);
        btn_otherAction.setBackgroundResource(R.drawable.btn_plus_style);
        btn_otherAction.setOnClickListener(this);

        mCalendar = Calendar.getInstance();
        // The extra is read as year-month-day separated by "-"; the three parts feed both the
        // title text and mCalendar.
        mDate = getIntent().getStringExtra("date");
        String[] day = null;
        if (mDate != null) {
            day = mDate.split("-");
        }
        txt_title.setText(day[0] + "년 "
                + day[1] + "월 "
                + day[2] + "일");
        // Calendar months count from 0, so a month part of "03" becomes 2. Only the date fields
        // are set, and the time of day left by getInstance does not matter because every later use
        // formats just the date.
        mCalendar.set(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));

        timer = (Chronometer) findViewById(R.id.rec_timer);
        date_text = (TextView) findViewById(R.id.date_text);
        title_text = (EditText) findViewById(R.id.title_text);
        content_text = (EditText) findViewById(R.id.content_text);
        photo = (ImageView) findViewById(R.id.photo);
        date_text.setText(DateFormat.format("yyyy년 MM월 dd일", mCalendar));
        mTxt_week = (TextView) findViewById(R.id.txt_week);
        mVoice_area = (ViewGroup) findViewById(R.id.voice_area);
        mGallery = (Gallery) findViewById(R.id.galleryview);
        // Tapping a cell opens the detail screen with the whole list and the tapped position. Its
        // result comes back under IMAGE_DETAIL, where a deletion reloads the list.
        mGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DiaryDayEdit.this, ImageDetailViewActivity.class);
                intent.putExtra("POSITION", position);
                // The cast relies on mImageList being an ArrayList, which is how initDB and
                // resetPhoto create it.
                intent.putParcelableArrayListExtra("LIST", (ArrayList<? extends Parcelable>) mImageList);
                // With NO_HISTORY the detail screen does not stay in the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("REQUESTCODE", IMAGE_DETAIL);
                startActivityForResult(intent, IMAGE_DETAIL);
            }
        });

        // The arrows "one" and "two" step one day back or forward through chageDate, and rec_edit
        // asks to delete the voice memo.
        OnClickListener mClickListener = this;
        ((ImageButton) findViewById(R.id.one)).setOnClickListener(mClickListener);
        ((ImageButton) findViewById(R.id.two)).setOnClickListener(mClickListener);
        ((ImageButton) findViewById(R.id.photo_btn)).setOnClickListener(mClickListener);
        ((ImageButton) findViewById(R.id.rec_edit)).setOnClickListener(mClickListener);

        rec = (ImageButton) findViewById(R.id.rec);
        rec_stop = (ImageButton) findViewById(R.id.rec_stop);
        pla = (ImageButton) findViewById(R.id.pla);
        pla_stop = (ImageButton) findViewById(R.id.pla_stop);

        // 데이터 불러오기
        initDB();
        rec.setOnClickListener(mClickListener);
        rec_stop.setOnClickListener(mClickListener);
        pla.setOnClickListener(mClickListener);
        pla_stop.setOnClickListener(mClickListener);

        // Initial control state: record and play are shown and their stop buttons are hidden. Play
        // stays disabled when initDB found no memo path.
        rec.setVisibility(View.VISIBLE);
        rec_stop.setVisibility(View.INVISIBLE);
        pla.setVisibility(View.VISIBLE);
        pla_stop.setVisibility(View.INVISIBLE);

        if (audioPath == null) {
            pla.setEnabled(false);
        }
        // pm is created only here, and getTempFile and the camera option read the FileProvider
        // authority from it, so neither can run before setView.
        pm = new PreferencesManager(this);
    }

    /**
     * Rebuilds mImageList for mCalendar's date: wave media entries come first, then the diary's
     * photo rows. It also restores the title, memo and audio path. With no diary row it creates a
     * new Diary that carries only the date. An exception is printed and ends the load where it
     * happened, and the database is closed either way.
     */
    private void initDB() {
        // DB
        if (mImageList == null) {
            mImageList = new ArrayList<PhotoVO>();
        } else
            mImageList.clear();

        DataBase db = new DataBase(DiaryDayEdit.this);
        try {
            diaryVO = db.getDiary(DateFormat.format("yyyy-MM-dd", mCalendar).toString());
            mMedia = db.getWave(DateFormat.format("yyyy-MM-dd", mCalendar).toString());
            // 동영상 추가
            if (mMedia != null) {
                // Each media entry becomes a PhotoVO: the uri goes into imageUrl, the place text
                // into size (which MyAdapter shows as the caption), the movie flag is copied, and
                // the ID comes from getWaveID by place.
                List<MediaArray> tmpList = mMedia.list;
                if (tmpList != null && tmpList.size() > 0) {
                    for (MediaArray item : tmpList) {
                        PhotoVO tmpPhoto = new PhotoVO();
                        tmpPhoto.imageUrl = item.uri;
                        tmpPhoto.size = item.place;
                        tmpPhoto.isMovie = item.isMovie;
                        tmpPhoto.ID = db.getWaveID(item.place);
                        mImageList.add(tmpPhoto);
                    }
                }
            }

            if (diaryVO != null) {
                if (mImageList == null) {
                    mImageList = db.getPhoto(diaryVO.mDate);
                } else {
                    // The diary's photo rows are appended after the media entries, so gallery
                    // positions list media first.
                    List<PhotoVO> tmpList = db.getPhoto(diaryVO.mDate);
                    for (PhotoVO item : tmpList) {
                        mImageList.add(item);
                    }
                }

                audioPath = diaryVO.mAudioPath;
                // 음성메모 있으면 플레이 버튼 활성화
                if (audioPath != null)
                    mVoice_area.setVisibility(View.VISIBLE);

                // A bitmap still stored on the row is moved out to files by resetPhoto, which also
                // adds it to mImageList and updates the row.
                imageBitmap = diaryVO.mImagePath;
                if (imageBitmap != null)
                    resetPhoto(db, imageBitmap);

                content_text.setText(diaryVO.mMemo);
                title_text.setText(diaryVO.mTitle);
            } else {
                // A new diary gets its date at once, because onResume, saveDiary and new photo
                // rows all read diaryVO.mDate.
                diaryVO = new Diary();
                diaryVO.mDate = DateFormat.format("yyyy-MM-dd", mCalendar).toString();
            }

            // The loaded count becomes the baseline for isChanged, so a screen that was just
            // loaded is not reported as changed. When the list is empty, neither the count nor the
            // gallery visibility is touched here.
            if (mImageList != null && mImageList.size() > 0) {

                mBphotoSize = mImageList.size();
                setGalleryView(mImageList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onResume() {
        // The line under the title is chosen by DateCounter: days since birth once the baby-care
        // period applies; otherwise "D-Day" on the due date, or the pregnancy week and days left.
        // For example, weeks[0] = 12 and dueCount() = 196 give "임신 12주차(D-196일)". weekCount()
        // returning null means no due date is set.
        if (diaryVO != null && diaryVO.mDate != null) {
            DateCounter counter = new DateCounter(this, diaryVO.mDate);
            String weekString = "";
            if (counter.isBabyCare(diaryVO.mDate))
                weekString = "출산후 +" + counter.babyDay(diaryVO.mDate) + "일";
            else {
                int[] weeks = counter.weekCount();
                if (weeks != null) {
                    if (counter.isSameDate(diaryVO.mDate)) {
                        weekString = "D-Day";
                    } else
                        // 임신 n주차
                        weekString = String.format("임신 %d주차(D-%d일)", weeks[0], counter.dueCount());
                } else
                    weekString = "출산예정일이 없습니다.";
            }
            mTxt_week.setText(weekString);
        } else {
            mTxt_week.setText("출산예정일을 입력해 주세요.");
        }

        super.onResume();
    }

    /**
     * Each call builds a new adapter over the given list and makes the gallery visible. Callers
     * pass mImageList, so the adapter and this screen share one list.
     */
    private void setGalleryView(List<PhotoVO> mImageList2) {
        MyAdapter mAdapter = new MyAdapter(mImageList2);
        mGallery.setAdapter(mAdapter);
        mGallery.setVisibility(View.VISIBLE);
    }

    /**
     * 날짜 변경
     */
    private void chageDate(int i) {

        // Opens the diary of the day i days away (-1 or +1 from the arrow buttons) in a new
        // screen. mCalendar stays on this day, so the save in onPause writes this day's diary.
        Calendar day = (Calendar) mCalendar.clone();
        day.add(Calendar.DATE, i);
        startActivity(new Intent(this, DiaryDayEdit.class).putExtra("date", DateFormat.format("yyyy-MM-dd", day).toString()));
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.one:
                chageDate(-1);
                break;

            case R.id.two:
                chageDate(1);
                break;

            case R.id.photo_btn:

                break;

            case R.id.rec_edit: // 음성 삭제
                recDelete();
                break;

            // Recording starts the timer from zero and disables play, so the file being written is
            // not opened for playback at the same time.
            case R.id.rec: // 녹음시작
                startChronometer(0);
                rec.setVisibility(View.INVISIBLE);
                rec_stop.setVisibility(View.VISIBLE);
                pla.setEnabled(false);
                break;

            // Stopping releases the recorder through stopRec and enables play for the file that
            // was just recorded.
            case R.id.rec_stop: // 녹음종료
                stopChronometer(0);
                rec.setVisibility(View.VISIBLE);
                rec_stop.setVisibility(View.INVISIBLE);
                pla.setEnabled(true);
                break;

            // Playback disables record until the stop button or the completion listener enables it
            // again.
            case R.id.pla: // 플레이
                startChronometer(1);
                pla.setVisibility(View.INVISIBLE);
                pla_stop.setVisibility(View.VISIBLE);
                rec.setEnabled(false);
                break;

            case R.id.pla_stop:
                stopChronometer(1);
                pla.setVisibility(View.VISIBLE);
                pla_stop.setVisibility(View.INVISIBLE);
                rec.setEnabled(true);
                break;

            case R.id.com_btn:// 추가버튼
                showSelectOptionDialog();
                break;
        }
    }

    /**
     * 데이터 저장
     */
    private boolean mIsSave = true;

    /**
     * Writes only when isChanged reports a change in title, memo, audio path or photo count.
     * mIsSave is false while the album picker is open, so the save that onPause would run at that
     * moment is skipped. onActivityResult sets it back to true.
     */
    private void saveDiary() {
        if (mIsSave) {
            // 플레이 중이면...
            if (mPlayer != null && mPlayer.isPlaying()) {
                // Playback is stopped and its player released before saving, so the audio file is
                // not in use while its path is written.
                stopChronometer(1);
                pla.setVisibility(View.VISIBLE);
                pla_stop.setVisibility(View.INVISIBLE);
            }

            String title = title_text.getText().toString();
            String date = DateFormat.format("yyyy-MM-dd", mCalendar).toString();
            String memo = content_text.getText().toString();
            String path = audioPath;
            Bitmap bit = imageBitmap;

            // onActivityResult adds a new photo to both lists, so each one counts twice here. For
            // example, with 3 loaded items and one new photo, mImageList holds 4, mNewImageList
            // holds 1 and size is 5, which differs from the baseline of 3.
            Integer size = mImageList.size() + mNewImageList.size();

            // 데이터가 변경되었는지
            if (isChanged(memo, path, size)) {
                DataBase db = new DataBase(this);
                try {
                    diaryVO.mTitle = title_text.getText().toString();
                    diaryVO.mDate = DateFormat.format("yyyy-MM-dd", mCalendar).toString();
                    diaryVO.mMemo = content_text.getText().toString();
                    diaryVO.mAudioPath = path;
                    diaryVO.mImagePath = bit;

                    // Only a positive mID means the row exists in the database.
                    if (diaryVO.mID != null && diaryVO.mID > 0) {
                        // update
                        db.updateDiary(diaryVO);
                        Toast.makeText(this, "수정되었습니다.", Toast.LENGTH_LONG).show();
                    } else {
                        // insert; the new row's id makes the next save in this visit an update
                        diaryVO.mID = (int) db.writeDiary(diaryVO);
                        Toast.makeText(this, "저장되었습니다.", Toast.LENGTH_LONG).show();
                    }
                    // The baseline is taken before the new list is cleared. In the example of 5,
                    // initDB then resets it to the reloaded count, which is 4 once the photo row
                    // is stored.
                    mBphotoSize = mImageList.size() + mNewImageList.size();
                    // New photos are inserted after the diary row is written, and each carries the
                    // diary's date as its key.
                    if (mNewImageList != null && mNewImageList.size() > 0) {
                        for (PhotoVO item : mNewImageList) {
                            db.photoInsert(item);
                        }
                        mNewImageList.clear();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 음성삭제
     */
    private boolean delVoice() {
        // Returns true only when the file existed and was deleted. Then the path is cleared and
        // the voice area is hidden. If the file is already missing, audioPath and the voice area
        // stay as they were.
        boolean result = false;
        if (audioPath != null) {
            File file = new File(audioPath);
            if (file.exists()) {
                if (file.delete()) {
                    audioPath = null;
                    result = true;
                    mVoice_area.setVisibility(View.GONE);
                }
            }

        }
        return result;
    }

    // 음성메모 삭제
    private void recDelete() {
        // Nothing is deleted unless the user confirms. The positive button also disables play and
        // resets the timer display.
        showAlertDialog(mContext, null, "음성을 삭제하시겠습니까?", "삭제", new OnBaseDialogPositiveListener() {
            @Override
            public void onPositiveButtonClicked(DialogInterface dialog) {
                delVoice(); // 삭제
                pla.setEnabled(false);
                timer.setBase(SystemClock.elapsedRealtime()); // 삭제시 타이머 초기화
                dialog.dismiss();
            }
        }, "취소", new OnBaseDialogNegativeListener() {
            @Override
            public void onNegativeButtonClicked(DialogInterface dialog) {
                dialog.dismiss();
            }
        },
                null,
                null);
    }

    @Override
    protected void onPause() {
        // While mIsSave is false, for example while the album picker is in front, leaving the
        // screen neither saves nor clears.
        if (mIsSave) {
            // 플레이 중이면...
            if (mPlayer != null && mPlayer.isPlaying()) {
                stopChronometer(1);
                pla.setVisibility(View.VISIBLE);
                pla_stop.setVisibility(View.INVISIBLE);
            }

            // 내용이 하나도 없을때는 초기화
            if (content_text.getText().toString().length() > 0 || mVoice_area.getVisibility() != View.GONE || mGallery.getVisibility() != View.GONE) {
                saveDiary();
            } else
                reSetDiary();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A recording still running, or a player left after its memo played to the end, is
        // released with the screen.
        if (mRecorder != null)
            stopRec();
        if (mPlayer != null)
            stopPlay();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Saving is on again after any result; a canceled one changes nothing else.
        mIsSave = true;
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // A picked image is turned into a file path, scaled and copied into the app folder,
            // queued as a new PhotoVO, saved right away, and then the list is reloaded from the
            // database.
            case PICK_FROM_ALBUM:
                mImageCaptureUri = intent.getData();
                String realPath = getRealPathFromURI(mImageCaptureUri);
                // The album Uri is not kept, so this field only ever holds a camera output Uri.
                mImageCaptureUri = null;
                String path = null;
                try {
                    path = getBitmap(realPath);

                    if (path != null) {
                        PhotoVO vo = new PhotoVO();
                        vo.ID = -1;
                        vo.setDate(diaryVO.mDate);
                        vo.setImageFilePath(path);
                        // The thumbnail path follows movePhoto's naming: the photo path plus
                        // ".tmb".
                        vo.setImageThumbPath(path + ".tmb");
                        vo.setImageUrl(null);
                        // An empty size makes MyAdapter hide the caption for this photo.
                        vo.setSize("");
                        mNewImageList.add(vo);
                        mImageList.add(vo);

                        // saveDiary inserts the queued photo; initDB and setGalleryView then show
                        // the rows as they are now stored.
                        saveDiary();
                        initDB();
                        setGalleryView(mImageList);
                    } else
                        Toast.makeText(this, "사진 저장에 실패 했습니다.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PICK_FROM_CAMERA:
                // After the screen was recreated while the camera ran, the file is the one whose
                // name setTempFile kept.
                if (mImageCaptureUri == null) {
                    mImageCaptureUri = getTempFile();
                    imgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            getSharedPreferences("pref", 0).getString("imgFile", "geovision"));
                }
                String str = null;
                if (imgFile != null) {
                    // str is the plain file path of the camera's full-size output in the public
                    // Pictures folder.
                    str = Uri.fromFile(imgFile).getPath();
                }

                System.out.println("mImageCaptureUri333 : " + mImageCaptureUri.getPath());
                try {
                    path = getBitmap(str);

                    if (path != null) {
                        PhotoVO vo = new PhotoVO();
                        vo.setDate(diaryVO.mDate);
                        vo.setImageFilePath(path);
                        vo.setImageThumbPath(path + ".tmb");
                        vo.setImageUrl(null);
                        vo.setSize("");
                        mNewImageList.add(vo);
                        mImageList.add(vo);

                        saveDiary();

                        initDB();
                        setGalleryView(mImageList);
                    } else
                        Toast.makeText(this, "사진 저장에 실패 했습니다.", Toast.LENGTH_SHORT).show();
                } finally {
                    // The camera's own file is deleted whether or not the scaled copy was written;
                    // the diary keeps only the copy that movePhoto wrote in the app folder.
                    if (str != null) {
                        try {
                            File file = new File(str);
                            if (file.exists())
                                file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                break;

            case IMAGE_DETAIL:
                // The detail screen reports a deletion through DELPHOTO. After reloading, an empty
                // list hides the gallery, and onPause then clears the diary unless a memo or voice
                // memo remains.
                if (intent.getBooleanExtra("DELPHOTO", false)) {
                    initDB();
                    if (mImageList != null && mImageList.size() > 0) {
                        setGalleryView(mImageList);
                    } else
                        mGallery.setVisibility(View.GONE);

                }
                break;
        }
    }

    @SuppressLint("NewApi")
    public String getRealPathFromURI(Uri uri) {
        String result = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // On KitKat and later the document ID has the form "type:id", for example "image:42",
            // and "42" is looked up as a MediaStore image _ID. A document of another provider
            // without that form has no path here.
            String wholeID = DocumentsContract.getDocumentId(uri);
            if (!wholeID.contains(":"))
                return null;

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[]{id}, null);
            if (cursor == null)
                return null;
            int columnIndex = cursor.getColumnIndex(column[0]);

            // No matching image row leaves the result null, and onActivityResult then reports that
            // the photo could not be saved.
            if (cursor.moveToFirst()) {
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Decodes the file twice, once for a photo near 800 px on its long side and once for a
     * thumbnail near 120 px high. It rotates both by the EXIF orientation and writes them with
     * movePhoto, returning the saved photo path or null if anything fails.
     */
    public String getBitmap(String path) {

        String result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the width and height are read, so the size can be
            // chosen before any pixels are loaded.
            BitmapFactory.decodeFile(path, options);

            float photoW = options.outWidth;
            float photoH = options.outHeight;
            float scaleFactorW = 0, scaleFactorH = 0;

            // Only the long side is compared with MAXRESOLUTION, and a photo within it keeps
            // factor 0, which decodes at full size. For a 3264x2448 photo, 3264 / 800 = 4.08 gives
            // inSampleSize 4 and a 816x612 bitmap.
            if (photoW > photoH) {
                if (MAXRESOLUTION < photoW) {
                    scaleFactorW = photoW / MAXRESOLUTION;
                }
            } else {
                if (MAXRESOLUTION < photoH)
                    scaleFactorW = photoH / MAXRESOLUTION;
            }

            // The thumbnail factor uses the height alone, whatever the orientation. In the same
            // example, 2448 / 120 = 20.4 gives 20, which BitmapFactory rounds down to the power of
            // two 16, for a 204x153 thumbnail.
            scaleFactorH = photoH / MINRESOLUTION;

            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) scaleFactorW;
            Bitmap photo = BitmapFactory.decodeFile(path, options);
            // 썸네일 생성
            options.inSampleSize = (int) scaleFactorH;
            Bitmap thumb = BitmapFactory.decodeFile(path, options);

            // Only 90, 180 and 270 degrees rotate anything. Each bitmap turns about its own
            // centre, and createBitmap returns the result with width and height swapped for 90 and
            // 270.
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = exifOrientationToDegrees(orientation);
                if (exifDegree != 0) {
                    int pWidth = photo.getWidth();
                    int pHeight = photo.getHeight();
                    int tWidth = thumb.getWidth();
                    int tHeight = thumb.getHeight();

                    Matrix matrix = new Matrix();
                    matrix.setRotate(exifDegree, (float) pWidth / 2, (float) pHeight / 2);
                    try {
                        photo = Bitmap.createBitmap(photo, 0, 0, pWidth, pHeight, matrix, true); //rotating bitmap

                        // rotate Thumbnail image
                        matrix.setRotate(exifDegree, (float) tWidth / 2, (float) tHeight / 2);
                        thumb = Bitmap.createBitmap(thumb, 0, 0, tWidth, tHeight, matrix, true); //rotating bitmap

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // movePhoto returns null when either bitmap is null, so a file that could not be
            // decoded ends as a failed save.
            result = movePhoto(photo, thumb);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 사진 사이즈 다시 설정
     */
    private void resetPhoto(DataBase db, Bitmap imageBitmap2) {

        // The photo is kept as is and a thumbnail 120 px high is made. For example, 600x480 gives
        // nh = 480 / 120 = 4 and nw = 600 / 4 = 150. Both scales are 0.25, so the thumbnail is
        // 150x120. A photo under 120 px high keeps its width.
        int thumbImgHeight = 120;
        int photoW = imageBitmap2.getWidth();
        int photoH = imageBitmap2.getHeight();
        int nh = Math.max(1, photoH / MINRESOLUTION);
        int nw = photoW / nh;
        float scaleWidth = ((float) nw / photoW);
        float scaleHeight = ((float) thumbImgHeight / photoH);
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap tmb = Bitmap.createBitmap(imageBitmap2, 0, 0, photoW, photoH, matrix, true);

        // Writes the stored bitmap and its thumbnail under one timestamp name, the same way
        // getBitmap does for picked photos.
        String path = movePhoto(imageBitmap2, tmb);
        if (path != null) {
            PhotoVO vo = new PhotoVO();
            vo.setDate(diaryVO.mDate);
            vo.setImageFilePath(path);
            vo.setImageThumbPath(path + ".tmb");
            if (mImageList != null)
                mImageList.add(vo);
            else {
                mImageList = new ArrayList<PhotoVO>();
                mImageList.add(vo);
            }
            // The photo row goes in first, then the diary is updated with mImagePath null, and this
            // screen drops the bitmap too, so a later save does not write it back and the next load
            // does not convert it again.
            db.photoInsert(vo);
            diaryVO.mImagePath = null;
            imageBitmap = null;
            db.updateDiary(diaryVO);
        }
    }


    /**
     * 선택된 이미지를 앱 포더로 이동 시킨후 이동시킨 파일의 파스를 반환한다.
     */
    private String movePhoto(Bitmap bitmap, Bitmap thumb) {
        // The file name is the current time in milliseconds, under app_name/diary/photo in
        // external storage. The photo is saved as JPEG quality 70 and the thumbnail as quality 50
        // with ".tmb" appended. The photo path is returned once the photo is written, even if
        // writing the thumbnail fails afterwards.
        String result = null;

        FileOutputStream out = null;
        if (bitmap != null && thumb != null) {
            try {
                String file_name = String.valueOf(new Date().getTime());
                File f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator + "diary" + File.separator + "photo");
                // 없을경우 폴더 생성
                if (!f1.exists()) {
                    f1.mkdirs();
                }
                File src = new File(f1.getAbsolutePath(), file_name);
                out = new FileOutputStream(src);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                result = src.getAbsolutePath();

                // thumb
                File tmb = new File(f1.getAbsolutePath(), file_name + ".tmb");
                // The photo stream is closed before the same variable is reused for the thumbnail,
                // so the photo file is flushed and its handle freed.
                out.close();
                out = new FileOutputStream(tmb);
                thumb.compress(Bitmap.CompressFormat.JPEG, 50, out);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * MAXRESOLUTION is the target long side for stored photos and MINRESOLUTION the target
     * thumbnail height, used by getBitmap and resetPhoto.
     */
    private final int MAXRESOLUTION = 800;
    private final int MINRESOLUTION = 120;
    /**
     * The camera output file. It is set just before the camera starts and rebuilt from preferences
     * after the activity is recreated.
     */
    private File imgFile = null;

    /**
     * Keeps the camera file name in the "pref" preferences under "imgFile". commit writes it
     * before the camera app starts, so a recreated activity can find the file.
     */
    private void setTempFile(String filename) {
        SharedPreferences pref = getSharedPreferences("pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("imgFile", filename);
        editor.commit();
    }

    /**
     * Rebuilds the camera output Uri from the stored file name. From Android N it uses
     * FileProvider with the authority from PreferencesManager and returns null when that authority
     * is empty; earlier versions use a plain file Uri.
     */
    private Uri getTempFile() {
        SharedPreferences pref = getSharedPreferences("pref", 0);
        String f = pref.getString("imgFile", "geovision");
        String filename = pref.getString("imgFile", "geovision");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), filename);

        // Android Ver 7.0 (N) 대응 (  Uri로 FileProvider를 사용
        String value;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            value = pm.getFileProviderAuthKey();
            if (value != null && value.length() > 0) {

                Uri uriForFile = FileProvider.getUriForFile(getBaseContext(), value, file);

                return uriForFile;
            } else {
                return null;
            }

        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 0 until setView computes it; while it is 0, MyAdapter leaves the cell width from the layout.
     */
    private int galleryCellWidth = 0;

    /**
     * 타이머시작
     */
    private void startChronometer(int cnt) {
        if (cnt == 0) {
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
            startRec();
        } else {
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
            startPlay();
        }
    }

    private void stopChronometer(int cnt) {
        if (cnt == 0) {
            timer.stop();
            stopRec();
        } else {
            timer.stop();
            stopPlay();
        }
    }

    /**
     * Records AMR-NB audio into date.3gp at the root of external storage. An existing recorder is
     * reset and configured again. Setup errors are printed and leave the recorder in place without
     * recording.
     */
    private void startRec() {
        audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/date.3gp";
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.reset();
        } else {
            mRecorder.reset();
        }

        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mRecorder.setOutputFile(audioPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * MediaRecorder.stop throws when nothing valid was recorded, for example when stop follows
     * start almost at once. That exception is ignored, and the recorder is released in every case.
     */
    private void stopRec() {
        try {
            mRecorder.stop();
        } catch (Exception e) {

        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * An existing player is reset and reused. The completion listener restores the play controls
     * and enables record again, but leaves the player alive until stopPlay or onDestroy.
     */
    private void startPlay() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }


        File f = new File(audioPath);                //이 파일을 플레이 해라고 설정
        try {
            mPlayer.setDataSource(f.toString());
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPlayer.start();
        mPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                timer.stop();
                pla.setVisibility(View.VISIBLE);
                pla_stop.setVisibility(View.INVISIBLE);
                rec.setEnabled(true);
            }
        });
    }

    /**
     * Callers reach this only with a player present: saveDiary and onPause check isPlaying,
     * onDestroy checks for null, and the stop button is shown only while playback runs.
     */
    private void stopPlay() {
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * pm.getFileProviderAuthKey() 가 제대로 값을 받아오지 못하여 값이 없을 경우 오류 메세지 띄우고 사용할 수 없도록 한다.
     */
    private void showSelectOptionDialog() {
        // The dialog has four entries: camera, album, voice memo and delete diary. If
        // checkPermission returns false, onRequestPermissionsResult runs the same action for that
        // request code after the permissions are granted.
        selectOptinoDialog = new Dialog(this);
        selectOptinoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectOptinoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        selectOptinoDialog.setContentView(R.layout.dialog_choice);

        TextView tv = (TextView) selectOptinoDialog.findViewById(R.id.dialog_top);
        tv.setText("추가 기능");
        tv = (TextView) selectOptinoDialog.findViewById(R.id.msg_txt1);

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When checkPermission returns false, nothing else happens here;
                // onRequestPermissionsResult repeats these steps once the camera permissions are
                // granted.
                boolean permissionResult = Permission.checkPermission(DiaryDayEdit.this, DiaryDayEdit.this, Permission.DIARY_CAMERA_PERMISSION);
                if (permissionResult) {
                    // The photo goes into the public Pictures folder as app_name plus the current
                    // milliseconds plus ".jpg".
                    String filename = getResources().getString(R.string.app_name) + String.valueOf(System.currentTimeMillis()) + ".jpg";

                    File mediaStorageDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    imgFile = new File(mediaStorageDir, filename);

                    // The flag stays true only on Android N or later without a FileProvider
                    // authority. In that case a toast is shown instead of starting the camera.
                    boolean providerFalg = true;
                    String uriString = pm.getFileProviderAuthKey();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (uriString != null && uriString.length() > 0) {
                            mImageCaptureUri = FileProvider.getUriForFile(getBaseContext(), uriString, imgFile);
                            providerFalg = false;
                        }
                    } else {
                        mImageCaptureUri = Uri.fromFile(imgFile);
                        providerFalg = false;
                    }


                    setTempFile(filename);
                    Intent cameraAppIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraAppIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    dismissSelectOptionDialog();
                    if (!providerFalg){
                        startActivityForResult(cameraAppIntent, PICK_FROM_CAMERA);
                    } else  {
                        Toast.makeText(DiaryDayEdit.this, "카메라 오류~!!!!!!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        tv = (TextView) selectOptinoDialog.findViewById(R.id.msg_txt2);
        tv.setOnClickListener(new OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View arg0) {

                boolean permissionResult = Permission.checkPermission(DiaryDayEdit.this, DiaryDayEdit.this, Permission.DIARY_ALBAM_PERMISSION);
                if (permissionResult) {
                    // Turning saving off here makes the onPause that runs while the picker is in
                    // front skip both save and reset.
                    mIsSave = false;

                    Intent i = new Intent();
                    // OPEN_DOCUMENT from KitKat on returns a document Uri, which is what the
                    // KitKat branch of getRealPathFromURI expects.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        i.setType("image/*");
                    } else {
                        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                    }
                    
                    dismissSelectOptionDialog();
                    startActivityForResult(i, PICK_FROM_ALBUM);
                }
            }
        });
        tv = (TextView) selectOptinoDialog.findViewById(R.id.msg_txt3);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean permissionResult = Permission.checkPermission(DiaryDayEdit.this, DiaryDayEdit.this, Permission.DIARY_AUDIO_PERMISSION);
                if (permissionResult) {
                    // This option only shows the voice area; recording starts from the record
                    // button inside it.
                    mVoice_area.setVisibility(View.VISIBLE);
                    dismissSelectOptionDialog();
                }


            }
        });
        tv = (TextView) selectOptinoDialog.findViewById(R.id.msg_txt4);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSelectOptionDialog();
                // Deleting is offered only for a diary that is stored (mID above 0), and it runs
                // only after the user confirms in a second dialog.
                if (diaryVO != null && diaryVO.mID != null && diaryVO.mID > 0) {
                    showAlertDialog(mContext, null, "다이어리를 삭제하시셌습니까?\n(사진과 음성메모도 지워집니다.)", "지우기", new OnBaseDialogPositiveListener() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {
                            // 지우기에서 선택시 다이어리 데이터를 삭제 한다.
                            reSetDiary();
                            dialog.dismiss();
                        }
                    }, "취소", new OnBaseDialogNegativeListener() {
                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }, null,
                            null);
                } else
                    Toast.makeText(DiaryDayEdit.this, "삭제할 다이어리가 없습니다.\n다이어리를 작성해 주세요.", Toast.LENGTH_SHORT).show();

            }
        });
        selectOptinoDialog.setCancelable(true);
        selectOptinoDialog.show();
    }

    private void dismissSelectOptionDialog() {
        selectOptinoDialog.dismiss();
    }

    private Dialog deleteDiaryDialog;

    /**
     * Builds the confirmation from custom_dialog with its byte counter and text field hidden; the
     * confirm button runs reSetDiary like the confirm button in the options dialog.
     */
    private void showDeleteDiaryDialog() {
        deleteDiaryDialog = new Dialog(this);
        deleteDiaryDialog.setContentView(R.layout.custom_dialog);
        deleteDiaryDialog.setTitle("알림");
        TextView tv = (TextView) deleteDiaryDialog.findViewById(R.id.txt_msg);
        tv.setText("다이어리를 삭제하시셌습니까?\n(사진과 음성메모도 지워집니다.");
        tv = (TextView) deleteDiaryDialog.findViewById(R.id.message_byte);
        tv.setVisibility(View.GONE);
        EditText ed = (EditText) deleteDiaryDialog.findViewById(R.id.messgae_txt);
        ed.setVisibility(View.GONE);

        Button btn = (Button) deleteDiaryDialog.findViewById(R.id.send_btn);
        btn.setText("지우기");
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 지우기에서 선택시 다이어리 데이터를 삭제 한다.
                reSetDiary();
                dismissDeleteDiaryDialog();
            }
        });

        btn = (Button) deleteDiaryDialog.findViewById(R.id.dismiss_btn);
        btn.setText("취소");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDiaryDialog();
            }
        });
        deleteDiaryDialog.show();
    }

    private void dismissDeleteDiaryDialog() {
        deleteDiaryDialog.dismiss();
    }

    private Dialog saveDiaryDialog;

    /**
     * "저장" saves and closes. "나가기" closes without calling saveDiary directly, though the onPause
     * that follows finish still applies its own save-or-clear check.
     */
    private void showSaveDiaryDialog() {
        saveDiaryDialog = new Dialog(this);
        saveDiaryDialog.setContentView(R.layout.custom_dialog);
        saveDiaryDialog.setTitle("알림");
        TextView tv = (TextView) saveDiaryDialog.findViewById(R.id.txt_msg);
        tv.setText("다이어리를 저장하시셌습니까?\n");
        tv = (TextView) saveDiaryDialog.findViewById(R.id.message_byte);
        tv.setVisibility(View.GONE);
        EditText ed = (EditText) saveDiaryDialog.findViewById(R.id.messgae_txt);
        ed.setVisibility(View.GONE);

        Button btn = (Button) saveDiaryDialog.findViewById(R.id.send_btn);
        btn.setText("저장");
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View cv) {
                saveDiary();
                dismissSaveDiaryDialog();
                finish();
            }
        });

        btn = (Button) saveDiaryDialog.findViewById(R.id.dismiss_btn);
        btn.setText("나가기");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSaveDiaryDialog();
                finish();
            }
        });

        saveDiaryDialog.show();
    }

    private void dismissSaveDiaryDialog() {
        saveDiaryDialog.dismiss();
    }

    /**
     * 다이어리 초기화
     */
    private void reSetDiary() {
        // Deletes the stored diary and its images by id and date when an id is set, then starts
        // over with a new Diary for the same date, clears the fields, deletes the voice file and
        // hides the voice area and gallery. mImageList and mBphotoSize are left as they are.
        String date = diaryVO.mDate;
        DataBase db = null;
        try {
            db = new DataBase(this);
            // 다이어리, 이미지 삭제
            if (diaryVO.mID != null)
                db.deleteDiary(diaryVO.mID, diaryVO.mDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null)
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        diaryVO = new Diary();
        diaryVO.mDate = date;
        title_text.setText(null);
        content_text.setText(null);
        delVoice();
        imageBitmap = null;
        mVoice_area.setVisibility(View.GONE);
        mGallery.setVisibility(View.GONE);
    }

    private boolean isChanged(String content_text, String audioPath, Integer photoCnt) {
        boolean result = false;
        String vo_content_text = diaryVO.mMemo;
        String vo_audioPath = diaryVO.mAudioPath;
        Bitmap vo_imageBitmap = diaryVO.mImagePath;

        // A null and a non-null value count as different, and two nulls count as equal. The same
        // rule applies to audioPath below. The image bitmap is not compared.
        if (content_text != null) {
            if (vo_content_text != null) {
                if (!vo_content_text.equals(content_text))
                    result = true;
            } else
                result = true;
        } else {
            if (vo_content_text != null)
                result = true;
        }

        if (audioPath != null) {
            if (vo_audioPath != null) {
                if (!vo_audioPath.equals(audioPath))
                    result = true;
            } else
                result = true;
        } else {
            if (vo_audioPath != null)
                result = true;
        }

        // getText never gives null, so a null stored title always counts as a change. For a new
        // diary, "".equals(null) is false, and the first save runs even with an empty title.
        if (!title_text.getText().toString().equals(diaryVO.mTitle))
            result = true;

        // mBphotoSize is an int, so photoCnt is unboxed and the two are compared as numbers.
        if (photoCnt != mBphotoSize)
            result = true;

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Repeats the action that checkPermission deferred for the same request code, or explains
        // with a toast why it cannot run.
        switch (permsRequestCode) {

            case Permission.DIARY_ALBAM_PERMISSION:

                // The album action needs both of the first two results to be granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    mIsSave = false;

                    Intent i = new Intent();
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        i.setType("image/*");
                    } else {
                        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                    }
                    dismissSelectOptionDialog();
                    startActivityForResult(i, PICK_FROM_ALBUM);
                } else {
                    Toast.makeText(DiaryDayEdit.this, "권한을 허용하셔야 앨범에서 사진을 가져 올 수 있습니다.", Toast.LENGTH_LONG).show();
                }
                break;

            case Permission.DIARY_CAMERA_PERMISSION:

                // Any denied result shows the toast and ends the loop. The camera starts only when
                // the last index is reached with every result granted, and an empty result array
                // starts nothing.
                for (int i = 0, len = grantResults.length; i < len; i++) {

                    // 사용자가 필수 권한을 거부했을때...
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(DiaryDayEdit.this, "권한을 허용하셔야 사진 촬영을 하실 수 있습니다.", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // 마지막 권한까지 Allow 일때
                    if (i == len - 1) {
                        String filename = getResources().getString(R.string.app_name) + String.valueOf(System.currentTimeMillis()) + ".jpg";

                        File mediaStorageDir = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        imgFile = new File(mediaStorageDir, filename);

                        boolean providerFalg = true;
                        String uriString = pm.getFileProviderAuthKey();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (uriString != null && uriString.length() > 0) {
                                mImageCaptureUri = FileProvider.getUriForFile(getBaseContext(), uriString, imgFile);
                                providerFalg = false;
                            }
                        } else {
                            mImageCaptureUri = Uri.fromFile(imgFile);
                            providerFalg = false;
                        }


                        setTempFile(filename);
                        Intent cameraAppIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraAppIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        dismissSelectOptionDialog();
                        if (!providerFalg){
                            startActivityForResult(cameraAppIntent, PICK_FROM_CAMERA);
                        } else  {
                            Toast.makeText(DiaryDayEdit.this, "카메라 오류~!!!!!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                break;

            case Permission.DIARY_AUDIO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mVoice_area.setVisibility(View.VISIBLE);
                    dismissSelectOptionDialog();
                } else {
                    Toast.makeText(DiaryDayEdit.this, "권한을 허용하셔야 음성 메모를 하실 수 있습니다.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Gallery adapter over the list it is given, which is the same object as mImageList, so
     * reloading that list changes what is shown.
     */
    class MyAdapter extends BaseAdapter {
        List<PhotoVO> list;
        ImageDownloader imageDownloader = new ImageDownloader();

        public MyAdapter(List<PhotoVO> list) {
            this.list = list;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(DiaryDayEdit.this).inflate(R.layout.gallery_entry, parent, false);
            } else {
                view = convertView;
            }

            // Cells take the width computed in setView; while galleryCellWidth is 0 they keep the
            // layout width.
            if (galleryCellWidth != 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = galleryCellWidth;
                view.setLayoutParams(params);
            }

            Button btn_play = (Button) view.findViewById(R.id.btn_play);
            // The play button is hidden on every call and shown again only for movies, because a
            // reused view may still show it from a movie cell.
            btn_play.setVisibility(View.GONE);

            ImageView iv = (ImageView) view.findViewById(R.id.img_photo);
            PhotoVO vo = list.get(position);
            // A local file is decoded at full size on every call; an unreadable file shows the
            // empty placeholder instead.
            if (vo.getImageFilePath() != null && vo.getImageFilePath().length() > 0) {
                Bitmap bit = BitmapFactory.decodeFile(vo.getImageFilePath()); // 이미지 뷰 사이즈 입력해야함
                if (bit != null)
                    iv.setImageBitmap(bit);
                else
                    iv.setImageResource(R.drawable.gallery_entry_empty);
            } else if (vo.getImageUrl() != null && vo.getImageUrl().length() > 0) {
                // Remote items load through the shared ImageDownloader instance, which caches into
                // the Temps folder under app_name.
                imageDownloader = ImageDownloader.getInstance();

                // For a movie, the play button opens the streaming screen with a one-item list
                // built from this entry's date, uri and place.
                if (vo.isMovie == 1) {
                    btn_play.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<MediaArray> mediaList = new ArrayList<MediaArray>();

                            MediaArray media = null;
                            media = new MediaArray();
                            media.date = list.get(position).date;
                            media.uri = list.get(position).imageUrl;
                            media.place = list.get(position).size;
                            mediaList.add(media);

                            Intent i = new Intent(DiaryDayEdit.this, UltraMovieViewStreamingDummy.class);
                            i.putParcelableArrayListExtra("array", mediaList);
                            i.putExtra("position", 0);
                            startActivity(i);
                        }
                    });

                    btn_play.setVisibility(View.VISIBLE);

                    // 동영상은 .wmv 대신 .jpg 썸네일을 받는다
                    imageDownloader.download(vo.getImageUrl().replace(".wmv", ".jpg"), iv, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator + "Temps");
                } else {
                    imageDownloader.download(vo.getImageUrl(), iv, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator + "Temps");
                }
            }

            TextView txt = (TextView) view.findViewById(R.id.txt_place);
            // The caption shows size, which holds the place text for media items; photos store ""
            // and get no caption.
            if (vo.size != null && vo.size.length() > 0) {
                txt.setText(vo.size);
                txt.setVisibility(View.VISIBLE);
            } else
                txt.setVisibility(View.INVISIBLE);

            return view;
        }
    }

    /**
     * Maps the three EXIF rotation constants to degrees. Every other value, including normal and
     * the mirrored ones, gives 0, so getBitmap leaves the image as it is.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        int value = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            value = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            value = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            value = 270;
        }
        return value;
    }
}
