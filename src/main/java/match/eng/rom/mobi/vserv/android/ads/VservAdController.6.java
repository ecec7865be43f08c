package match.eng.rom.mobi.vserv.android.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;

/**
 * This class takes care of the general control of the ad formats.
 */

public class VservAdController implements VservConstants {

	private String configUrl;
	/**
	 * Static, so one value is shared by all controllers. While it is null, both advid and test
	 * mode are skipped.
	 */
	private static String advertiserId = null;
	private Context context;

	/**
	 * Must be set before embedV2Parameters runs. Each optional key it holds adds its parameter
	 * only when present and non-empty, except ro and ao.
	 */
	public Bundle vservConfigBundle;

	/**
	 * Appends the additional device, user and app params which need to be sent
	 * to the server to the config URL.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void embedV2Parameters(){

		// Any unchecked exception inside this block, such as a null bundle or system service, ends
		// the method here. Parameters appended before it stay in configUrl; later ones are
		// dropped.
		try {

			// Parameters are appended in a fixed order as "&key=value". A missing or empty value
			// leaves its key out entirely.
			if(vservConfigBundle.containsKey("cf") && !TextUtils.isEmpty(vservConfigBundle.getString("cf")) ) {
				try {
					// Every Java platform must support UTF-8, so the UnsupportedEncodingException
					// branches throughout are not expected to run. They exist because encode
					// declares the checked exception.
					configUrl = configUrl + "&cf="+(URLEncoder.encode(vservConfigBundle.getString("cf"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "cf");
					e.printStackTrace();
				}
			}


			if(advertiserId!=null){
				try {
					configUrl= configUrl + "&advid="+(URLEncoder.encode(advertiserId, "UTF-8"));
				} catch (UnsupportedEncodingException e2) {
					VservManager.getInstance(context).trackExceptions(e2, "advid");
					e2.printStackTrace();
				}
			}
			
			// Test mode: tm=1 is appended once when advertiserId equals any listed device id, and
			// the break stops a second match from appending it again. Without an advertiserId the
			// list is never read.
			if(vservConfigBundle.containsKey("deviceIds")){
				String[] deviceIds = vservConfigBundle.getStringArray("deviceIds");

				if(advertiserId!= null){
					for(String deviceId:deviceIds){

						if(deviceId.equals(advertiserId)){
							Log.d("vserv", "Test Mode is switched on");
							try {
								configUrl= configUrl + "&tm="+(URLEncoder.encode("1", "UTF-8"));
								break;
							} catch (UnsupportedEncodingException e1) {
								VservManager.getInstance(context).trackExceptions(e1, "tm");
								e1.printStackTrace();
								break;
							}
						}
					}
				}
			}
			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				WifiManager manager 	=  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				String macAddress = manager.getConnectionInfo().getMacAddress();
				try{
					if(!TextUtils.isEmpty(macAddress))
						configUrl= configUrl + "&ma="+(URLEncoder.encode(macAddress, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ma");
					e.printStackTrace();
				}
			}

			// BluetoothAdapter exists from API 5 (ECLAIR) on. getDefaultAdapter returns null on
			// devices without Bluetooth, which skips bt.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

				if(context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)
				{
					try{
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if(mBluetoothAdapter != null){
							String bluetoothId = mBluetoothAdapter.getAddress();
							if(!TextUtils.isEmpty(bluetoothId))
								configUrl= configUrl + "&bt="+(URLEncoder.encode(bluetoothId, "UTF-8"));
						}
					}
					catch(Exception e)
					{
						VservManager.getInstance(context).trackExceptions(e, "bt");
						e.printStackTrace();
					}
				}
			}
			//0 should be send to server always
			try {
				configUrl= configUrl + "&cea="+(URLEncoder.encode("0", "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				VservManager.getInstance(context).trackExceptions(e1, "cea");
				e1.printStackTrace();
			}

			// Build.SERIAL exists from API 9 (GINGERBREAD) on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				try {
					
					if(!TextUtils.isEmpty(Build.SERIAL))
						configUrl= configUrl + "&sn="+(URLEncoder.encode(Build.SERIAL, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "sn");
					e.printStackTrace();
				}
			}

			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
			{

				final ConnectivityManager cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// ap is 1 when the active network's type name contains "WIFI" and 2 for any other
				// connected type. Nothing is sent when there is no active connection or the
				// permission is missing.
				if( cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
					try{
						String networkType = cm.getActiveNetworkInfo().getTypeName();

						String apValue ;
						if(networkType!=null && networkType.trim().contains("WIFI"))
							apValue = "1";
						else
							apValue = "2";

						try {
							configUrl= configUrl + "&ap="+(URLEncoder.encode(apValue, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					catch(Exception e)
					{
						VservManager.getInstance(context).trackExceptions(e, "ap");
						e.printStackTrace();
					}
				}
			}

			if(context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				TelephonyManager manager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String IMEI = manager.getDeviceId();
				if(Defines.ENABLE_lOGGING) Log.i("devlog", "IMEI number is "+IMEI);
				if(!TextUtils.isEmpty(IMEI)) {
					try {
						configUrl = configUrl + "&im=" + (URLEncoder.encode(IMEI, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						VservManager.getInstance(context).trackExceptions(e, "im");
						e.printStackTrace();
					}
				}
			}

			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				LocationManager m_location_manager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

				Location location = m_location_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER );

				// getLastKnownLocation returns null when the GPS provider has no cached fix, which
				// leaves the network fallback below to try.
				if(location != null)
				{
					Double LAT = location.getLatitude();
					Double LON = location.getLongitude();

					try {
						configUrl = configUrl + "&lat="+(URLEncoder.encode(String.valueOf(LAT), "UTF-8"));
						configUrl = configUrl + "&lon="+(URLEncoder.encode(String.valueOf(LON), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						VservManager.getInstance(context).trackExceptions(e, "latlon");
						e.printStackTrace();
					}
				}
			}

			// The network-provider location is tried only when the GPS step appended neither lat
			// nor lon, so a network pair is added only when no GPS pair was. No permission check
			// guards this lookup; the surrounding catch handles whatever getLastKnownLocation
			// throws and skips the fallback.
			if(configUrl.indexOf("&lat") == -1 && configUrl.indexOf("&lon") == -1)
			{
				try{
					LocationManager m_location_manager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

					Location location = m_location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER );

					if(location != null)
					{
						Double LAT = location.getLatitude();
						Double LON = location.getLongitude();

						try {
							configUrl = configUrl + "&lat="+(URLEncoder.encode(String.valueOf(LAT), "UTF-8"));
							configUrl = configUrl + "&lon="+(URLEncoder.encode(String.valueOf(LON), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							VservManager.getInstance(context).trackExceptions(e, "latlon");
							e.printStackTrace();
						}
					}
				}
				catch(Exception e){
					VservManager.getInstance(context).trackExceptions(e, "location");
					e.printStackTrace();
				}
			}

			if(vservConfigBundle.containsKey("ci") && !TextUtils.isEmpty(vservConfigBundle.getString("ci")) ) {
				try {
					configUrl = configUrl + "&ci="+(URLEncoder.encode(vservConfigBundle.getString("ci"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ci");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("co") && !TextUtils.isEmpty(vservConfigBundle.getString("co")) ) {
				try {
					configUrl = configUrl + "&co="+(URLEncoder.encode(vservConfigBundle.getString("co"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "co");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("ag") && !TextUtils.isEmpty(vservConfigBundle.getString("ag")) ) {
				try {
					configUrl = configUrl + "&ag="+(URLEncoder.encode(vservConfigBundle.getString("ag"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ag");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("gn") && !TextUtils.isEmpty(vservConfigBundle.getString("gn")) ) {
				try {
					configUrl = configUrl + "&gn="+(URLEncoder.encode(vservConfigBundle.getString("gn"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "gn");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("dob") && !TextUtils.isEmpty(vservConfigBundle.getString("dob")) ) {
				try {
					configUrl = configUrl + "&dob="+(URLEncoder.encode(vservConfigBundle.getString("dob"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "dob");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("partnerid") && !TextUtils.isEmpty(vservConfigBundle.getString("partnerid")) ) {
				try {
					configUrl = configUrl + "&partnerid="+(URLEncoder.encode(vservConfigBundle.getString("partnerid"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "partnerid");
					e.printStackTrace();
				} 
			}
			if(vservConfigBundle.containsKey("sf") && !TextUtils.isEmpty(vservConfigBundle.getString("sf")) ) {
				try {
					configUrl = configUrl + "&sf="+(URLEncoder.encode(vservConfigBundle.getString("sf"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "sf");
					e.printStackTrace();
				}
			}
			// ts=1 is sent for every touchscreen value other than NOTOUCH, including an undefined
			// one; otherwise ts is left out.
			if(context.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH){
				try {
					configUrl = configUrl + "&ts="+(URLEncoder.encode("1", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ts");
					e.printStackTrace();
				}
			}

			try
			{
				// The long display name in the default locale is sent, so spaces are encoded as
				// '+'. For example, "Coordinated Universal Time" becomes
				// "Coordinated+Universal+Time".
				String timeZoneName = TimeZone.getDefault().getDisplayName();
				if(!TextUtils.isEmpty(timeZoneName))
					configUrl= configUrl + "&tz="+(URLEncoder.encode(timeZoneName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				VservManager.getInstance(context).trackExceptions(e, "tz");
				e.printStackTrace();
			}

			if(vservConfigBundle.containsKey("em") && !TextUtils.isEmpty(vservConfigBundle.getString("em")) ) {
				try {
					configUrl = configUrl + "&em="+(URLEncoder.encode(vservConfigBundle.getString("em"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "em");
					e.printStackTrace();
				}
			}
			
			try
			{
				if(!TextUtils.isEmpty(context.getPackageName()))
				{
					configUrl= configUrl + "&ai="+(URLEncoder.encode(context.getPackageName(), "UTF-8"));
					if(Defines.ENABLE_lOGGING) Log.i("devlog", "Application package name is "+context.getPackageName());
				}
			} catch (UnsupportedEncodingException e) {
				VservManager.getInstance(context).trackExceptions(e, "ai");
				e.printStackTrace();
			}

			try {
				// Getting application version
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				// Flag 0 asks for no extra package details. An empty versionName leaves av out.
				if (pInfo != null) {
					String second = pInfo.versionName;
					if(!TextUtils.isEmpty(second))
						configUrl = configUrl + "&av="+(URLEncoder.encode(second, "UTF-8"));
				}

			} catch (UnsupportedEncodingException e1) {
				VservManager.getInstance(context).trackExceptions(e1, "av");
				e1.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				VservManager.getInstance(context).trackExceptions(e, "av");
				e.printStackTrace();
			}
			 

			// Unlike ci, co and the other bundle keys, ro is appended whenever the key exists,
			// even when its value is empty.
			if(vservConfigBundle.containsKey("ro")){
				if (Defines.ENABLE_lOGGING)
					Log.i("abc", "Sent RO to server as " + vservConfigBundle.getString("ro"));
				try {
					configUrl = configUrl + "&ro="+(URLEncoder.encode(vservConfigBundle.getString("ro"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ro");
					e.printStackTrace();
				}
			}

			// A bundle ao value takes the place of the device orientation and is appended as
			// stored, without passing through URLEncoder.
			if(vservConfigBundle.containsKey("ao")){
				if(Defines.ENABLE_lOGGING) Log.i("vserv", "Using bundle ao value as "+vservConfigBundle.getString("ao"));
				configUrl = configUrl + "&ao="+vservConfigBundle.getString("ao");
			}else {
				try {
					int orientation = context.getResources().getConfiguration().orientation;
					// Every orientation other than portrait, including undefined or square, is
					// sent as "l".
					String ao =	(orientation == Configuration.ORIENTATION_PORTRAIT ) ? "p" : "l";
					ao  = URLEncoder.encode(ao, "UTF-8");

					if(Defines.ENABLE_lOGGING) Log.i("vserv", "Calculated ao value is "+ao);
					configUrl = configUrl + "&ao="+ao;

				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ao");
					e.printStackTrace();
				}
			}

		}
		catch(Exception e){
			VservManager.getInstance(context).trackExceptions(e, "embedv2params");
			e.printStackTrace();
		}
	}
	
}
