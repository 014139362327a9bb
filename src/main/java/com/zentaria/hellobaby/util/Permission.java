/*
 * Checks the Android runtime permissions that belong to a feature chosen by a request code, and
 * asks the activity to request them when any are missing. checkPermission returns true without
 * checking when the device runs below Android 6.0 (API 23, where permissions are granted at
 * install) or when the code is unknown. It also returns true when every permission for the code is
 * already granted. Otherwise it calls requestPermissions with that code's array and the same code,
 * then returns false. The caller must then wait for the activity's onRequestPermissionsResult with
 * that code. All cases share the static permission names and arrays.
 */
package com.zentaria.hellobaby.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * checkSelfPermission, shouldShowRequestPermissionRationale and requestPermissions exist only from
 * API 23. The lint warning is suppressed because checkPermission guards them with a version check.
 */
@SuppressLint("NewApi")
public class Permission {
	/*
	 * 권한 요청 코드.
	 */
	public final static int ALL_PERMISSION = 0;
	/**
	 * Each code travels as the requestCode of requestPermissions and comes back in
	 * onRequestPermissionsResult, so the values must stay distinct from each other.
	 */
	public final static int PHOTO_PERMISSION = 1;
	public final static int VIDEO_PERMISSION = 2;
	public final static int DIARY_ALBAM_PERMISSION = 3;
	public final static int DIARY_CAMERA_PERMISSION = 4;
	public final static int DIARY_AUDIO_PERMISSION = 5;
	public final static int INVITE_PERMISSION = 6;
	public final static int CALLING_PERMISSION = 7;
	public final static int CALLING_PERMISSION2 = 8;
	/**
	 * Checked against the storage pair, like the photo and video codes.
	 */
	public final static int MEDICAL_TEAM = 9;
	/**
	 * Covers fine location and SMS sending; no other case uses those two permissions.
	 */
	public final static int SOS_PERMISSION = 10;
	/**
	 * Read once when the class loads; the OS version cannot change while the app runs.
	 */
	@SuppressLint("NewApi")
	static int currentAPIVersion = Build.VERSION.SDK_INT;

	/*
	 * 권한선언.
	 */
	static String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
	static String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	static String cameraPermission = Manifest.permission.CAMERA;
	static String recordAudioPermission = Manifest.permission.RECORD_AUDIO;
	static String callPhonePermission = Manifest.permission.CALL_PHONE;
	static String readContactsPermission = Manifest.permission.READ_CONTACTS;
	static String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
	static String sendSmsPermission = Manifest.permission.SEND_SMS;

	/**
	 * Order of this array is the order of the grant results for request code ALL_PERMISSION.
	 */
	static String[] allPermissions = { readStoragePermission, writeStoragePermission, cameraPermission,
			recordAudioPermission, callPhonePermission, readContactsPermission };
	/*
	 * 권한배열.
	 */
	static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Grant results for DIARY_CAMERA_PERMISSION come back in this order: camera, read, write.
	 */
	static String[] cameraStoragePermissions = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * The single-element arrays are what requestPermissions needs, even for one permission.
	 */
	static String[] recordAudioPermissions = { Manifest.permission.RECORD_AUDIO, };

	static String[] callPhonePermissions = { Manifest.permission.CALL_PHONE, };
	static String[] readContactsPermissions = { Manifest.permission.READ_CONTACTS, };
	static String[] sosPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS };

	/**
	 * activity supplies the rationale query and the request, and context supplies the grant check;
	 * the two may be the same object. permissionNumber both selects the case and becomes the
	 * request code.
	 */
	public static Boolean checkPermission(final Activity activity, Context context, int permissionNumber) {
		// Build.VERSION_CODES.M is API 23, the first level with runtime permissions.
		if (currentAPIVersion >= Build.VERSION_CODES.M) {
			switch (permissionNumber) {
			case ALL_PERMISSION:
				// If any one of the six is missing, the request covers all six. For example, with
				// only CALL_PHONE denied, the whole allPermissions array is still requested.
				if (context.checkSelfPermission(readStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(writeStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(cameraPermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(recordAudioPermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(callPhonePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(readContactsPermission) != PackageManager.PERMISSION_GRANTED) {
					// The rationale answer does not change the outcome, because both branches make
					// the same request.
					if (activity.shouldShowRequestPermissionRationale(readStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(writeStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(cameraPermission) &&
							activity.shouldShowRequestPermissionRationale(recordAudioPermission) &&
							activity.shouldShowRequestPermissionRationale(callPhonePermission) &&
							activity.shouldShowRequestPermissionRationale(readContactsPermission)) {
						activity.requestPermissions(allPermissions, permissionNumber);
					} else {
						activity.requestPermissions(allPermissions, permissionNumber);
					}
					// false here means only that a request is pending. The user's answer arrives
					// later and asynchronously.
					return false;
				}
				return true;
			// PHOTO, VIDEO, DIARY_ALBAM and MEDICAL_TEAM all need only the storage pair; only the
			// request code differs.
			case PHOTO_PERMISSION:
				// Manifest.permission.readStoragePermission 권한이 있는지 검사한다.
				if (context.checkSelfPermission(readStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(readStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(writeStoragePermission)) {
						activity.requestPermissions(storagePermissions, permissionNumber);
					} else {
						activity.requestPermissions(storagePermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Same storage check as PHOTO_PERMISSION, answered under request code 2.
			case VIDEO_PERMISSION:
				// Manifest.permission.readStoragePermission 권한이 있는지 검사한다.
				if (context.checkSelfPermission(readStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(readStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(writeStoragePermission)) {
						activity.requestPermissions(storagePermissions, permissionNumber);
					} else {
						activity.requestPermissions(storagePermissions, permissionNumber);
					}
					return false;
				}
				return true;
				// Manifest.permission.readStoragePermission 권한이 있는지 검사한다.
			case DIARY_ALBAM_PERMISSION:
				if (context.checkSelfPermission(readStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(readStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(writeStoragePermission)) {
						activity.requestPermissions(storagePermissions, permissionNumber);
					} else {
						activity.requestPermissions(storagePermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Any one of the three missing triggers the request. For example, camera granted but
			// write storage denied still requests camera, read and write, and returns false.
			case DIARY_CAMERA_PERMISSION:
				if (context.checkSelfPermission(cameraPermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(readStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(cameraPermission) &&
							activity.shouldShowRequestPermissionRationale(readStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(writeStoragePermission)) {
						activity.requestPermissions(cameraStoragePermissions, permissionNumber);
					} else {
						activity.requestPermissions(cameraStoragePermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Recording for the diary needs only RECORD_AUDIO.
			case DIARY_AUDIO_PERMISSION:
				if (context.checkSelfPermission(recordAudioPermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(recordAudioPermission)) {
						activity.requestPermissions(recordAudioPermissions, permissionNumber);
					} else {
						activity.requestPermissions(recordAudioPermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Reading contacts for the invite screen needs only READ_CONTACTS.
			case INVITE_PERMISSION:
				if (context.checkSelfPermission(readContactsPermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(readContactsPermission)) {
						activity.requestPermissions(readContactsPermissions, permissionNumber);
					} else {
						activity.requestPermissions(readContactsPermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Both calling codes need CALL_PHONE, kept apart so the result handler can respond
			// differently.
			case CALLING_PERMISSION:
				if (context.checkSelfPermission(callPhonePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(callPhonePermission)) {
						activity.requestPermissions(callPhonePermissions, permissionNumber);
					} else {
						activity.requestPermissions(callPhonePermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Same CALL_PHONE check as above, answered under request code 8.
			case CALLING_PERMISSION2:
				if (context.checkSelfPermission(callPhonePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(callPhonePermission)) {
						activity.requestPermissions(callPhonePermissions, permissionNumber);
					} else {
						activity.requestPermissions(callPhonePermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// Storage pair again, answered under request code 9.
			case MEDICAL_TEAM:
				if (context.checkSelfPermission(readStoragePermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(readStoragePermission) &&
							activity.shouldShowRequestPermissionRationale(writeStoragePermission)) {
						activity.requestPermissions(storagePermissions, permissionNumber);
					} else {
						activity.requestPermissions(storagePermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// The SOS screen needs its location and the SMS it sends.
			case SOS_PERMISSION:
				// If either location or SMS is missing, both are requested together through
				// sosPermissions.
				if (context.checkSelfPermission(fineLocationPermission) != PackageManager.PERMISSION_GRANTED ||
						context.checkSelfPermission(sendSmsPermission) != PackageManager.PERMISSION_GRANTED) {
					if (activity.shouldShowRequestPermissionRationale(fineLocationPermission) &&
							activity.shouldShowRequestPermissionRationale(sendSmsPermission)) {
						activity.requestPermissions(sosPermissions, permissionNumber);
					} else {
						activity.requestPermissions(sosPermissions, permissionNumber);
					}
					return false;
				}
				return true;
			// An unrecognised code, such as 11, passes without any check or request.
			default:
				return true;
			}
		}
		// Reached only below API 23, where install-time grants apply.
		return true;
	}
}
