/*
 * Invitation screen: an editable text field starts with a fixed default message, and each of three
 * share targets sends the field's current text. The two WeiXinService targets use the IWXAPI
 * instance created and registered in onCreate; they pass true for the timeline target and false
 * for the chat target. The SMS target hands the text to the system messaging app. Every target
 * first checks the field; if the check fails, the field shakes and a toast appears instead of a
 * share.
 */
package com.dm.shequ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.Animations.AnimationsUtil;
import com.android.Animations.Techniques;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Constant;
import com.dm.service.WeiXinService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@ContentView(R.layout.activity_invite)
public class InviteActivity extends BaseActivity {
    Context ctx;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(ctx, Constant.weiChatAPPId, false);
        api.registerApp(Constant.weiChatAPPId);

        // Binds the layout from @ContentView and the text field; setView writes into that field,
        // so it must come after this call.
        ViewUtils.inject(this);
        setView();
    }

    private void setView() {
        // Prefills a default invitation that the user may edit before sharing.
        et_content
                .setText("\u4eab\u53d7\u793a\u4f8b\u82b1\u56ed\u4f18\u8d28\u7269\u4e1a\u670d\u52a1\u3001\u67e5\u770b\u5c0f\u533a\u516c\u544a\u3001\u90bb\u91cc\u4ea4\u6d41\u3001\u5468\u8fb9\u8d2d\u7269\uff0c\u9a6c\u4e0a\u4e0b\u8f7dAPP\u5495\u54e9\u793e\u533a http://app.example/invite ");
    }

    /**
     * Each target has a button and a surrounding layout, and both ids fall through to the same
     * case.
     */
    @OnClick(value = { R.id.backbutton, R.id.btn_weixin, R.id.btn_weixinpengyouquan,
            R.id.btn_sms, R.id.weixinlayout, R.id.quanlayout, R.id.smslayout })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.quanlayout:
            case R.id.btn_weixinpengyouquan:
                if (StringUtil.isNotNullOrEmpty(et_content)) {
                    // Only the timeline target checks the client version before sharing; if the
                    // check returns false, nothing is sent from here.
                    if (WeiXinService.checkWXVersion((Activity) ctx, api)) {
                        WeiXinService.shareToWX((Activity) ctx, api, et_content.getText().toString(),
                                true);
                    }
                } else {
                    AnimationsUtil.with(Techniques.Shake).duration(700).playOn(et_content);
                    UIUtil.showToast(ctx, "请填写邀请语句");
                }
                break;
            case R.id.weixinlayout:
            case R.id.btn_weixin:
                if (StringUtil.isNotNullOrEmpty(et_content)) {
                    WeiXinService.shareToWX((Activity) ctx, api, et_content.getText().toString(),
                            false);
                } else {
                    AnimationsUtil.with(Techniques.Shake).duration(700).playOn(et_content);
                    UIUtil.showToast(ctx, "请填写邀请语句");
                }
                break;
            case R.id.smslayout:
            case R.id.btn_sms:
                if (StringUtil.isNotNullOrEmpty(et_content)) {
                    // smsto: with no number lets the user pick the recipient in the messaging app,
                    // and sms_body carries the text.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    intent.putExtra("sms_body", et_content.getText().toString());
                    startActivity(intent);
                } else {
                    AnimationsUtil.with(Techniques.Shake).duration(700).playOn(et_content);
                    UIUtil.showToast(ctx, "请填写邀请语句");
                }
                break;
        }

    }
}
