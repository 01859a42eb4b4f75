package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.dtunnel.presentation.ui.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the host here, against the config server stand-in: the manifest's
 * launcher activity is created and resumed, the main looper runs until the config sync has finished,
 * then what the screen shows is printed and a screenshot is written
 * to target/screen.png. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The config server stand-in serves two tunnel configs (SSH, Xray) and the shipped page as the bundle.
        String config = "[{\"id\":1,\"name\":\"SSH over UDP\",\"mode\":\"udp\",\"serverHost\":\"127.0.0.1\",\"serverPort\":2222,"
                + "\"username\":\"user\",\"password\":\"secret\",\"udpServers\":[\"127.0.0.1:7300\"],\"settings\":{\"dynamicPort\":1080}},"
                + "{\"id\":2,\"name\":\"Xray\",\"mode\":\"xray\",\"xray\":{\"address\":\"127.0.0.1:443\",\"coreType\":\"xray\","
                + "\"uuid\":\"0b5c2e6a-3c1e-4f0e-9a59-7d1f8c2e4b10\",\"security\":\"tls\"}}]";
        ConfigServer server = new ConfigServer(Map.of("config", config, "bundle", read(context.getAssets().open("index.html"))));
        context.getSharedPreferences("app", 0).edit().putString(SettingsRepository.CONFIG_SERVER, server.address()).commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Resumed, the app syncs its config; the page shows the fetched bundle once the sync has finished.
        WebView web = ((MainActivity) activity).webView;
        for (int i = 0; i < 200 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.server.shutdownNow();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + type.getName() + ":");
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }

    // Prints the visible views: a text view's text, a list's rows, a web view's page and its text.
    private static void print(View view, String indent) throws Exception {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            // The page shows the cached bundle once one was loaded, else the shipped page.
            String url = shadowOf(web).getLastLoadedUrl();
            boolean bundle = shadowOf(web).getLastLoadDataWithBaseURL() != null;
            String html = bundle ? shadowOf(web).getLastLoadDataWithBaseURL().data
                    : read(view.getContext().getAssets().open(url.substring(22)));
            System.out.println(indent + "WebView " + (bundle ? "(cached bundle)" : url) + ": "
                    + html.replaceAll("(?s)<(script|style)>.*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            // What the page's script lists (one control a config) and the config that Start starts.
            TunnelConfig selected = ((MainActivity) view.getContext()).host.getContainer().getConfigViewModel().getSelectedConfig().getValue();
            System.out.println(indent + "  configs: " + ((ConfigBridge) shadowOf(web).getJavascriptInterface("Configs")).list()
                    + ", selected: " + (selected == null ? "none" : selected.getName()));
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println(indent + "List of " + list.getAdapter().getCount() + " rows:");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
