package com.bi.mobile.plugins.phone;

import com.jph.takephoto.app.TakePhoto;

/**
 * 图片选择结果回调：takeSuccess(TResult)、takeFail(TResult, String)、takeCancel()
 */
public interface MPhotoCallback extends TakePhoto.TakeResultListener {
}
