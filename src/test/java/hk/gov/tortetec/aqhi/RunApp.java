/*
 * This run starts an AqhiApiServer over the files in stubs/server/data, started with port 0, and
 * points ApiConfig at it. It then sets up MainActivity and waits until AppConstant holds all four
 * JSON payloads. Next it prints the title and the side menu entries and saves a PNG of the window
 * to target/main-screen.png. The finally block stops the server whatever happens.
 */
package hk.gov.tortetec.aqhi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import aqhiserver.AqhiApiServer;
import hk.gov.tortetec.aqhi.adapter.SideAdapter;
import hk.gov.tortetec.aqhi.app.ApiConfig;
import hk.gov.tortetec.aqhi.app.AppConstant;
import hk.gov.tortetec.aqhi.bean.SideItem;

/**
 * The launcher run (not part of the test run): the API stand-in server, then the app and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Retrofit delivers its answers on the main looper only on Android's VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        AqhiApiServer server = new AqhiApiServer(new File("stubs/server/data"));
        server.start(0);
        // The domain must be set before MainActivity is built, so that its requests go to this
        // server's base URL.
        ApiConfig.INSTANCE.setAPP_DOMAIN(server.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The loop polls up to 100 times at 50 ms each, about 5 seconds. Each round runs
            // queued main-looper work so Retrofit's answers are handled. The loop goes on to the
            // output even if some payload never arrived.
            for (int i = 0; i < 100 && !loaded(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last idle lets work posted by the final answer run before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
            RecyclerView list = activity.getMenu().getMenu().findViewById(R.id.listview_side);
            System.out.println("Side menu:");
            for (SideItem item : ((SideAdapter) list.getAdapter()).getData()) {
                System.out.println("  " + item.getText());
            }

            View decor = activity.getWindow().getDecorView();
            // The NATIVE graphics mode on the class lets this draw produce real pixels for the
            // PNG.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * This is true only when the station, district, forecast and general JSON are all non-empty.
     */
    private static boolean loaded() {
        AppConstant c = AppConstant.INSTANCE;
        return !c.getStationJson().isEmpty() && !c.getDistrictsJson().isEmpty()
                && !c.getForecastJson().isEmpty() && !c.getGeneralJson().isEmpty();
    }
}
