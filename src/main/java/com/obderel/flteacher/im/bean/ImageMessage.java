/*
 * Wraps a TIM image message for the chat list: one constructor adopts a received message, and the
 * others build an outgoing one holding a single image element for a local file. showMessage draws
 * the bubble by send status. While sending, it decodes a local thumbnail with getThumb. Once sent,
 * it loads the server thumbnail, registers the large image URL in the shared ImageCache and wires
 * the bubble's click to open ImageViewActivity with that URL. save downloads the original image
 * into the downloads directory, and navToImageview downloads into the cache path, guarded by
 * isDownloading.
 */
package com.obderel.flteacher.im.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.activity.ImageViewActivity;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.im.utils.FileUtil;
import com.obderel.flteacher.im.utils.ImageCache;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.util.List;

/**
 * 图片消息展示类
 */
public class ImageMessage extends Message {
    private static final String TAG = "ImageMessage";
    /**
     * True from the moment navToImageview starts a cache download until either callback of that
     * download runs; while true, it blocks a second download on this instance.
     */
    private boolean isDownloading;

    public ImageMessage(TIMMessage message) {

        this.message = message;
    }

    public ImageMessage(String path) {
        // Builds an outgoing image with isOri false, so the element gets level 1.
        this(path , false);
    }

    /**
     * 图片消息构造函数
     */
    public ImageMessage(String path , boolean isOri) {
        // Element level is 0 when isOri is true and 1 otherwise.
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    /**
     * Clears the bubble before drawing; Sending and SendSucc each add an image, other states add
     * none, and showStatus runs in every case.
     */
    @Override
    public void showMessage( final ChatAdapter.ViewHolder viewHolder,final Context context, int parentsCircleId, TeacherBean currentTeacher) {
        clearView(viewHolder,context,parentsCircleId,currentTeacher);
        viewHolder .rightMessage.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
        viewHolder .leftMessage.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
        final TIMImageElem e  = (TIMImageElem) message.getElement(0);


        // These resets override the bubble drawables set just above, so image messages show with
        // no bubble background.
        viewHolder .rightMessage.setBackgroundResource(0);
        viewHolder .leftMessage.setBackgroundResource(0);
        switch (message.status()){
            case Sending:
                // The thumbnail is decoded on the calling thread from the local file; if getThumb
                // returns null, the ImageView shows nothing.
                ImageView imageView = new ImageView(TeacherApplication.getContext());
                final Bitmap b = getThumb(e.getPath());
                imageView.setImageBitmap(b);
                clearView(viewHolder,context,parentsCircleId,currentTeacher);
                getBubbleView(viewHolder,context,parentsCircleId,currentTeacher).addView(imageView);
                break;
            case SendSucc:
                // Thumb entries add a network-loaded view; Large entries register their URL in
                // ImageCache and set the bubble's click handling.
                for (final TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {
                        showThumb(viewHolder,image.getUrl(),context,parentsCircleId,currentTeacher);
                    } else if (image.getType() == TIMImageType.Large) {
                        ImageCache.getintis().addImage(image.getUrl());
                        final String uuid = image.getUuid();
                        setImageEvent(viewHolder,uuid,context,parentsCircleId,currentTeacher);
                        // A View keeps a single OnClickListener, so this listener replaces the one
                        // setImageEvent set on the same bubble just before.
                        getBubbleView(viewHolder,context,parentsCircleId,currentTeacher).setOnClickListener(new  View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // An empty large URL shows a please-wait toast; otherwise the
                                // viewer opens only if ImageCache lists at least one image.
                                if(!TextUtils.isEmpty(image.getUrl()))
                                {
                                    //新开一个Acitivity看图
                                    List<String> list = ImageCache.getintis().getlistImage();
                                    if(list.size()>0){
                                        ImageViewActivity.launch(context, image.getUrl());
                                    }
                                }
                                else
                                {
                                    Toast.makeText(context,"图片正在下载中，请稍后再试....",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }

                }
                break;
            default:break;
        }
        showStatus(viewHolder);
    }


    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public void save() {
        // Only the Original-type image is fetched. Its bytes are written as <uuid>.jpg through
        // FileUtil under the downloads directory name, with a toast for the result. Null data
        // shows no toast, and errors are only logged.
        final TIMImageElem e  = (TIMImageElem) message.getElement(0);

        for (final TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();
                image.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int code, String errmsg) {
                        Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + errmsg);
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        if (data != null) {
                            if (FileUtil.createFile(data, uuid +".jpg", Environment.DIRECTORY_DOWNLOADS)) {
                                Toast.makeText(TeacherApplication.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TeacherApplication.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }


       }

    /**
     * Decodes a local image scaled toward 198 px on its longer side, reading only the bounds first
     * so that sizing allocates no pixels.
     */
    private Bitmap getThumb(String path){
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int width= options.outWidth;
        final int height= options.outHeight;
        int x, y;
        // The target size keeps the aspect ratio: a 1000x500 image gives x = 198 and y = 500 * 198
        // / 1000 = 99.
        if (options.outWidth > options.outHeight) {
            x = 198;
            y = height * x / width ;
        } else {
            y = 198;
            x = width * y / height;
        }
        int inSampleSize = 1;

        // Continuing the 1000x500 example, the halves are 500 and 250. The loop doubles to 2 (250
        // > 99, 500 > 198), then to 4 (125 > 99, 250 > 198), and stops at 4 because 62 is not
        // above 99, so the decode is 250x125.
        if (height > y || width > x) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > y && (halfWidth / inSampleSize) > x) {
                inSampleSize *= 2;
            }
        }
            // The second pass decodes pixels at the chosen sample size, and the EXIF orientation
            // then picks a rotation; an IOException from reading EXIF leaves the result null.
            try {
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                Matrix mat = new Matrix();
                Bitmap bmp = BitmapFactory.decodeFile(path, options);
                ExifInterface exif = new ExifInterface(path);
                // Only 90, 180 and 270 degree orientations are handled; any other value keeps the
                // identity matrix.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mat.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mat.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mat.postRotate(270);
                        break;
                }

                // Applies the rotation matrix to the whole decoded bitmap with filtering on.
                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            } catch (IOException e) {
                // thumbnail stays null
            }

        return bitmap;
    }

    /**
     * Adds a new ImageView to the bubble and loads the thumbnail URL into it asynchronously,
     * showing bg_noimg until the image arrives.
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, String filename ,Context context, int parentsCircleId, TeacherBean currentTeacher){
        ImageView imageView = new ImageView(TeacherApplication.getContext());

        AsyncLoadImage.displayNetImage(imageView, filename, R.drawable.bg_noimg);
        getBubbleView(viewHolder,context,parentsCircleId,currentTeacher).addView(imageView);
    }
    /**
     * Sets a bubble click listener that only writes a debug log line.
     */
    private void setImageEvent(final ChatAdapter.ViewHolder viewHolder, String fileName , final Context context, int parentsCircleId, TeacherBean currentTeacher){
        getBubbleView(viewHolder,context,parentsCircleId,currentTeacher).setOnClickListener ( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "sdsfsadfasdf");
            }
        });
    }





    /**
     * 各种图片拉取
     * @param image  图片对象
     * @param context  上下文
     * @param url 图片地址
     */
    private void navToImageview( TIMImage image, Context context , String url){
        // With no cached file for the uuid, downloads the image to its cache path. While
        // isDownloading is set, further calls only show a toast, and both callbacks clear the flag
        // so that a failed download can be retried.
        if(FileUtil.isCacheFileExist(image.getUuid())){
            List<String> list = ImageCache.getintis().getlistImage();
            if(list != null && list.size() > 0) {

            }
        }else{
            if(!isDownloading){
                isDownloading = true;
                image.getImage(FileUtil.getCacheFilePath(image.getUuid()),  new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                        Toast.makeText(context,"下载失败", Toast.LENGTH_SHORT).show();
                        isDownloading = false;
                    }

                    @Override
                    public void onSuccess() {
                        isDownloading = false;
                    }
                });
            }else{
                Toast.makeText(context,"正在下载....", Toast.LENGTH_SHORT).show();
            }
        }
    }







}
