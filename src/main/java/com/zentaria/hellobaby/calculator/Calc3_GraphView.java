/*
 * Draws one yellow curve of a baby's height or weight against age in months, using fixed pixel
 * tables rather than the view's size. The constructor turns each GraphVO into a Coor of pixel
 * positions through monthPosition and either heightPosition or weightPosition. onDraw joins the
 * resulting points with a single cubic Bezier that starts at the bottom-left corner, and division,
 * "height" or "weight", picks which y value is used. A value that no table matches is placed at
 * coordinate 0.
 */
package com.zentaria.hellobaby.calculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.zentaria.hellobaby.db.data.GraphVO;

import java.util.ArrayList;
import java.util.List;

public class Calc3_GraphView extends android.view.View{
	
	private String division;
	/**
	 * Pixel x for months 0 to 36, indexed directly by month (37 entries).
	 */
	private final int x[] = {40,50,60,70,78,86,97,106,114,120,130,140,150,158,164,173,180,190,200,208,216,224,230,240,248,255,265,272,280,288,296,304,312,320,328,336,344};
	/**
	 * Pixel y for the heights in height_array, entry for entry: 30 cm is 282, 100 cm is 44.
	 */
	private final int y_H[] = {282,265,248,231,214,197,180,163,146,129,112,95,78,61,44};
	private final int y_H_Dot[] = {274,257,240,223,206,189,172,155,138,121,104,87,70,53,36};	// 키 값이 두 기준값 사이일 때의 Y좌표;
	/**
	 * Entry i is used for weight_array[i], so 1 kg maps to 282 and 15 kg to 42.
	 */
	private final int y_W[] = {282,262,248,231,214,200,185,168,151,136,120,105,90,73,58,42};		// 체중 Y좌표;

	private final int[] height_array = {30,35,40,45,50,55,60,65,70,75,80,85,90,95,100};
	private final int[] weight_array = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	
	/**
	 * Filled once in the constructor in the list's order; onDraw only reads it.
	 */
	private ArrayList<Coor> values = new ArrayList<Calc3_GraphView.Coor>();
	
	private Paint paint = new Paint();
	private Path path = new Path();
	private List<GraphVO> array;
	private View mHeight;

	/**
	 * @param array	아기 개월,키,몸무게 데이터리스트
	 */
	public Calc3_GraphView(Context context,String division, List<GraphVO> array ,View h) {
		super(context);
		this.division = division;
		this.array = array;
		mHeight = h;
		int index = -1;
		
		values.clear();
		// One Coor per record; both height and weight positions are stored so either division can
		// be drawn.
		for (int i = 0; i < array.size(); i ++ ) {
			index = i;
			Coor coor = new Coor();
			coor.height_coor = heightPosition(array.get(index).height);
			coor.weight_coor = weightPosition(array.get(index).weight);
			coor.month_coor = monthPosition(array.get(index).month);
			values.add(coor);
		}
	}
	
	class Coor {
		int month_coor;
		int height_coor;
		int weight_coor;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // The width spec is passed for both dimensions, so the view is measured as a square sized
        // from its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.STROKE);	//선만
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		// The curve always starts from (0, view height), the bottom-left corner.
		path.moveTo(0, height);
		if ( division.equals("height") ) {
			// A single cubic can only hit its end point, so records in between are not passed
			// through. With 1 record both control points sit at (x[0], y_H[0]); with 2 the first
			// record is a control point; with 4 or more the control points are the first and
			// middle records and the curve ends at the last, e.g. 5 records use indices 0, 2 and
			// 4.
			if ( values.size() == 1 ){
				path.cubicTo(x[0], y_H[0], x[0], y_H[0], values.get(0).month_coor, values.get(0).height_coor);
			}else if ( values.size() == 2 ){
				path.cubicTo(x[0], y_H[0], values.get(0).month_coor, values.get(0).height_coor, values.get(1).month_coor, values.get(1).height_coor);
			}else if ( values.size() == 3 ){
				path.cubicTo(values.get(0).month_coor, values.get(0).height_coor,values.get(1).month_coor, values.get(1).height_coor,values.get(2).month_coor, values.get(2).height_coor);
			}else if ( values.size() != 0 ){	// 4개이상
				path.cubicTo(values.get(0).month_coor, values.get(0).height_coor,values.get(values.size() / 2).month_coor, values.get(values.size() / 2).height_coor,values.get(values.size() - 1).month_coor,values.get(values.size() - 1).height_coor);
			}
		}else if ( division.equals("weight") ){
			if ( values.size() == 1 ){
				// The control point uses y_H[0]; it equals y_W[0] (282), so the start matches the
				// weight scale too.
				path.cubicTo(x[0], y_H[0], x[0], y_H[0], values.get(0).month_coor, values.get(0).weight_coor);
			}else if ( values.size() == 2 ){
				path.cubicTo(x[0], y_H[0], values.get(0).month_coor, values.get(0).weight_coor, values.get(1).month_coor, values.get(1).weight_coor);
			}else if ( values.size() == 3 ){
				path.cubicTo(values.get(0).month_coor, values.get(0).weight_coor,values.get(1).month_coor, values.get(1).weight_coor,values.get(2).month_coor, values.get(2).weight_coor);
			}else if ( values.size() != 0 ) {	// 4개이상
				path.cubicTo(values.get(0).month_coor, values.get(0).weight_coor,values.get(values.size() / 2).month_coor, values.get(values.size() / 2).weight_coor,values.get(values.size() - 1).month_coor,values.get(values.size() - 1).weight_coor);
			}
			
		}
		canvas.drawPath(path, paint);
	}
	
	/**
	 * 키 Y좌표;
	 * @param height 키(cm)
	 */
	private int heightPosition(int height){
		// An exact match gives y_H, a value in between gives y_H_Dot (52 cm gives y_H_Dot[4] =
		// 206), and a height below 30 or above 100 returns 0.
		int x=0;

		for (int i=0; i < height_array.length; i++) {
			if ( height == height_array[i] ) {
				x = y_H[i];
			}else if ( i + 1 < height_array.length && height > height_array[i] && height < height_array[i+1] ){
				x = y_H_Dot[i];
			}
		}
		
		return x;
	}
	
	/**
	 * 몸무게 Y좌표;
	 * @param weight 몸무게(kg)
	 */
	private int weightPosition(int weight){
		// Only exact whole-kilogram matches count: 7 kg gives y_W[6] = 185, while 0 or 16 kg
		// returns 0, the top edge.
		int x=0;

		for (int i=0; i < weight_array.length; i++) {
			if ( weight == weight_array[i] ) {
				x = y_W[i];
			}
		}
		
		return x;
	}
	
	/**
	 * 아기 개월수 X 좌표;
	 * @param month 개월수
	 */
	private int monthPosition(int month) {
		int x=0;
		// Month i maps to x[i], so 12 months gives 150; a month below 0 or above 36 returns 0.
		for (int i = 0; i < this.x.length; i ++) {
			if ( month == i) {
				x = this.x[i];
			}
		}
		return x;
	}
}
