/*
 * Checks the dialogs shown over a freshly opened home screen. The first-run agreement dialog must
 * lead to the agreement page. When the served "update" version differs from the installed one, an
 * update dialog appears, and confirming it starts the download service, which ends with an install
 * intent. The update test restores the original version in a finally block so other tests see no
 * update.
 */
package com.talratix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.talratix.AppTest;
import com.talratix.R;
import com.talratix.app.TopNewsApplication;
import com.talratix.http.DownloadService;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.AboutUsActivity;
import com.talratix.widgets.EULAUpdateDialog;
import com.talratix.widgets.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The first-run user agreement, the update check and its download. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest extends AppTest {

    @Test
    public void theFirstRunAgreementOpensTheAgreementPageAndNoUpdateOrToastIsShownForTheSameVersion() {
        MainActivity main = toHome();
        // The served version matches the installed one, so within 1000 neither an update dialog
        // nor any toast may appear. assertFalse passes only if the condition stays false for the
        // whole wait.
        assertFalse(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog || ShadowToast.shownToastCount() > 0, 1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof EULAUpdateDialog && dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView()).contains("用户协议与隐私政策"));
        // The look button must dismiss the agreement dialog as well as open AboutUsActivity.
        dialog.findViewById(R.id.look).performClick();
        assertFalse(dialog.isShowing());
        AboutUsActivity page = next(main, AboutUsActivity.class);
        assertTrue(text(page.getWindow().getDecorView()).contains("用户协议与隐私政策"));
        // The agreement page's WebView must have loaded the privacy address from the app's string
        // resources.
        assertEquals(page.getString(R.string.about_us_privacy_url), shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndItsUpdateIsDownloadedAndInstalled() {
        JsonObject update = server.config().getAsJsonObject("update");
        String installed = update.get("version").getAsString();
        // Any version other than the installed one counts as newer here. The original value is
        // saved above so finally can put it back.
        update.addProperty("version", "2");
        try {
            MainActivity main = toHome();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Fixes the order of the dialog's text: title, the served description, then the three
            // buttons.
            assertEquals("发现新版本\n" + update.get("description").getAsString() + "\n取消\n立即更新\n忽略此版本\n",
                    text(dialog.getWindow().getDecorView()));
            // The dialog must be wider than three quarters of the window. With integer division, a
            // 1080-wide window gives 810.
            assertTrue(dialog.getWindow().getDecorView().getWidth() > main.getWindow().getDecorView().getWidth() * 3 / 4);
            dialog.findViewById(R.id.update_confirm).performClick();
            assertFalse(dialog.isShowing());
            Application app = RuntimeEnvironment.getApplication();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            // Robolectric does not run a started service by itself. The service is therefore built
            // with the captured intent and given startCommand with flags 0 and start id 1.
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
            Intent[] install = new Intent[1];
            // Drains every activity started on the application and keeps the last ACTION_VIEW one,
            // which is the install request. The one-element array lets the lambda store it.
            assertTrue(waitFor(() -> {
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) {
                        install[0] = i;
                    }
                }
                return install[0] != null;
            }));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(TopNewsApplication.getCachePath(), "TalratixTopNews.apk");
            // The saved APK's length must equal the server's declared filesize, which shows the
            // whole file was written.
            assertEquals(update.get("filesize").getAsLong(), apk.length());
        } finally {
            update.addProperty("version", installed);
        }
    }
}
