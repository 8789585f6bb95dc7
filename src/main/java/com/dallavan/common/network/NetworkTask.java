/*
 * Builds and runs one signed POST through ApiService and hands the parsed result to optional
 * listeners on the main thread. A caller first calls setUrl, then chains the header, parameter,
 * file and listener setters, and ends with post, postObject or postPics. Each of those builds the
 * request Observable and ties it to the owner's destroy event when the owner is an RxLifecycle
 * activity or fragment. It then subscribes. Every request carries a sign computed from the sorted
 * parameters plus timestamp, device, token, sn and utype, sent as form fields or, for JSON bodies,
 * as headers.
 */
package com.dallavan.common.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.DeviceUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.common.network.listener.OnNetworkFailListener;
import com.dallavan.common.network.listener.OnNetworkFinishListener;
import com.dallavan.common.network.listener.OnNetworkSuccessListener;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.RxActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetworkTask {

    /**
     * FORM sends parameters as signed form fields. JSON sends them in the body and moves the sign
     * fields into headers.
     */
    public enum MediaTypes {
        FORM, // Content-Type:application/x-www-form-urlencoded
        JSON,
    }

    private String mUrl;
    /**
     * This prefix, the file paths and the media type survive setUrl, because initParameters does
     * not reset them.
     */
    private String mServerFileName = "files";
    private Map<String, Object> mParamsMap;
    private Map<String, Object> mHeadersMap;
    private String[] mFilePathArray;
    private OnNetworkSuccessListener mOnSuccessListener;
    private OnNetworkFailListener mOnFailListener;
    private OnNetworkFinishListener mOnFinishListener;
    /**
     * Set in onSubscribe so that cancel can dispose the running request.
     */
    private Disposable mDisposable;
    private Observable<String> mObservable;
    private MediaTypes mMediaType = MediaTypes.FORM;

    /**
     * 设置url
     */
    public NetworkTask setUrl(String url) {
        // setUrl must be called before addHeader or addParameter, because the header and parameter
        // maps are created only here. On reuse, those maps and the listeners are cleared, so the
        // previous request's values are not carried over.
        mUrl = url;
        initParameters();
        return this;
    }

    /**
     * 初始化参数
     */
    private void initParameters() {
        if (mHeadersMap == null) {
            mHeadersMap = new HashMap<>();
        } else {
            mHeadersMap.clear();
        }

        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        } else {
            mParamsMap.clear();
        }

        mOnSuccessListener = null;
        mOnFailListener = null;
        mOnFinishListener = null;
    }

    /**
     * 添加请求头
     */
    public NetworkTask addHeader(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            // Empty or null keys are ignored, null values become an empty string, and a repeated
            // key keeps the last value.
            mHeadersMap.put(key, null == value ? "" : value);
        }
        return this;
    }

    /**
     * 添加参数
     */
    public NetworkTask addParameter(String key, Object value) {
        // Follows the same rules as addHeader. The empty-string substitution also keeps a literal
        // null out of the signed string for caller values.
        if (!TextUtils.isEmpty(key)) {
            mParamsMap.put(key, null == value ? "" : value);
        }
        return this;
    }

    /**
     * 设置服务器文件名(用于多文件上传时的文件名前缀)
     */
    public NetworkTask setServerFileName(String serverFileName) {
        if (null != serverFileName) {
            mServerFileName = serverFileName;
        }
        return this;
    }

    /**
     * 设置文件路径
     */
    public NetworkTask setFilePath(String[] filePath) {
        if (null != filePath) {
            mFilePathArray = filePath;
        }
        return this;
    }

    /**
     * 设置成功回调监听器
     */
    public NetworkTask onSuccess(OnNetworkSuccessListener listener) {
        mOnSuccessListener = listener;
        return this;
    }

    /**
     * 设置失败回调监听器
     */
    public NetworkTask onFail(OnNetworkFailListener listener) {
        mOnFailListener = listener;
        return this;
    }

    /**
     * 设置完成结果监听器
     */
    public NetworkTask onFinish(OnNetworkFinishListener listener) {
        mOnFinishListener = listener;
        return this;
    }

    /**
     * 设置媒体(提交)类型
     */
    public NetworkTask setMediaTypes(MediaTypes mediaType) {
        mMediaType = mediaType;
        return this;
    }

    /**
     * 发起post请求
     *
     * @param owner Fragment或Activity实例
     */
    public <T> void post(T owner) {
        // The order matters: bindToLifecycle wraps whatever mObservable currently holds, so the
        // request must be assigned first.
        mObservable = post();
        mObservable = bindToLifecycle(owner);
        subscribe();
    }

    /**
     * 发起post请求
     *
     * @param owner Fragment或Activity实例
     */

    public <T> void postObject(T owner) {
        // In JSON mode the parameter map itself becomes the body, unlike post, which wraps it in a
        // one-element array.
        mObservable = postObjectJson();
        mObservable = bindToLifecycle(owner);
        subscribe();
    }


    /**
     * 发起post请求-提交图片
     *
     * @param owner Fragment或Activity实例
     */
    public <T> void postPics(T owner) {
        mObservable = postPics();
        // 绑定生命周期，在Activity或Fragment的onDestroy()及时取消请求，防止内存泄漏
        mObservable = bindToLifecycle(owner);
        subscribe();
    }

    private void subscribe() {
        // Network I/O runs on the io scheduler, and every listener is called on the Android main
        // thread.
        mObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ObservableTransformer<String, ResultVo>() {
                    @Override
                    public ObservableSource<ResultVo> apply(Observable<String> upstream) {
                        // 将服务器返回数据解析成ResultVo对象
                        return upstream.map(new Function<String, ResultVo>() {
                            @Override
                            public ResultVo apply(String s) throws Exception {
                                // An exception thrown while parsing ends the stream through
                                // onError, so the listener receives code -1 and the generic
                                // failure text.
                                return ParserUtil.parser(s);
                            }
                        });
                    }
                })
                .subscribe(new Observer<ResultVo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ResultVo vo) {
                        if (null == vo) {
                            if (null != mOnFailListener) {
                                mOnFailListener.onFail(-2, "返回json为空或解析失败");
                            }
                            return;
                        }
                        // Only code 200 counts as success. Any other server code and message go to
                        // onFail unchanged.
                        if (vo.isSuccess()) {
                            if (null != mOnSuccessListener) {
                                mOnSuccessListener.onSuccess(vo.msg, vo.data, vo.properties);
                            }
                        } else {
                            if (null != mOnFailListener) {
                                mOnFailListener.onFail(vo.code, vo.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mOnFailListener) {
                            // Transport errors always use code -1, kept apart from server codes,
                            // with the message chosen by exception type. onFinish follows in every
                            // case.
                            if (e instanceof SocketTimeoutException) {
                                mOnFailListener.onFail(-1, "请求超时");
                            } else if (e instanceof UnknownHostException) {
                                mOnFailListener.onFail(-1, "网络连接不可用");
                            } else {
                                mOnFailListener.onFail(-1, "请求失败");
                            }
                        }
                        if (null != mOnFinishListener) {
                            mOnFinishListener.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onFinish fires on normal completion and also when the lifecycle binding
                        // ends the stream at destroy. It does not fire after cancel, since
                        // disposing delivers neither onComplete nor onError.
                        if (null != mOnFinishListener) {
                            mOnFinishListener.onFinish();
                        }
                    }
                });
    }

    /**
     * 绑定生命周期
     */
    private <T> Observable<String> bindToLifecycle(T owner) {
        // A null owner, or any type other than the three RxLifecycle bases, leaves the request
        // unbound, so it runs to the end even after the screen is gone.
        if (null == owner) {
            return mObservable;
        }
        if (owner instanceof RxAppCompatActivity) {
            return mObservable.compose(((RxAppCompatActivity) owner).bindUntilEvent(ActivityEvent.DESTROY));
        } else if (owner instanceof RxActivity) {
            return mObservable.compose(((RxActivity) owner).bindUntilEvent(ActivityEvent.DESTROY));
        } else if (owner instanceof RxFragment) {
            return mObservable.compose(((RxFragment) owner).bindUntilEvent(FragmentEvent.DESTROY));
        }
        return mObservable;
    }


    private Observable<String> postObjectJson() {
        ApiService apiService = ServiceManager.getInstance().create(ApiService.class);
        if (mMediaType == MediaTypes.JSON) {
            // In JSON mode the raw parameter map is the body, and the sign fields plus any added
            // headers travel as headers. FORM mode uses signed form fields.
            return apiService.post(mUrl, getNewHeaderMap(), mParamsMap);
        } else {
            return apiService.post(mUrl, getNewParamsMap());
        }
    }

    private Observable<String> post() {
        ApiService apiService = ServiceManager.getInstance().create(ApiService.class);
        // The header map is built from the same mParamsMap, so in JSON mode the signature covers
        // the values placed inside the array.
        if (mMediaType == MediaTypes.JSON) {
            // JSON方式提交时，参数以数组形式放入请求体
            return apiService.post(mUrl, getNewHeaderMap(), new Object[]{mParamsMap});
        } else {
            return apiService.post(mUrl, getNewParamsMap());
        }
    }

    /**
     * 发起post请求-提交图片
     */
    private Observable<String> postPics() {
        Map<String, RequestBody> fileMap = new HashMap<>();
        ApiService apiService = ServiceManager.getInstance().create(ApiService.class);
        /*
         * 封装上传文件
         * part的name中拼入文件名，例如：
         * files\"; filename=\"1.jpg
         */
        if (null != mFilePathArray && mFilePathArray.length > 0) {
            // Null or empty paths are skipped. If none remain, the multipart request is still sent
            // with no file parts, while a null or empty array sends a plain signed form post
            // instead.
            for (String filePath : mFilePathArray) {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                    fileMap.put(mServerFileName + "\"; filename=\"" + file.getName(), requestBody);
                }
            }
            // 提交图片
            return apiService.uploadPic(mUrl, fileMap, getNewParamsMap());
        } else {
            // 发送post
            return apiService.post(mUrl, getNewParamsMap());
        }
    }


    /**
     * 返回新的参数集合，加入sign和其他参数
     */
    private Map<String, Object> getNewParamsMap() {
        // 当前时间戳
        String timestamp = System.currentTimeMillis() + "";
        // 设备号
        String guid = DeviceUtil.getDeviceId(ContextUtil.getContext());
        String token = SPTool.getInstance().getString("token");

        String sn = SPTool.getInstance().getString("sn");
        String utype = "1";
        /**
         * 将参数加入带key的map中，返回新map，使map参数有序
         */
        TreeMap<String, Object> orderMap = new TreeMap<>();
        if (null != mParamsMap && mParamsMap.size() > 0) {
            orderMap.putAll(mParamsMap);
        }
        orderMap.put("timestamp", timestamp);
        orderMap.put("device", guid);
        orderMap.put("token", token);
        orderMap.put("sn", sn);
        orderMap.put("utype", utype);
        /**
         * 重点/坑：
         * 拼接参数值：
         * 1.如果字段值为数字，则需要先将值转换为String，再拼接
         * 2.如果字段值为null，则直接将null拼接上去！！！
         * 3.如果字段值为{手机号:"xxx", 验证码:"xxx"}这样类型的解析值，需要先解析成字符串再进行拼接
         */
        StringBuilder builder = new StringBuilder();
        // TreeMap iterates keys in ascending order, so the signed string is just the values
        // concatenated by key. With a=3 (an Integer) and b="x", the order is a, b, device, sn,
        // timestamp, token, utype, giving "3x" + device + sn + timestamp + token + "1".
        for (String key : orderMap.keySet()) {
            try {
                // A String is appended as is, and a null String appends the text null. Any other
                // type fails the cast and is appended as its fastjson JSON text, so 3 becomes 3
                // and a map becomes a JSON object.
                builder.append((String) orderMap.get(key));
            } catch (ClassCastException E) {
                builder.append(JSON.toJSONString(orderMap.get(key)));
            }
        }

        TreeMap<String, Object> signMap = new TreeMap<>();
        try {
            // The same timestamp is both signed and sent, which is why it is read once into a
            // local. The other system values are sent URL-encoded, while the signature used them
            // unencoded.
            signMap.put("sign", MD5.getMD5(builder.toString()));
            signMap.put("timestamp", timestamp);
            signMap.put("utype", URLEncoder.encode(utype, "utf-8"));
            signMap.put("device", URLEncoder.encode(guid, "utf-8"));
            signMap.put("token", URLEncoder.encode(token, "utf-8"));
            signMap.put("sn", URLEncoder.encode(sn, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Caller parameters are added last and raw. A caller key equal to a system field name is
        // signed with the system value, because that value was put after the caller's, but it is
        // sent with the caller's value.
        if (mParamsMap != null && mParamsMap.size() > 0) {
            signMap.putAll(mParamsMap);
        }
        return signMap;
    }

    /**
     * Computes the same signature as getNewParamsMap but returns it as a header map for JSON-body
     * requests. Entries from addHeader are merged on top and replace sign fields of the same name.
     */
    private TreeMap<String, Object> getNewHeaderMap() {
        // 当前时间戳
        String timestamp = System.currentTimeMillis() + "";
        // 设备号
        String guid = DeviceUtil.getDeviceId(ContextUtil.getContext());
        String token = SPTool.getInstance().getString("token");

        String sn = SPTool.getInstance().getString("sn");
        String utype = "1";
        /**
         * 将参数加入带key的map中，返回新map，使map参数有序
         */
        TreeMap<String, Object> orderMap = new TreeMap<>();
        if (null != mParamsMap) {
            orderMap.putAll(mParamsMap);
        }
        orderMap.put("timestamp", timestamp);
        orderMap.put("device", guid);
        orderMap.put("token", token);
        orderMap.put("sn", sn);
        orderMap.put("utype", utype);
        StringBuilder builder = new StringBuilder();
        for (String key : orderMap.keySet()) {
            try {
                builder.append((String) orderMap.get(key));
            } catch (ClassCastException E) {
                builder.append(JSON.toJSONString(orderMap.get(key)));
            }
        }

        TreeMap<String, Object> signMap = new TreeMap<>();
        try {
            signMap.put("sign", MD5.getMD5(builder.toString()));
            signMap.put("timestamp", timestamp);
            signMap.put("utype", URLEncoder.encode(utype, "utf-8"));
            signMap.put("device", URLEncoder.encode(guid, "utf-8"));
            signMap.put("token", URLEncoder.encode(token, "utf-8"));
            signMap.put("sn", URLEncoder.encode(sn, "utf-8"));
            if (null != mHeadersMap && mHeadersMap.size() > 0) {
                signMap.putAll(mHeadersMap);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signMap;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Disposing stops delivery, so no listener, including onFinish, runs afterwards. Before
        // any post call there is nothing to dispose, and this does nothing.
        if (null != mDisposable) {
            mDisposable.dispose();
        }
    }

}
