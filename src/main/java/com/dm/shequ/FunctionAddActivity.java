/*
 * Collects a new community activity and submits it to the server: topic, place, phone, begin, end
 * and registration dates, description, head count and an optional cover photo. Commit runs check,
 * which validates the form and copies each field into the shared func object. If a photo file
 * exists at path, uploadIMG uploads it first, stores the returned url and size in func and then
 * calls getData; otherwise getData runs directly. getData posts func as JSON under the
 * AddOrEditAction call and, on success, broadcasts SheQuREFRESHLIST and closes the screen. The
 * photo dialog writes path, and photo results reach TakePhotoUtil through onActivityResult.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.upload.UploadHandler;
import com.android.util.DateUtil;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.TakePhotoUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.view.TakePhotoDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;
import com.dm.model.Function;
import com.dm.service.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.time.DateDialog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *说明:新增活动
 */
@SuppressLint("ValidFragment")
public class FunctionAddActivity extends BaseActivity {
    @ViewInject(R.id.et_topic)
    private EditTextWithValidator et_topic;
    @ViewInject(R.id.et_location)
    private EditTextWithValidator et_location;
    @ViewInject(R.id.et_contact_phone)
    private EditTextWithValidator et_contact_phone;
    @ViewInject(R.id.tv_begin_time)
    private EditTextWithValidator tv_begin_time;
    @ViewInject(R.id.tv_end_time)
    private EditTextWithValidator tv_end_time;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.iv_image_add)
    private ImageView iv_image_add;
    @ViewInject(R.id.et_people_num)
    private EditText et_people_num;
    @ViewInject(R.id.et_deadline)
    private EditTextWithValidator et_deadline;
    private Context ctx;
    public TakePhotoUtil takePhotoUtil;// 用于拍照处理
    private TakePhotoDialog dialog;// 拍照对话框
    /**
     * Created once in onCreate and reused for every commit. check overwrites the form fields each
     * time, but cover image fields set by an earlier upload stay on it.
     */
    private Function func;
    /**
     * Target file for the camera or gallery result, set by the photo dialog. Commit uploads only
     * when a file actually exists here.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_functionadd);
        ctx = this;
        takePhotoUtil = new TakePhotoUtil(ctx);
        func = new Function();
        ViewUtils.inject(this);
        setView();

    }

    private void setView() {

    }

    @OnClick({ R.id.backbutton, R.id.commitButton, R.id.ll_end_time,
            R.id.tv_end_time, R.id.tv_begin_time, R.id.ll_begin_time,
            R.id.ll_deadline, R.id.et_deadline, R.id.ll_people_num,
            R.id.et_people_num, R.id.iv_image_add })
    public void onClick(View v) {
        Date nowDate = new Date();
        switch (v.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.commitButton:
                if (check()) {
                    // Existence is checked rather than trusting path alone, because path is
                    // assigned before the camera or picker runs. If that step was abandoned and no
                    // file was written, the form is submitted without a cover.
                    if (new File(path).exists()) {
                        uploadIMG(path);
                    } else {
                        getData(ctx);
                    }
                }
                break;
            case R.id.tv_begin_time:
            case R.id.ll_begin_time:
                // Each date dialog is given the field it belongs to, and tapping either the field
                // or its surrounding row opens it. A new dialog is built on each tap.
                DateDialog selectDateDialog2 = new DateDialog(ctx,
                        tv_begin_time);
                selectDateDialog2.show();

                break;
            case R.id.tv_end_time:
            case R.id.ll_end_time:
                DateDialog selectDateDialog = new DateDialog(ctx, tv_end_time);
                selectDateDialog.show();

                break;
            case R.id.et_deadline:
            case R.id.ll_deadline:
                DateDialog selectDateDialog3 = new DateDialog(ctx, et_deadline);
                selectDateDialog3.show();

                break;
            case R.id.et_people_num:
            case R.id.ll_people_num:
                showNoDialog();
                break;
            case R.id.iv_image_add:
                showTakePhotoDialog();
                break;
        }
    }

    /**
     * 人数选择 0~8 0（不限制）
     */
    private void showNoDialog() {
        final String[] items = { "0人(不限制)", "1", "2", "3", "4", "5", "6", "7",
                "8" };
        AlertDialog.Builder imageViewDialog = new AlertDialog.Builder(this);
        imageViewDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Entry 0 is a label, so it is mapped to "0" for no limit. The other entries are
                // already digit strings, so for example which 3 stores "3".
                if (which == 0) {
                    et_people_num.setText("0");
                } else {
                    et_people_num.setText(items[which]);
                }

            }

        });

        imageViewDialog.create().show();
    }

    private boolean check() {
        // valid comes from BaseActivity. On failure, func is left untouched and nothing is sent.
        if (!valid(this)) {
            return false;
        }
        func.setAreaID(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
                "areaID"));
        // userID falls back to "1" when no value is stored.
        func.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
                "userID", "1"));
        func.setActionName(StringUtil.getEditTextString(et_topic));
        func.setActionAddr(StringUtil.getEditTextString(et_location));
        func.setTel(StringUtil.getEditTextString(et_contact_phone));
        func.setActionBeginTime(StringUtil.getEditTextString(tv_begin_time));
        func.setActionEndTime(StringUtil.getEditTextString(tv_end_time));
        func.setRegistrationEndTime(StringUtil.getEditTextString(et_deadline));
        func.setActionContent(StringUtil.getEditTextString(et_content));
        func.setMaxNumPeople(StringUtil.getEditTextString(et_people_num));

        return true;
    }

    /**
     * 拍照
     */
    private void showTakePhotoDialog() {
        // The dialog and its listener are created once and reused, so later shows keep the same
        // handler.
        if (dialog == null) {
            dialog = new TakePhotoDialog(ctx);
            dialog.setOnDialogListener(new OnDialogListener() {

                @Override
                public void onSelect(View v) {
                    // A fresh name is chosen on every button press, including cancel, which then
                    // clears it. The name is the 14-digit yyyyMMddHHmmss timestamp plus .png.
                    path = Constant.KUAIXINROOT
                            + File.separator
                            + DateUtil.getDate("yyyyMMddHHmmss")
                            + ".png";
                    switch (v.getId()) {
                        case R.id.btn_take_photo:
                            // Request code 1006 here and 1007 below must match the codes
                            // onActivityResult forwards to takePhotoUtil.
                            takePhotoUtil.takePhoto(path,
                                    1006,
                                    new TakePhotoUtil.PhotoResultCallback() {

                                        @Override
                                        public void onResult(Bitmap bm) {
                                            LogUtil.i("指针");
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            "file://"
                                                                    + path,
                                                            iv_image_add,
                                                            UtilTools.getOptions(
                                                                    false,
                                                                    false));
                                        }
                                    });
                            break;
                        case R.id.btn_pick_photo:
                            takePhotoUtil.takePhoto(path,
                                    1007,
                                    new TakePhotoUtil.PhotoResultCallback() {

                                        @Override
                                        public void onResult(Bitmap bm) {
                                            LogUtil.i("来到这里来了");
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            "file://"
                                                                    + path,
                                                            iv_image_add,
                                                            UtilTools.getOptions(
                                                                    false,
                                                                    false));
                                        }
                                    });
                            break;
                        case R.id.btn_cancel:
                            // Cancel clears path, dropping the name chosen above.
                            path = "";
                            break;

                        default:
                            break;
                    }

                }
            });
            dialog.show();
        } else {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 1006 to 1008 are handed to takePhotoUtil; other results go only to the
        // superclass.
        switch (requestCode) {
            case 1006:
                takePhotoUtil.onActivityResult(requestCode, resultCode, data);
                break;
            case 1007:
                takePhotoUtil.onActivityResult(requestCode, resultCode, data);
                break;
            case 1008:
                takePhotoUtil.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 上传封面图片
     */
    private void uploadIMG(String path) {
        // The progress dialog is dismissed in both callbacks: after the try block on success, and
        // directly on failure.
        UIUtil.showProgressDialog(ctx, null);

        BGYVolley.uploadFile(ctx, path, Url.REQUEST_URL_ROOT_UPLOAD
                + "?&UploadType=1", new UploadHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                try {
                    String srt2 = new String(responseBody, "UTF-8");
                    LogUtil.i(srt2);

                    JSONObject jo = new JSONObject(srt2);
                    // On ret "0", the returned url, height and width are stored on func as strings
                    // and the form submit is chained from here, so the activity is only created
                    // once the cover is uploaded.
                    if (jo.optString("ret").equals("0")) {
                        JSONObject info = jo.getJSONObject("info");
                        func.setCoverImg(info.optString("url"));
                        func.setCoverImg_height(info.optString("height"));
                        func.setCoverImg_width(info.optString("width"));
                        getData(ctx);
                    } else {
                        // A non-zero ret only logs err. The user gets no message and the form is
                        // not submitted.
                        String err = jo.optString("err");
                        LogUtil.i(err);

                    }
                } catch (Exception e) {
                    // Reached on bad JSON or a missing info object, since getJSONObject throws
                    // when the key is absent.
                    e.printStackTrace();
                    UIUtil.showToast(ctx, "上传图片失败");
                }
                UIUtil.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                UIUtil.showToast(ctx, "上传图片失败");
                UIUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * The ctx parameter shadows the field; both callers pass the field.
     */
    private void getData(Context ctx) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fun", "AddOrEditAction");
        // fastjson serializes func whole under key w, so each non-null property set by check and
        // uploadIMG is sent.
        map.put("w", JSON.toJSONString(func));
        LogUtil.i(JSON.toJSONString(func));
        BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jo = new JSONObject(response);
                            if (jo.optString("ret").equals("0")) {
                                // FragmentC listens for this broadcast and re-reads its cached
                                // announcement when it arrives; finish then closes the form.
                                Intent intent = new Intent("SheQuREFRESHLIST");
                                sendBroadcast(intent);
                                UIUtil.showToast(ctx, "新增活动成功");
                                finish();
                            } else {
                                String err = jo.optString("err");
                                // Server errors show err and keep the form open, so the user can
                                // correct it and commit again.
                                UIUtil.showToast(ctx, err);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIUtil.showToast(ctx, "数据解析错误");
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only show a toast, and the form stays open for another
                        // commit.
                        UIUtil.showToast(ctx, "通讯错误请重试");
                    }
                });
    }
}
