package com.zentaria.hellobaby.backup;

import android.content.Context;
import android.content.Intent;

/**
 * This class represents item to used in the list
 */
public class ListItem extends Intent {
	private String mText;
	
	/**
	 * Throws ClassNotFoundException when className cannot be loaded. The intent targets that
	 * class.
	 */
	public ListItem(Context packageContext, String text, String className) throws ClassNotFoundException {
		super(packageContext, Class.forName(className));
		mText = text;
	}
	
	public String getText() {
		return mText;
	}
	
}
