/*
 * Brings up the launcher with com.mcptt installed and bound after a connectivity broadcast, then
 * renders the whole window to a PNG and prints the current page and whether the service has its
 * client.
 */
package com.beltetra.echat.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mcptt.group.GroupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher as the system does, with com.mcptt's GroupService stand-in installed and a
 * connectivity change sent, writes the screen to target/home.png and prints what it shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        GroupService service = MainActivityTest.installMcptt();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the broadcast, the binding and the service's registration before anything is
        // drawn or printed.
        shadowOf(Looper.getMainLooper()).idle();

        // The decor view holds the whole window, so the image shows the full screen rather than
        // one page.
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewPager pager = activity.findViewById(R.id.vp_custom);
        // The page index is 0-based, so 1 is added to print, for example, "page 1 of 4".
        System.out.println("Home screen written to target/home.png: page "
                + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        System.out.println("com.mcptt GroupService stand-in has its client: " + service.hasClient());
    }
}
