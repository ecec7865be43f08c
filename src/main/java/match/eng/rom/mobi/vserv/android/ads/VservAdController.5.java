package match.eng.rom.mobi.vserv.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Timer;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;

public class VservAdController implements VservConstants {
	
        private WebView web;
        
        private String ormmaReady_file_contents;        
        private String ormmaReady_Cache_file_contents;
        
      
        private String domain;
        
        private boolean isRenderAd;
        private boolean isDisplayFrameAd;
        
        private boolean makeAdRequest;
        public boolean startThread;

        public static String showAt ="start";
        private Context context;
        public Bundle vservConfigBundle;
        
        private String userAgent;
        public float zoomFactor;
        private int width;
        private int height;
        private Object object;

        private static String advertiserId = null;
        
        private VservAdManager vservAdManageractivity;

        private String configUrl;

       

        private void setDomain(String t_domain) {
                domain += t_domain;
        }

        /*
         * Reads an ORMMA script from internal storage, or else from the assets or
         * the classpath, keeps the ormmaReady scripts in memory and stores the file.
         * */
        private void loadOrmmaJavaScriptFiles(final Context context,
                        final String fileName) {

                new Thread() {

                        @Override
                        public void run() {
                                try {

                                    String contents = Defines.readFileFromInternalStorage(context, fileName);
     
                                    if (contents.trim().length() <= 0) {

                                                InputStream inputStream = null;
                                                if (Arrays.asList(context
                                                                .getResources().getAssets()
                                                                .list("")).contains(fileName)) {
                                                        if (Defines.ENABLE_lOGGING) {
                                                                Log.i("asset",
                                                                                "File exists in assets so reading from there!");
                                                        }
                                                        inputStream = context
                                                                        .getResources().getAssets()
                                                                        .open(fileName);
                                                } else {
                                                        if (Defines.ENABLE_lOGGING) {
                                                                Log.i("asset",
                                                                                "File not exists in assets so reading from there!");
                                                        }
                                                        String t_path = "/mobi/vserv/android/js/";
                                                        inputStream = getClass()
                                                                        .getResourceAsStream(
                                                                                        t_path
                                                                                                        + fileName);
                                                }

                                                if (inputStream != null) {
                                                        InputStream inputStream1 = inputStream;
                                                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                                                        int bufferSize = 1024;
                                                        byte[] buffer = new byte[bufferSize];

                                                        int len = 0;
                                                        while ((len = inputStream1
                                                                        .read(buffer)) != -1) {
                                                                byteBuffer.write(buffer, 0, len);
                                                        }
                                                        byte[] data = byteBuffer
                                                                        .toByteArray();
                                                        String contents1 = new String(data);

                                                        if (fileName.contains("vserv_ormmaReady_A-AN-2.0.1.js")) {
                                                                ormmaReady_file_contents = contents1;
                                                        }
                                                        if (fileName
                                                                        .contains("vserv_Cache_ormmaReady_A-AN-2.0.1.js")) {
                                                                ormmaReady_Cache_file_contents = contents1;
                                                        }
                                                        Defines.writeFileToInternalStorage(context, fileName,
                                                                        contents1);
                                                }

                                    } else {
                                                if (fileName.contains("vserv_ormmaReady_A-AN-2.0.1.js")) {
                                                        ormmaReady_file_contents = contents;
                                                }
                                                if (fileName
                                                                .contains("vserv_Cache_ormmaReady_A-AN-2.0.1.js")) {
                                                        ormmaReady_Cache_file_contents = contents;
                                                }
                                    }

                                } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("vserv", "Inside loadOrmmaJavaScriptFiles:: " + e);
                                }
                        }
                }.start();

        }

        private void setHeight_and_Width(String t_width) {
                configUrl += t_width;
        }

        @SuppressLint({ "DefaultLocale", "InlinedApi" })
        public void invokeApplication() {
                try{
                if (Defines.ENABLE_lOGGING) {
                        Log.i("vserv", "invoke application called!!");
                }

                if (vservAdManageractivity != null) {
                        vservConfigBundle = vservAdManageractivity.vservConfigBundle;
                }

                loadOrmmaJavaScriptFiles(context, "vserv_ormmaReady_A-AN-2.0.1.js");
                loadOrmmaJavaScriptFiles(context, "ormma_A-AN-2.0.1.js");
                loadOrmmaJavaScriptFiles(context, "ormma_bridge_A-AN-2.0.1.js");
                loadOrmmaJavaScriptFiles(context, "vserv_Cache_ormmaReady_A-AN-2.0.1.js");

                showAt = vservConfigBundle.getString("showAt");
                if (vservConfigBundle.containsKey("renderAd")) {
                        isRenderAd = vservConfigBundle.getBoolean("renderAd");
                }
                if (vservConfigBundle.containsKey("frameAd")) {
                        isDisplayFrameAd = vservConfigBundle.getBoolean("frameAd");
                }

                // Setting Orientation Mode In SharedPreference

                SharedPreferences.Editor orientationEditor = null;
                if (Build.VERSION.SDK_INT >= 11) {

                        orientationEditor = context.getSharedPreferences(
                                        "vserv_orientation",
                                        Context.MODE_MULTI_PROCESS).edit();
                } else {
                        orientationEditor = context.getSharedPreferences(
                                        "vserv_orientation",
                                        Context.MODE_PRIVATE).edit();
                }
                orientationEditor.clear().commit();
                if (vservConfigBundle.getString("ro") != null
                                && vservAdManageractivity != null) {
                        if (vservConfigBundle.getString("ro").equals("l")) {
                                vservAdManageractivity.setRequestedOrientation(0); // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                if (Defines.ENABLE_lOGGING) {
                                        Log.i("orientation",
                                                        "saving appOrientation landscape");
                                }
                                orientationEditor.putString("orientation", "landscape")
                                                .commit();
                        } else {
                                vservAdManageractivity.setRequestedOrientation(1); // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                if (Defines.ENABLE_lOGGING) {
                                        Log.i("orientation", "saving appOrientation portrait");
                                }
                                orientationEditor.putString("orientation", "portrait")
                                                .commit();
                        }
                }

                startThread = true;
                Timer t = new Timer();
                SimpleTask st = new SimpleTask();

                t.scheduleAtFixedRate(st, 0, 1000);

                if (vservAdManageractivity != null) {
                        web = new WebView(vservAdManageractivity.getApplicationContext());
                } else {
                        web = new WebView(context);
                }
                userAgent = web.getSettings().getUserAgentString();
                zoomFactor = web.getScale();
                if (Defines.ENABLE_lOGGING) {
                        Log.i("vserv", "User Agent Screen is " + userAgent);
                }

                configUrl = "http://" + domain + "/delivery/adapi.php?ua="
                                + URLEncoder.encode(userAgent, "UTF-8") + "&vr="
                                + URLEncoder.encode("A-AN-2.2.5_W-WIN-2.5", "UTF-8")
                                + "&app=1&ml=html&zf=" + URLEncoder.encode(zoomFactor + "", "UTF-8");

                if (width < height) {
                        setHeight_and_Width("&sw=");
                        setHeight_and_Width(width + "");
                        setHeight_and_Width("&sh=");
                        setHeight_and_Width(height + "");
                } else {
                        setHeight_and_Width("&sw=");
                        setHeight_and_Width(height + "");
                        configUrl += "&sh=";
                        configUrl += width;
                }
                
                
                
                extractParameters();
                


                if (VservAdController.advertiserId != null) {
                        embedV2Parameters();
                        showWaitingScreen();
                        makeAdRequest = true;
                } else {
                        if (Defines.ENABLE_lOGGING) {
                                Log.d("vserv", "Will try to fetch Advertiser ID");
                        }
                       
                        new Thread() {
                                @Override
                                public void run() {

                                        Activity ctx = null;
                                        if (vservAdManageractivity != null) {
                                                ctx = vservAdManageractivity;
                                        } else if (context instanceof Activity) {
                                                ctx = (Activity) context;
                                        }

                                        if (ctx != null) {
                                                Method isGooglePlayServicesAvailableMethod = null;
                                                Object returnValue = null;
                                                int isGooglePlayServicesAvailableMethodReturnValue = 0;
                                                try {

                                                        Class<?> googlePlayServicesUtilClass = Class
                                                                        .forName("com.google.android.gms.common.GooglePlayServicesUtil");
                                                        Class<?> paramContext[] = new Class[] { Context.class };
                                                        isGooglePlayServicesAvailableMethod = googlePlayServicesUtilClass
                                                                        .getMethod(
                                                                                        "isGooglePlayServicesAvailable",
                                                                                        paramContext);

                                                        returnValue = isGooglePlayServicesAvailableMethod
                                                                        .invoke(null, ctx);
                                                        isGooglePlayServicesAvailableMethodReturnValue = ((Number) returnValue)
                                                                        .intValue();
                                                        Class<?> connectionResultClass = Class
                                                                        .forName("com.google.android.gms.common.ConnectionResult");
                                                        Field field = connectionResultClass
                                                                        .getField("SUCCESS");
                                                        Object value = field.get(null);
                                                        int connectionResultSuccessReturnValue = ((Number) value)
                                                                        .intValue();
                                                        if (Defines.ENABLE_lOGGING) {
                                                                Log.i("google",
                                                                                "connectionResultSuccessReturnValue:"
                                                                                                + connectionResultSuccessReturnValue);
                                                                Log.i("google",
                                                                                "isGooglePlayServicesAvailableMethodReturnValue:"
                                                                                                + isGooglePlayServicesAvailableMethodReturnValue);
                                                        }
                                                        // Advertising Id
                                                        if (isGooglePlayServicesAvailableMethodReturnValue == connectionResultSuccessReturnValue) {
                                                                Class<?> advertisingIdClientClass = Class
                                                                                .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                                                                
                                                                Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", paramContext);
                                                                
                                                                Object object = getAdvertisingIdInfoMethod.invoke(null, ctx);
                                                                
                                                                Method getIdMethod = object.getClass().getMethod("getId", new Class[]{});
                                                                
                                                                Object objectId = getIdMethod.invoke(object);

                                                                String advID = (String) objectId;

                                                                if (Defines.ENABLE_lOGGING) {
                                                                        Log.i("google",
                                                                                        "ADVID is ====> "
                                                                                                        + advID);
                                                                }

                                                                VservAdController.advertiserId = advID;

                                                                if (VservAdController.advertiserId != null) {
                                                                        Log.d("vserv",
                                                                                        "Device Advertisement Id: "
                                                                                                        + VservAdController.advertiserId);
                                                                }
                                                        } else {
                                                                if (Defines.ENABLE_lOGGING) {
                                                                        Log.i("google",
                                                                                        "Cant get ADVID");
                                                                }
                                                        }
                                                } catch (ClassNotFoundException e) {
                                                } catch (NoSuchMethodException e) {
                                                } catch (IllegalAccessException e) {
                                                } catch (IllegalArgumentException e) {
                                                } catch (InvocationTargetException e) {
                                                } catch (NoSuchFieldException e) {
                                                } catch (Exception e) {
                                                }

                                                ctx.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                embedV2Parameters();
                                                                showWaitingScreen();
                                                                makeAdRequest = true;
                                                        }
                                                });

                                        }

                                }
                        }.start();
                }
                
                }catch(Exception e){
                        
                        VservManager.getInstance(context).trackExceptions(e, "invokeapplication");
                }

        }  

}
