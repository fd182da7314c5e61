/*
 * Opens video URLs in a player activity and manages embedded player views for a plugin bridge.
 * handleUrl and play start VideoAliActivity with the URL and options as extras. addPlayer adds a
 * VideoPlayerView to the activity and returns its numeric id, and the control methods broadcast an
 * action code together with that id. Every bridge method first initializes the player SDK, once
 * per instance. Player ids come from a static counter shared by all instances.
 */
package com.lt.plugin.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.UrlHandler;

import org.json.JSONObject;

public class Video implements UrlHandler {

    private boolean sdkInitialized=false;

    @Override
    public boolean handleUrl(Context context, String url) {
        if(TextUtils.isEmpty(url))return false;
        try{
            Uri uri=Uri.parse(url);
            String path = uri.getPath()!=null?uri.getPath().toLowerCase():"";
            if(!TextUtils.isEmpty(path)&&(path.endsWith(".mp4")||path.endsWith(".m3u8")||path.endsWith(".flv"))||"rtmp".equals(uri.getScheme())){
                // This path doesn't call initSdk.
                Intent intent=new Intent(context, VideoAliActivity.class);
                intent.putExtra("v_url",url);
                context.startActivity(intent);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void play(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        Intent intent=new Intent(activity, VideoAliActivity.class);
        intent.putExtra("v_url",arguments.optString("url",""));
        intent.putExtra("v_title",arguments.optString("title",""));
        intent.putExtra("v_cover",arguments.optString("cover",""));
        // Both flags default to true when the key is absent.
        intent.putExtra("v_fullscreen",arguments.optBoolean("fullscreen",true));
        intent.putExtra("v_autoplay",arguments.optBoolean("autoplay",true));
        intent.putExtra("v_theme",arguments.optString("theme",""));
        activity.startActivity(intent);
    }

    public void addPlayer(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        int top=arguments.optInt("top",0);
        int left=arguments.optInt("left",0);
        int width=arguments.optInt("width",-1);
        int height=arguments.optInt("height",-1);
        // Non-positive offsets become 0 rather than being converted.
        top=top>0?dpToPx(activity,top):0;
        left=left>0?dpToPx(activity,left):0;
        // A negative size becomes MATCH_PARENT and 0 stays 0. Example: width 100 at density
        // 2.0 gives 200px.
        width=width>0?dpToPx(activity,width):width<0?AbsoluteLayout.LayoutParams.MATCH_PARENT:0;
        height=height>0?dpToPx(activity,height):height<0?AbsoluteLayout.LayoutParams.MATCH_PARENT:0;
        AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams(width,height,left,top);
        //创建播放器
        VideoPlayerView videoPlayerView=new VideoPlayerView(activity);
        activity.addPluginView(videoPlayerView,layoutParams);
        // Pre-increment makes the first id 1, which is why the other methods reject ids below 1;
        // the id is set after the view is added.
        videoPlayerView.setId(++playerIdSeq);
        //设置皮肤
        videoPlayerView.setTheme(VideoPlayerView.toTheme(arguments.optString("theme","")));
        // The id is sent as a string; when e is true the same callback is also handed to the view.
        PluginBridge.sendResult(0,""+playerIdSeq,callback,true);
        if(arguments.optBoolean("e",false)){
            videoPlayerView.setCallback(callback);
        }
    }

    public void removePlayer(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        // This method reads the key p, while resource reads player.
        int p=arguments.optInt("p",0);
        if(p<1){
            return;
        }
        activity.removePluginView(p);
    }

    public void resource(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        int p=arguments.optInt("player",0);
        if(p<1){
            return;
        }
        // Action 1 carries a new url, title, cover and theme for an existing player through the
        // same control intent.
        Intent intent=buildControlIntent(p);
        intent.putExtra("v_action",1);
        intent.putExtra("v_url",arguments.optString("url",""));
        intent.putExtra("v_title",arguments.optString("title",""));
        intent.putExtra("v_cover",arguments.optString("cover",""));
        intent.putExtra("v_theme",arguments.optString("theme",""));
        activity.sendBroadcast(intent);
    }

    public void start(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        int p=arguments.optInt("p",0);
        if(p<1){
            return;
        }
        Intent intent=buildControlIntent(p);
        intent.putExtra("v_action",5);
        activity.sendBroadcast(intent);
    }

    public void pause(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        int p=arguments.optInt("p",0);
        if(p<1){
            return;
        }
        Intent intent=buildControlIntent(p);
        intent.putExtra("v_action",6);
        activity.sendBroadcast(intent);
    }

    public void stop(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        int p=arguments.optInt("p",0);
        if(p<1){
            return;
        }
        Intent intent=buildControlIntent(p);
        intent.putExtra("v_action",7);
        activity.sendBroadcast(intent);
    }

    public void fullScreen(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        initSdk(activity);
        int p=arguments.optInt("p",0);
        if(p<1){
            return;
        }
        Intent intent=buildControlIntent(p);
        intent.putExtra("v_action",8);
        activity.sendBroadcast(intent);
    }

    /**
     * Static, so ids stay unique across Video instances and, since the counter only grows, aren't
     * reused after a player is removed.
     */
    private static int playerIdSeq=0;

    private Intent buildControlIntent(int playerId){
        // No target component is set, so any receiver registered for this action string gets it;
        // the id tells players apart.
        Intent intent=new Intent("v_action_xplayer");
        intent.putExtra("v_player_id",playerId);
        return intent;
    }

    private void initSdk(Context context){
        // Per-instance flag; the application context is passed so the SDK doesn't hold the
        // activity.
        if(sdkInitialized)return;
        AliVcMediaPlayer.init(context.getApplicationContext());
        sdkInitialized=true;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to nearest: 15dp at density 1.5 gives 22.5 + 0.5 = 23px.
        return (int)(dp * scale + 0.5f);
    }
}
