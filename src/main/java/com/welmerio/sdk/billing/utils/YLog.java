/*
 * Sends log lines to Android's Log and, for tags found in the Category table, also queues them to
 * a background HandlerThread that POSTs each one over HTTP to a service on the local device.
 * Loading the class builds the single YLog instance. That instance starts the thread, binds the
 * static handler to it and reads the SENDLOG switch from res/Game.ini in the app's data directory.
 * The n* methods look up the tag's numeric code and pack the level, tag, code and text into a
 * Message. handleMessage unpacks it on the log thread and calls postLog, so the caller never waits
 * on the network.
 */
package com.welmerio.sdk.billing.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;

/**
 * Write Log message
 *
 */
public class YLog implements Handler.Callback {

    /**
     * Owned by the one instance built in the static block; its looper drives handleMessage for
     * every queued log.
     */
    private HandlerThread logThread = new HandlerThread("YstenGameLog");
    /**
     * Set once by the constructor; sendToHandler posts to it, so every n* call relies on class
     * initialization having finished.
     */
    private static Handler handler;
    /**
     * Built before the static block runs, since static initializers run in textual order.
     */
    private static Category category = new Category();
    /**
     * Starts on; this initializer must stay above the static block, or it would run after the
     * constructor and overwrite the value read from Game.ini.
     */
    private static boolean sendLogEnabled = true;
    static {
        // Runs once, on first use of the class; GlobalData.mContext must already be set, because
        // the constructor reads its files directory.
        new YLog();
    }

    private YLog() {
        logThread.start();
        // Passing this makes handleMessage the callback, run on logThread rather than on the
        // thread that logs.
        handler = new Handler(this.logThread.getLooper(), this);
        // Uses the parent of getFilesDir(), which is the app's data directory, not the files
        // directory itself.
        String path = GlobalData.mContext.getFilesDir().getParent() + "/res/Game.ini";
        Properties p = new Properties();
        FileInputStream inProperties = null;
        // Any failure to open or read the file is swallowed below, leaving sendLogEnabled at true.
        try {
            inProperties = new FileInputStream(new File(path));
            p.load(inProperties);
            // Only the first character of SENDLOG counts: "1" or "1abc" turns sending on, anything
            // else turns it off. A missing or empty SENDLOG leaves sending on, as a missing file does.
            String sendLog = p.getProperty("SENDLOG", "");
            sendLog = sendLog.isEmpty() ? "1" : sendLog.substring(0, 1);
            if (sendLog.equals("1")) {
                sendLogEnabled = true;
            } else {
                sendLogEnabled = false;
            }
            d("YLog", "sendLog = " + sendLogEnabled + ", p = " + sendLog);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (inProperties != null) {
                    inProperties.close();
                }
            } catch (IOException e) {
            }
        }
        d("YLog", "init YstenLog");
    }

    /**
     * Maps each known tag string to the numeric code sent in the URL; the n* methods forward only
     * tags present in codeByTag.
     */
    public static class Category {
        public static String AppMgmt = "AppMgmt";
        public static String WebApp = "WebApp";
        public static String Multimedia = "Multimedia";
        public static String InputMethod = "InputMethod";
        public static String Service = "Service";
        public static String Security = "Security";
        public static String ResourceLoad = "ResourceLoad";
        public static String Upgrade = "Upgrade";
        public static String AppLog = "AppLog";
        public static String BootCheck = "BootCheck";
        public static String NetworkSetting = "NetworkSetting";
        public static String Launcher = "Launcher";
        public static String SystemSetting = "SystemSetting";
        public static String AndroidDownload = "AndroidDownload";

        public static String VersionId = "VersionId";
        public static String BootUpDuration = "BootUpDuration";
        public static String AppList = "AppList";
        public static String NetworkType = "NetworkType";
        public static String Partitions = "Partitions";
        public static String UserOperation = "UserOperation";

        public static String GameSdkStart = "GameSdkStart";
        public static String GameSdkActivite = "GameSdkActivite";
        public static String GameSdkBilling = "GameSdkBilling";
        public static String GameSdkCost = "GameSdkCost";
        public static String GameSdkExit = "GameSdkExit";
        public static String GameSdkFreq = "GameSdkFreq";


        private int appMgmtCode = 301;
        private int webAppCode = 302;
        private int multimediaCode = 303;
        private int inputMethodCode = 304;
        private int serviceCode = 305;
        private int securityCode = 306;
        private int resourceLoadCode = 320;
        private int upgradeCode = 330;
        private int appLogCode = 334;
        private int bootCheckCode = 340;
        private int networkSettingCode = 341;
        private int launcherCode = 345;
        private int systemSettingCode = 350;
        private int androidDownloadCode = 351;

        private int versionIdCode = 360;
        private int bootUpDurationCode = 361;
        private int appListCode = 362;
        private int networkTypeCode = 363;
        private int partitionsCode = 364;
        private int userOperationCode = 365;

        /**
         * All six game SDK tags share code 501, so the server tells them apart only by the tag in
         * the URL path.
         */
        private int gameSdkStartCode = 501;
        private int gameSdkActiviteCode = 501;
        private int gameSdkBillingCode = 501;
        private int gameSdkCostCode = 501;
        private int gameSdkExitCode = 501;
        private int gameSdkFreqCode = 501;

        /**
         * Filled once in the constructor; a tag missing here is logged locally but never sent.
         */
        private HashMap<String, Integer> codeByTag = new HashMap<String, Integer>();
        private Category() {
            this.codeByTag.put(AndroidDownload, this.androidDownloadCode);
            this.codeByTag.put(AppList, this.appListCode);
            this.codeByTag.put(AppLog, this.appLogCode);
            this.codeByTag.put(AppMgmt, this.appMgmtCode);
            this.codeByTag.put(BootCheck, this.bootCheckCode);
            this.codeByTag.put(BootUpDuration, this.bootUpDurationCode);
            this.codeByTag.put(InputMethod, this.inputMethodCode);
            this.codeByTag.put(Launcher, this.launcherCode);
            this.codeByTag.put(Multimedia, this.multimediaCode);
            this.codeByTag.put(NetworkSetting, this.networkSettingCode);
            this.codeByTag.put(NetworkType, this.networkTypeCode);
            this.codeByTag.put(Partitions, this.partitionsCode);
            this.codeByTag.put(ResourceLoad, this.resourceLoadCode);
            this.codeByTag.put(Security, securityCode);
            this.codeByTag.put(Service, serviceCode);
            this.codeByTag.put(SystemSetting, this.systemSettingCode);
            this.codeByTag.put(Upgrade, upgradeCode);
            this.codeByTag.put(UserOperation, this.userOperationCode);
            this.codeByTag.put(VersionId, this.versionIdCode);
            this.codeByTag.put(WebApp, this.webAppCode);

            this.codeByTag.put(GameSdkStart, this.gameSdkStartCode);
            this.codeByTag.put(GameSdkActivite, this.gameSdkActiviteCode);
            this.codeByTag.put(GameSdkBilling, this.gameSdkBillingCode);
            this.codeByTag.put(GameSdkCost, this.gameSdkCostCode);
            this.codeByTag.put(GameSdkExit, this.gameSdkExitCode);
            this.codeByTag.put(GameSdkFreq, this.gameSdkFreqCode);

        }
    }

    /**
     * @param what: 0 DEBUG, 1 INFO, 2, WARNING, 3 ERROR, 4 CRITICAL
     * @param module tag of the log
     * @param appId code of the module
     * @param message log text
     * @return -1 failure, 0 success
     */
    private static int postLog(final int what, final String module, final int appId, final String message) {
        // Stays -1 unless the first response line is exactly "0"; every exception below is caught
        // and also leaves -1.
        int ret = -1;
        URL prodUrl = null;
        OutputStreamWriter out = null;
        BufferedReader inBuffer = null;
        HttpURLConnection conn = null;

        try {
            String url = "http://127.0.0.1:8087/logup/" + what + "/" + appId + "/" + module;

            prodUrl = new URL(url);
            conn = (HttpURLConnection)prodUrl.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Only the connect step is bounded, to 3 seconds; this runs on the single log thread,
            // so a slow server delays later queued logs, not the caller.
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("POST");

            // The message text is the whole request body, encoded as UTF-8.
            out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            out.write(message);
            out.flush();

               inBuffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
               // Only the first reply line is read; an empty body gives null, which fails the "0"
               // check.
               String result = inBuffer.readLine();
               if ("0".equals(result)) {
                ret = 0;
               }
        } catch (UnsupportedEncodingException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Each resource closes in its own try, so one failing close does not skip the others.
            try {
                if (inBuffer != null) {
                    inBuffer.close();
                }
            } catch (IOException e) {
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }

            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }

        }

        // handleMessage ignores this value, so a failed post is dropped without retry.
        return ret;
    }

    private static void sendToHandler(int what, String module, int appId, String message) {
        // obtain(handler) takes a pooled Message and sets the handler as its target.
        Message msg = Message.obtain(handler);
        msg.what = what;
        // arg1 duplicates the code, but handleMessage reads the code from the Bundle instead.
        msg.arg1 = appId;
        Bundle data = new Bundle();
        // The keys are "tag" for the tag text and "module" for the numeric code; handleMessage
        // must read the same keys.
        data.putString("tag", module);
        data.putInt("module", appId);
        data.putString("msg", message);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Logs locally at error level, then sends level 4, which postLog's doc calls CRITICAL; it
     * returns 0 whether or not anything was queued.
     */
    public static int nc(String module, String message) {
        YLog.e(module, message);
        if (sendLogEnabled) {
            // An unknown tag gives null here, so the message is only logged locally.
            Integer moduleId = category.codeByTag.get(module);
            if (moduleId != null) {
                sendToHandler(4, module, moduleId, message);
            }
        }
        return 0;
    }

    /**
     * Same flow as nc, with local debug output and level 0.
     */
    public static int nd(String module, String message) {
        YLog.d(module, message);
        if (sendLogEnabled) {
            Integer moduleId = category.codeByTag.get(module);
            if (moduleId != null) {
                sendToHandler(0, module, moduleId, message);
            }
        }
        return 0;
    }

    /**
     * Same flow, with local info output and level 1.
     */
    public static int ni(String module, String message) {
        YLog.i(module, message);
        if (sendLogEnabled) {
            Integer moduleId = category.codeByTag.get(module);
            if (moduleId != null) {
                sendToHandler(1, module, moduleId, message);
            }
        }
        return 0;
    }

    /**
     * Same flow, with local warning output and level 2.
     */
    public static int nw(String module, String message) {
        YLog.w(module, message);
        if (sendLogEnabled) {
            Integer moduleId = category.codeByTag.get(module);
            if (moduleId != null) {
                sendToHandler(2, module, moduleId, message);
            }
        }
        return 0;
    }

    /**
     * Same flow, with local error output and level 3.
     */
    public static int ne(String module, String message) {
        YLog.e(module, message);
        if (sendLogEnabled) {
              Integer moduleId = category.codeByTag.get(module);
            if (moduleId != null) {
                sendToHandler(3, module, moduleId, message);
            }
        }
        return 0;
    }

    // I. None Module Related
    public static void v(String module, String message) {
           // These wrappers go only to android.util.Log and never to the network, whatever the
           // tag.
           Log.v(module, message);
    }

    public static void d(String module, String message) {
          Log.d(module, message);
    }

    public static void i(String module, String message) {
           Log.i(module, message);
    }

    public static void w(String module, String message) {
           Log.w(module, message);
    }

    public static void e(String module, String message) {
           Log.e(module, message);
    }

    // derive message with module
    public static void v(String module, String derive, String message) {
           // The derive text goes in brackets before the message: derive "Pay" and message "ok"
           // give "[Pay] ok" under the module tag.
           Log.v(module, "[" + derive + "] " + message);
    }

    public static void d(String module, String derive, String message) {
           Log.d(module, "[" + derive + "] " + message);
    }

    public static void i(String module, String derive, String message) {
           Log.i(module, "[" + derive + "] " + message);
    }

    public static void w(String module, String derive, String message) {
           Log.w(module, "[" + derive + "] " + message);
    }

    public static void e(String module, String derive, String message) {
           Log.e(module, "[" + derive + "] " + message);
    }


    /* (non-Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on logThread, one message at a time in the order they were sent.
        d("YLog", "get message:" + msg.what);
        // Levels 0 to 4 share one path; any other what is ignored.
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                Bundle data = msg.getData();
                String module = data.getString("tag");
                int appId = data.getInt("module");
                String message = data.getString("msg");
                i("YLog", "what = " + msg.what + ", tag = " + module + ", module = " + appId + ", message = " + message);

                postLog(msg.what, module, appId, message);
                break;
            }

            default: {
                break;
            }
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // because Handler is not subclassed here.
        return false;
    }

}
