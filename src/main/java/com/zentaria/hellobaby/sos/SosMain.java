/*
 * SOS screen that finds the device's position, turns it into a short address and texts both to
 * every saved SOS contact. After permission, gpsStart registers for location updates and shows a
 * progress dialog. A polling thread waits for isLocaiton to drop and then asks handler to dismiss
 * that dialog, while a ten-second timer offers retry or exit if no address appears. Each location
 * update is reverse-geocoded into mAddress and the on-screen label, and the SMS button builds its
 * text from mAddress and the saved coordinates.
 */
package com.zentaria.hellobaby.sos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.DialogGroup;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.db.data.SosVO;
import com.zentaria.hellobaby.util.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SosMain extends BaseActivity implements LocationListener, View.OnClickListener{
	private ProgressDialog dialog;
	private LocationManager locManager;
	private TextView add;
	private double longitude;
	private double latitude;
	/**
	 * True while a location is awaited. gpsInit sets it; a successful addressChange or
	 * locationManagerRemove clears it. A background thread polls it, so it is volatile.
	 */
	private volatile boolean isLocaiton;
	/**
	 * Trimmed address from the latest geocoded fix; it is null until the first fix arrives.
	 */
	private String mAddress;
	
	@Override
	public CharSequence getActivityTitle() {
		return "SOS요청";
	}
	
	private void gpsInit(){
		// An earlier registration is dropped first, so a retry does not leave two listeners on the
		// same activity.
		if(locManager!=null){
			locationManagerRemove();
			locManager=null;
		}
		isLocaiton=true;
		locManager= (LocationManager)getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        String provider = locManager.getBestProvider(criteria, false);
        // Zero time and distance request every update; each update re-runs addressChange until the
        // listener is removed.
        locManager.requestLocationUpdates(provider, 0, 0, this);
        // Waits until a location has been resolved, then closes the progress dialog
        new Thread(){

			@Override
			public void run() {
				while(isLocaiton){
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				handler.sendEmptyMessage(0);
			}
        	
        }.start();
        gpsTimeOutStart();
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
		}
	};
	
	private void gpsTimeOutStart(){
		// The timer runs ten seconds with a one-second tick, and the label length is the success
		// test. Over 10 characters cancels the timer early, and under 10 at the end brings up the
		// retry prompt.
		new CountDownTimer(10*1000, 1*1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if(add.getText().toString().length()>10){
					this.cancel();
				}
			}
			
			@Override
			public void onFinish() {
				if(add.getText().toString().length()<10){
					dialog.dismiss();
					AlertDialog.Builder dialog= new AlertDialog.Builder(SosMain.this);
					dialog.setMessage("GPS 수신이 되지 않습니다. 재시도 하시겠습니까?");
					dialog.setPositiveButton("재시도", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry shows a new progress dialog before gpsInit, so the polling
							// thread it starts has a dialog to dismiss.
							SosMain.this.dialog = ProgressDialog.show(SosMain.this, "", "내 위치 좌표를 가져오고 있습니다. 잠시만 기다려 주세요", false);
							gpsInit();
						}
					});
					
					dialog.setNegativeButton("종료", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.create();
					dialog.show();
				}
			}
		}.start();
	}
	
	private void addressChange(double latitude, double longitude){
		String add;
		HttpManager http = new HttpManager(this);
		this.latitude=latitude;
		this.longitude=longitude;
		// Asks the platform geocoder for one Korean-locale result. When the list is empty, the
		// server geocoder gets "lat,lng" (for example "37.5,127.0"), and its reply is trimmed the
		// same way.
		Geocoder geocoder = new Geocoder(this, Locale.KOREA);
		try {
			List<Address> listAddress= geocoder.getFromLocation(latitude, longitude, 1);
			if(listAddress.size()!=0){
				add=listAddress.get(0).getAddressLine(0);
				mAddress=addressSplit(add);
			}else{
				String js = http.geoCoder(String.valueOf(latitude)+","+String.valueOf(longitude));
				mAddress=addressSplit(js);
			}
			// Reached only when geocoding succeeds; an exception skips it, so the polling thread
			// keeps waiting.
			isLocaiton=false;
			this.add.setText(mAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Drops the first and the last word of the address
	private String addressSplit(String a){
		// For "Country City District Street 12" the loop keeps indices 1 to 3 and returns "City
		// District Street " with a trailing space. Input of one or two words returns an empty
		// string.
		StringBuilder add=new StringBuilder();
		String address[] = a.split(" ");
		for(int i=1; i<address.length-1; i++){
			add.append(address[i]);
			add.append(" ");
		}
		return add.toString();
	}

	private boolean sendSmsMessage() throws Exception{
		String add;
		String gps = String.valueOf(latitude)+" , "+String.valueOf(longitude);
		add = "위급!!  위치 : "+mAddress+"\n"+"GPS좌표 : "
								+ gps + " 오차가 있을수 있음";
		
		SmsManager sms = SmsManager.getDefault();
		DataBase db = new DataBase(this);
		ArrayList<SosVO> vo = db.getSosAllRow();
		// With no saved contacts nothing is sent and the error dialog appears. The false return
		// keeps the click handler from also showing its success dialog.
		if(vo.size()>0){
			// Split into parts, since the address and full coordinates often pass one message's length
			for (SosVO sosVO : vo) {
				sms.sendMultipartTextMessage(sosVO.number, null, sms.divideMessage(add), null, null);
			}
		}else{
			DialogGroup.oneBtnDialog(SosMain.this, getResources().getString(R.string.sos_send_error));
			return false;
		}
		return true;
	}
	
	public void locationManagerRemove(){
		// Clearing the wait flag here also lets the polling thread from gpsInit end and dismiss
		// the progress dialog.
		locManager.removeUpdates(this);
		isLocaiton=false;
	}
	
	// Leaving the screen ends the location updates that gpsInit started
	@Override
	protected void onDestroy() {
		if(locManager!=null){
			locationManagerRemove();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location){
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		addressChange(latitude, longitude);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.phonebook_regist:
				startActivity(new Intent(this, SosPhoneBook.class));
				break;
		}
	}

	// Starts the location search behind its progress dialog
	private void gpsStart(){
		gpsInit();
		dialog = ProgressDialog.show(SosMain.this, "", "내 위치 좌표를 가져오고 있습니다. 잠시만 기다려 주세요", false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == Permission.SOS_PERMISSION){
			// Both requested permissions must be granted. A denial, or a cancelled request with an
			// empty result array, shows the toast and closes the screen.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				gpsStart();
			} else {
				Toast.makeText(SosMain.this, "권한을 허용하셔야 SOS 요청을 하실 수 있습니다.", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public int getBodyLayout() {
		return R.layout.sos_main;
	}

	@Override
	public void setView() {
		add = (TextView)findViewById(R.id.add);
		((LinearLayout)findViewById(R.id.phonebook_regist)).setOnClickListener(this);
		// When the check returns false, location starts only through onRequestPermissionsResult.
		if(Permission.checkPermission(this, this, Permission.SOS_PERMISSION)){
			gpsStart();
		}
		Button SMSBtn = (Button)findViewById(R.id.sms_btn);
		SMSBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception thrown while sending ends in the failure toast instead of
					// leaving the click handler.
					if(sendSmsMessage()){
						DialogGroup.oneBtnDialog(SosMain.this, "SMS가 발송되었습니다.");
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SosMain.this, "발신실패!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
