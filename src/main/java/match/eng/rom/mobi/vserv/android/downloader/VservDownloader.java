/*
 * Fills a server-supplied tracking URL template and sends it in the background. Placeholder tokens
 * are replaced with the app label, the WebView user agent, the device model, a fixed platform code
 * and the Android ID. The filled URL is handed to VservAdController on a new thread. The
 * constructor only stores the context and the template and picks a notification id.
 * sendInstallNotification rewrites the postUrl field in place, so a second call finds no tokens
 * left and posts the already filled URL again.
 */
package match.eng.rom.mobi.vserv.android.downloader;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Random;

import match.eng.rom.mobi.vserv.android.ads.VservAdController;
import match.eng.rom.mobi.vserv.android.ads.VservConstants;

public class VservDownloader implements VservConstants {
    private long total = 0;
    private File file = null;
    private InputStream input = null;
    private HttpURLConnection conection = null;
    private OutputStream output = null;
    private NotificationManager notificationManager;
    private android.app.Notification.Builder notificationBuilder;
    private Context context;
    private int notificationId;
    private Handler handler;
    private String postUrl, downloadLocation, destinationPackageName, fileName;

    public VservDownloader(Context ctx, String postDownloadServerURL) {
        this.context = ctx;
        this.postUrl = postDownloadServerURL;
        Random random = new Random();
        // nextInt(100) yields a value from 0 to 99 inclusive, so two instances can end up with the
        // same id.
        this.notificationId = random.nextInt(100);
    }

    public void unregisterReceivers() {
    }

    // Fills the placeholders of the notify URL and posts it on a background thread.
    @SuppressLint("InlinedApi")
    public void sendInstallNotification() {
        // A null or blank template skips everything, including the background post.
        if (postUrl != null && postUrl.trim().length() > 0) {
            try {
                // Each token gets its own try block, so an encoding failure on one still lets the
                // others be filled. String.replace swaps every occurrence of a token, not only the
                // first.
                if (postUrl.indexOf("<actiontype>") != -1) {
                    postUrl = postUrl.replace("<actiontype>", URLEncoder.encode("d", "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                if (postUrl.indexOf("<csecs>") != -1) {
                    postUrl = postUrl.replace("<csecs>", URLEncoder.encode("", "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                if (postUrl.indexOf("<tdur>") != -1) {
                    postUrl = postUrl.replace("<tdur>", URLEncoder.encode("", "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // If the package lookup fails, applicationName stays null and the <mn> token is left
            // in the URL as it is.
            String applicationName = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context
                        .getPackageName(), PackageManager.GET_META_DATA);
                applicationName = (String) applicationInfo.loadLabel(packageManager);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (applicationName != null
                        && postUrl.indexOf("<mn>") != -1) {
                    postUrl = postUrl.replace("<mn>", URLEncoder.encode(applicationName, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The WebView is built only to read its default user agent string, which then fills
            // <useragent>.
            WebView webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            String userAgent = settings.getUserAgentString();

            try {
                if (postUrl.indexOf("<useragent>") != -1) {
                    postUrl = postUrl.replace("<useragent>", URLEncoder.encode(userAgent, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                if (postUrl.indexOf("<model>") != -1) {
                    postUrl = postUrl.replace("<model>", URLEncoder.encode(Build.MODEL, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                if (postUrl.indexOf("<platform>") != -1) {
                    postUrl = postUrl.replace("<platform>", URLEncoder.encode("AN", "UTF-8"));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // The same Android ID fills both <platformuniquekey> and <aid>. Both replacements
            // share one try, so an encoding failure on the first also skips the second.
            String m_androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            try {
                if (postUrl.indexOf("<platformuniquekey>") != -1) {
                    postUrl = postUrl.replace("<platformuniquekey>", URLEncoder.encode(m_androidId, "UTF-8"));
                }
                if (postUrl.indexOf("<aid>") != -1) {
                    postUrl = postUrl.replace("<aid>", URLEncoder.encode(m_androidId, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The post runs on its own thread so the caller does not wait on the network. The
            // thread reads postUrl when it runs, after every substitution above has been applied.
            Thread serviceManagerthread = new Thread() {
                @Override
                public void run() {
                    VservAdController vservController = new VservAdController(context);
                    vservController.sendDownloadNotificationToServer(postUrl, 2);
                }
            };

            serviceManagerthread.start();
        }
    }

    /**
     * The file is removed only if it exists, and the boolean returned by delete is ignored.
     */
    private void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists())
            file.delete();
    }
}
