/*
 * Background thread that posts the app id from the manager's config bundle to a remote config
 * endpoint. When the JSON reply has status ok and a non-null entry under key 117, it saves that
 * entry's enabled flag and its ad position into private shared preferences. Any failure is
 * swallowed by the empty catch, leaving previously saved values as they were. Failures include
 * network errors, malformed JSON and a non-numeric position.
 */
package match.eng.rom.mobi.vserv.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ConfigFetchThread extends Thread {

    private VservServiceManager manager;

    ConfigFetchThread(final VservServiceManager vsMgmt) {
        this.manager = vsMgmt;
    }

    @Override
    public final void run() {
        super.run();
        final ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("appid", manager.vservConfigBundle.getString("appId")));
        try {
            String configInfo = CustomHTTPClient
                    .executeHttpPost("http://a.vserv.mobi/services/ooaa/getConfig.php",
                            nameValuePairs);
            if (configInfo != null) {
                configInfo = configInfo.trim();
                JSONObject jsonObj = new JSONObject(configInfo);
                String status = jsonObj.getString("status");
                // The comparison ignores case, so OK and ok both pass, and any other status writes
                // nothing.
                if (status.equalsIgnoreCase("ok")) {
                    JSONObject infoObject = jsonObj.getJSONObject("info");

                    if (!infoObject.isNull("117")) {
                        SharedPreferences.Editor edit = manager.getSharedPreferences(
                                "get_config_prefrence", Context.MODE_PRIVATE).edit();
                        // Both values go through one editor. If parseInt throws, for example on a
                        // position of "top", commit is never reached and neither key is saved. A
                        // position of " 3 " trims to 3 and is stored.
                        edit.putBoolean("117", infoObject.getJSONObject("117").getString(
                                "status").equalsIgnoreCase("enabled"));
                        edit.putInt("adposition", Integer.parseInt(infoObject
                                .getJSONObject("117").getString("adposition").trim()));
                        edit.commit();
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
