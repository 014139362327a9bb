/*
 * Draws a 36-month growth chart: reference curves from mFemaleValues in red and mMaleValues in
 * blue, plus the recorded values in green. The constructor stores the records and the type flag.
 * setValue then picks the weight scale (0–15 kg) or the height scale (0–100 cm), copies the
 * matching tables and places each record into a month-indexed array. onDraw lays out the grid and
 * labels from the view size and maps every value to pixels against the scale maximum.
 */
package com.zentaria.hellobaby.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.GraphData;

import java.util.List;

public class GraphView extends View {
	public static boolean BAR = true;
	public static boolean LINE = false;
	/**
	 * Top of the vertical scale: a value equal to max plots on the top grid line and 0 on the
	 * horizontal axis.
	 */
	float max;

	private List<GraphData> mGraphList;
	private Paint paint;
	private Paint paintUser;

	private boolean type;

	private String[] vertical;

	private float[] mFemaleValues;
	private float[] mMaleValues;
	// 현재 기록할 데이터 값들을 기록합니다.1~36 개월까지
	private float[] values = new float[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/**
	 * Reference tables hold one entry per month, with index 0 for month 1 through index 35 for
	 * month 36; setValue reads exactly 36 entries from each.
	 */
	private float[] mMaleHeight = new float[] { 50.1f, 57.7f, 60.9f, 63.5f,
			65.7f, 67.6f, 69.3f, 70.8f, 72.3f, 73.6f, 74.9f, 76.0f, 77.0f,
			77.6f, 78.2f, 79.2f, 80.2f, 81.2f, 81.9f, 82.9f, 83.8f, 84.8f,
			85.5f, 86.2f, 86.8f, 87.4f, 87.9f, 88.5f, 89.0f, 89.4f, 90.0f,
			90.6f, 91.2f, 91.8f, 92.4f, 93.1f };
	private float[] mFemaleHeight = new float[] { 49.4f, 56.7f, 59.8f, 62.3f,
			64.4f, 66.3f, 68.0f, 69.6f, 71.0f, 72.3f, 73.6f, 74.8f, 75.6f,
			76.3f, 77.0f, 78.0f, 79.0f, 79.9f, 80.8f, 81.7f, 82.6f, 83.4f,
			84.2f, 85.0f, 85.6f, 86.2f, 86.7f, 87.2f, 87.7f, 88.2f, 88.9f,
			89.5f, 90.1f, 90.7f, 91.3f, 91.9f };

	private float[] mMaleWeight = new float[] { 3.4f, 5.7f, 6.5f, 7.0f, 7.5f,
			8.0f, 8.4f, 8.7f, 9.0f, 9.3f, 9.6f, 9.9f, 10.1f, 10.3f, 10.4f,
			10.7f, 10.9f, 11.1f, 11.3f, 11.5f, 11.7f, 11.9f, 12.1f, 12.3f,
			12.5f, 12.7f, 12.8f, 12.9f, 13.0f, 13.1f, 13.3f, 13.5f, 13.7f,
			13.8f, 13.9f, 14.0f };
	private float[] mFemaleWeight = new float[] { 3.3f, 5.4f, 6.1f, 6.6f, 7.1f,
			7.5f, 7.9f, 8.2f, 8.5f, 8.8f, 9.1f, 9.4f, 9.6f, 9.7f, 9.8f, 10.1f,
			10.3f, 10.5f, 10.7f, 10.9f, 11.1f, 11.3f, 11.5f, 11.7f, 11.9f,
			12.1f, 12.2f, 12.3f, 12.4f, 12.5f, 12.7f, 12.9f, 13.1f, 13.2f,
			13.3f, 13.4f };

	private String[] mHorizontal;

	public GraphView(Context context, List<GraphData> data, boolean type) {
		super(context);

		mGraphList = data;
		this.type = type;

		paint = new Paint();
		paintUser = new Paint();
		paintUser.setColor(Color.GREEN);
		paintUser.setStyle(Paint.Style.STROKE);
		paintUser.setStrokeWidth(3);
		setValue();
	}

	/**
	 * Reads only the first 36 records, and each record's month (1–36) chooses its slot, so records
	 * need not be in order. A month outside 1–36 throws ArrayIndexOutOfBoundsException, and a
	 * later record for the same month overwrites an earlier one. Slots without a record keep −1.
	 */
	private void setValue() {
		mHorizontal = new String[36];
		mFemaleValues = new float[36];
		mMaleValues = new float[36];

		if (!type) {
			max = 15.0f;
			vertical = new String[] { "15kg", "14kg", "13kg", "12kg", "11kg",
					"10kg", "9kg", "8kg", "7kg", "6kg", "5kg", "4kg", "3kg",
					"2kg", "1kg", "0kg" };

			for (int i = 0; i < mFemaleValues.length; i++) {
				mFemaleValues[i] = mFemaleWeight[i];
				mMaleValues[i] = mMaleWeight[i];
				if (i < mGraphList.size()) {
					GraphData data = mGraphList.get(i);
					values[data.month - 1] = data.weight;

				}
			}
		} else {

			max = 100.0f;
			vertical = new String[] { "100cm", "90cm", "80cm", "70cm", "60cm",
					"50cm", "40cm", "30cm", "20cm", "10cm", "0cm" };

			for (int i = 0; i < mFemaleValues.length; i++) {
				mFemaleValues[i] = mFemaleHeight[i];
				mMaleValues[i] = mMaleHeight[i];
				if (i < mGraphList.size()) {
					GraphData data = mGraphList.get(i);
					values[data.month - 1] = data.height;

				}
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		float DEFAULT_BORDER = getResources().getDimensionPixelSize(
				R.dimen.margin_002);
		// 기본 설정의 여백입니다.
		float border = DEFAULT_BORDER;

		// The height scale uses the margin_003 border instead of margin_002.
		if (type)
			border = getResources().getDimensionPixelSize(R.dimen.margin_003);

		// The left margin is twice the border so the vertical labels, drawn from x = 0, fit beside
		// the axis.
		float horstart = border * 2;
		// 그래프 높이를 나타냅니다.
		float height = getHeight() - border - 5;
		// 그래프의 너비를 나타냅니다.
		float width = getWidth();
		// 그래프의 내용 높이를 나타냅니다.
		float graphheight = height - (2 * border);
		// 그래프의 내용 너비를 나타냅니다.
		float graphwidth = width - horstart;

		paint.setTextAlign(Paint.Align.LEFT);

		// metric is the pixel gap between labels. The weight scale has 16 labels, so 15 gaps of 1
		// kg, and the height scale has 11 labels, so 10 gaps of 10 cm. The first label (the
		// maximum) sits at the top, and the last sits at graphheight + border, on the horizontal
		// axis.
		float metric = graphheight / (vertical.length - 1);
		int space = vertical.length - 1;

		// 그래프의 가로축을 그립니다.
		canvas.drawLine(horstart, space * metric + border, width, space
				* metric + border, paint);

		// 그래프의 세로축을 그립니다.
		canvas.drawLine(horstart, (height - border), horstart, border, paint);

		// 격자 점선을 위한 효과입니다.
		DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 2);

		Paint paintGrid = new Paint();
		paintGrid.setColor(0xFF444444);
		paintGrid.setStrokeWidth(1);
		paintGrid.setPathEffect(dashPath);

		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.graph_font_001));
		paint.setTypeface(Typeface.MONOSPACE);

		// 좌표에 맞게 선과 문자열을 출력합니다.
		int p = 0;
		for (int i = 0; i < vertical.length; i++) {
			float h = i * metric + border;
			canvas.drawLine(horstart, h, width, h, paintGrid);
			paint.setColor(Color.BLACK);
			canvas.drawText(vertical[i], 0, h, paint);
		}

		float ty = height - getResources().getDimensionPixelSize(
				R.dimen.margin_001)
				+ 5;
		float gty = height + getResources().getDimensionPixelSize(
				R.dimen.margin_001) + 2;
		// The horizontal axis is split into 37 slots, and only every third one, 3 through 36, gets
		// a dashed grid line plus a month number with "개월" beneath it.
		for (int i = 1; i <= 37; i++) {
			float twmetric = (graphwidth / 37);
			float maxHeight = (twmetric * i + horstart);

			paint.setTextAlign(Paint.Align.CENTER);

			if (i == 37)
				paint.setTextAlign(Paint.Align.RIGHT);
			if (i == 0)
				paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.BLACK);

			if (i % 3 == 0) {
				canvas.drawLine(maxHeight, height - border, maxHeight, border,
						paintGrid);
				canvas.drawText(i + "", maxHeight, ty, paint);
				canvas.drawText("개월", maxHeight, gty, paint);
			}
		}

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);

		float tempY = 0, tempX = 0;
		// Curve points use graphwidth / 36 per month, so index 0 (month 1) sits on the vertical
		// axis.
		float metricwidth = graphwidth / values.length;

		// Worked mapping on the weight scale: 3.4 / 15 ≈ 0.227, so y = border + 0.773 ×
		// graphheight.
		for (int i = 0; i < mFemaleValues.length; i++) {
			float value = mFemaleValues[i];

			// 좌표값에 맞게 데이터를 환산합니다.
			float ty2 = graphheight - value / max * graphheight + border;
			float maxHeight2 = (metricwidth * i + horstart);
			// Starting the pen at the first point makes the first segment zero-length, so the
			// curve does not begin from the canvas origin.
			if (i == 0) {
				tempX = maxHeight2;
				tempY = ty2;
			}

			canvas.drawLine(tempX, tempY, maxHeight2, ty2, paint);

			tempX = maxHeight2;
			tempY = ty2;
		}

		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);

		tempY = 0;
		tempX = 0;

		for (int i = 0; i < mMaleValues.length; i++) {
			float value = mMaleValues[i];

			// 좌표값에 맞게 데이터를 환산합니다.
			float ty2 = graphheight - value / max * graphheight + border;
			float maxHeight2 = (metricwidth * i + horstart);

			if (i == 0) {
				tempX = maxHeight2;
				tempY = ty2;
			}

			canvas.drawLine(tempX, tempY, maxHeight2, ty2, paint);

			tempX = maxHeight2;
			tempY = ty2;
		}

		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);

		tempY = 0;
		tempX = 0;

		// Negative slots are months without a record and are skipped. p counts recorded points,
		// and the first one resets the pen, so the line starts at the earliest recorded month. A
		// gap between records is bridged by one straight segment.
		for (int i = 0; i < values.length; i++) {
			if (values[i] < 0) {
				continue;
			}
			p = p + 1;

			float value = values[i];

			// 좌표값에 맞게 데이터를 환산합니다.
			float ty2 = graphheight - value / max * graphheight + border;
			float maxHeight2 = (metricwidth * i + horstart);

			if (i == 0) {
				tempX = maxHeight2;
				tempY = ty2;
			}

			if (p == 1) {
				tempX = maxHeight2;
				tempY = ty2;
			}

			canvas.drawLine(tempX, tempY, maxHeight2, ty2, paint);

			canvas.drawCircle(maxHeight2, ty2, 1, paintUser);

			tempX = maxHeight2;
			tempY = ty2;
		}

	}
}
