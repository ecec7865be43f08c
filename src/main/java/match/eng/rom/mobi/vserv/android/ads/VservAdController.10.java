package match.eng.rom.mobi.vserv.android.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;

public class VservAdController implements VservConstants {

	private Context context;
	private String gpHit;
	private String directVideo;
	public String impressionHeader,isMediaCacheDisabled;
	private String inventoryType;
	private int serverRefreshRate;
	private String zoneType;
	private SharedPreferences contextAdPreference;
	private String appId;
	public Bundle vservConfigBundle;
	private File universalContextFile;
	private String userAgent;
	private String adOrientation;
	private String adType;
	public int adHeight;
	public int adWidth; 
	private String trailerPart;
	public long connectionStartTime;
	public boolean connectionTimedOut;
	private boolean decodeResponse;

	@SuppressLint("InlinedApi")
	private InputStream makeHttpConnection(String requestUrl,
			int requestCode) {
		if (Defines.ENABLE_lOGGING) {
			Log.i("vserv", "Calling makeHttpConnection on " + requestUrl);
		}

		InputStream in = null;
		try {
			// manipulating the requestURL
			String parameterData = "";

			ConnectivityManager connMgr = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			boolean isReachable = false;

			if (connMgr.getActiveNetworkInfo() != null) {

				if (connMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
					isReachable = isInternetReachable();
					if (isReachable) {
						if (requestCode == 1) {
							if (Defines.ENABLE_lOGGING) {
								Log.i("context", "Trying to fetch ADD");
							}
							// the query part is sent as POST body, the URL keeps only the app id
							String tempUrl = requestUrl.substring(0,
									requestUrl.indexOf("?"));
							parameterData = requestUrl.substring(requestUrl
									.indexOf("?") + 1);
							requestUrl = tempUrl + "?" + appId;
							requestUrl = requestUrl.trim();
							parameterData = parameterData.trim();

						}

						// connection
						URLConnection conn = new URL(requestUrl)
								.openConnection();
						if (userAgent != null) {
							conn.setRequestProperty("User-Agent", userAgent);
						}
						if (requestCode == 1) {
							if (contextAdPreference.getString("context", "")
									.length() > 0) {
								conn.setRequestProperty("X-VSERV-CONTEXT",
										contextAdPreference.getString(
												"context", ""));
								if (Defines.ENABLE_lOGGING) {
									Log.i("VservAdController",
											"Setting X-VSERV-CONTEXT to "
													+ contextAdPreference
															.getString(
																	"context",
																	""));
									Log.i("VservAdController",
											"Clearing Context!!!");
								}
								SharedPreferences.Editor editor = contextAdPreference.edit();
								editor.clear();
								editor.commit();
							}
							SharedPreferences prefs = context
									.getSharedPreferences(
											"vserv_unique_add_app_lifecycle",
											Context.MODE_PRIVATE);
							String keyStringBuffer = prefs.getString("key", "");
							if (keyStringBuffer.trim().length() > 0) {
								conn.setRequestProperty("X-VSERV-STORE",
										keyStringBuffer);
								if (Defines.ENABLE_lOGGING) {
									Log.i("VservAdController",
											"Setting X-VSERV-STORE to "
													+ keyStringBuffer);
								}
							}
							universalContextFile = new File(
									Environment.getExternalStorageDirectory(),
									".addWrapper.txt");
							StringBuilder universalContext = new StringBuilder();
							CipherInputStream decryptInputStream = null;
							try {
								Cipher cipher = Cipher.getInstance("AES");
								byte key[] = "REPLACE_WITH_KEY".getBytes();
								SecretKeySpec theKey = new SecretKeySpec(key,
										"AES");
								cipher.init(Cipher.DECRYPT_MODE, theKey);

								decryptInputStream = new CipherInputStream(
										new FileInputStream(
												universalContextFile), cipher);
								// Add each byte to the data string
								int read = decryptInputStream.read();
								while (read != -1) {
									universalContext.append((char) read);
									read = decryptInputStream.read();
								}
							} catch (java.lang.Exception e) {
								// no readable universal context stored; send none
							} finally {
								if (decryptInputStream != null) {
									decryptInputStream.close();
								}
							}
							if (universalContext.toString().length() > 0) {
								conn.setRequestProperty("X-VSERV-UNIVERSAL",
										universalContext.toString());
								if (Defines.ENABLE_lOGGING) {
									Log.i("VservAdController",
											"Setting X-VSERV-UNIVERSAL to "
													+ universalContext
															.toString());
								}
							}

							conn.setRequestProperty("Content-Encoding", "gzip");
							conn.setRequestProperty("Accept-Encoding", "gzip");
							conn.setRequestProperty("Connection", "close");
						}

						
						HttpURLConnection httpConn = null;

						if (conn instanceof HttpURLConnection) {
							httpConn = (HttpURLConnection) conn;
						} else {
							throw new IOException("Not an HTTP connection");
						}

						if (requestCode == 1) {
							httpConn.setInstanceFollowRedirects(false);
							httpConn.setRequestMethod("POST");
							httpConn.setConnectTimeout(10000);
							httpConn.setDoOutput(true);
							httpConn.setDoInput(true);
							httpConn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");
							httpConn.setRequestProperty("Content-length", ""
									+ compress(parameterData).length);
							OutputStream os = httpConn.getOutputStream();
							os.write(compress(parameterData));
							os.flush();
							os.close();
						} else {
							httpConn.setAllowUserInteraction(false);
							httpConn.setInstanceFollowRedirects(false);
							httpConn.setRequestMethod("GET");
						}
						
						if(requestCode != 2){
					
							if(connectionStartTime == 0){	
								connectionStartTime = System.currentTimeMillis();
								connectionTimedOut = false;	
							}								
						}
						
						httpConn.connect();
						int response = httpConn.getResponseCode();

						if (Defines.ENABLE_lOGGING) {
							Log.i("vserv", "Response code is " + response
									+ " for url " + requestUrl);
						}

						if (response == HttpURLConnection.HTTP_MOVED_TEMP
								|| response == HttpURLConnection.HTTP_MULT_CHOICE
								|| response == HttpURLConnection.HTTP_MOVED_PERM
								|| response == HttpURLConnection.HTTP_SEE_OTHER
								|| response == 307) {
							requestUrl = httpConn.getHeaderField("location");

							InputStream tempInStream = httpConn
									.getInputStream();
							if (tempInStream != null) {
								ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int l;
								while ((l = tempInStream.read(buffer)) != -1) {
									outBytes.write(buffer, 0, l);
								}
								byte[] decompressedBytes = outBytes
										.toByteArray();
								if (conn.getHeaderField("Content-Encoding") != null
										&& conn.getHeaderField(
												"Content-Encoding").trim()
												.equalsIgnoreCase("gzip")) {
									trailerPart = decompress(decompressedBytes);
								} else {
									trailerPart = new String(decompressedBytes);
								}
								if (conn.getHeaderField("X-VSERV-CONTEXT") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-CONTEXT is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-CONTEXT"));
									}
									contextAdPreference
											.edit()
											.putString(
													"context",
													conn.getHeaderField("X-VSERV-CONTEXT"))
											.commit();
								}

								if (conn.getHeaderField("X-VSERV-STORE") != null) {
									SharedPreferences.Editor editor;
									if (Build.VERSION.SDK_INT >= 11) {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_MULTI_PROCESS)
												.edit();
									} else {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_PRIVATE)
												.edit();
									}
									editor.putString(
											"key",
											conn.getHeaderField("X-VSERV-STORE"))
											.commit();
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-STORE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-STORE"));
									}
								}
								if (conn.getHeaderField("X-VSERV-UNIVERSAL") != null
										&& context
												.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
										&& checkExternalMedia()) {
									CipherOutputStream encryptedCipherOutputStream = null;
									try {
										Cipher cipher = Cipher
												.getInstance("AES");
										byte key[] = "REPLACE_WITH_KEY".getBytes();
										SecretKeySpec theKey = new SecretKeySpec(
												key, "AES");
										cipher.init(Cipher.ENCRYPT_MODE, theKey);
										universalContextFile = new File(
												Environment
														.getExternalStorageDirectory(),
												".addWrapper.txt");

										encryptedCipherOutputStream = new CipherOutputStream(
												new FileOutputStream(
														universalContextFile),
												cipher);
										encryptedCipherOutputStream
												.write(conn.getHeaderField(
														"X-VSERV-UNIVERSAL")
														.getBytes());
									} catch (java.lang.Exception e) {
										// storing the universal context is best effort
									} finally {
										if (encryptedCipherOutputStream != null) {
											encryptedCipherOutputStream.close();
										}
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-UNIVERSAL is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-UNIVERSAL"));
									}
								}
								if (conn.getHeaderField("X-VSERV-AD-ORIENTATION") != null) {
									String adOrientationCheckString = conn
											.getHeaderField(
													"X-VSERV-AD-ORIENTATION")
											.trim();
									if (adOrientationCheckString
											.equalsIgnoreCase("portrait")) {
										adOrientation = "portrait";
									} else if (adOrientationCheckString
											.equalsIgnoreCase("landscape")) {
										adOrientation = "landscape";
									} else {
										adOrientation = "adaptive";
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-ORIENTATION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-ORIENTATION"));
									}
								}
								if (conn.getHeaderField("X-VSERV-AD-REFRESH-RATE") != null) {
									try {
										serverRefreshRate = Integer
												.parseInt(conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-REFRESH-RATE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									}
								}

								if (conn.getHeaderField("X-VSERV-DIRECT-VIDEO") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = conn
											.getHeaderField("X-VSERV-DIRECT-VIDEO");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is null :::  "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = null;
								}

								if (conn.getHeaderField("X-VSERV-GP-TRACKING") != null) {
									try {
										int trackGP = Integer
												.parseInt(conn
														.getHeaderField("X-VSERV-GP-TRACKING"));
										if (trackGP == 1) {
											gpHit = "yes";
											if (Defines.ENABLE_lOGGING) {
												Log.i("headers",
														"header X-VSERV-GP-TRACKING so setting gp to 1");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-TYPE") != null) {
									try {
										adType = conn
												.getHeaderField("X-VSERV-AD-TYPE");
										if (Defines.ENABLE_lOGGING) {
											Log.i("headers",
													"header X-VSERV-AD-TYPE is not null so saving it as "
															+ conn.getHeaderField("X-VSERV-AD-TYPE"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								if (conn.getHeaderField("X-VSERV-ZONE-TYPE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-ZONE-TYPE is not null so saving it as " + conn.getHeaderField("X-VSERV-ZONE-TYPE"));
									}
									zoneType = conn.getHeaderField("X-VSERV-ZONE-TYPE");								
									if(vservConfigBundle != null && vservConfigBundle.containsKey("cf")){
											if(zoneType.equalsIgnoreCase("Banner")){
												if(vservConfigBundle.getString("cf").equalsIgnoreCase("0")){
													Log.e("error","wrong Zone type! Expected Zone type as Billboard");
												}
											}else if(zoneType.equalsIgnoreCase("Billboard")){
												if(vservConfigBundle.getString("cf").equalsIgnoreCase("1")){
													Log.e("error","wrong Zone type! Expected Zone type as Banner");
												}
											}
									}							
								}
								
								if (conn.getHeaderField("X-VSERV-IMPRESSION") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = conn.getHeaderField("X-VSERV-IMPRESSION");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is null :::  "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = null;
								}
								
							if (conn.getHeaderField(
									"X-VSERV-DISABLE-MEDIACACHE") != null) {
								if (Defines.ENABLE_lOGGING) {
									Log.i("headers",
															"header X-VSERV-DISABLE-MEDIACACHE is not null so saving it as "
																	+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
								}
								isMediaCacheDisabled = conn
										.getHeaderField("X-VSERV-DISABLE-MEDIACACHE");
							} else {
								if (Defines.ENABLE_lOGGING) {
									Log.i("headers",
															"header X-VSERV-DISABLE-MEDIACACHE is null :::  "
																	+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
								}
								isMediaCacheDisabled = null;
							}
							
							if (conn.getHeaderField("X-VSERV-INVENTORY-TYPE") != null) {
								if (Defines.ENABLE_lOGGING) {
									Log.i("headers","header X-VSERV-INVENTORY-TYPE  is not null so saving it as "
													+ conn.getHeaderField("X-VSERV-INVENTORY-TYPE"));
								}
								inventoryType = conn.getHeaderField("X-VSERV-INVENTORY-TYPE");
								if(!inventoryType.equalsIgnoreCase("Application")){
									Log.e("error","wrong Invenotry type! Expected Inventory type as Application");
								}
								
							}	
							if (Defines.ENABLE_lOGGING) {
								Log.i("abc", "302 response is " + trailerPart);
							}
							tempInStream.close();
						}
						URL newUrl = new URL(getRedirectUrl(requestUrl));
						conn = newUrl.openConnection();
						if (conn instanceof HttpURLConnection) {
							httpConn = (HttpURLConnection) conn;
						} else {
							throw new IOException("Not an HTTP connection");
						}
						response = httpConn.getResponseCode();

						if (Defines.ENABLE_lOGGING) {
							Log.i("abc", "Redirection Response code "
									+ response + " for final Url " + newUrl);
						}
					}

						connectionStartTime = 0;	
						connectionTimedOut = false; 

						if (requestCode != 2
								&& response == HttpURLConnection.HTTP_OK) {

							in = httpConn.getInputStream();
							if (requestCode == 1) {

								if (conn.getHeaderField("X-VSERV-CONTEXT") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-CONTEXT is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-CONTEXT"));
									}
									contextAdPreference
											.edit()
											.putString(
													"context",
													conn.getHeaderField("X-VSERV-CONTEXT"))
											.commit();
								}

								if (conn.getHeaderField("X-VSERV-STORE") != null) {
									SharedPreferences.Editor editor;
									if (Build.VERSION.SDK_INT >= 11) {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_MULTI_PROCESS)
												.edit();
									} else {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_PRIVATE)
												.edit();
									}
									editor.putString(
											"key",
											conn.getHeaderField("X-VSERV-STORE"))
											.commit();
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-STORE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-STORE"));
									}
								}
								if (conn.getHeaderField("X-VSERV-UNIVERSAL") != null
										&& context
												.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
										&& checkExternalMedia()) {
									CipherOutputStream encryptedCipherOutputStream = null;
									try {
										Cipher cipher = Cipher
												.getInstance("AES");
										byte key[] = "REPLACE_WITH_KEY".getBytes();
										SecretKeySpec theKey = new SecretKeySpec(
												key, "AES");
										cipher.init(Cipher.ENCRYPT_MODE, theKey);
										universalContextFile = new File(
												Environment
														.getExternalStorageDirectory(),
												".addWrapper.txt");
										encryptedCipherOutputStream = new CipherOutputStream(
												new FileOutputStream(
														universalContextFile),
												cipher);
										encryptedCipherOutputStream
												.write(conn.getHeaderField(
														"X-VSERV-UNIVERSAL")
														.getBytes());
									} catch (Exception e) {
										// storing the universal context is best effort
									} finally {
										if (encryptedCipherOutputStream != null) {
											encryptedCipherOutputStream.close();
										}
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-UNIVERSAL is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-UNIVERSAL"));
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-ORIENTATION") != null) {
									String adOrientationCheckString = conn
											.getHeaderField(
													"X-VSERV-AD-ORIENTATION")
											.trim();
									if (adOrientationCheckString
											.equalsIgnoreCase("portrait")) {
										adOrientation = "portrait";
									} else if (adOrientationCheckString
											.equalsIgnoreCase("landscape")) {
										adOrientation = "landscape";
									} else {
										adOrientation = "adaptive";
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-ORIENTATION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-ORIENTATION"));
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-REFRESH-RATE") != null) {
									try {
										serverRefreshRate = Integer
												.parseInt(conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-REFRESH-RATE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									}
								}

								if (conn.getHeaderField("X-VSERV-DIRECT-VIDEO") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = conn
											.getHeaderField("X-VSERV-DIRECT-VIDEO");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is null :::  "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}

								}

								if (conn.getHeaderField("X-VSERV-IMPRESSION") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = conn.getHeaderField("X-VSERV-IMPRESSION");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is null :::  "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = null;
								}
								
								if (conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
																	"header X-VSERV-DISABLE-MEDIACACHE is not null so saving it as "
																			+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
									}
									isMediaCacheDisabled = conn
													.getHeaderField("X-VSERV-DISABLE-MEDIACACHE");
								} else {
										if (Defines.ENABLE_lOGGING) {
											Log.i("headers",
																	"header X-VSERV-DISABLE-MEDIACACHE is null :::  "
																			+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
										}
										isMediaCacheDisabled = null;
								}
								
								
								if (conn.getHeaderField("X-VSERV-IMAGE-WIDTH") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-WIDTH is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMAGE-WIDTH"));
									}
									adWidth = Integer.parseInt(conn
											.getHeaderField("X-VSERV-IMAGE-WIDTH"));
								} else{
										
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-WIDTH is null :::  "
														+ conn.getHeaderField("X-VSERV-IMAGE-WIDTH"));
									}
								}
								
								if (conn.getHeaderField("X-VSERV-IMAGE-HEIGHT") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-HEIGHT is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMAGE-HEIGHT"));
									}
									adHeight = Integer.parseInt(conn
											.getHeaderField("X-VSERV-IMAGE-HEIGHT"));
								} else{
										
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-HEIGHT is null :::  "
														+ conn.getHeaderField("X-VSERV-IMAGE-HEIGHT"));
									}
								}
								
								if (conn.getHeaderField("X-VSERV-GP-TRACKING") != null) {
									try {
										int trackGP = Integer.parseInt(conn
												.getHeaderField("X-VSERV-GP-TRACKING"));
										if (trackGP == 1) {
											gpHit = "yes";
											if (Defines.ENABLE_lOGGING) {
												Log.i("headers","header X-VSERV-GP-TRACKING so setting gp to 1");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-TYPE") != null) {
									try {
										adType = conn.getHeaderField("X-VSERV-AD-TYPE");
										if (Defines.ENABLE_lOGGING) {
											Log.i("headers","header X-VSERV-AD-TYPE is not null so saving it as "
															+ conn.getHeaderField("X-VSERV-AD-TYPE"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								if (conn.getHeaderField("Content-Encoding") != null
												&& conn.getHeaderField(
														"Content-Encoding").trim()
														.equalsIgnoreCase("gzip")) {
											decodeResponse=true;
									
								}
								
								if (conn.getHeaderField("X-VSERV-ZONE-TYPE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-ZONE-TYPE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-ZONE-TYPE"));
									}
									zoneType = conn.getHeaderField("X-VSERV-ZONE-TYPE");
									if(vservConfigBundle != null && vservConfigBundle.containsKey("cf")){
												if(zoneType.equalsIgnoreCase("Banner")){
													if(vservConfigBundle.getString("cf").equalsIgnoreCase("0")){
														Log.e("error","wrong Zone type! Expected Zone type as Billboard");
													}
												}else if(zoneType.equalsIgnoreCase("Billboard")){
													if(vservConfigBundle.getString("cf").equalsIgnoreCase("1")){
														Log.e("error","wrong Zone type! Expected Zone type as Banner");
													}
												}
										}	
								}
								if (conn.getHeaderField("X-VSERV-INVENTORY-TYPE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-INVENTORY-TYPE  is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-INVENTORY-TYPE"));
									}
									inventoryType = conn.getHeaderField("X-VSERV-INVENTORY-TYPE");
									if(!inventoryType.equalsIgnoreCase("Application")){
										Log.e("error","wrong Invenotry type! Expected Inventory type as Application");
									}
									
								}	
							}
						} else if (requestCode != 2
								&& response != HttpURLConnection.HTTP_OK) {
							loadMainApp(96, false);
						}
					} else {
						connectionStartTime = 0;	
						connectionTimedOut = false; 
					}
				} else {
					connectionStartTime = 0;	
					connectionTimedOut = false; 
				}

			} else {
				connectionStartTime = 0;	
				connectionTimedOut = false; 
			}
		}

		catch (Exception e) {
			VservManager.getInstance(context).trackExceptions(e,
					"makeHttpConnection");
			e.printStackTrace();
			connectionStartTime = 0;	
			connectionTimedOut = false; 
		}
		if (in == null) {
		if (Defines.ENABLE_lOGGING) {
				Log.i("devuser", "in is null");
			}
		}
		return in;

	}

}
