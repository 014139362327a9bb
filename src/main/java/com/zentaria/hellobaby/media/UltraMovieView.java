/*
 * Plays one video from the list passed in the Intent, using a copy saved on external storage when
 * a complete one exists. onCreate picks the entry at "position", builds a file name from its place
 * and date, and sizes the VideoView. Each onResume runs InitConnect, which opens the HTTP
 * connection, reads Content-Length into videoSize, and then calls callback. callback plays the
 * local file if its size matches; otherwise it plays the URL while downThread copies the same
 * connection's stream into the file. onStop stops the copy through isRunning, and onPause closes
 * the screen whenever the local file is not being played.
 */
package com.zentaria.hellobaby.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class UltraMovieView extends Activity implements View.OnTouchListener,
        View.OnClickListener, InitConnectListener {
    private static final String EXTENTION = ".mp4";
    private String videoUrl;
    /**
     * The Content-Length reported by InitConnect, or 0 when it is missing; a saved file counts as
     * complete only when its length equals this value.
     */
    private int videoSize;
    private LinearLayout vvcCtrlBar;
    private Button vvcCtrlBtnDone;
    private VideoView videoView;
    /**
     * Cleared in onStop. downThread checks it after each read and stops copying, leaving a shorter
     * file that the next size check deletes.
     */
    private boolean isRunning = true;
    private File file;
    private String filename;
    /**
     * Opened by InitConnect on its background thread and then read by downThread for the body, so
     * downThread can only run after callback.
     */
    private HttpURLConnection conn;
    private Context mContext;
    private PreferencesManager pm;
    /**
     * True only while a complete local file is playing; onPause uses it to decide whether the
     * screen closes.
     */
    private boolean downloaded = false;

    @Override
    protected void onPause() {
        super.onPause();
        // When the local file is not being played, pausing closes the screen through
        // super.onBackPressed instead of keeping it for later.
        if (!downloaded) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ultra_movie);
        mContext = this;
        vvcCtrlBar = (LinearLayout) findViewById(R.id.vvc_ctrl_bar);
        vvcCtrlBtnDone = (Button) findViewById(R.id.vvc_ctrl_btn_done);
        videoView = (VideoView) findViewById(R.id.video_player);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // Width is the height times 1.33, a 4:3 frame: on a 720-pixel-tall display the view is 957
        // by 720.
        int widthModify = (int) (display.getHeight() * 1.33f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthModify, display.getHeight());
        videoView.setLayoutParams(params);

        videoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Any focus change leaves the control bar visible.
            public void onFocusChange(View v, boolean hasFocus) {
                if (vvcCtrlBar.getVisibility() == View.GONE
                        && vvcCtrlBar.getVisibility() == View.INVISIBLE) {
                    if (vvcCtrlBar.getVisibility() == View.GONE) {
                        vvcCtrlBar.setVisibility(View.GONE);
                    }
                } else {
                    vvcCtrlBar.setVisibility(View.VISIBLE);
                }
            }
        });

        MediaController mc = new MediaController(this);
        vvcCtrlBtnDone.setOnClickListener(this);
        videoView.setOnTouchListener(this);
        videoView.setMediaController(mc);

        Intent intent = getIntent();
        ArrayList<MediaArray> list = intent
                .getParcelableArrayListExtra("array");
        int position = intent.getIntExtra("position", 0);
        this.videoUrl = list.get(position).uri;
        this.filename = makeMovieFileName(list.get(position).date, list.get(position).place);

        pm = new PreferencesManager(this);
    }

    // 장소와 날짜로 저장할 파일명을 만든다
    private String makeMovieFileName(String date, String place) {
        // Place is split at each backslash, parenthesis or comma (StringTokenizer treats every
        // character as a delimiter, not as a regex), and each piece is followed by "_". The date
        // pieces, split on spaces, are then joined with no separator. For example, place "Hall(B)"
        // and date "a b" give "Hall_B_ab.mp4". Both arguments must be non-null.
        StringTokenizer dateSt = new StringTokenizer(date, " ", false);

        StringTokenizer placeSt = new StringTokenizer(place, "\\(,\\)", false);

        StringBuilder filenameBuilder = new StringBuilder();
        while (placeSt.hasMoreTokens()) {
            String temp = placeSt.nextToken();
            filenameBuilder.append(temp + "_");
        }
        while (dateSt.hasMoreTokens()) {
            String temp = dateSt.nextToken();
            filenameBuilder.append(temp);
        }

        filenameBuilder.append(EXTENTION);

        return filenameBuilder.toString();
    }

    /**
     * Only starts InitConnect. The size arrives later through callback, so the 0 returned here
     * carries no size.
     */
    private int initConnectionAndGetFileSize(String urlString) throws IOException {
        URL url = new URL(urlString);
        InitConnect initConnect = new InitConnect(this);
        initConnect.execute(url);
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so each return to the screen reconnects and checks the local
            // file again.
            initConnectionAndGetFileSize(videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Thread downThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Copies the response body in 16 KB chunks. Each read happens before the isRunning
            // check, so after onStop one more chunk may be read, but it is not written.
            byte[] buf = new byte[16384];
            int totalByte = 0;
            int readByte = 0;
            try {
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                while ((readByte = bis.read(buf)) != -1 && isRunning) {
                    totalByte += readByte;
                    bos.write(buf, 0, readByte);
                    Log.i("UltraMovieView", "total down => " + totalByte);
                }
                // 다운로드한 파일을 갤러리에 알림
                mContext
                        .sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(file)));

                bos.close();
                fos.close();
                is.close();

            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
    });

    /**
     * Trying downloading the file to local external storage.
     *
     * @return true if the file has successfully downloaded and can use the local
     * file; false if have to play the video directly from the server.
     */
    private boolean downloadMovieFile() {
        // Returns true only when an already complete file can be played. Every other path returns
        // false so the caller streams the URL; that includes the path that starts downThread,
        // because the copy is still running then.
        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d("UltraMovieView",
                    "No External Storage. Play directly from the server.");
            return false;
        }

        File baseDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), mContext.getResources().getString(
                R.string.app_name));

        File dir = new File(baseDir, "Videos");
        this.file = new File(dir, this.filename);
        // mkdirs also creates the app-named base directory when it is missing.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d("UltraMovieView", "Failed to mkdir(" + dir
                    + "). Play directly from the server.");
            return false;
        }

        // filename is built from the entry's place and date, so its canonical path is checked to
        // stay inside Videos; a name containing "../" would resolve elsewhere and be rejected.
        if (!isInsideDir(dir, this.file)) {
            Log.d("UltraMovieView", "Invalid file name(" + this.filename
                    + "). Play directly from the server.");
            return false;
        }

        if (this.file.exists()) {
            long fileSize = this.file.length();
            // Example: a 5000-byte file with videoSize 5000 is reused, while a 3000-byte file
            // means an earlier copy was cut off, so it is deleted and fetched again.
            if (fileSize > 0 && fileSize == this.videoSize) {
                Log.d("UltraMovieView", this.file.toString()
                        + " is already downloaded. use it!");
                return true;
            }

            Log.d("UltraMovieView", "Incomplete download size = " + fileSize
                    + " delete it!");
            this.file.delete();
        }

        try {
            this.file.createNewFile();
        } catch (IOException e) {
            Log.d("UltraMovieView", "Failed to create file(" + this.file
                    + "). Play directly from the server.");
            return false;
        }

        Log.d("UltraMovieView", "Download file to " + this.file
                + ". Play directly from the server.");
        // downThread is a single Thread object, and a Java Thread can be started only once.
        downThread.start();

        return false;
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            // The trailing separator keeps a sibling directory such as "Videos2" from passing as
            // inside "Videos"; any error while resolving the paths counts as outside.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void playVideo(String url) {
        Log.d("UltraMovieView", "Play the video from: " + url);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isRunning = false;
    }

    /**
     * Each touch leaves the control bar visible and returns false, so the VideoView still handles
     * the touch for its MediaController.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (vvcCtrlBar.getVisibility() == View.GONE
                && vvcCtrlBar.getVisibility() == View.INVISIBLE) {
            if (vvcCtrlBar.getVisibility() == View.GONE) {
                vvcCtrlBar.setVisibility(View.GONE);
                return false;
            }
            return true;
        } else {
            vvcCtrlBar.setVisibility(View.VISIBLE);
        }
        return false;
    }

    public void onClick(View v) {
        // The Done button leaves through onBackPressed, which finishes the activity.
        if (v == this.vvcCtrlBtnDone) {
            onBackPressed();
        }
    }

    public class InitConnect extends AsyncTask<URL, Void, Integer> {
        private InitConnectListener listener;

        public InitConnect(InitConnectListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(URL... url) {

            try {
                // Stores the connection in the activity's conn field so downThread can later read
                // the body from it; the connect timeout is 5 seconds.
                conn = (HttpURLConnection) url[0].openConnection();
                if (conn != null) {
                    conn.setDoInput(true);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (conn == null) {
                return 0;
            }
            // A missing or non-numeric Content-Length yields 0, which callback treats as an error.
            String contentLength = conn.getHeaderField("content-length");
            if (contentLength == null) {
                return 0;
            }
            try {
                return Integer.parseInt(contentLength);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        protected void onPostExecute(Integer fileSize) {
            super.onPostExecute(fileSize);
            // Runs on the main thread. videoSize must be set before callback, because
            // downloadMovieFile compares the saved file against it.
            videoSize = fileSize;
            this.listener.callback(fileSize);
        }
    }

    @Override
    public void callback(int result) {
        // A size of 0 ends the screen with an error toast. A positive size either plays the local
        // file or streams the URL.
        if (result > 0) {
            if (downloadMovieFile()) {// 로컬 파일을 사용할 수 있으면
                downloaded = true;
                playVideo(file.toString());
            } else {
                downloaded = false;
                playVideo(videoUrl);
            }
        } else {
            Toast toast = Toast.makeText(this, "오류", Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
    }
}
