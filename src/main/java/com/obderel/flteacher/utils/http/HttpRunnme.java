/*
 * Sends signed JSON POSTs, GETs and multipart file uploads, each on a new background thread, and
 * reports results through one Handler to a single OnEventListener. Before a POST or GET,
 * isTokenRefresh checks the stored refresh token and, when needed, posts to the refresh URL and
 * saves the new tokens. Its status strings either let the request go ahead or stand in for its
 * result. Each result is sorted by isEmpty into message what 0 (success), 1 (server failure) or 2
 * (empty result or no network). The Handler turns these into onEventRunEnd or onExceptionEolor
 * calls, with the caller's code in arg1. The Handler binds to the Looper of the thread that builds
 * this object, so build it on such a thread; the listener callbacks then run there.
 */
package com.obderel.flteacher.utils.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obderel.flteacher.activity.bean.TokenInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jwt.JwtUtils;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 封装对网络访问请求的类
 * 
 * get,post,上传进行了封装
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class HttpRunnme extends HttpEventManager {
    // Only one listener is held; callbacks for every request go to whichever listener is set when
    // the Handler processes the message.
    private OnEventListener listener;
    private Gson gson = new Gson();
    private HttpBean error = new HttpBean();    //封装的返回信息对象
    // Concatenated after the timestamp and MD5-hashed into the uppercase AuthToken value.
    private String key = "YOUR_AUTH_KEY";   //请求的同步时间密钥
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Built lazily by getSimpleTipResponse and then reused, with its message overwritten on each
    // call.
    private SimpleResponse simpleResponse;
    // Used both in the Content-type header and in the body delimiters of upload, so the two must
    // stay identical.
    private static final String BOUNDARY = "---------------------------7d318fd100112";


    // A null argument is ignored and the previous listener stays in place.
    public void setOnEventListener(OnEventListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * post请求
     *
     * @param code
     * @param URL
     * @param event
     */
    private String time = "";

    @Override
    public void pushEvent(final int code, final String URL, final Map<String, String> event) {
        // The caller's map is modified in place to add Time and AuthToken, so it must be mutable.
        time = form.format(new Date());
        event.put("Time", String.valueOf(time));
        event.put("AuthToken", MD5Utils.getMD5(time + key).toUpperCase());
        // This serialization is only logged; the body actually sent is serialized again on the
        // worker thread.
        final String md5 = resolveJosn(event);
        Log.e("Tag", "参数................" + md5);
        new Thread() {
            public void run() {
                // Without a network no request is made; the listener gets a what-2 message
                // carrying a locally built tip JSON.
                if (!TeacherApplication.isNetworkAvailable()) {
                    hander.sendMessage(hander.obtainMessage(2, code, 0, getSimpleTipResponse("当前网络不可用！请检查后重试!")));
                    return;
                }
                // Synchronized, so concurrent requests on this instance check and refresh the
                // token one at a time.
                String tokenRefresh = isTokenRefresh();
                String dateVule;
                // The two status strings act as sentinels; any other return, an empty string or
                // the refresh server's reply, becomes this request's result.
                if ("不需要刷新".equals(tokenRefresh) || "刷新完成".equals(tokenRefresh)) {
                    String md5e = resolveJosn(event);
                    dateVule = doPost(URL, md5e);
                } else {   //刷新失败直接使用刷新时返回的错误信息
                    dateVule = tokenRefresh;
                }
                Log.e("Tag", "URL......" + URL + "..........返回的参数................" + dateVule);
                // Classification: an empty result becomes what 2. A body like {"code":200} becomes
                // what 0, and one like {"code":500,"message":"x"} becomes what 1, so the listener
                // receives "x".
                if (!TextUtils.isEmpty(dateVule)) {
                    if (isEmpty(dateVule))
                        hander.sendMessage(hander.obtainMessage(0, code, 0, dateVule));
                    else
                        hander.sendMessage(hander.obtainMessage(1, code, 0, dateVule));
                } else {
                    hander.sendMessage(hander.obtainMessage(2, code, 0, getSimpleTipResponse("与服务器连接失败！")));
                }
            }
        }.start();
    }


    /**
     * get请求
     *
     * @param code
     * @param URL
     */
    public void pushEventGet(final int code, final String URL) {
        // Only updates the timestamp used if a token refresh is needed; the GET itself carries no
        // Time or AuthToken.
        time = form.format(new Date());
        new Thread() {
            public void run() {
                if (!TeacherApplication.isNetworkAvailable()) {
                    hander.sendMessage(hander.obtainMessage(2, code, 0, getSimpleTipResponse("当前网络不可用！请检查后重试!")));
                    return;
                }

                String tokenRefresh = isTokenRefresh();
                String dateVule;
                if ("不需要刷新".equals(tokenRefresh) || "刷新完成".equals(tokenRefresh)) {
                    // doGet returns null on any exception, and TextUtils.isEmpty treats null as
                    // empty, so that case also ends as what 2.
                    dateVule = doGet(URL);
                } else {
                    dateVule = tokenRefresh;
                }

                if (!TextUtils.isEmpty(dateVule)) {
                    if (isEmpty(dateVule))
                        hander.sendMessage(hander.obtainMessage(0, code, 0, dateVule));
                    else
                        hander.sendMessage(hander.obtainMessage(1, code, 0, dateVule));
                } else {
                    hander.sendMessage(hander.obtainMessage(2, code, 0, getSimpleTipResponse("与服务器连接失败！")));
                }
            }
        }.start();
    }

    /**
     * 判断token 是否需要刷新 ,并刷新token
     *
     * @return
     */
    private synchronized String isTokenRefresh() {

        // true 直接请求接口 ，false 先请求refreshToken
        String refresh = PreferencesService.getSetting_Str("teacher_user_token_refresh", "");
        boolean b = JwtUtils.compareTime(refresh);
        // The result is one of "不需要刷新", "刷新完成", an empty string (no reply or unparseable reply) or
        // the raw reply of a refresh that did not return code 200.
        String dateVule = "";
        if (b) {
            dateVule = "不需要刷新";
        } else {
            // The refresh request is signed like a normal POST, with the shared time field, and
            // carries the stored refresh token.
            Map<String, String> event = new HashMap<String, String>();
            event.put("Time", String.valueOf(time));
            event.put("AuthToken", MD5Utils.getMD5(time + key).toUpperCase());
            event.put("RefreshToken", refresh);
            String md5 = resolveJosn(event);
            dateVule = doPost(HttpURL.HTTP_RefreshToken, md5);
            if (!TextUtils.isEmpty(dateVule)) {
                TokenInfo tokenInfo = null;
                try {
                    tokenInfo = gson.fromJson(dateVule, TokenInfo.class);
                } catch (JsonSyntaxException e) {
                    // 无法解析的刷新结果按连接失败处理
                    e.printStackTrace();
                    dateVule = "";
                }
                // Both tokens are saved only on code 200; later doGet, doPost and upload calls
                // read the new access token from preferences.
                if (tokenInfo != null && tokenInfo.code == 200) {
                    PreferencesService.setSetting_Str("teacher_user_token", tokenInfo.response.token);
                    PreferencesService.setSetting_Str("teacher_user_token_refresh", tokenInfo.response.refreshToken);
                    dateVule = "刷新完成";
                }
            }
        }
        return dateVule;
    }

    // Wraps a local message in a SimpleResponse and serializes it, so local failures reach the
    // listener as JSON just like server replies.
    private String getSimpleTipResponse(String msg) {
        if (simpleResponse == null) {
            simpleResponse = new SimpleResponse();
        }
        simpleResponse.setMsg(msg);
        return gson.toJson(simpleResponse);
    }


    // Returns true when the JSON has code 200 or 201, or a success value that reads as "true".
    // Either check alone is enough: {"code":500,"success":"true"} yields true. Text that is not a
    // JSON object throws, is caught, and yields false, which sends it down the failure path.
    protected boolean isEmpty(String dateVule) {
        boolean b = false;
        JSONObject jo;
        try {
            jo = new JSONObject(dateVule);
            if (jo.has("code")) {
                int code = jo.getInt("code");
                if (code == 200 || code == 201)
                    b = true;
            }
            if (jo.has("success")) {
                String code = jo.getString("success");
                if ("true".equals(code))
                    b = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return b;
    }

    // Gson serializes the map into a flat JSON object of string values.
    private String resolveJosn(Map<String, String> params) {
        return gson.toJson(params);
    }

    /**
     * push 图片传递
     *
     * @param code
     * @param URL
     * @param params
     */
    @Override
    public void pushEvent(final int code, final String URL, List<String> params) {
        // Each path gets its own thread and its own callback under the same code, so results for
        // several files can arrive in any order. Uploads skip the network check and the token
        // refresh and use the stored token as it is.
        for (String path : params) {
            final File file = new File(path);
            new Thread() {
                public void run() {
                    String date = upload(URL, file);
                    if (!TextUtils.isEmpty(date)) {
                        // A non-empty result is dispatched only if a listener is set at that
                        // moment; an empty result is always posted as what 2.
                        if (listener != null)
                            hander.sendMessage(hander.obtainMessage(isEmpty(date) ? 0 : 1, code, 0, date));
                    } else
                        hander.sendMessage(hander.obtainMessage(2, code, 0, getSimpleTipResponse("与服务器连接失败！")));
                }
            }.start();

        }
    }

    /**
     * 发送GET请求
     *
     * @param urls
     * @return
     */
    private String doGet(String urls) {
        // Returns null on any exception, and otherwise the body whatever the HTTP status, unlike
        // doPost which keeps only 200 and 201 replies.
        String result = null;
        String token = PreferencesService.getSetting_Str("teacher_user_token", "");
        try {
            URI uri = new URI(urls);
            HttpGet httpGet = new HttpGet(uri);
            httpGet.setHeader("Accept-Charset", "utf-8");
            httpGet.setHeader("contentType", "utf-8");
            httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:37.0) Gecko/20100101 Firefox/37.0");
            httpGet.setHeader("Authorization", token);

            HttpResponse response = new DefaultHttpClient().execute(httpGet);
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 发送POST请求
     *
     * @param url
     * @param postData
     * @return
     */
    private String doPost(String url, String postData) {

        // Returns an empty string on an I/O error or any status other than 200 or 201; callers
        // then report a connection failure.
        String data = "";
        String token = PreferencesService.getSetting_Str("teacher_user_token", "");
        try {
            URL dataUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) dataUrl.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", token);
            con.setRequestProperty("Proxy-Connection", "Keep-Alive");
            con.setRequestProperty("content-type", "text/html");
            con.setRequestProperty("text", "UTF-8");
            // 360000 ms is six minutes for both the connect and the read timeout.
            con.setConnectTimeout(360000);
            con.setReadTimeout(360000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.connect();
            OutputStream os = con.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            // String.getBytes without a charset uses the platform default, which is UTF-8 on
            // Android.
            dos.write(postData.getBytes());
            dos.flush();
            dos.close();
            os.flush();
            os.close();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // For a status such as 403 or 500, the body is never read, so data stays empty.
            if (getResponseCode(con.getResponseCode())) {
                InputStream is = con.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // Decodes the collected bytes with the platform default charset.
                data = bos.toString();
            }
            bos.flush();
            bos.close();
            con.disconnect();
        } catch (MalformedURLException e) {
            Log.e("path", "路径错误................" + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("path", "读写文件出错................" + e);
            e.printStackTrace();
        }
        return data;
    }


    /**
     * push 图片传递
     */
    private String upload(String URL1, File file) {
        // Stays empty unless the server answers 200 or 201, which callers treat as a connection
        // failure.
        String sTotalString = "";
        String token = PreferencesService.getSetting_Str("teacher_user_token", "");
        // Logs only whether a token exists, not its value.
        LogUtil.e("Authorization  token set = " + !TextUtils.isEmpty(token));
        HttpURLConnection con = null;
        try {
            java.net.URL url = new java.net.URL(URL1);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestProperty("Accept", "image/gif," + "image/x-xbitmap," + "image/jpeg,"
                    + "image/pjpeg," + "application/vnd.ms-excel,"
                    + "application/vnd.ms-powerpoint,"
                    + "application/msword,"
                    + "application/x-shockwave-flash,"
                    + "application/x-quickviewplus," + "*/*");
            con.setRequestProperty("Accept-Language", "zh-cn");
            // The boundary declared here must match the "--" plus BOUNDARY lines written into the
            // body below.
            con.setRequestProperty("Content-type",
                    "multipart/form-data;   "
                            + "boundary=" + BOUNDARY);
            con.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            con.setRequestProperty("User-Agent",
                    "Mozilla/4.0   (compatible;   MSIE   6.0;   Windows   NT   5.1)");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("text", "UTF-8");
            con.setRequestProperty("Authorization", token);
            // 100000000 ms is about 27.8 hours, for both the read and the connect timeout.
            con.setReadTimeout(100000000); // 设置读取超时
            con.setConnectTimeout(100000000); // 设置连接主机超时
            con.setDoOutput(true);// 允许输出
            con.setDoInput(true);
            con.setUseCaches(false); // Post请求不能使用缓存
            con.connect();

            OutputStream out = con.getOutputStream();

            DataOutputStream dos = new DataOutputStream(out);
            byte[] bt;
            int d;
            String filename = file.getName().trim();
            // 先写入带文件名的分段头，再写入文件内容，最后写入结束分隔线
            bt = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes();
            // The part header goes straight to out, while the file bytes go through dos;
            // DataOutputStream writes through without buffering, so the bytes keep this order on
            // the one stream.
            out.write(bt);
            FileInputStream fis = new FileInputStream(file);
            bt = new byte[1024];
            // Copies the file in chunks of at most 1024 bytes until read returns -1 at end of
            // file.
            while ((d = fis.read(bt)) != -1) {
                dos.write(bt, 0, d);

            }
            // The closing delimiter is the boundary with a trailing "--", which ends the only
            // part.
            dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
            dos.flush();
            dos.close();
            fis.close();
            // Reading the status code completes the request and waits for the server's reply.
            int code = con.getResponseCode();
            if (getResponseCode(code)) {
                InputStream is = con.getInputStream();
                DataInputStream dis = new DataInputStream(is);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] d2 = new byte[1024];
                int len;
                while ((len = dis.read(d2)) != -1) {
                    bos.write(d2, 0, len);
                }
                sTotalString = new String(bos.toByteArray());
            }
            con.disconnect();
        } catch (MalformedURLException e) {
            Log.e("path", "路径错误................" + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("path", "读写文件出错................" + e);
            e.printStackTrace();
        }
        return sTotalString;

    }

    // Accepts only 200 and 201, so any other success status, such as 204, is treated as a failure
    // and its body is skipped.
    private boolean getResponseCode(int code) {
        if (code == 200 || code == 201)
            return true;
        else
            return false;
    }

    // Carries results from the worker threads to the Looper thread: what 0 is success, 1 is a
    // server failure and 2 is a local or connection failure, with the caller's code in arg1 and
    // the JSON text in obj.
    Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Passes the raw success JSON unchanged to onEventRunEnd.
                case 0:
                    if (listener != null) {
                        listener.onEventRunEnd(msg.arg1, (String) msg.obj);
                        return;
                    }
                    break;
                // Reports the server's "message" field when there is one, and otherwise the whole
                // body. A code of 403 also shows a re-login toast after the listener has been
                // called.
                case 1:
                    if (listener != null) {
                        //对失败请求的统一处理 403 的处理
                        try {
                            JSONObject jo = new JSONObject((String) msg.obj);
                            if (jo.has("message")) {
                                String vulse = jo.getString("message");
                                listener.onExceptionEolor(msg.arg1, vulse);
                            } else {
                                listener.onExceptionEolor(msg.arg1, (String) msg.obj);
                            }

                            if (jo.has("code")) {
                                int code = jo.getInt("code");
                                if (403 == code) {
                                    SysUtil.showShortToast(TeacherApplication.getContext(), "认证过期，需要重新登录");

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    break;
                // obj here is always JSON built by getSimpleTipResponse, never a server reply.
                case 2:
                    if (listener != null) {
                        listener.onExceptionEolor(msg.arg1, (String) msg.obj);
                        return;
                    }
                    // With no listener set, the message is dropped.
                    break;
            }
        }

        ;
    };


}
