/*
 * Screen showing a 40-cell pregnancy-week grid and a 24-cell baby-month grid, switched with two
 * buttons. onCreate builds a DateCounter from today's date before super.onCreate, because
 * BaseActivity.onCreate calls setView, which calls setWeek and reads it. setWeek stores the
 * current week and month in mNow_weekinfo and mNow_mouthinfo. MyAdapter reads those values and the
 * cell size I_SIZE/B_SIZE while binding, so it can draw each cell as past, current or future.
 * Tapping a cell opens the detail screen for that month or week.
 */
package com.zentaria.hellobaby.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DateCounter;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Calc1_ImsinInfo extends BaseActivity implements View.OnClickListener {

    private GridView mGrid;
    private Button btnBaby, btnImsin;
    private TextView txt_week, txt_week2;

    /**
     * Both adapters are created once on first use and reused afterwards; only notifyDataSetChanged
     * and setAdapter repeat.
     */
    private MyAdapter mBabyAdapter =null;
    private MyAdapter mImsinAdapter =null;
    /**
     * Cell edge length in pixels, which stays 0 until onResume or onWindowFocusChanged computes it
     * from the grid width.
     */
    private int B_SIZE = 0, I_SIZE = 0;
    private String mTitle = "임신정보";
    /**
     * Recognised values are "baby", "imsin" and "dual"; onCreate replaces this default with the
     * "sect" extra.
     */
    private String sect = "imsin";
    /**
     * When non-null, this replaces the default title of both pages.
     */
    private String titleFromExtra = null;

    DateCounter mDateCounter = null;
    private PreferencesManager pm;
    /**
     * -1 means no current week, so no week cell matches position -1; 0 means no current month,
     * because the month check compares against position -1.
     */
    int mNow_weekinfo = -1, mNow_mouthinfo = 0;

    @Override
    public CharSequence getActivityTitle() {
        return mTitle;
    }

    @Override
    public int getBodyLayout() {
        return R.layout.imsin_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Calendar Cal = Calendar.getInstance();
        // Builds year-month-day without zero padding; Calendar.MONTH is 0-based, hence the +1.
        String due = Cal.get(Calendar.YEAR) + "-" + (Cal.get(Calendar.MONTH)+1) + "-" + Cal.get(Calendar.DATE);
        mDateCounter = new DateCounter(this,due); //시작날짜 구하기
        super.onCreate(savedInstanceState);
        // The extras are read after super.onCreate, so setView has already run with the default
        // sect; onResume is what uses them.
        titleFromExtra = getIntent().getStringExtra("title");
        sect = getIntent().getStringExtra("sect");
    }

    @Override
    public void setView() {

        mGrid = (GridView) findViewById(R.id.grid);
        // I_SIZE is still 0 here; the real width is set later, on resume and on focus change.
        mGrid.setColumnWidth(I_SIZE);

        btnBaby = (Button) findViewById(R.id.baby_btn);
        btnImsin = (Button) findViewById(R.id.imsin_btn);
        btnBaby.setOnClickListener(this);
        btnImsin.setOnClickListener(this);

        txt_week = (TextView) findViewById(R.id.info);
        txt_week2 = (TextView) findViewById(R.id.info2);

        setWeek();
    }

    /**
     * Records sect, resets both buttons to off, then for "baby" or "imsin" sets the title,
     * highlights one button, sets the column width and installs that grid's adapter. Any other
     * value leaves both buttons off.
     */
    private void chagePage(final String sect) {
        this.sect = sect;

        btnBaby.setBackgroundResource(R.drawable.pre_btn_off);
        btnImsin.setBackgroundResource(R.drawable.pre_btn_off);

        if (sect.equals("baby")) {
            mTitle = "육아정보";
            if(titleFromExtra!=null)
                mTitle = titleFromExtra;
            setActivityTitle(mTitle);

            btnImsin.setBackgroundResource(R.drawable.pre_btn_off);
            btnImsin.setTextColor(Color.WHITE);

            btnBaby.setBackgroundResource(R.drawable.pre_btn_on);
            btnBaby.setTextColor(Color.WHITE);

            mGrid.setColumnWidth(B_SIZE);
            setBaby();


        } else if (sect.equals("imsin")) {
            mTitle = "임신정보";
            if(titleFromExtra!=null)
                mTitle = titleFromExtra;
            setActivityTitle(mTitle);

            btnImsin.setBackgroundResource(R.drawable.pre_btn_on);
            btnImsin.setTextColor(Color.WHITE);

            btnBaby.setBackgroundResource(R.drawable.pre_btn_off);
            btnBaby.setTextColor(Color.WHITE);

            mGrid.setColumnWidth(I_SIZE);
            setImsin();

        }
    }

    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Seven columns: the grid width minus seven margins, divided by 7. For example, a width of
        // 700 and a margin of 10 give (700 - 70) / 7 = 90.
        I_SIZE = (mGrid.getWidth() - 7 * getResources().getDimensionPixelSize(R.dimen.margin_001)) / 7;
        B_SIZE = I_SIZE;

        mGrid.setColumnWidth(I_SIZE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same sizing as onWindowFocusChanged, which repeats it once the window has focus and the
        // grid has a measured width.
        I_SIZE = (mGrid.getWidth() - 7 * getResources().getDimensionPixelSize(R.dimen.margin_001)) / 7;
        B_SIZE = I_SIZE;

        mGrid.setColumnWidth(I_SIZE);
        // Both adapters are built or refreshed here; chagePage then installs the one that stays
        // shown, because the last setAdapter call wins.
        setBaby();
        setImsin();

        // "dual" shows the baby grid when DateCounter reports baby care, and the pregnancy grid
        // otherwise.
        if ("dual".equals(sect)) {
            if (mDateCounter.isBabyCare()) {
                chagePage("baby");
            } else {
                chagePage("imsin");
            }
        } else {
            chagePage(sect);
        }
        // From here on, getIntent() returns null; sect and titleFromExtra already hold the values
        // read from it.
        setIntent(null);
    }

    private void setWeek() {

        // Assigned here, during setView, so MyAdapter can call pm.getIsLogin() when it binds week
        // cells.
        pm = new PreferencesManager(this);

        // When isDoit() is false, only a prompt is shown and the week and month markers keep their
        // defaults, so no cell is marked as current.
        if (mDateCounter.isDoit()) {
            String msg = null;
            int[] count = mDateCounter.weekCount();
            String[] duedate = mDateCounter.getBabydue();
            int day_count = mDateCounter.dueCount();

            msg = pm.getName() + "님은 임신 " + count[0] + "주차 " + count[1] + "일"+ "째"+ "이십니다.";
            String msg2 = "출산예정일 : " + duedate[0] + "년 "+duedate[1] + "월 "+duedate[2]+"일" +
                    "\n" + "예정일까지 " + "앞으로" + " " + day_count + "일 남았습니다.";

            // In baby care, both lines switch to the baby's month and the days since the due date.
            if (mDateCounter.isBabyCare()) {
                msg = pm.getName() + "님은 육아 " + mDateCounter.babyMonth() + "개월" + "째" + "이십니다.";
                msg2 = "출산예정일 : " + mDateCounter.dueDate() + "\n" + "예정일로부터 " + mDateCounter.babyDay() + "일 지났습니다.";
            } else {
                // A negative due count outside baby care replaces the first line and hides the
                // second.
                if (mDateCounter.dueCount() < 0) {
                    msg = "맘스노트 홈페이지에 접속하시면 출산예정일을 등록하실 수 있습니다.";
                    msg2 = null;
                }
            }

            txt_week.setText(msg);

            if (msg2 == null) {
                txt_week2.setVisibility(View.GONE);
            } else {
                txt_week2.setText(msg2);
            }

            // For example, count[0] = 12 stores 12, so week cell position 11 gets the marker and
            // positions 0 to 10 are drawn as past.
            if (mDateCounter.dueCount() >= 0) {
                mNow_weekinfo = count[0];
            }

            // Only months of 1 or more are recorded; otherwise the value stays 0 and no month cell
            // is marked.
            if (mDateCounter.babyMonth() >= 1) {
                mNow_mouthinfo = mDateCounter.babyMonth();
            }

        } else {
            txt_week.setText("임신 주차와 육아 개월수를 선택해 주세요.");
        }


    }

    private void setBaby() {

        if(mBabyAdapter==null) {

            List<Integer> list = new ArrayList<>();
            // Positions 0 to 23 are shown as months 1 to 24.
            for (int i = 0; i < 24; i++) {
                list.add(i);
            }
            mBabyAdapter = new MyAdapter(this, list, 0);
        }

        mBabyAdapter.notifyDataSetChanged();
        mGrid.setAdapter(mBabyAdapter);

    }

    private void setImsin() {
        if(mImsinAdapter==null){

            List<Integer> list2 = new ArrayList<>();
            for (int i = 0; i < 40; i++) {
                list2.add(i);
            }

            // Code 1 marks the week grid and code 0 the month grid; getView and the click handler
            // branch on it.
            mImsinAdapter = new MyAdapter(this, list2, 1);
        }

        mImsinAdapter.notifyDataSetChanged();
        mGrid.setAdapter(mImsinAdapter);
    }


    @Override
    public void onClick(final View v) {
        if(v.getId() == R.id.baby_btn){
            chagePage("baby");

        } else if(v.getId() == R.id.imsin_btn){
            chagePage("imsin");
        }
    }

    /**
     * An inner class, so getView reads the outer fields at bind time; notifyDataSetChanged
     * therefore redraws cells with the current sizes and markers.
     */
    class MyAdapter extends BaseAdapter  {

        private List<Integer> list = null;
        private LayoutInflater mInflater;
        private int code;

        public MyAdapter(Context context, List<Integer> list, int code){
            mInflater = LayoutInflater.from(context);
            this.list = list;
            this.code = code;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if(convertView == null){
                convertView = mInflater.inflate(R.layout.grid_entry, null);
                // The tag holds the view itself, so the else branch gets back the same recycled
                // view.
                convertView.setTag(convertView);

            }else{
                convertView = (View) convertView.getTag();
            }

            final TextView txt_number = (TextView) convertView.findViewById(R.id.txt_date);
            final View bg = convertView.findViewById(R.id.date_bg);
            final ImageView nowImage = (ImageView)convertView.findViewById(R.id.img_now);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Positions are 0-based and labels 1-based, so position 0 shows "1".
            txt_number.setText(position+1+"");
            txt_number.setTextSize(15);
            // a recycled cell may still show the marker of another position
            nowImage.setVisibility(View.GONE);

            switch(code){
                case 0://baby
                    bg.setBackgroundResource(R.drawable.mon_style);
                    params.height = B_SIZE;
                    params.width = B_SIZE;
                    bg.setLayoutParams(params);
                    // For example, mNow_mouthinfo = 3 draws positions 0 and 1 as past, gives
                    // position 2 the marker, and draws position 3 and later normally.
                    if(position < mNow_mouthinfo -1){
                        bg.setBackgroundResource(R.drawable.mon_d_style);
                    }else if(position == mNow_mouthinfo -1){
                        nowImage.setVisibility(View.VISIBLE);
                        bg.setBackgroundResource(R.drawable.mon_style);
                    }else{
                        bg.setBackgroundResource(R.drawable.mon_style);
                    }

                    break;

                case 1://week
                    params.height = I_SIZE;
                    params.width = I_SIZE;
                    bg.setLayoutParams(params);

                    if(position < mNow_weekinfo -1){
                        bg.setBackgroundResource(R.drawable.week_d_style);
                    }else if(position == mNow_weekinfo -1){
                        nowImage.setVisibility(View.VISIBLE);
                        bg.setBackgroundResource(R.drawable.week_style);
                    } else {
                        // With no current week and a logged-in user, every cell is drawn in the
                        // past style.
                        if (mNow_weekinfo == -1 && pm.getIsLogin()) {
                            bg.setBackgroundResource(R.drawable.week_d_style);
                        } else {
                            bg.setBackgroundResource(R.drawable.week_style);
                        }
                    }
                    break;
            }

            // A new listener is attached on each bind and captures this cell's position; the
            // detail screen receives it as a 1-based "month" or "week" extra.
            bg.setOnClickListener(new 	View.OnClickListener(){
                @Override
                public void onClick(final View v) {
                    if(code == 0){
                        Intent intent = new Intent(Calc1_ImsinInfo.this, Calc1_MonthInfo.class);
                        intent.putExtra("month", position + 1);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(Calc1_ImsinInfo.this, Calc7_PregnancyInfo.class);
                        intent.putExtra("week", position + 1);
                        startActivity(intent);
                    }

                }
            });
            return convertView;

        }
    }

}
