package com.zentaria.hellobaby.calculator;

/**
 * 좌표구조체
 * 
 * @param month_coor
 *            : x축 좌표
 * @param weight_coor
 *            : y축 체중 좌표
 * @param height_coor
 *            : y축 키 좌표
 * */
class Coor {
	/**
	 * x holds the month, y holds either the weight or the height coordinate.
	 */
	int month_coor, weight_coor, height_coor;
}
