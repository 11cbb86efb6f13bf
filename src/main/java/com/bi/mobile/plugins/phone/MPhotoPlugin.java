/*
 * Cordova plugin that opens the host activity's photo picker and shows the outcome as toasts. When
 * it initializes, it registers itself with the activity as the MPhotoCallback, so the host
 * activity must be a BaseActivity. The "choice" action asks that activity to show the picker on
 * the UI thread. The activity then calls takeSuccess, takeFail or takeCancel.
 */
package com.bi.mobile.plugins.phone;

import com.bi.mobile.activity.BaseActivity;
import com.bi.mobile.utils.ToastUtils;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.base.BaseCordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片选择插件
 */
public class MPhotoPlugin extends BaseCordovaPlugin implements MPhotoCallback {
    public static final String TAG = MPhotoPlugin.class.getSimpleName();

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        ((BaseActivity) cordova.getActivity()).setMPhonePluginCallback(this);
    }

    @Override
    public void execute(String method, JSONObject data, CallbackContext callbackContext) throws JSONException {
        // The callbackContext is never answered. Results appear only as the toasts below.
        if ("choice".equals(method)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) cordova.getActivity()).showPhoto();
                }
            });
        }
    }

    /*--------------------------start of MPhotoCallback methods---------------------------*/
    @Override
    public void takeSuccess(TResult result) {
        List<TImage> tImages = result.getImages();
        // Expects at least one image. The toast shows only the first image's original path and the
        // total count.
        ToastUtils.toast(cordova.getActivity(), "path:[" + tImages.get(0).getOriginalPath() + "]\tsize:[" + tImages.size() + "]");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtils.toast(cordova.getActivity(), "错误[" + msg + "]");
    }

    @Override
    public void takeCancel() {
        ToastUtils.toast(cordova.getActivity(), "取消");
    }
    /*--------------------------end of MPhotoCallback methods---------------------------*/
}
