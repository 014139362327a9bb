/*
 * Shows web pages with the tab from mTab (or "tab_hos"), titled by mViewNum 0–4, else null.
 */
package com.zentaria.hellobaby.chamwoman;

import com.zentaria.hellobaby.WebViewer;

public class MyWebViewer extends WebViewer{
	
	@Override
	protected void setTab() {
		if(mTab != null){
			setSelected(mTab);
		}else {
			setSelected("tab_hos");
		}
	}
	
	public final int HOSPITAL_INTRODUCE1 = 0;
	
	@Override
	public CharSequence getActivityTitle() {
		switch (mViewNum) {
		case HOSPITAL_INTRODUCE1:
			return "병원소개";
			
		case 1:
			return "진료안내";
			
		case 2:
			return "전화상담";
			
		case 3:
			return "산후조리원";
			
		case 4:
			return "베이비포토";

		default:
			break;
		}
		return null;
	}
	
}
