/*
 * Wraps the WeChat open SDK for login, webpage sharing and payment, all sent through the API
 * object that AppContext provides. It also shows a popup guiding the user to follow an account in
 * WeChat. getInstance returns null after a toast when WeChat is not installed, so callers must
 * null-check; otherwise it returns one lazily created instance. The popupWindow field tracks the
 * follow popup: a call while it is showing returns it, and a detach listener clears the field so
 * the next call builds a new one.
 */
package com.lorrilia.mmd.common.util;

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

public final class WxHelper {
    private static WxHelper instance;
    /**
     * Target shortest side, in pixels, for share thumbnails; decodeThumbnail divides the image's
     * shortest side by this value to get the sample size.
     */
    private int thumbSize = 150;

    private PopupWindow popupWindow;

    private WxHelper() {
    }

    @Nullable
    public static WxHelper getInstance() {
        // The install check runs on every call, before the singleton is touched, so a null return
        // never creates an instance.
        if (!IntentHelper.isWeChatInstalled()) {
            ToastUtils.showToast("你当前未安装微信");
            return null;
        }
        if (instance == null) {
            synchronized (WxHelper.class) {
                if (instance == null) {
                    instance = new WxHelper();
                }
            }
        }
        return instance;
    }

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mmd";
        // Sends the auth request and returns at once; nothing in this method waits for the reply.
        AppContext.getWxApi().sendReq(req);
    }

    public void shareWebpage(@NonNull String webUrl, String title, String description, @DrawableRes int thumbId, boolean toSession) {

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;

        WXMediaMessage webpageMessage = new WXMediaMessage(webpageObject);
        webpageMessage.title = title;
        webpageMessage.description = description;
        Bitmap thumbBitmap = decodeThumbnail(thumbId, thumbSize);
        webpageMessage.thumbData = compressBitmap(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of the share request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = webpageMessage;
        // toSession chooses a chat session; otherwise the page is posted to the timeline.
        req.scene = (toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
        AppContext.getWxApi().sendReq(req);
    }

    public void pay(@NonNull WxPayRequest request) {
        // Copies the WxPayRequest fields one to one into the SDK's PayReq; none is checked or
        // computed here.
        PayReq payReq = new PayReq();
        payReq.appId = request.getAppid();
        payReq.partnerId = request.getPartnerid();
        payReq.prepayId = request.getPrepayid();
        payReq.packageValue = request.getPackageValue();
        payReq.nonceStr = request.getNoncestr();
        payReq.timeStamp = request.getTimestamp();
        payReq.sign = request.getSign();

        AppContext.getWxApi().sendReq(payReq);
    }

    public PopupWindow showFollowPopup(@NonNull final Activity activity, String name, @NonNull View targetView) {
        // While a popup is showing, that same popup is returned, so repeated calls do not stack
        // popups.
        if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
            return popupWindow;
        }

        View contentView = LayoutInflater.from(activity).
                inflate(R.layout.pop_user_contact, null, false);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView desc = (TextView) contentView.findViewById(R.id.tv_desc);
        TextView desc1 = (TextView) contentView.findViewById(R.id.tv_desc1);

        TextView enter = (TextView) contentView.findViewById(R.id.tv_enter);

        title.setText("已复制微信公众号【" + name + "】");
        desc.setText("点击下方【去微信】>点击搜索框>粘贴>搜索>关注");
        desc1.setText("关注成功后即可了解最新动态哦");
        enter.setText("去微信");

        popupWindow = new CustomPopupWindow.Builder().setContext(activity).
                setContentView(contentView).
                setParentView(targetView).
                setHeight((int) activity.getResources().getDimension(R.dimen.pop_add_qq_wx_height)).
                setWidth((int) activity.getResources().getDimension(R.dimen.pop_common_margin_width)).
                setGravity(Gravity.CENTER).
                build()
                .buildPopupWindow();

        // Captures this popup so the detach listener clears the field only if it still points
        // here. A late detach of an older popup then cannot null out a newer one.
        final PopupWindow shownPopup = popupWindow;
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (popupWindow == shownPopup) {
                    popupWindow = null;
                }
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before leaving for WeChat.
                if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                IntentHelper.openWeChat((Context) activity);
            }
        });

        return popupWindow;
    }

    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 50 of 100 to keep the thumbnail bytes small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    private Bitmap decodeThumbnail(@DrawableRes int thumbId, int thumbSize) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // A bounds-only decode reads the image size without allocating pixels.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(AppContext.getInstance().getResources(), thumbId, decodeOptions);
        int minSideLength = Math.min(decodeOptions.outWidth, decodeOptions.outHeight);
        decodeOptions.inJustDecodeBounds = false;
        // Integer division sets the sample size. Example: 600×450 with thumbSize 150 gives 450/150
        // = 3, which BitmapFactory rounds down to a power of two, 2, yielding 300×225. A shortest
        // side under 150 gives 0, which BitmapFactory treats as 1, so the image decodes at full
        // size.
        decodeOptions.inSampleSize = minSideLength / thumbSize;
        return BitmapFactory.decodeResource(AppContext.getInstance().getResources(), thumbId, decodeOptions);
    }
}
