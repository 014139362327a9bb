/*
 * Returns the path of a directory under external storage, creating it and any parents if absent.
 * The path gets a trailing slash, and "-1/" is returned when creation fails.
 */
package com.zentaria.hellobaby.data;

import android.os.Environment;

import java.io.File;

public class SunUtil {
	public static String makeDir(String strName){
		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+strName;
		String path2 = null;
		try {
			File file = new File(path);
			// 경로에 해당하는 디렉토리가 없으면 생성
			if (!file.exists()) {
				if (file.mkdirs() == false) {
					throw new Exception("");
				}
			}
			path2 = path+"/";
		} catch (Exception e) {
			path2 = "-1/";
		}
		return path2;
	}
}
