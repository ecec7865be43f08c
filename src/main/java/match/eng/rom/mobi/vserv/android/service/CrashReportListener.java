/*
 * Supplies settings to the HockeyApp crash manager for the VservServiceManager. onCrashesFound
 * always returns true. The description is the device's HockeyApp log lines, and the user id is the
 * Android ID read through the manager's content resolver. The sent and not-sent callbacks do
 * nothing.
 */
package match.eng.rom.mobi.vserv.android.service;

import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.hockeyapp.android.CrashManagerListener;

final class CrashReportListener extends CrashManagerListener {
    private VservServiceManager manager;

    CrashReportListener(final VservServiceManager vsMgmt) {
        this.manager = vsMgmt;
    }

    @Override
    public final boolean onCrashesFound() {
        return true;
    }

    @Override
    public final String getDescription() {
        String logcat = "";
        try {
            // logcat -d dumps the current buffer and exits, and the filter HockeyApp:D *:S keeps
            // only HockeyApp-tagged lines at debug level or above. If the command or reading
            // fails, the empty string set above is returned.
            Process process = Runtime.getRuntime().exec(
                    "logcat -d HockeyApp:D *:S");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append(System.getProperty("line.separator"));
            }
            bufferedReader.close();
            logcat = log.toString();
        } catch (IOException e) {
        }

        return logcat;
    }

    @Override
    public final void onCrashesNotSent() {

    }

    @Override
    public final void onCrashesSent() {

    }

    @Override
    public final String getUserID() {
        return Settings.Secure.getString(manager.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
