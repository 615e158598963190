/*
 * A home-screen activity that pages through four tiles which open the mcptt app, a settings app or
 * an mcptt account screen, above a status area that mirrors group and call state pushed by a
 * remote service. onCreate builds the views, then registers receivers for connectivity changes,
 * hotkey broadcasts and an mcptt start-up action. The connectivity and start-up receivers call
 * bindGroupService. Once connected, the activity hands its own Messenger to the service, and
 * replies arriving on clientMessenger rewrite the status area. The static bindRequested and
 * serviceBound flags stop repeated binds and are reset on unbind, on disconnect and in onDestroy.
 */
package com.beltetra.echat.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetra.echat.launcher.view.ViewPagerIndicator;
import com.mcptt.group.traffic.CallMessageInfo;
import com.mcptt.group.traffic.CauseInfo;
import com.mcptt.group.traffic.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * registerFxKeyReceiver subscribes to all four actions; hotkeyReceiver sends P3 and SOS to
     * startEchat and P2 and VB to startGroupFilter.
     */
    private static final String FXKEY_P2 = "unipro.hotkey.p2.down";
    private static final String FXKEY_P3 = "unipro.hotkey.p3.down";
    private static final String FXKEY_SOS = "unipro.hotkey.sos.down";
    private static final String FXKEY_VB = "unipro.hotkey.vb.down";
    /**
     * startUpReceiver answers this action with a bind attempt, the same as a connectivity change
     * does.
     */
    private static final String ECHAT_START_UP = "com.mcptt.action.ECHAT_APP_COMPLETED";
    private static final String MCPTT_PACKAGE_NAME = "com.mcptt";

    /**
     * Message.what values that tabHandler handles, each one rotating icons and labels among the
     * three tab views.
     */
    private static final int GROUP_TAB = 0;
    private static final int GROUP_MEMBER_TAB = 1;
    private static final int SETTING_TAB = 2;

    private PageAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private RelativeLayout groupLayout;
    private RelativeLayout groupMemberLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout aboutLayout;
    private ImageView groupImage;
    private ImageView groupMemberImage;
    private ImageView settingsImage;
    private TextView groupText;
    private TextView groupMemberText;
    private TextView settingsText;
    /**
     * Holds the last position passed to onPageSelected, which the onKeyDown and onResume logs
     * print.
     */
    private int pageIndex;


    private RelativeLayout callTopLayout;
    private RelativeLayout attachStateLayout;
    private TextView groupNameText;
    private TextView attentionText;

    private ImageView speakListenImage;
    private TextView speakerNameText;
    /**
     * These hold the latest values from service messages. fastGroupName comes from the group list
     * so that a later call state 0 message can put it back into groupNameText.
     */
    private String causeText = null;
    private int callState = 0;
    private String groupName = null;
    private String speakerName = null;
    private String fastGroupName = null;

    /**
     * Asks PackageManager for the package's info. A NameNotFoundException is printed and leaves
     * packageInfo null, which gives false.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Each connectivity broadcast calls bindGroupService. While a bind is already requested, its
     * bindRequested guard reduces repeat broadcasts to a logged error.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onRecieve :" + intent);
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "netWorkChange");
                bindGroupService();
            }
        }
    };

    /**
     * Starts the exact component with ACTION_MAIN, the launcher category and the caller's "from"
     * value as an extra. NEW_TASK starts it in its own task and SINGLE_TOP reuses an instance
     * already on top. Any failure, such as a missing activity, is caught and only printed.
     */
    private void launchComponent(String packageName, String className, int from) {
        Log.d(TAG, "startActivity()");
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("from", from);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the four pages against the pager as parent but unattached, because PageAdapter adds
     * and removes them itself. viewPager and indicator must already be found by initViews. The
     * pages come in this order: group call, private call, about, settings. Each tile layout that
     * is found is wired to onClick; a missing one is only logged.
     */
    private void initPages() {
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        View tabView = inflater.inflate(R.layout.layout_group_call, findViewById(R.id.vp_custom), false);
        pageViews.add(tabView);

        View tabSecondGroupMember = inflater
        .inflate(R.layout.layout_private_call,
                findViewById(R.id.vp_custom), false);
        pageViews.add(tabSecondGroupMember);

        View tabAboutEchat = inflater
        .inflate(R.layout.layout_about_echat,
                findViewById(R.id.vp_custom), false);
        pageViews.add(tabAboutEchat);

        View tabSettings = inflater
                .inflate(R.layout.layout_setting, findViewById(R.id.vp_custom), false);
        pageViews.add(tabSettings);

        pagerAdapter = new PageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(MainActivity.this);
        indicator.setViewPager(viewPager, 4);

        groupMemberLayout = tabSecondGroupMember
                .findViewById(R.id.group_member_layout);

        if (groupMemberLayout != null) {
            groupMemberLayout.setOnClickListener(this);
        } else {

            Log.d(TAG, "groupMemberLayout is null");
        }

        groupLayout = tabView.findViewById(R.id.group_layout);
        if (groupLayout != null) {
            groupLayout.setOnClickListener(this);
        } else {

            Log.d(TAG, "groupLayout is null");
        }

        settingsLayout = tabSettings
                .findViewById(R.id.settings_layout);
        if (settingsLayout != null) {
            settingsLayout.setOnClickListener(this);
        } else {

            Log.d(TAG, "settingsLayout is null");
        }

        aboutLayout = tabAboutEchat
                .findViewById(R.id.about_layout);
        if (aboutLayout != null) {
            aboutLayout.setOnClickListener(this);
        } else {

            Log.d(TAG, "aboutLayout is null");
        }

    }

    /**
     * The pager and indicator are looked up before initPages because it uses both. The status
     * views are found afterwards. clientMessenger and tabHandler write to these fields, so they
     * need this method to have run first.
     */
    private void initViews() {
        setContentView(R.layout.layout_home);

        viewPager = findViewById(R.id.vp_custom);

        indicator = findViewById(R.id.indicator_line);

        initPages();

        callTopLayout = findViewById(R.id.call_top_layout_l);
        attachStateLayout = findViewById(R.id.attach_state_layout);

        groupImage = findViewById(R.id.group_imageview);
        groupText = findViewById(R.id.group_textview);
        groupMemberImage = findViewById(R.id.group_member_imageview);
        groupMemberText = findViewById(R.id.group_member_textview);

        settingsImage = findViewById(R.id.settings_imageview);
        settingsText = findViewById(R.id.settings_textview);

        speakListenImage = findViewById(R.id.speak_listen_image_l);

        groupNameText = findViewById(R.id.group_name_l);
        speakerNameText = findViewById(R.id.speaker_name_l);

        attentionText = findViewById(R.id.attention_text_l);

        Log.d(TAG, "index1:" + pageIndex);

    }

    /**
     * Serves the fixed list of page views. isViewFromObject compares by identity because
     * instantiateItem returns the page view itself as the key object.
     */
    public class PageAdapter extends PagerAdapter {

        public PageAdapter(ArrayList<View> pageViews) {

            this.pageViews = pageViews;
        }

        private ArrayList<View> pageViews;

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Wraps position into the list size, for example position 5 with 4 pages gives 1.
            final int pos = position % pageViews.size();

            Log.i(TAG, "MyPagerAdapter instantiateItem  pos=" + pos + " position="
                    + position);

            container.addView(pageViews.get(position));
            // Clicks on the page view are passed to the activity's onClick, which switches on view
            // id, so they only act if the view carries one of the tile ids.
            pageViews.get(pos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i(TAG, "MyPagerAdapter onclick view pos~~~" + pos);
                    MainActivity.this.onClick(v);
                }
            });

            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The list keeps it, so each page is inflated once and
            // re-added when the pager needs it again.
            container.removeView(pageViews.get(position) );
        }

    }

    /**
     * Picks a settings target by device family. isSpecialDevice families get the usettings
     * activity, BaoJie and MX models get the stock Settings, and any other device gets no launch.
     * The extra from=2 goes to the started activity.
     */
    private void openSettings() {
        if (DeviceInfo.getInstance().isSpecialDevice()) {
            launchComponent("cc.unipro.usettings", "cc.unipro.usettings.MainActivity", 2);
        } else if (DeviceInfo.getInstance().isBaoJieDevice()
                || DeviceInfo.getInstance().isMXDevice()) {
            launchComponent("com.android.settings", "com.android.settings.Settings", 2);
        }
    }

    /**
     * Starts whichever activity answers the implicit com.mcptt.start action, passing index 1. It
     * does nothing unless the mcptt package is installed, and a failed start is caught and
     * printed.
     */
    private void startEchat() {
        if (isMcpttInstalled()) {
            Log.d(TAG, "startEchat");

            try {
                Intent startMcpttIntent = new Intent();
                startMcpttIntent.setAction("com.mcptt.start");
                startMcpttIntent.putExtra("index", 1);
                startActivity(startMcpttIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same path as startEchat, differing only in passing index 3.
     */
    private void startGroupFilter() {
        if (isMcpttInstalled()) {
            Log.d(TAG, "startGroupfilterActivity");

            try {
                Intent startMcpttIntent = new Intent();
                startMcpttIntent.setAction("com.mcptt.start");
                startMcpttIntent.putExtra("index", 3);
                startActivity(startMcpttIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isMcpttInstalled() {
        return isPackageInstalled(getApplicationContext(), MCPTT_PACKAGE_NAME);
    }

    /**
     * On Z18 devices this receiver returns before reading anything, so the hotkeys do nothing
     * there. Elsewhere the KeyCode extra is only logged, and the action alone picks the launch.
     */
    private BroadcastReceiver hotkeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceInfo.getInstance().isZ18Device()) {
                return;
            }
            String action = intent.getAction();
            int keyCode = intent.getIntExtra("KeyCode", 0);
            Log.i(TAG, "Fxkey action: " + action + " keycode:" + keyCode);

            if (FXKEY_P3.equals(action) || FXKEY_SOS.equals(action)) {
                startEchat();
            } else if (FXKEY_P2.equals(action) || FXKEY_VB.equals(action)) {
                startGroupFilter();
            }

        }
    };

    /**
     * Must be paired with unregisterFxKeyReceiver on the same context, as onCreate and onDestroy
     * do.
     */
    public void registerFxKeyReceiver(Context context) {
        Log.i(TAG, "Fxkey registerFxPttKey");
        IntentFilter filter = new IntentFilter();
        filter.addAction(FXKEY_P2);
        filter.addAction(FXKEY_P3);
        filter.addAction(FXKEY_SOS);
        filter.addAction(FXKEY_VB);

        context.registerReceiver(hotkeyReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this relies on the earlier registration in onCreate.
     */
    public void unregisterFxKeyReceiver(Context context) {
        Log.i(TAG, "Fxkey registerFxPttKey");
        context.unregisterReceiver(hotkeyReceiver);
    }

    private BroadcastReceiver startUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ECHAT_START_UP.equals(action)) {
                bindGroupService();
            }
        }
    };
    /**
     * Registered in onCreate and removed in onDestroy, like the other two receivers.
     */
    public void registerStartUpReceiver(Context context) {
        Log.i(TAG, " registerEchatStartUp");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ECHAT_START_UP);
        context.registerReceiver(startUpReceiver, filter);
    }

    public void unregisterStartUpReceiver(Context context) {
        Log.i(TAG, " unregisterEchatStartUp");
        context.unregisterReceiver(startUpReceiver);
    }

    /**
     * Opens mcptt's AccountActivity by explicit component. It is skipped when mcptt is missing,
     * and a failed start is printed.
     */
    private void openAbout() {
        if (isMcpttInstalled()) {
            Log.d(TAG, "startAboutActivity");
            try {
                ComponentName componentName = new ComponentName(
                        MCPTT_PACKAGE_NAME, "com.mcptt.main.account.AccountActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records whether the last bindService call was accepted. It is static, so every instance of
     * this activity shares it.
     */
    private static boolean serviceBound = false;
    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected.
     */
    private Messenger serviceMessenger;
    /**
     * The Handler is built during field initialisation on the main thread, so service replies run
     * on the main looper and can touch views. what -2 rebinds, -1 unbinds, 2 carries a group list,
     * 3 shows the bare group bar, 4 carries a cause text and 5 carries call state; any other value
     * is ignored.
     */
    private Messenger clientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "clientMessenger handleMessage : " + msg.what);
            CauseInfo causeInfo = null;
            CallMessageInfo callMessageInfo = null;

            List<GroupInfo> groupList = null;
            switch (msg.what) {
            case -2:
                bindGroupService();
                break;
            case -1:
                unbindGroupService();
                break;
            case 2:
                 // group list
                 Bundle bundleGroup = msg.getData();
                 // Bundle contents are probed with the app's class loader first. The loader is
                 // then switched to GroupInfo's before the list is read into GroupInfo objects.
                 bundleGroup.setClassLoader(getClassLoader());
                 if (bundleGroup
                 .getParcelableArrayList("groupList") != null) {
                 bundleGroup.setClassLoader(GroupInfo.class
                 .getClassLoader());
                 groupList = bundleGroup
                 .getParcelableArrayList("groupList");
                 }
                 if (groupList != null) {
                 // Every fast group overwrites the bar and fastGroupName, so the last one wins:
                 // fast groups A then B leave B shown. A null groupNameText means the views are
                 // not ready yet, and the group is only logged.
                 for (GroupInfo group : groupList) {
                 Log.d(TAG, "name:" + group.getName() + " number:" +group.getNumber() + " fast:"+group.isFastGroup());
                 if (group.isFastGroup() && groupNameText != null) {
                 attachStateLayout.setVisibility(View.GONE);
                 callTopLayout.setVisibility(View.VISIBLE);
                 speakListenImage.setVisibility(View.GONE);
                 groupNameText.setVisibility(View.VISIBLE);
                 speakerNameText.setVisibility(View.GONE);
                 groupNameText.setText(group.getName());
                 fastGroupName = group.getName();
                 }
                 }
                 }

                 break;
                    // Shows the group bar with just the name view, keeping whatever text that view
                    // already holds.
                    case 3:
                        attachStateLayout.setVisibility(View.GONE);
                        callTopLayout.setVisibility(View.VISIBLE);
                        speakListenImage.setVisibility(View.GONE);
                        groupNameText.setVisibility(View.VISIBLE);
                        speakerNameText.setVisibility(View.GONE);
                        attachStateLayout.setVisibility(View.GONE);
                        break;
                 
                 case 4:
                     // cause text
                     Bundle bundle = msg.getData();
                     bundle.setClassLoader(getClassLoader());
                     if (bundle
                             .getParcelable("causeText") != null) {
                         bundle.setClassLoader(CauseInfo.class
                                 .getClassLoader());
                         causeInfo = bundle.getParcelable(
                                 "causeText");
                         Log.d(TAG, "causeInfo: " + causeInfo);
                     }
                     // A missing parcel or an empty cause falls back to the pttcall_lte_unregister
                     // string, so this branch always puts some text in attentionText.
                     causeText = causeInfo != null ? causeInfo.getCauseText() : null;
                     if (TextUtils.isEmpty(causeText)) {
                         causeText = getString(R.string.pttcall_lte_unregister);
                     }

                     Log.d(TAG, "causeText: " + causeText);
                     // A cause message swaps the call bar for the attention layout. A later what
                     // 2, 3 or 5 message swaps them back.
                     callTopLayout.setVisibility(View.GONE);
                     attachStateLayout.setVisibility(View.VISIBLE);
                     attentionText.setText(causeText);

                    break;
            case 5:
                // group call state
                Bundle bundleCall = msg.getData();
                bundleCall.setClassLoader(getClassLoader());
                if (bundleCall.getParcelable("callMessage") != null) {
                    bundleCall
                            .setClassLoader(CallMessageInfo.class
                            .getClassLoader());
                    callMessageInfo = bundleCall
                            .getParcelable("callMessage");
                }

                // A message without a callMessage leaves the shown call state as it is.
                if (callMessageInfo == null) {
                    break;
                }
                callState = callMessageInfo.getCallState();
                groupName = callMessageInfo.getGroupName();
                speakerName = callMessageInfo.getSpeakName();

                Log.d(TAG, "callState: " + callState + " ,groupName: "
                        + groupName + " ,speakerName: "
                        + speakerName);
                attachStateLayout.setVisibility(View.GONE);
                callTopLayout.setVisibility(View.VISIBLE);
                // State 0 shows only the stored fastGroupName. States 1 and 2 show the group, the
                // speaker and talking_kongxian, state 3 uses talking_speak and state 4 uses
                // talking_listen. Any other value leaves the bar visible with its previous
                // content.
                switch (callState) {
                    case 0:
                        speakListenImage.setVisibility(View.GONE);
                        groupNameText.setVisibility(View.VISIBLE);
                        speakerNameText.setVisibility(View.GONE);
                        groupNameText.setText(fastGroupName);
                        break;
                    case 1:
                    case 2:
                        speakListenImage.setVisibility(View.VISIBLE);
                        groupNameText.setVisibility(View.VISIBLE);
                        speakerNameText.setVisibility(View.VISIBLE);
                        speakListenImage
                                .setImageResource(R.drawable.talking_kongxian);
                        groupNameText.setText(groupName);
                        speakerNameText.setText(speakerName);
                        break;
                    case 3:
                        speakListenImage.setVisibility(View.VISIBLE);
                        groupNameText.setVisibility(View.VISIBLE);
                        speakerNameText.setVisibility(View.VISIBLE);
                        speakListenImage
                                .setImageResource(R.drawable.talking_speak);
                        groupNameText.setText(groupName);
                        speakerNameText.setText(speakerName);
                        break;
                    case 4:
                        callTopLayout.setVisibility(View.VISIBLE);
                        speakListenImage.setVisibility(View.VISIBLE);
                        groupNameText.setVisibility(View.VISIBLE);
                        speakerNameText.setVisibility(View.VISIBLE);
                        speakListenImage
                                .setImageResource(R.drawable.talking_listen);
                        groupNameText.setText(groupName);
                        speakerNameText.setText(speakerName);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
            }
        }

    });

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {

            // Sends a what=0 message whose replyTo is clientMessenger, so the service has a
            // Messenger to push later updates to. A failed send is only printed.
            serviceMessenger = new Messenger(iBinder);
            Message msg = new Message();
            msg.what = 0;
            msg.replyTo = clientMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // serviceBound is left true here, so a later unbindGroupService still calls
            // unbindService on this connection.
            bindRequested = false;
            serviceMessenger = null;
            Log.d(TAG, "onServiceDisconnected");
        }
    };
    /**
     * Static guard so each activity lifetime makes at most one accepted bind request. It is
     * cleared on a rejected bind, on unbind, on service disconnect and in onDestroy, and a later
     * connectivity or start-up broadcast then binds again.
     */
    private static boolean bindRequested = false;

    /**
     * Binds by action plus explicit package, because Android rejects implicit service intents.
     * While bindRequested is set, a call only logs an error.
     */
    private void bindGroupService() {
        if (bindRequested) {
            Log.e(TAG,
                    "MessengerService bind, this is not the first time");
        } else {
            bindRequested = true;
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("com.mcptt.action.GroupService");
            serviceIntent.setPackage("com.mcptt");
            // serviceBound records whether bindService was accepted, and unbindGroupService only
            // calls unbindService when it was. A rejected bind clears bindRequested, so the next
            // broadcast tries again.
            serviceBound = bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            bindRequested = serviceBound;
        }
    }

    private void unbindGroupService() {
        // unbindService throws for a connection that was never bound, hence the serviceBound
        // check. Both flags are then reset either way.
        if (serviceConnection != null && serviceBound) {
            unbindService(serviceConnection);
        }
        serviceBound = false;
        bindRequested = false;
    }

    /**
     * Each handled value rotates the icons and labels among the group, group-member and settings
     * views, and focuses and selects groupMemberLayout. It needs initViews to have run, because
     * every branch dereferences those fields.
     */
    private Handler tabHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case GROUP_TAB:
                Log.d(TAG, "GROUP_INDEX");
                groupImage.setImageResource(R.drawable.setting_set_s);
                groupText.setText(R.string.setting);
                groupMemberImage.setImageResource(R.drawable.list_icon_group_2g);
                groupMemberText.setText(R.string.group_call);
                groupMemberLayout.requestFocus();
                groupMemberLayout.setSelected(true);
                settingsImage.setImageResource(R.drawable.list_icon_2g_s);
                settingsText.setText(R.string.private_call);

                break;
            case GROUP_MEMBER_TAB:
                groupImage.setImageResource(R.drawable.list_icon_group_2g_s);
                groupText.setText(R.string.group_call);
                groupMemberImage.setImageResource(R.drawable.list_icon_2g);
                groupMemberText.setText(R.string.private_call);
                groupMemberLayout.requestFocus();
                groupMemberLayout.setSelected(true);
                settingsImage.setImageResource(R.drawable.setting_set_s);
                settingsText.setText(R.string.setting);
                break;
            case SETTING_TAB:
                Log.d(TAG, "SETTING_INDEX");
                groupImage.setImageResource(R.drawable.list_icon_2g_s);
                groupText.setText(R.string.private_call);
                groupMemberImage.setImageResource(R.drawable.setting_set);
                groupMemberText.setText(R.string.setting);
                groupMemberLayout.requestFocus();
                groupMemberLayout.setSelected(true);
                settingsImage.setImageResource(R.drawable.list_icon_group_2g_s);
                settingsText.setText(R.string.group_call);
                break;
            default:
                break;
            }

        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // the back key is swallowed so the launcher cannot be left
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // super is skipped, so neither onKeyDown nor onBackPressed ever receives BACK, on
            // either its down or up event.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Tiles and page views forwarded by PageAdapter all arrive here and are routed by view id;
        // any other id falls to the default and does nothing.
        int id = v.getId();
        Log.d(TAG, "onclick id=" + id);
        switch (id) {
        case R.id.group_layout:
            Log.d(TAG, "onclicked  group call");
            startEchat();
            break;
        case R.id.group_member_layout:
            Log.d(TAG, "onclicked  private call");
            startGroupFilter();
            break;

        case R.id.settings_layout:
            Log.d(TAG, "onclicked  setting");
            openSettings();
            break;
        case R.id.about_layout:
            // Jump to mcPTT
            Log.d(TAG, "onclicked  about");
            openAbout();
            break;
        default:
            break;
        }
    }

    private static final String TAG = "eChat_launcher";

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        Log.i(TAG, "onPageSelected index=" + position);

        // Only records the index; the onKeyDown and onResume logs print it.
        pageIndex = position;

    }

    private void logVersion() {
        // Reads this app's own package info just to log its version. The checked
        // NameNotFoundException still has to be caught.
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            Log.d(TAG, " version code " + packageInfo.versionCode
                    + " version name " + packageInfo.versionName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The views are built before any receiver is registered, because the handlers write to
        // them as soon as a broadcast or reply arrives. Nothing binds here directly; the first
        // bind waits for a connectivity or start-up broadcast.
        initViews();
        logVersion();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        registerFxKeyReceiver(this);
        registerStartUpReceiver(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        bindRequested = false;
        serviceBound = false;
        // Removes the three receivers registered in onCreate, each of which must still be
        // registered or unregisterReceiver throws.
        unregisterReceiver(networkReceiver);
        unbindGroupService();
        unregisterFxKeyReceiver(this);
        unregisterStartUpReceiver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad keys move the pager forward or backward a page. The raw codes 260, 265, 266 and 267
        // mirror the hotkey broadcasts, and every key still reaches the superclass afterwards.
        Log.d(TAG, "onKeyDown--keyCode:" + keyCode + "action: " + event);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            viewPager.arrowScroll(View.FOCUS_FORWARD);
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
            viewPager.arrowScroll(View.FOCUS_BACKWARD);
            break;
        // vendor hotkeys
        case 266:
        case 260:
            startEchat();
            break;
        case 265:
        case 267:
            startGroupFilter();
            break;
        default:
            break;
        }
        Log.d(TAG, "index:" + pageIndex);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        Log.d(TAG, "index2:" + pageIndex);
        // Resuming does not rebind or refresh anything, so the status area keeps what the last
        // service message set.
        super.onResume();

    }

}
