/*
 * Lists the video entries handed over in the Intent and opens one for playback on tap. setView
 * reads the array and counts, then shows either the ListView backed by a MovieListAdapter or the
 * no-data layout, and installs the click handler. A tap disables the list and starts the player
 * chosen by the streaming preference; splashhandler turns the list back on 1.5 seconds later. The
 * adapter and the player screens get the same array, so a tapped position indexes the same entry
 * in the player.
 */
package com.zentaria.hellobaby.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.media.streaming.UltraMovieViewStreamingDummy;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.FileManager;
import com.zentaria.hellobaby.util.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class UltraMovieList extends BaseActivity  {
    private LinearLayout llNoData = null;
    private ListView mListView;
    private Media mMedia;
    private ArrayList<MediaArray> array;
    private MovieListAdapter mAdapter = null;

    private String mTotalNum;
    private String mTotalPage;
    private PreferencesManager pm;

    @Override
    public CharSequence getActivityTitle() {
        return "초음파 동영상";
    }

    @Override
    public int getBodyLayout() {
        return R.layout.ultramovielist;
    }

    @Override
    public void setView() {
        mListView = (ListView)findViewById(R.id.listview);
        llNoData = (LinearLayout)findViewById(R.id.ll_no_photo);

        Intent intent = getIntent();
        // This is null when the extra is missing; that case is handled below by showing the
        // no-data view and leaving mAdapter null.
        array = intent.getParcelableArrayListExtra("array");

        // Absent counts default to "0", so neither field is ever null after setView.
        mTotalNum = intent.getStringExtra("totalnum");
        if (mTotalNum == null) {
            mTotalNum = "0";
        }
        mTotalPage = intent.getStringExtra("totalpage");
        if (mTotalPage == null) {
            mTotalPage = "0";
        }

        if (array == null || array.size() <= 0) {
            mListView.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        } else {
            mAdapter = new MovieListAdapter(array);
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 중복 클릭 방지를 위해 잠시 비활성화
                mListView.setEnabled(false);
                intent(position);
                // After 1500 ms splashhandler re-enables the list, so further taps within that
                // window are ignored. The Handler is created on the main thread, so run() executes
                // there.
                new Handler().postDelayed(new splashhandler(), 1500);

            }
        });

        // pm is created after the listener is installed, but it is only read in intent(), which
        // runs on a later tap.
        pm = new PreferencesManager(this);
    }

    @Override
    protected void setTab() {
        setSelected("tab_ultra");
    }

    private void intent(int position) {
        // The WMV streaming setting picks the player: the streaming screen when it is on,
        // UltraMovieView when it is off. Both players get the full array and the tapped position.
        if (pm.getWmvStreaming()) {
            startActivity(new Intent(UltraMovieList.this,
                    UltraMovieViewStreamingDummy.class)
                    .putParcelableArrayListExtra("array", array)
                    .putExtra("position", position));
        } else {
            startActivity(new Intent(UltraMovieList.this,
                    UltraMovieView.class)
                    .putParcelableArrayListExtra("array", array)
                    .putExtra("position", position));
        }

    }

    class splashhandler implements Runnable {
        public void run() {
            mListView.setEnabled(true);
        }
    }

    class MovieListAdapter extends BaseAdapter {
        /**
         * Holds the caller's list reference rather than a copy, so adapter positions match the
         * array passed to the players.
         */
        List<MediaArray> list;

        public MovieListAdapter(List<MediaArray> data) {
            this.list = data;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            MediaArray mediaArray = this.list.get(position);

            MovieCell holder;
            // Rows are recycled: a row is inflated and its MovieCell stored as the tag only when
            // convertView is null, and a reused row's views come from the tag. Each field set
            // below must therefore be set for every row, or a reused row would keep values from an
            // earlier entry.
            if (convertView == null) {
                // Inflating with a null parent drops the row root's XML layout params, hence the
                // lint suppression.
                convertView = LayoutInflater.from(
                        UltraMovieList.this).inflate(R.layout.list_row, null);
                holder = new MovieCell(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MovieCell)convertView.getTag();
            }

            // 장소
            holder.placeView.setText(mediaArray.place);
            // 날짜
            holder.dateView.setText(mediaArray.date);
            // 썸네일 이미지
            ImageDownloader.getInstance().download(mediaArray.thumbUri, holder.imageView, FileManager.getTempDir(UltraMovieList.this).toString());
            // 동영상 파일 아이콘 표시
            holder.imageViewIcon.setVisibility(View.VISIBLE);

            return convertView;
        }

        /**
         * Finds a row's child views once per inflated row, so getView avoids repeated findViewById
         * calls when rows are reused.
         */
        class MovieCell {
            ImageView imageView;
            ImageView imageViewIcon;
            TextView placeView;
            TextView dateView;
            TextView timeView;
            RelativeLayout cellBackground;

            public MovieCell(View v) {
                imageView = (ImageView)v.findViewById(R.id.image);
                imageViewIcon = (ImageView)v.findViewById(R.id.iv_icon_movie);
                placeView = (TextView)v.findViewById(R.id.place);
                dateView = (TextView)v.findViewById(R.id.date);
                timeView = (TextView)v.findViewById(R.id.time);
                cellBackground = (RelativeLayout)v.findViewById(R.id.layout);
            }
        }
    }

}
