/*
 * Delivers a reactive stream's results to nothing but debug logs, and turns errors into
 * user-facing side effects. On error it may show a toast, send an error report and restart the
 * task at WelcomeActivity; each is checked on its own, so one error can cause several. The context
 * is held only weakly, so a pending subscription does not keep an activity alive. If the context
 * has already been collected, the error is dropped with no toast, report or restart.
 */
package com.dravilia.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.util.LogUtils;

import java.lang.ref.WeakReference;

import rx.Subscriber;

import timber.log.Timber;

public class ErrorHandleSubscriber<T> extends Subscriber<T> {
    private static final String TAG = ErrorHandleSubscriber.class.getSimpleName();
    private final WeakReference<Context> contextRef;
    private String logTag = "";
    private boolean showToast = true;
    /**
     * Bound to the main looper when the subscriber is built, so toasts can be posted from whatever
     * thread delivers onError.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ErrorHandleSubscriber(Context context) {
        contextRef = new WeakReference<>(context);
        logTag = "";
        showToast = true;
    }

    public ErrorHandleSubscriber(Context context, String logTag) {
        contextRef = new WeakReference<>(context);
        this.logTag = logTag;
        showToast = true;
    }

    public ErrorHandleSubscriber(Context context, String logTag, boolean showToast) {
        contextRef = new WeakReference<>(context);
        this.logTag = logTag;
        this.showToast = showToast;
    }

    @Override
    public void onCompleted() {
        Timber.tag(TAG).d("onCompleted");
    }

    @Override
    public void onNext(T object) {
        Timber.tag(TAG).d("onNext");
    }

    @Override
    public void onError(final Throwable e) {
        Timber.tag(TAG).d("onError");

        // A collected context ends handling here, including the restart for an expired refresh
        // token.
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Only exception classes whose fully qualified name contains "dravilia" are toasted. The
        // toast is posted to the main looper because onError can arrive on any thread.
        if (showToast && e != null && e.getClass().getName().contains("dravilia")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The class is compared with ==, so subclasses of these two exceptions are not reported,
        // and neither are wrapped ones that carry a cause; an empty log tag turns reporting off.
        if (!TextUtils.isEmpty(logTag) && e != null &&
                (e.getClass() == Robot.LockRobotException.class || e.getClass() == DraviliaService.RequestFailedException.class) &&
                e.getCause() == null) {
            LogUtils.reportError(context, logTag, e, null);
        }
        // Unlike the checks above, this uses instanceof, so subclasses also restart the task. The
        // restart intent clears the current task and makes WelcomeActivity its new root.
        if (e instanceof DraviliaService.RefreshTokenExpiredException) {
            context.startActivity(Intent.makeRestartActivityTask(
                    new ComponentName(context, WelcomeActivity.class)));
        }
    }
}
