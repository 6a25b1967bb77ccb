/*
 * Runs once per process before any screen. onCreate publishes the instance in a static field,
 * restores the saved city, starts toasts and Fresco, and gives every SmartRefreshLayout the
 * classic header and footer. It then hands EasyHttp an OkHttp client, the base URL and
 * RequestHandler. A lifecycle callback tracks the open activities in creation order, and exit and
 * toLogin finish them from that list.
 */
package com.norlenor.carservice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.norlenor.carservice.constants.HttpConstants;
import com.norlenor.carservice.http.RequestHandler;
import com.norlenor.carservice.ui.my.login.LoginActivity;
import com.norlenor.carservice.util.FunUtils;
import com.norlenor.carservice.util.ImagePipelineConfigUtils;
import com.norlenor.carservice.util.PreferenceUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets up the shared libraries at start and keeps the open activities, so that exit and toLogin
 * can close them.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate assigns it, so code that can run before the Application starts must not
     * read it.
     */
    public static MyApplication instances;

    /** The city the home data is shown for; empty until it is located or chosen. */
    public String curCity;

    /**
     * Only the lifecycle callback below fills and empties this list. An activity stays here until
     * it is really destroyed, not merely until finish is called on it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstances() {
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        // The empty default keeps curCity non-null when no city was saved.
        curCity = PreferenceUtil.INSTANCE.getString("city", "");
        ToastUtils.init(this);
        Fresco.initialize(this, ImagePipelineConfigUtils.INSTANCE.getDefaultImagePipelineConfig(this), null, false);
        // SmartRefreshLayout 2 has no header or footer of its own; without one it never refreshes or loads more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));

        // Connecting times out after 15 s and reading after 30 s; writes keep the OkHttp default.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        EasyConfig config = EasyConfig.with(client)
                .setServer(() -> HttpConstants.BASE_URL)
                .setHandler(new RequestHandler());
        // The token is read once, here. The header carries whatever token was stored when the
        // process started, and it is left out when none was stored.
        String token = FunUtils.INSTANCE.getToken();
        if (!TextUtils.isEmpty(token)) {
            config.addHeader("X-Token", token);
        }
        config.into();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 退出应用: closes every open activity.
     */
    public void exit() {
        // Walks a copy, so removals made by onActivityDestroyed cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Closes every open activity and opens the login screen in their place.
     */
    public void toLogin() {
        exit();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the Application context, and CLEAR_TASK
        // leaves login as the only screen of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
