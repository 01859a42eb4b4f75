/*
 * Static wrappers around platform calls for window insets, the caller's package name, tracing,
 * theme rebasing, activity lifecycle callbacks, notification builder options and popup settings.
 * The class holds no state, and none of the wrappers depend on each other. The three
 * foreground-start helpers that take a plain Service or a SystemForegroundService differ only in
 * how they treat the service type: one masks it to 8 bits, one masks it with 0x40000fff, and the
 * others pass it through. Of those, startForegroundSafely also logs and swallows a refused start
 * instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.PopupWindow;

import androidx.work.impl.foreground.SystemForegroundService;

public abstract class AndroidApiCompat {
    /**
     * The rect is wrapped as system-window insets and run through the view, and the resulting
     * system-window insets are written back into the same rect. The platform fills the second rect
     * with the part the view handles locally, so both rects are outputs.
     */
    public static void computeInsets(View view, Rect insets, Rect stableInsets) {
        WindowInsets result = view.computeSystemWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(insets)).build(), stableInsets);
        Insets systemWindowInsets = result.getSystemWindowInsets();
        insets.set(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
    }

    public static String getPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static boolean isTracing() {
        return Trace.isEnabled();
    }

    public static Insets insetsOf(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }

    public static void rebaseTheme(Resources.Theme theme) {
        theme.rebase();
    }

    public static final void registerLifecycleCallbacks(Activity activity, LifecycleCallbacks callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void setContextualActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }

    public static void setNonContextual(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setEpicenter(PopupHolder view, Rect bounds) {
        view.setEpicenterBounds(bounds);
    }

    public static void setClippedToScreen(PopupHolder view) {
        view.setIsClippedToScreen(true);
    }

    public static void disableTouchModal(PopupWindow pop) {
        pop.setTouchModal(false);
    }

    public static void startForegroundCompat(Service service, int id, Notification notification, int foregroundServiceType) {
        // The values 0 and -1 are passed through unchanged. Any other type keeps only its low 8
        // bits, so 0x101 is passed as 0x01.
        if (foregroundServiceType == 0 || foregroundServiceType == -1) {
            service.startForeground(id, notification, foregroundServiceType);
        } else {
            service.startForeground(id, notification, foregroundServiceType & 255);
        }
    }

    public static void startForegroundWithType(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForegroundWithTypeMask(Service service, int id, Notification notification, int foregroundServiceType) {
        if (foregroundServiceType == 0 || foregroundServiceType == -1) {
            service.startForeground(id, notification, foregroundServiceType);
        } else {
            // Here the mask keeps the low 12 bits plus bit 30. For example, 0x1001 becomes 0x001,
            // while 0x40000001 is passed unchanged.
            service.startForeground(id, notification, foregroundServiceType & 0x40000fff);
        }
    }

    public static void startForegroundSafely(SystemForegroundService service, int id, Notification notification, int foregroundServiceType) {
        // Both failure types are logged as warnings when the logger level is at most Log.WARN
        // and then swallowed, so the caller gets no error.
        try {
            service.startForeground(id, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException e) {
            // The level is read from the shared WorkLogger instance on each failure, so a change
            // to the level applies to the next failure.
            WorkLogger logger = WorkLogger.getInstance();
            String tag = SystemForegroundService.TAG;
            if (logger.level <= Log.WARN) {
                Log.w(tag, "Unable to start foreground service", e);
                return;
            }
            return;
        } catch (SecurityException e) {
            WorkLogger logger = WorkLogger.getInstance();
            String tag = SystemForegroundService.TAG;
            if (logger.level <= Log.WARN) {
                Log.w(tag, "Unable to start foreground service", e);
            }
        }
    }
}
