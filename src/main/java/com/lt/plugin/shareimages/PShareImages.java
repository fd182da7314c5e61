/*
 * Collects up to nine images from http or https URLs and hands them, with optional text, to one
 * fixed external share screen. share runs the version check, keeps the activity in a field and
 * starts shareNext. shareNext handles one URL per call and calls itself again from the
 * asynchronous download and save callbacks, so URLs are processed strictly one after another in
 * list order. A progress dialog is created at the first downloadable URL and passed along the
 * chain. When the list ends or nine images are saved, shareToWeChat dismisses the dialog and
 * launches the send intent.
 */
package com.lt.plugin.shareimages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ShareHandler;

import java.util.ArrayList;
import java.util.List;

public class PShareImages implements ShareHandler {
    /**
     * -1 means not yet looked up; getWeChatVersion fills it once and then reuses it.
     */
    private int wechatVersionCode = -1;
    private PluginActivity activity;
    @Override
    public void share(PluginActivity activity,String text,List<String> imgUrls) {
        if(!activity.checkVersion(23,true)){
            PluginUtils.showMessage(activity,ShareImagesResources.StringResources.plugin_shareimages_mn);
            return;
        }
        this.activity=activity;
        shareNext(text,imgUrls,0,new ArrayList<Uri>(),null);
    }

    private void shareNext(final String text, final List<String> imgUrls, final int nextIndex, final ArrayList<Uri> uris,final MaterialDialog progressDialog){
        // Stops on a null or empty list, past the last index, or once nine URIs are saved; entries
        // that are skipped or fail to load don't count toward the nine.
        if(imgUrls==null||imgUrls.size()==0||nextIndex>=imgUrls.size()||uris.size()>=9){
            shareToWeChat(text,uris,progressDialog);
            return;
        }
        String url=imgUrls.get(nextIndex);
        if(!(URLUtil.isHttpUrl(url)||URLUtil.isHttpsUrl(url))){
            //继续下一条
            shareNext(text,imgUrls,nextIndex+1,uris,progressDialog);
            return;
        }
        // Non-http entries return before this point, so the dialog only appears if at least one
        // URL is actually downloaded.
        MaterialDialog dialog=progressDialog;
        if(dialog==null) {
            dialog=new MaterialDialog.Builder(activity)
                    .title(ShareImagesResources.StringResources.plugin_shareimages_share_to_tm)
                    .content(ShareImagesResources.StringResources.plugin_shareimages_share_to_dm)
                    .progress(false, 0, true)
                    .cancelable(false)
                    .show();
        }
        final MaterialDialog dialog1=dialog;
        dialog.setMaxProgress(imgUrls.size());
        //http/https地址则加载
        Ion.with(activity)
            .load(url).asBitmap()
            .setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap bitmap) {
                    if(bitmap!=null){
                        //加载成功
                        Bitmap scaledBitmap=PluginUtils.scaleBitmap(bitmap, 800, 2400);
                        PluginUtils.saveBitmap(activity, scaledBitmap, new ResultCallback<Uri>() {
                            @Override
                            public void onResult(Uri uri) {
                                uris.add(uri);
                                dialog1.setProgress(nextIndex+1);
                                //继续下一条
                                shareNext(text,imgUrls,nextIndex+1,uris,dialog1);
                            }
                        });
                        return;
                    }
                    //继续下一条
                    shareNext(text,imgUrls,nextIndex+1,uris,dialog1);
                }
            });
    }

    private void shareToWeChat(String text,ArrayList<Uri> uris,MaterialDialog progressDialog){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        // Nothing to send when there is no text and no image was saved; the dialog is already
        // dismissed above.
        if(TextUtils.isEmpty(text)&&uris.size()==0){
            return;
        }
        //跳转到微信
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if(uris.size()>0){
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            if(Build.VERSION.SDK_INT>=24){
                try{
                    // Replaces the process-wide VM policy with one built from defaults, which has
                    // no checks enabled, before the URIs leave the app; if that throws, a toast is
                    // shown and nothing is sent.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                }catch (Exception e){
                    Toast.makeText(activity,"StrictMode Policy Error", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        if(!TextUtils.isEmpty(text)){
            intent.putExtra("Kdescription", text);
            // The text also goes to the clipboard only when the installed package's version code
            // is at least 1320; a missing package gives 0 and skips this.
            if(getWeChatVersion(activity)>=1320){
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // 将文本内容放到系统剪贴板里
                    cmb.setPrimaryClip(ClipData.newPlainText(null,text));
                    // 提醒用户
                    int top= (int) (activity.getResources().getDisplayMetrics().density*60);
                    Toast toast=Toast.makeText(activity, ShareImagesResources.StringResources.plugin_shareimages_text_copied, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, top);
                    toast.show();
                }
            }
        }
        try {
            activity.startActivity(intent);
        }catch (Exception e){
            // Reached when the package or its share screen can't be started.
            Toast.makeText(activity, ShareImagesResources.StringResources.plugin_shareimages_wx_not_install,Toast.LENGTH_SHORT).show();
        }
    }

    private int getWeChatVersion(Context context){
        // The result, including 0 for a missing package, is cached for this object's lifetime, so
        // an install made later isn't noticed.
        if(wechatVersionCode>=0)return wechatVersionCode;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            wechatVersionCode=pi != null ? pi.versionCode : 0;
        }catch (Exception e){
            wechatVersionCode=0;
            e.printStackTrace();
        }
        return wechatVersionCode;
    }
}
