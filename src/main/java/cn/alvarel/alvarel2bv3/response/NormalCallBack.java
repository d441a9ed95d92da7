package cn.alvarel.alvarel2bv3.response;

import android.jiang.com.library.OkHttpTask;
import android.jiang.com.library.ws_ret;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Result of one request. HTTP 200 parses the body as T (the type argument of the subclass) and
 * calls onSuccess; 204 calls onNoData; any other status or a network error calls onFail with the
 * server's msg. These run on the main thread, followed by onAfter. onFinishResponse gets every
 * response before them, on the network thread, with a body it can still read.
 */
public abstract class NormalCallBack<T> implements Callback {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T response);

    public abstract void onFail(ws_ret error);

    public void onNoData(ws_ret result) {
    }

    public void onAfter() {
    }

    public void onFinishResponse(Response response) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(() -> onFail(new ws_ret(-1, "网络连接失败，请检查网络")));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        onFinishResponse(response.newBuilder()
                .body(ResponseBody.create(body == null ? null : body.contentType(), text)).build());
        int code = response.code();
        if (code == 200) {
            T result;
            try {
                result = OkHttpTask.getInstance().getmGson().fromJson(text, resultType());
            } catch (RuntimeException e) {
                deliver(() -> onFail(new ws_ret(code, "数据解析失败")));
                return;
            }
            deliver(() -> onSuccess(result));
        } else if (code == 204) {
            deliver(() -> onNoData(new ws_ret(code, "暂无数据")));
        } else {
            String msg = "请求失败（" + code + "）";
            try {
                msg = new JSONObject(text).optString("msg", msg);
            } catch (Exception e) {
                // not JSON: keep the status text
            }
            String failMsg = msg;
            deliver(() -> onFail(new ws_ret(code, failMsg)));
        }
    }

    private Type resultType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    private void deliver(Runnable result) {
        mainHandler.post(() -> {
            result.run();
            onAfter();
        });
    }
}
