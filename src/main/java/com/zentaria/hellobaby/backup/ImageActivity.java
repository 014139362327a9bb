package com.zentaria.hellobaby.backup;

import com.zentaria.hellobaby.BaseActivity;

/**
 * This class represents image activity
 */
public abstract class ImageActivity extends BaseActivity {
	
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
     * This method makes it possible to get an image resource to show
     * @return int id of image resource
     */
    public abstract int getImageResourceId();

    /**
     * doing nothing
     */
    @Override
    public void setView() {

    }
}
