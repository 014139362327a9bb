/*
 * Holds integer month, height and weight values for one data point.
 */
package com.zentaria.hellobaby.data;

public class GraphData {

	public int month;
	public int height;
	public int weight;
	
}
