/*
 * Wraps a video chat message for the Tencent IM SDK, either around a received TIMMessage or by
 * building a new one from a file under the external storage DCIM folder. When shown, it reads the
 * first element as a TIMVideoElem and renders by send status. While sending, it shows the local
 * snapshot. Once sent, it shows a cached snapshot or downloads it by UUID, and makes the bubble
 * clickable so the video is fetched into the cache and opened in VideoActivity. Other statuses add
 * no bubble content, and the base Message supplies the bubble, clearing and status views.
 */
package com.obderel.flteacher.im.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.activity.VideoActivity;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.im.utils.FileUtil;
import com.obderel.flteacher.im.utils.MediaUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频消息
 */

public class VideoMessage extends Message {

    /**
     * Tag for the Log.e lines written when a snapshot or video download fails.
     */
    private static final  String TAG = "VideoMessage";

    /**
     * 构造函数
     * @param message
     */
    public VideoMessage(TIMMessage message){
        // Wraps an existing message as is; showMessage later assumes its element 0 is a
        // TIMVideoElem.
        this.message = message;
    }

    /**
     * 构造函数
     * @param filePath
     */
    public VideoMessage(String filePath){
        // filePath is taken relative to the DCIM folder of external storage, and the same full
        // path is rebuilt for the video, the thumbnail and the duration; for example
        // "Camera/a.mp4" becomes the storage root plus "/DCIM/Camera/a.mp4".
        this.message = new TIMMessage();

        TIMVideoElem elem = new TIMVideoElem();
        //设置视频本地路径
        elem.setVideoPath(Environment.getExternalStorageDirectory().getPath() + "/DCIM" + File.separator +filePath);
        //设置视频快照本地路径
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStorageDirectory().getPath() + "/DCIM" + File.separator +filePath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // The snapshot file is named from the current time in yyyyMMdd_HHmmss form. When no
        // thumbnail can be created, no snapshot file, height or width is set.
        if (bitmap != null) {
            elem.setSnapshotPath(FileUtil.createFile(bitmap, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
        }

        // The snapshot type is set to the fixed string PNG and the video type to MP4, independent
        // of the file's contents.
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setType("PNG");
        if (bitmap != null) {
            snapshot.setHeight(bitmap.getHeight());
            snapshot.setWidth(bitmap.getWidth());
        }
        TIMVideo video = new TIMVideo();
        video.setType("MP4");

        // The duration is read by MediaUtil from the same full path that was given to
        // setVideoPath.
        video.setDuaration(MediaUtil.getInstance().getDuration(Environment.getExternalStorageDirectory().getPath() + "/DCIM" + File.separator +filePath));
        elem.setSnapshot(snapshot);
        elem.setVideo(video);
        // This is the only element added, so it becomes element 0, which both showMessage and
        // MessageFactory read to pick how the message is handled.
        message.addElement(elem);
    }



    /**
     * 将消息显示在界面上
     * @param viewHolder
     * @param context
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person){
        //设计自定义气泡，需要去除原先气泡
        viewHolder.rightMessage.setBackgroundResource(0);
        viewHolder.leftMessage.setBackgroundResource(0);
        // Inflated without a parent; it is attached to the bubble only in the Sending and SendSucc
        // branches below.
        View bubbleContent = LayoutInflater.from(context).inflate(R.layout.video_massage_chat, null);
        final ImageView videoPlay = (ImageView) bubbleContent.findViewById(R.id.video_play_iv);
        final ImageView videocircle = (ImageView) bubbleContent.findViewById(R.id.imageView);
        final ProgressBar sending_ps = (ProgressBar) bubbleContent.findViewById(R.id.sending_ps);
        // Empties the bubble and drops its click listener so that a reused view holder shows
        // nothing from an earlier message before this one's content is added.
        clearView(viewHolder, context, defcolor, person);
        //显示快照
        final TIMVideoElem e = (TIMVideoElem) message.getElement(0);
        switch (message.status()){
            case Sending:
                // While sending, the snapshot is read from the local path set by the file
                // constructor; a missing or undecodable file leaves the image unset.
                Bitmap snapShot = BitmapFactory.decodeFile(e.getSnapshotPath(), new BitmapFactory.Options());
                if(snapShot != null)videoPlay.setImageBitmap(snapShot);
                getBubbleView(viewHolder, context, defcolor, person).addView(bubbleContent);
                break;
            case SendSucc:
                final  TIMSnapshot snapshot = e.getSnapshotInfo();
                // Cached snapshots are keyed by UUID. A hit decodes from the cache path, while a
                // miss downloads into that same path and decodes on success; on error only a log
                // line is written.
                if(FileUtil.isCacheFileExist(snapshot.getUuid())){
                    Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options());
                    if(bitmap != null)videoPlay.setImageBitmap(bitmap);
                }else{
                    snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "get snapshot failed. code: " + i +" errmsg: " + s);
                        }
                        @Override
                        public void onSuccess() {
                            Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options());
                            if(bitmap != null)videoPlay.setImageBitmap(bitmap);
                        }
                    });
                }

                //显示视频
                setVideoEvent(viewHolder, e, context, defcolor, person,sending_ps,videocircle);
                getBubbleView(viewHolder, context, defcolor, person).addView(bubbleContent);
                break;
            // Other statuses, such as SendFail, add no bubble content, but showStatus below still
            // updates the indicators.
            default:
                break;
        }
        showStatus(viewHolder);
    }

    /**
     * 获取会话摘要
     * @return
     */
    @Override
    public String getSummary(){
        return "[小视频]";
    }

    /**
     * 保存消息
     */
    @Override
    public void save(){

    }

    /**
     * Opens VideoActivity with the value under the extra "path"; the caller passes the cache file
     * path here, not the raw UUID. A null context does nothing.
     */
    private void showVideo(String uuid, Context context){
        if(context != null) {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("path", uuid);
            context.startActivity(intent);
        }
    }

    /**
     * Each click resolves the cache path from the video UUID. If the file is missing, it hides
     * imageViews, shows the progress bar and downloads the video, then on success restores both
     * views and opens the player. If the file is already cached, it opens the player at once.
     */
    private void setVideoEvent(ChatAdapter.ViewHolder viewHolder, final TIMVideoElem e, final Context context, int defcolor, TeacherBean person, final ProgressBar sending_ps, final ImageView imageViews){
        getBubbleView(viewHolder, context, defcolor, person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示视频
                final String uuid = e.getVideoInfo().getUuid();
                if(!FileUtil.isCacheFileExist(uuid)){
                    imageViews.setVisibility(View.GONE);
                    sending_ps.setVisibility(View.VISIBLE);
                    e.getVideoInfo().getVideo(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "get video failed. code: " + i +" errmsg: " + s);
                        }

                        @Override
                        public void onSuccess() {
                            imageViews.setVisibility(View.VISIBLE);
                            sending_ps.setVisibility(View.GONE);
                            showVideo(FileUtil.getCacheFilePath(uuid), context);
                        }
                    });
                }else{
                    showVideo(FileUtil.getCacheFilePath(uuid), context);
                }
            }
        });
    }
}
