// Stand-in for EasyHttp's requests (com.hjq.http): one request over OkHttp. URL = server host + path + api.getApi();
// the api object's fields are the parameters (GET: query; POST: form, or multipart when a field is a File or a list
// of Files); headers from EasyConfig; the answer is parsed by the configured IRequestHandler into the listener's type
// argument and delivered on the main thread, unless the LifecycleOwner has been destroyed meanwhile.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * EasyHttp returns separate GetRequest and PostRequest classes, but this stub uses one class that
 * branches on the method string and builds every method other than GET as a POST.
 */
public final class HttpRequest {
    private static final Gson GSON = new Gson();

    private final LifecycleOwner mOwner;
    private final String mMethod;
    private IRequestApi mApi;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public HttpRequest(LifecycleOwner owner, String method) {
        mOwner = owner;
        mMethod = method;
    }

    public HttpRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public void request(OnHttpListener<?> listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) start(listener);
        else main().post(() -> start(listener));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(OnHttpListener listener) {
        if (isDestroyed()) return;
        EasyConfig config = EasyConfig.getInstance();
        Call call;
        try {
            call = config.getClient().newCall(buildRequest(config));
        } catch (RuntimeException e) {
            listener.onFail(e);
            return;
        }
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) call.cancel();
        };
        mOwner.getLifecycle().addObserver(observer);
        Type type = resultType(listener.getClass());
        IRequestHandler handler = config.getHandler() != null ? config.getHandler() : DEFAULT_HANDLER;
        listener.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                Object result;
                try (Response r = response) {
                    result = handler.requestSucceed(mOwner, mApi, r, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                main().post(() -> {
                    if (finish()) return;
                    listener.onSucceed(result);
                    listener.onEnd(call);
                });
            }

            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                fail(e);
            }

            private void fail(Exception e) {
                Exception error = handler.requestFail(mOwner, mApi, e);
                main().post(() -> {
                    if (finish()) return;
                    listener.onFail(error);
                    listener.onEnd(call);
                });
            }

            /** Detaches from the lifecycle; true when the answer is to be dropped. */
            private boolean finish() {
                mOwner.getLifecycle().removeObserver(observer);
                return call.isCanceled() || isDestroyed();
            }
        });
    }

    private boolean isDestroyed() {
        return mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private Request buildRequest(EasyConfig config) {
        String path = mApi.getApi();
        String url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
        } else {
            IRequestServer server = config.getServer();
            url = server.getHost() + server.getPath() + path;
        }
        Map<String, Object> params = params(mApi);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        EasyLog.print(mMethod + " " + url + " " + params.keySet());
        if ("GET".equals(mMethod)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                for (Object value : values(param.getValue())) {
                    if (!(value instanceof File)) urlBuilder.addQueryParameter(param.getKey(), text(value));
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        boolean multipart = false;
        for (Object value : params.values()) {
            for (Object item : values(value)) multipart |= item instanceof File;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                for (Object value : values(param.getValue())) {
                    if (value instanceof File) {
                        File file = (File) value;
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        form.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(file,
                                MediaType.parse(type != null ? type : "application/octet-stream")));
                    } else {
                        form.addFormDataPart(param.getKey(), text(value));
                    }
                }
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                for (Object value : values(param.getValue())) form.add(param.getKey(), text(value));
            }
            body = form.build();
        }
        return builder.url(url).post(body).build();
    }

    /** The api object's fields by name, its superclasses' included; static, transient and null ones left out. */
    private static Map<String, Object> params(IRequestApi api) {
        // Field names are sent as they stand, and each non-static, non-transient, non-null field
        // becomes a parameter; EasyHttp's annotations for renaming or ignoring fields, such as
        // HttpRename and HttpIgnore, have no effect in this stub.
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) classes.add(0, c);
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    if (value != null) params.put(field.getName(), value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    /** A collection sends each element under the field's name; a File that isn't there is not sent. */
    private static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) list.addAll((Collection<?>) value);
        else if (value instanceof Object[]) list.addAll(java.util.Arrays.asList((Object[]) value));
        else list.add(value);
        list.removeIf(item -> item == null || (item instanceof File && !((File) item).isFile()));
        return list;
    }

    private static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }

    /** The type argument that the listener's class gives OnHttpListener's T, followed through its superclasses. */
    static Type resultType(Class<?> listenerClass) {
        Type type = find(listenerClass, new HashMap<>());
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }

    private static Type find(Type type, Map<TypeVariable<?>, Type> bound) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> vars = new HashMap<>(bound);
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            raw = (Class<?>) pt.getRawType();
            TypeVariable<?>[] params = raw.getTypeParameters();
            Type[] args = pt.getActualTypeArguments();
            vars.clear();
            for (int i = 0; i < params.length; i++) vars.put(params[i], resolve(args[i], bound));
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
            vars.clear();
        } else {
            return null;
        }
        if (raw == OnHttpListener.class) {
            return vars.getOrDefault(raw.getTypeParameters()[0], Object.class);
        }
        for (Type itf : raw.getGenericInterfaces()) {
            Type found = find(itf, vars);
            if (found != null) return found;
        }
        return raw.getGenericSuperclass() == null ? null : find(raw.getGenericSuperclass(), vars);
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof TypeVariable) return vars.getOrDefault(type, type);
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] args = pt.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], vars);
                if (args[i] instanceof TypeVariable) args[i] = Object.class;
            }
            return TypeToken.getParameterized(pt.getRawType(), args).getType();
        }
        if (type instanceof java.lang.reflect.WildcardType) {
            Type[] upper = ((java.lang.reflect.WildcardType) type).getUpperBounds();
            return upper.length > 0 ? resolve(upper[0], vars) : Object.class;
        }
        return type;
    }

    /** Used when no handler is configured: the body as JSON of the wanted type. */
    private static final IRequestHandler DEFAULT_HANDLER = (owner, api, response, type) -> {
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
        if (type == Response.class) return response;
        String body = response.body() == null ? "" : response.body().string();
        EasyLog.json(body);
        if (type == String.class) return body;
        return GSON.fromJson(body, type);
    };
}
