/*
 * Builds the app's file locations: a database path inside the app's private data directory, and a
 * folder on external storage named by the app_name string with Photos, Videos and Temps
 * subfolders. Each folder getter calls makeDir first, so missing folders are created again on
 * every lookup.
 */
package com.zentaria.hellobaby.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.zentaria.hellobaby.R;

import java.io.File;

public class FileManager {
	
	public static final String BACKUP = "BackUp";
	public static final String BACKUP_NAME = "zentaria.csv";

	public static final String PHOTOS = "Photos";
	public static final String VIDEOS = "Videos";
	
	public static final String TEMPS = "Temps";
	public static final String AUDIO_NAME = "temp.3gp";
	public static final String IMAGE_NAME = "temp.jpg";
	
	@SuppressLint("SdCardPath")
	public static File getDataBaseFile(Context context){
		// The path is only composed from the package name; the file is neither checked nor created
		// here.
		return new File("/data/data/"+context.getPackageName()+"/databases/DataBase.db");
	}

	public static File makeDir(Context context){
		//外部存储根路径
		File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getResources().getString(R.string.app_name));
		if(!rootPath.isDirectory())  
			rootPath.mkdirs();

		//照片
		File photoPath = new File(rootPath,PHOTOS);
		if(!photoPath.isDirectory()) {
			photoPath.mkdirs();
		}

		//视频
		File videoPath = new File(rootPath,VIDEOS);
		if(!videoPath.isDirectory()) {
			videoPath.mkdirs();
		}
		
		//临时
		File tempsDir = new File(rootPath, TEMPS);
		if(!tempsDir.isDirectory()){
			tempsDir.mkdirs();
		}
		
		// Returns the root, not a subfolder; callers join the subfolder name themselves.
		return rootPath;
	}
	
	//图片文件夹
	public static File getPhotosDir(Context context){
		return new File(makeDir(context), PHOTOS);
	}
	//视频文件夹
	public static File getVideosDir(Context context){
		return new File(makeDir(context), VIDEOS);
	}
	//临时文件夹
	public static File getTempDir(Context context){
		return new File(makeDir(context), TEMPS);
	}
	//备份文件夹
	public static File getBackUpDir(Context context){
		// makeDir does not create BackUp, so this directory may not exist yet when it is returned.
		return new File(makeDir(context), BACKUP);
	}
	
}
