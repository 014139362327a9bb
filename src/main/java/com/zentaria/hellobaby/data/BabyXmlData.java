/*
 * Holds one week's entry from info_baby.xml, filled by XmlPaser.info_baby, all as strings.
 */
package com.zentaria.hellobaby.data;

public class BabyXmlData {
	public String boy_height;
	public String boy_weight;
	public String girl_height;
	public String girl_weight;
	public String height_tip;
	public String food_tip;
	public String health_tip;
}
