/*
 * Runs a download dialog that fetches one archive through OkHttpUtils, extracts it with
 * ZipFileCallBack and reports each stage to an optional ZipCallBack as one of four int codes.
 * open() shows a prompt and waits for the update-now button, which checks external storage and
 * then calls fileDownLoad. openDownload() shows the dialog and starts fileDownLoad at once.
 * Download progress arrives in inProgress and extraction progress in getPrograss; both update the
 * same counter text and progress bar. The dialog cannot be cancelled until a download fails.
 */
package com.bi.mobile.syn;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bi.mobile.utils.FileHelper;
import com.torronex.hybridmobilelib.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class ZipFileDialog extends Dialog implements View.OnClickListener {

    /**
     * These codes are the only values passed to ZipCallBack.onSuccess and onFail.
     */
    public static final int DOWNLOWD_SUCCESS = 0x01;//下载成功
    public static final int DOWNLOAD_ERROR = 0x02; //下载失败
    public static final int UNZIP_SUCCESS = 0x03;//解压成功
    public static final int UNZIP_ERROR = 0x04; //解压失败
    /**
     * 更新提示标题
     */
    TextView updateTitle;
    /**
     * 更新提示描述
     */
    TextView updateDiscrap;
    /**
     * 下载数量，包括下载百分比
     */
    TextView downcount;
    /**
     * 稍后更新按钮
     */
    Button updateDelay;
    /**
     * 现在更新按钮
     */
    Button updateNow;
    /**
     * 更新进度条
     */
    ProgressBar updatePrograssbar;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 文件的总大小
     */
    private static double total;
    /**
     * 当前下载的字节数
     */
    private static double pos;

    private LoadZipFile zipFile;
    private SoftReference<Handler> softReference;
    private ZipCallBack zipCallBack;

    public interface ZipCallBack {
        void onSuccess(int successType);

        void onFail(int failType);
    }

    public void setZipCallBack(ZipCallBack zipCallBack) {
        this.zipCallBack = zipCallBack;
    }

    /**
     * Only this constructor sets zipFile, which fileDownLoad reads.
     */
    public ZipFileDialog(Context context, LoadZipFile zipFile) {
        this(context, R.style.Dialog);
        this.context = context;
        this.zipFile = zipFile;
    }

    public ZipFileDialog(Context context) {
        this(context, R.style.Dialog);
        this.context = context;
    }

    public ZipFileDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below exist only after onCreate, which runs when the dialog is first shown, so
        // any method that touches them must come after show().
        setContentView(R.layout.update_dialog);
        // 初始化内部控件
        downcount = this.findViewById(R.id.downcount);
        updateTitle = this.findViewById(R.id.update_title);
        updateTitle.setText("系统提示");
        updateDiscrap = this.findViewById(R.id.update_discrap);
        updateDiscrap.setText("文件下载");
        updatePrograssbar = this.findViewById(R.id.update_prograssbar);
        updateDelay = this.findViewById(R.id.update_delay);
        updateNow = this.findViewById(R.id.update_now);
        updateDelay.setOnClickListener(this);
        updateNow.setOnClickListener(this);
        // Failure paths turn cancelling back on so the user can close the dialog.
        setCancelable(false);
        // 默认设置进度条最大为100
        updatePrograssbar.setMax(100);
        // 设置他的位置居中
        windowDeploy();
    }

    /**
     * Sizes the window to 80% of the display width and 30% of its height. A 1080x1920 display
     * gives 864x576.
     */
    public void windowDeploy() {
        Window window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        wl.x = 0;
        wl.y = 0;
        wl.height = (int) (d.getHeight() * 0.3); // 设置dialog的高度为屏幕的0.3
        wl.width = (int) (d.getWidth() * 0.8); // 设置dialog的宽度为屏幕的0.8
        window.setAttributes(wl);
    }

    /**
     * 进行更新
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void doUpdate() {
        // The download starts only when external storage is mounted; otherwise DOWNLOAD_ERROR is
        // reported and the dialog becomes cancelable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 下载更新
            fileDownLoad();
        } else {
            if (zipCallBack != null) {
                zipCallBack.onFail(DOWNLOAD_ERROR);
            }
            downcount.setText("下载失败,请重新下载");
            setCancelable(true);
        }
    }

    public void fileDownLoad() {
        Log.e("MSG", "开始下载");
        // The file name is the last path segment of the URL: a URL ending in /res/data.zip gives
        // data.zip.
        int i = zipFile.loadUrl.lastIndexOf("/");
        final String apkName = zipFile.loadUrl.substring(i + 1, zipFile.loadUrl.length());
        zipFile.fileName = apkName;
        // savePath and fileName must be set here, before the ZipFileCallBack below is built,
        // because its constructor uses them as the target directory and file name.
        zipFile.savePath = FileHelper.getAppStorageDirectory(context) + "/apk/";
        File f = new File(zipFile.savePath + zipFile.fileName);
        // An existing copy is deleted. Otherwise the parent directories and an empty file are
        // created.
        if (f.exists()) {
            f.delete();
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
                // If the file cannot be created under the storage directory, the app files
                // directory is tried instead. A second failure is only logged, and the download
                // still starts.
                zipFile.savePath = FileHelper.getAppFiles(context) + "/apk/";
                File f1 = new File(zipFile.savePath + zipFile.fileName);
                if (f1.exists()) {
                    f1.delete();
                } else {
                    f1.getParentFile().mkdirs();
                }
                try {
                    f1.createNewFile();
                } catch (IOException e11) {
                    e11.printStackTrace();
                }
            }
        }
        OkHttpUtils
                .get()
                .url(zipFile.loadUrl)
                .build()
                .execute(new ZipFileCallBack(zipFile) {
                    @Override
                    public void onSuccess(File file) {
                        if (zipCallBack != null) {
                            zipCallBack.onSuccess(DOWNLOWD_SUCCESS);
                        }
                    }

                    @Override
                    public void onFail(String msg, Exception e) {
                        if (zipCallBack != null) {
                            zipCallBack.onFail(DOWNLOAD_ERROR);
                        }
                        downcount.setText("下载失败,请重新下载");
                        e.printStackTrace();
                        setCancelable(true);
                    }

                    @Override
                    public void getPrograss(float prograss, long total) {
                        // Extraction reuses the download counter and bar, so the title change is
                        // what tells the two phases apart.
                        updateTitle.setText("正在解压");
                        downcount.setText(KB2MB((long) (total * prograss)) + "/" + KB2MB(total));
                        updatePrograssbar.setProgress((int) (prograss * 100));
                        // Completion is reported only when the bytes written exactly reach the
                        // total from getZipTrueSize. At that point the archive is deleted and the
                        // dialog closes.
                        if (prograss == 1.0f) {
                            if (zipCallBack != null) {
                                zipCallBack.onSuccess(UNZIP_SUCCESS);
                            }
                            //删除压缩包
                            deleteZipFile(new File(zipFile.savePath + "/" + apkName));
                            dismiss();
                        }

                    }

                    @Override
                    public void unZipFail(String msg) {
                        // An extraction failure closes the dialog without changing its text,
                        // unlike a download failure, which keeps it open and cancelable.
                        if (zipCallBack != null) {
                            zipCallBack.onFail(UNZIP_ERROR);
                        }
                        dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        downcount.setText(KB2MB((long) (total * progress)) + "/" + KB2MB(total));
                        updatePrograssbar.setProgress((int) (progress * 100));
                    }
                });
    }

    /**
     * 打开更新dialog
     */
    public void open() {
        if (!this.isShowing()) {
            this.show();
        }

    }

    public void openDownload() {
        if (!this.isShowing()) {
            // show() runs onCreate the first time, so the views used next are only available after
            // this call.
            this.show();
            updateTitle.setText("正在下载");
            updateDiscrap.setVisibility(View.GONE);
            downcount.setVisibility(View.VISIBLE);
            updatePrograssbar.setVisibility(View.VISIBLE);
            updateDelay.setVisibility(View.GONE);
            updateNow.setVisibility(View.GONE);
            // This path starts the download without the storage-state check done in doUpdate.
            fileDownLoad();

        }

    }

    private void deleteZipFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        // update_delay just closes the dialog. update_now switches the layout to progress mode,
        // disables itself against a second tap, and starts doUpdate.
        int id = v.getId();
        if (id == R.id.update_delay) {
            dismiss();
        } else if (id == R.id.update_now) {
            updateTitle.setText("正在下载");
            updateDiscrap.setVisibility(View.GONE);
            downcount.setVisibility(View.VISIBLE);
            updatePrograssbar.setVisibility(View.VISIBLE);
            updateDelay.setVisibility(View.GONE);
            updateNow.setVisibility(View.GONE);
            updateNow.setClickable(false);
            doUpdate();
        }
    }

    /**
     * 字节数转换为合适的单位
     */
    public String KB2MB(long length) {
        // Uses the largest unit the length reaches, and drops the decimal once the value passes
        // 100. For example, 1536 gives 1.5 KB, 157286400 gives 150 MB and 512 gives 512 B.
        final long GB = 1024 * 1024 * 1024;
        final long MB = 1024 * 1024;
        final long KB = 1024;

        if (length >= GB) {
            return String.format("%.1f GB", length / (float) GB);
        }
        if (length >= MB) {
            float f = (float) length / MB;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        }
        if (length >= KB) {
            float f = (float) length / KB;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        }
        return String.format("%d B", length);
    }
}
