/*
 * Callback interface that receives an integer result code.
 */
package com.zentaria.hellobaby.media;

interface InitConnectListener {
	public void callback(int result);
}
