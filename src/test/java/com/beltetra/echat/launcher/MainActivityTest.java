/*
 * Runs MainActivity under Robolectric with a com.mcptt package installed and its GroupService
 * reachable through bindService. The tests then drive the activity with keys, page taps,
 * broadcasts and messages from the service. Assertions read the pager and its views, the next
 * intent the activity started, and how many service connections are bound. Most helpers finish by
 * idling the main looper, so that work posted there has run before anything is checked. Native
 * graphics mode lets highlightedSegment read real pixel colours.
 */
package com.beltetra.echat.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcptt.group.GroupService;
import com.mcptt.group.traffic.CallMessageInfo;
import com.mcptt.group.traffic.CauseInfo;
import com.mcptt.group.traffic.GroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private GroupService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    /** Installs com.mcptt with its GroupService stand-in bound to the launcher's bind intent. */
    static GroupService installMcptt() {
        // This is static so Start can set up the same environment.
        Application app = RuntimeEnvironment.getApplication();
        GroupService service = Robolectric.setupService(GroupService.class);
        PackageInfo mcptt = new PackageInfo();
        mcptt.packageName = "com.mcptt";
        // The package must be known to the package manager, because the launcher checks for it
        // before opening screens (see groupCallPageOpensMcpttOnlyWhenInstalled).
        shadowOf(app.getPackageManager()).installPackage(mcptt);
        Intent bind = new Intent("com.mcptt.action.GroupService").setPackage("com.mcptt");
        // A bindService call whose intent equals bind, with the same action and package, is given
        // this service's binder. Any other intent would not reach it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.mcptt", GroupService.class.getName()), service.onBind(bind));
        return service;
    }

    @Before
    public void setUp() {
        service = installMcptt();
        // setup() carries the activity through create, start, resume and visible, so the pager is
        // laid out with a real width before the tests read positions.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.vp_custom);
    }

    @After
    public void tearDown() {
        // Tests that already destroyed the activity are skipped here, so destroy runs at most
        // once.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int keyCode) {
        // Both down and up are sent, so the activity sees a complete key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        idle();
    }

    private void tap(int page, int id) {
        // Passing false moves to the page at once, without a scroll animation. Idling then lets
        // layout run before the click.
        pager.setCurrentItem(page, false);
        idle();
        activity.findViewById(id).performClick();
    }

    private Intent started() {
        // Robolectric removes the intent it returns and gives null when none is queued. Each check
        // therefore sees only intents started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertStartsMcptt(int index) {
        Intent intent = started();
        assertEquals("com.mcptt.start", intent.getAction());
        // The default of 0 makes a missing extra fail wherever a non-zero index is expected.
        assertEquals(index, intent.getIntExtra("index", 0));
    }

    private void send(int what, String key, Parcelable value) throws Exception {
        Bundle data = new Bundle();
        data.putParcelable(key, value);
        // The message goes to the replyTo the launcher registered, so the launcher must be bound
        // before send is called.
        service.send(what, data);
        idle();
    }

    private int boundServices() {
        // This counts only connections that are bound at this moment, so an unbind lowers it.
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
    }

    @Test
    public void homeScreenShowsFourPagesInOrder() {
        int[] pages = {R.id.group_layout, R.id.group_member_layout, R.id.about_layout,
                R.id.settings_layout};
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            idle();
            // Pages sit side by side, one pager width apart. For example, with a width of 480 the
            // third page starts at 960, so this checks the order as well as the count.
            assertEquals(i * pager.getWidth(), activity.findViewById(pages[i]).getLeft());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_line).getVisibility());
        // The call bar at the top stays hidden until the service reports a group or call.
        assertEquals(View.GONE, activity.findViewById(R.id.call_top_layout_l).getVisibility());
    }

    /** The one segment of the indicator whose colour differs from the others. */
    private int highlightedSegment() {
        // The indicator has four equal segments, so each sample is taken at the centre of one
        // quarter. For a width of 800 the samples are at x = 100, 300, 500 and 700.
        View indicator = activity.findViewById(R.id.indicator_line);
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(),
                Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) {
            colours[i] = bitmap.getPixel((2 * i + 1) * bitmap.getWidth() / 8, bitmap.getHeight() / 2);
        }
        for (int i = 0; i < 4; i++) {
            // Only the odd one out differs from both its next and next-but-one neighbours. If the
            // third segment is highlighted, i=0 and i=1 each match a neighbour and i=2 is
            // returned. The method returns -1 when all four colours are the same.
            if (colours[i] != colours[(i + 1) % 4] && colours[i] != colours[(i + 2) % 4]) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void indicatorFollowsThePager() {
        assertEquals(0, highlightedSegment());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, highlightedSegment());
        // This sets the page directly rather than by key, so the redraw must come from the pager
        // itself.
        pager.setCurrentItem(3, false);
        idle();
        assertEquals(3, highlightedSegment());
    }

    @Test
    public void dpadMovesOnePageAndStopsAtTheEnds() {
        // UP acts as the previous page and DOWN as the next. At page 0, UP leaves the pager where
        // it is, and three RIGHT presses from page 1 stop at the last page, 3.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, pager.getCurrentItem());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, pager.getCurrentItem());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, pager.getCurrentItem());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, pager.getCurrentItem());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void groupCallPageOpensMcpttOnlyWhenInstalled() {
        tap(0, R.id.group_layout);
        assertStartsMcptt(1);
        // Once the package is gone, the same tap starts nothing.
        shadowOf(activity.getPackageManager()).removePackage("com.mcptt");
        tap(0, R.id.group_layout);
        assertNull(started());
    }

    @Test
    public void privateCallPageOpensGroupFiltering() {
        tap(1, R.id.group_member_layout);
        assertStartsMcptt(3);
    }

    @Test
    public void aboutPageOpensTheAccountScreen() {
        tap(2, R.id.about_layout);
        assertEquals(new ComponentName("com.mcptt", "com.mcptt.main.account.AccountActivity"),
                started().getComponent());
    }

    @Test
    public void settingsPageOpensTheSettingsOfTheDeviceFamily() {
        // The family is read when the tap happens, so changing the model between taps changes the
        // screen that opens.
        ShadowBuild.setModel("PUXING G21");
        tap(3, R.id.settings_layout);
        Intent intent = started();
        assertEquals(new ComponentName("cc.unipro.usettings", "cc.unipro.usettings.MainActivity"),
                intent.getComponent());
        assertEquals(2, intent.getIntExtra("from", 0));
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The flags are compared exactly, so any extra flag would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                intent.getFlags());

        ShadowBuild.setModel("K400");
        tap(3, R.id.settings_layout);
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"),
                started().getComponent());

        // A model that matches no family starts no settings screen at all.
        ShadowBuild.setModel("other");
        tap(3, R.id.settings_layout);
        assertNull(started());
    }

    @Test
    public void vendorKeysOpenMcptt() {
        // Key codes 266 and 265 give the same index values as tapping the group call and private
        // call pages.
        press(266);
        assertStartsMcptt(1);
        press(265);
        assertStartsMcptt(3);
    }

    @Test
    public void hotkeyBroadcastsOpenMcpttExceptOnZ18() {
        broadcast("unipro.hotkey.sos.down");
        assertStartsMcptt(1);
        broadcast("unipro.hotkey.p2.down");
        assertStartsMcptt(3);
        // DeviceInfoTest shows that board DJ017 puts the device in the Z18 family. On Z18 neither
        // hotkey broadcast starts anything.
        ShadowBuild.setBoard("DJ017");
        broadcast("unipro.hotkey.sos.down");
        broadcast("unipro.hotkey.p2.down");
        assertNull(started());
    }

    @Test
    public void backKeyDoesNotLeave() {
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void broadcastsBindGroupServiceOnceUntilUnbound() throws Exception {
        assertEquals(0, boundServices());
        // A connectivity change binds the service. hasClient then shows that the launcher
        // registered its reply messenger.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, boundServices());
        assertTrue(service.hasClient());
        // This broadcast adds no second connection while one is already bound.
        broadcast("com.mcptt.action.ECHAT_APP_COMPLETED");
        assertEquals(1, boundServices());
        // Message -1 unbinds, -2 binds again, and after another -1 the broadcast binds anew.
        send(-1, null, null);
        assertEquals(0, boundServices());
        send(-2, null, null);
        assertEquals(1, boundServices());
        send(-1, null, null);
        assertEquals(0, boundServices());
        broadcast("com.mcptt.action.ECHAT_APP_COMPLETED");
        assertEquals(1, boundServices());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void assertIcon(int drawable) {
        ImageView image = activity.findViewById(R.id.speak_listen_image_l);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Comparing constant states checks that the icon came from that drawable resource.
        assertEquals(activity.getDrawable(drawable).getConstantState(),
                image.getDrawable().getConstantState());
    }

    @Test
    public void serviceUpdatesShowAtTheTop() throws Exception {
        // The launcher is bound first, because service.send needs its client.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        Bundle groups = new Bundle();
        // Only the second group has fastGroup set. The label shows its name rather than the first
        // group's, so the fast group is the one displayed.
        groups.putParcelableArrayList("groupList", new ArrayList<>(Arrays.asList(
                new GroupInfo("North", "1", false), new GroupInfo("Fast", "2", true),
                new GroupInfo("South", "3", false))));
        service.send(2, groups);
        idle();
        assertEquals(View.VISIBLE, shown(R.id.call_top_layout_l));
        assertEquals(View.GONE, shown(R.id.attach_state_layout));
        assertEquals("Fast", text(R.id.group_name_l));

        // With no cause, and with an empty cause text, the attention line falls back to the
        // unregister string. A non-empty cause is shown as given and hides the call bar.
        send(4, null, null);
        assertEquals(activity.getString(R.string.pttcall_lte_unregister), text(R.id.attention_text_l));
        send(4, "causeText", new CauseInfo("No signal"));
        assertEquals(View.GONE, shown(R.id.call_top_layout_l));
        assertEquals("No signal", text(R.id.attention_text_l));
        send(4, "causeText", new CauseInfo(""));
        assertEquals(activity.getString(R.string.pttcall_lte_unregister), text(R.id.attention_text_l));

        // Call state 3 shows the speak icon and state 4 the listen icon. A message with no call
        // info leaves the speaker as it was.
        send(5, "callMessage", new CallMessageInfo(3, "Team", "Ann"));
        assertEquals(View.VISIBLE, shown(R.id.call_top_layout_l));
        assertEquals(View.GONE, shown(R.id.attach_state_layout));
        assertIcon(R.drawable.talking_speak);
        assertEquals("Team", text(R.id.group_name_l));
        assertEquals("Ann", text(R.id.speaker_name_l));
        send(5, null, null);
        assertEquals("Ann", text(R.id.speaker_name_l));
        send(5, "callMessage", new CallMessageInfo(4, "Team", "Bob"));
        assertIcon(R.drawable.talking_listen);
        assertEquals("Bob", text(R.id.speaker_name_l));
        // State 0 hides the icon and speaker name, and the group label goes back to the fast group
        // from the earlier list.
        send(5, "callMessage", new CallMessageInfo(0, "Team", "Bob"));
        assertEquals(View.GONE, shown(R.id.speak_listen_image_l));
        assertEquals(View.GONE, shown(R.id.speaker_name_l));
        assertEquals("Fast", text(R.id.group_name_l));
    }

    @Test
    public void destroyedLauncherHearsNoBroadcasts() {
        // After destroy, neither broadcast starts an activity or binds, so the receivers are no
        // longer active.
        controller.destroy();
        broadcast("unipro.hotkey.sos.down");
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertNull(started());
        assertEquals(0, boundServices());
    }
}
