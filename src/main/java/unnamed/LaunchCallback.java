package unnamed;

import android.net.Uri;

/**
 * Hands a launcher's result to its handler, by kind: 0 the VPN consent answer, 1 runs the handler
 * when the permission was refused, 2 runs it when the page returns, 10 the upload file, 11 and 12
 * the returned document.
 */
public final class LaunchCallback {
    public final int kind;
    public final Object handler;

    public LaunchCallback(int kind, Object handler) {
        this.kind = kind;
        this.handler = handler;
    }

    public final void onResult(Object result) {
        switch (kind) {
            case 0:
                ((ArgActionDispatcher) handler).execute(result);
                break;
            case 1:
                if (!Boolean.TRUE.equals(result)) {
                    ((Thunk) handler).execute();
                }
                break;
            case 2:
                ((Thunk) handler).execute();
                break;
            case 10:
                ((UploadHandler) handler).onUpload((Uri) result);
                break;
            default:
                ((ResultHandler) handler).onResult((Uri) result);
                break;
        }
    }
}
