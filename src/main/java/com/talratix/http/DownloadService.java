/*
 * Downloads an update APK from the URL in a start intent, writes it to one fixed file in the app
 * cache, and then hands that file to the system installer. onStartCommand shows the progress
 * notification and starts one worker thread through downFile, guarded by the downloading flag. The
 * worker writes the file and posts messages to downloadHandler, which runs on the main thread: 0
 * carries a percentage, 1 means done, 2 means failure. The notification id 101, the file field and
 * the "updating" preferences link the steps, and installApk ends the service after starting the
 * install.
 */
package com.talratix.http;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.talratix.R;
import com.talratix.app.TopNewsApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {
    /**
     * Obtained in onCreate, which runs before any onStartCommand, so the handler and
     * setupNotification can use it.
     */
    private NotificationManager mNotificationManager;
    Notification mNotification;
    /**
     * Every download writes to this one path and overwrites the previous one.
     */
    final String CACHE_FILE_PATH = TopNewsApplication.getCachePath() + "/TalratixTopNews.apk";
    /**
     * Read and written only on the main thread: set in onStartCommand, cleared by downloadHandler
     * on success or failure so that a later start can download again.
     */
    boolean downloading = false;
    /**
     * Expected APK size in bytes, from the start intent, used as the denominator for the progress
     * percentage.
     */
    long totalSize;
    /**
     * Assigned by the worker thread before it posts message 1; installApk reads it afterwards on
     * the main thread.
     */
    File file;

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    @Override
    public void onDestroy() {
        // Clears the same preferences file as installApk, so the "updating" state is reset however
        // the service stops; commit writes it synchronously before the service goes away.
        getSharedPreferences("updating", MODE_PRIVATE).edit().clear().commit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check is needed because a restarted sticky service receives a null intent; a
        // missing or empty URL does nothing.
        if (intent != null && intent.getStringExtra("updateUrl") != null && intent.getStringExtra("updateUrl").length() > 0) {
            totalSize = intent.getLongExtra("totalSize", 0);
            setupNotification(0);//设置notification

            // A repeated start while a download runs only refreshes totalSize and the
            // notification, and starts no second thread.
            if (!downloading)//防止点击重和检查当前是否已经在下载的代码
            {
                downloading = true;
                downFile(intent.getStringExtra("updateUrl"));
            }

        }

        // The default result asks the system to recreate the service if it is killed, which is
        // where the null intent in the check above comes from.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created when the service is constructed on the main thread, so messages sent from the
     * download thread are handled there.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://对进度更新
                    setupNotification(msg.arg1);
                    break;
                case 1://下载完成之后发起安装的intent
                    downloading = false;
                    setupNotification(100);
                    // The new Handler posts to the current (main) looper; the one-second delay
                    // keeps the 100% notification visible before id 101 is removed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mNotificationManager.cancel(101);
                        }
                    }, 1000);
                    // Called right away, in parallel with the delayed cancel; installApk also
                    // stops the service.
                    installApk();//安装App
                    break;
                case 2://下载失败的代码就直接取消通知，并提示出错
                    downloading = false;
                    mNotificationManager.cancel(101);
                    Toast.makeText(DownloadService.this, "下载更新出错", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }

    };

    private void downFile(final String httpUrl) {
        Log.i(">>>>>>>>>>>>>>", "启动下载线程");
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(httpUrl);
                    // Only a connect timeout is set; reads have no timeout here.
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    // Any status other than 200, including redirects, falls to the else branch and
                    // is reported as a failure with message 2.
                    if (conn.getResponseCode() == 200) {//判断http的回应状态是否为200
                        is = conn.getInputStream();//获得服务器返回的流数据
                        if (is != null) {
                            long total = 0;
                            int lastProgress = 0;
                            file = new File(CACHE_FILE_PATH);//创建存储下载的文件
                            fos = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            while ((ch = is.read(buf)) != -1) {
                                total += ch;
                                fos.write(buf, 0, ch);

                                // The percentage is computed in double, so integer division does
                                // not round it to zero. Example: totalSize 1,000,000 and total
                                // 50,000 gives 5, which exceeds 0+3, so 5 is sent; the next update
                                // needs more than 8, that is 9%. The notification therefore moves
                                // in steps of about four points.
                                if ((int) ((double) total * 100 / totalSize) > lastProgress + 3) {
                                    lastProgress = (int) ((double) total * 100 / totalSize);
                                    Message msg = downloadHandler.obtainMessage(0);
                                    msg.arg1 = (int) ((double) total * 100 / totalSize);
                                    msg.sendToTarget();
                                }
                            }
                            fos.close();
                            fos.flush();
                        }
                        is.close();
                        System.out.println("已经下载完成");
                        // Sent only after the whole stream has been read and written, so
                        // installApk finds a complete file.
                        downloadHandler.sendEmptyMessage(1);
                    } else {
                        downloadHandler.sendEmptyMessage(2);
                    }
                } catch (MalformedURLException e) {
                    // Both exception paths send the same failure message as a non-200 response.
                    downloadHandler.sendEmptyMessage(2);
                    e.printStackTrace();
                } catch (IOException e) {
                    downloadHandler.sendEmptyMessage(2);
                    e.printStackTrace();
                } finally {
                    // Runs on success as well, so streams closed earlier are closed again;
                    // closeQuietly swallows any IOException from that.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Accepts null, because the finally block runs even when the stream was never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void installApk() {
        // Clears the "updating" state before the installer takes over, since the app may be
        // replaced while it runs.
        getSharedPreferences("updating", MODE_PRIVATE).edit().clear().commit();
        AppUtils.installApp(file);
        // Stops the service once installation has been requested; onDestroy then clears the
        // preferences again.
        stopSelf();
    }

    private void setupNotification(int progress) {
        //设置升级图标
        //建造notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        // Below 100 the notification is ongoing and cannot be swiped away; at 100 it becomes
        // removable and is cancelled when tapped.
        if (progress < 100) {
            builder.setAutoCancel(false);
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
            builder.setOngoing(false);
        }
        builder.setShowWhen(false);
        builder.setContentTitle("下载中..." + progress + "%");
        builder.setProgress(100, progress, false);
        mNotification = builder.build();
        // Reusing id 101 replaces the previous notification instead of adding a new one, and the
        // handler cancels by that same id.
        mNotificationManager.notify(101, mNotification);

    }

}
