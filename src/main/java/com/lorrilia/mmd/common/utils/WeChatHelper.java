/*
 * Wraps the WeChat open SDK calls the app makes: login authorization, webpage sharing and payment,
 * plus a popup that prompts the user to open WeChat. Each request is built as an SDK request
 * object and sent through the API object from AppContext.getWxApi(). The helper is a lazily
 * created singleton, but getInstance returns null whenever WeChat is not installed, so callers
 * must null-check it. Sharing decodes a downsampled drawable thumbnail and compresses it to JPEG
 * bytes. The popup is kept in a field so that repeated calls reuse one that is already visible.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.WxPayRequest;

import java.io.ByteArrayOutputStream;

/**
 * 微信类
 *
 */

public final class WeChatHelper {

    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static WeChatHelper instance;

    /**
     * Target shortest side, in pixels, used to work out the thumbnail downsampling factor.
     */
    private int thumbSize = 150;

    private PopupWindow popupWindow;

    private WeChatHelper() {

    }

    @Nullable
    public static WeChatHelper getInstance() {
        // Checked on every call, before the singleton is looked at, so the toast and null result
        // happen even when an instance already exists.
        if (!RouteUtils.isWeChatInstalled()) {
            ToastUtils.showToast("你当前未安装微信");
            return null;
        }
        if (instance == null) {
            synchronized (WeChatHelper.class) {
                if (instance == null) {
                    instance = new WeChatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 发送授权请求
     */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The state string travels with the request and is returned
        // with the authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "mmd";
        AppContext.getWxApi().sendReq(req);
    }

    /**
     * 分享网页
     *
     * @param webpageUrl url
     * @param title      标题
     * @param desc       描述
     * @param res        图标
     * @param isSession  是否是发送给好友
     */
    public void shareWebpage(@NonNull String webpageUrl, String title, String desc,
                             @DrawableRes int res, boolean isSession) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = desc;
        Bitmap thumb = decodeThumbnail(res, thumbSize);
        msg.thumbData = bitmapToBytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // When isSession is true the page is sent to a friend's chat; otherwise it is posted to
        // the timeline scene.
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        AppContext.getWxApi().sendReq(req);
    }

    /**
     * 发送微信支付请求
     *
     * @param request 微信支付请求
     */
    public void pay(@NonNull WxPayRequest request) {
        //调起微信支付
        PayReq req = new PayReq();
        // Each field is copied one-to-one from WxPayRequest. The sign value covers these fields,
        // so they are passed through unchanged.
        req.appId = request.getAppid();
        req.partnerId = request.getPartnerid();
        req.prepayId = request.getPrepayid();
        req.packageValue = request.getPackageValue();
        req.nonceStr = request.getNoncestr();
        req.timeStamp = request.getTimestamp();
        req.sign = request.getSign();
        AppContext.getWxApi().sendReq(req);
    }

    public PopupWindow showFollowPopup(@NonNull Activity activity, String wx, @NonNull View view) {
        // A popup that is already showing is returned as is, so repeated calls don't stack popups;
        // its text is not updated to the new wx value.
        if (ObjectHelper.isNotEmptyCollection(popupWindow)
                && popupWindow.isShowing()) {
            //如果当前popupWindow显示则不进行dismiss操作;
            return popupWindow;
        }

        View layout = LayoutInflater.from(activity).inflate(R.layout.pop_wx_contact, null, false);
        TextView title = (TextView) layout.findViewById(R.id.tv_title);
        ImageView enter = (ImageView) layout.findViewById(R.id.iv_enter);

        title.setText("已复制微信公众号【" + wx + "】");

        // Height and width come from dimension resources. The PopupWindow returned by show() is
        // stored in the field and returned.
        popupWindow = new PopWindowController.Builder()
                .setContext(activity)
                .setContentView(layout)
                .setParentView(view)
                .setHeight((int) activity.getResources().getDimension(R.dimen.pop_add_qq_wx_height))
                .setWidth((int) activity.getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER)
                .build()
                .show();
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before switching to WeChat; the check skips a popup that is
                // null or already dismissed.
                if (ObjectHelper.isNotEmptyCollection(popupWindow)
                        && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                RouteUtils.openWeChat((Context) activity);
            }
        });
        return popupWindow;
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the thumbnail data small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
        return output.toByteArray();
    }

    private Bitmap decodeThumbnail(@DrawableRes int resId, int size) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image bounds into options and does not allocate pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId, options);

        final int minSideLength = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // Example: a 600x450 drawable with size 150 gives 450/150 = 3, which BitmapFactory rounds
        // down to the power of two 2, so the result is 300x225. A shorter side under 150 gives 0,
        // and the image is decoded at full size.
        options.inSampleSize = minSideLength / size;
        return BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId, options);
    }

}
