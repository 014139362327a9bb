/*
 * Tab constants and a lookup: getRadioButton maps a tab name to an index from 0 to 4, and
 * BaseActivity treats TAB_NONE as an unknown name.
 */
package com.zentaria.hellobaby;

public interface RadioButtonInfo {

	int MAX_RADIO_BUTTON = 5;
	int TAB_NONE = -1;
	String TAB_HOME = "tab_home";
	String TAB_HOS = "tab_hos";
	String TAB_ULTRA = "tab_ultra";
	String TAB_DIARY = "tab_diary";
	String TAB_SETTING = "tab_setting";

	int TAB_0 = 0;
	int TAB_1 = 1;
	int TAB_2 = 2;
	int TAB_3 = 3;
	int TAB_4 = 4;

	int getRadioButton(String name);
}
