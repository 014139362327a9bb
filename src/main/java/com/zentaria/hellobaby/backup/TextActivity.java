package com.zentaria.hellobaby.backup;

import com.zentaria.hellobaby.BaseActivity;

/**
 * This class represents text activity
 */
public abstract class TextActivity extends BaseActivity {
	
	public static final String TAG = "ImageActivity";
	
	/**
	 * Returns 0, so BaseActivity inflates no body and catches the resulting failure.
	 */
	@Override
	public int getBodyLayout() {
		// DO NOT MODIFY THIS METHOD
		return 0;
	}

    /**
     * This method makes it possible to get text to show
     * @return CharSequence text
     */
    public abstract CharSequence getText();

    /**
     * doing nothing
     */
    @Override
    public void setView() {

    }
}
