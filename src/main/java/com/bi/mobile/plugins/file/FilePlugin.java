/*
 * Cordova plugin that downloads a remote file into the app data directory. For the "download"
 * action it reads the URL and an optional relative target, and splits the target into folder and
 * name. It refuses targets that resolve outside the data directory and prepares an empty
 * destination file. It then starts an asynchronous OkHttpUtils GET whose MFileCallback reports
 * success or error back to the JavaScript callback as a status/message JSON object.
 */
package com.bi.mobile.plugins.file;

import com.bi.mobile.utils.FileHelper;
import com.bi.mobile.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.base.BaseCordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class FilePlugin extends BaseCordovaPlugin {

    @Override
    public void execute(String method, JSONObject data, CallbackContext callbackContext) throws JSONException {
        if ("download".equals(method)) {
            download(data, callbackContext);
        }
    }

    /**
     * 文件下载
     */
    public void download(JSONObject data, final CallbackContext callbackContext) {
        String remoteFileAddr = null;
        final String baseDir = FileHelper.getAppDataPath(cordova.getActivity());
        String saveDir = baseDir;
        // The default file name is the current time in milliseconds, used when target is blank.
        String saveFileName = System.currentTimeMillis() + "";
        try {
            remoteFileAddr = data.getString("remoteFileAddr");
            String target = data.getString("target");
            if (StringUtils.isNotBlank(target)) {
                // Example: target "docs/a.pdf" gives lastIndex 4, so the folder becomes baseDir +
                // "docs/" and the name becomes "a.pdf". With no slash, lastIndex is -1, the folder
                // part is empty and the whole target becomes the name.
                int lastIndex = target.lastIndexOf("/");
                saveDir = saveDir + target.substring(0, lastIndex + 1);
                saveFileName = target.substring(lastIndex + 1);
            }

            File f = new File(saveDir + saveFileName);
            try {
                // Comparing canonical paths rejects targets that resolve outside baseDir, for
                // example ones that climb out with "..".
                if (!isInsideDir(baseDir, f)) {
                    showError(callbackContext, "invalid target: " + target);
                    return;
                }
            } catch (IOException e) {
                showError(callbackContext, e.getMessage());
                return;
            }
            // An existing file is deleted so the download writes a fresh copy. Otherwise the
            // missing parent folders and an empty file are created first.
            if (f.exists()) {
                f.delete();
            } else {
                f.getParentFile().mkdirs();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    showError(callbackContext, e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }
        } catch (JSONException e) {
            showError(callbackContext, e.getMessage());
            e.printStackTrace();
            return;
        }
        // Runs asynchronously, so download returns before the transfer ends. The callback writes
        // to saveDir plus saveFileName.
        OkHttpUtils.get().url(remoteFileAddr).build().execute(new MFileCallback(saveDir, saveFileName) {
            @Override
            public void success(File file) {
                JSONObject resp = new JSONObject();
                try {
                    resp.put("status", "1");
                    resp.put("message", "文件下载成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(resp);
            }

            @Override
            public void error(Call call, Exception e) {
                showError(callbackContext, e.getMessage());
            }
        });
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops "/data/app" from matching "/data/app2/x". The base folder
        // itself also fails the check, so it is rejected as a target.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * 错误回显
     */
    public void showError(CallbackContext callbackContext, String errorMsg) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("status", "0");
            resp.put("message", errorMsg);
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
        callbackContext.error(resp);
    }
}
