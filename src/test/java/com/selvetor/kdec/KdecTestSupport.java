package com.selvetor.kdec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.kdec.activity.KdecMusicPlayer;
import com.selvetor.kdec.stubs.KdecApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app against the API stand-in the way a user does: from the launcher, through its
 * screens. Retrofit answers on the main looper, which runs here only when idled.
 */
public final class KdecTestSupport {

    public static final File MAIL_FILE = new File("target/kdec-mail.log");

    private KdecTestSupport() {
    }

    /**
     * Starts the stand-in once per JVM and points the app at it. Call before the app starts.
     */
    public static void startApi() throws IOException {
        if (System.getProperty("kdec.base_url") == null) {
            KdecApiServer server = new KdecApiServer(new File("stubs/data"), MAIL_FILE);
            System.setProperty("kdec.base_url", server.getBaseUrl());
            System.setProperty("kdec.secure", "false");
        }
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the drawer was open when the last startMainScreen reached the main screen. */
    public static boolean drawerOpenedAtStart;

    /** The main screen of the last startMainScreen, to pause and resume it. */
    public static ActivityController<MainActivity> mainScreen;

    /** The player service of the last startMainScreen. */
    public static KdecMusicPlayer musicPlayer;

    /** Lets the main screen's drawer slide, as drawing it would, and idles the looper. */
    public static void slideDrawer(MainActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** The main screen's drawer list. */
    public static ListView drawerList(MainActivity main) {
        return (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    /** Taps the drawer item at the position and lets the drawer close. */
    public static void openDrawerItem(MainActivity main, int position) {
        tapRow(drawerList(main), position);
        slideDrawer(main);
    }

    /** Idles the main looper through 100 ms, so that views are laid out and animations end. */
    public static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The language dialog that the activity shows, or null. */
    public static DialogFragment languageDialog(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.select_language));
    }

    /** Picks the language at the index in the dialog that the activity shows, and applies it. */
    public static void applyLanguage(FragmentActivity activity, int index) {
        Dialog dialog = languageDialog(activity).getDialog();
        tapRow((ListView) dialog.findViewById(R.id.language_list), index);
        click(dialog.findViewById(R.id.apply_language_button));
    }

    /**
     * A first run from the launcher up to the main screen, in the language at the index.
     */
    public static MainActivity startMainScreen(int languageIndex) throws ClassNotFoundException {
        // The screens bind the player service; Android would hand them the one it started.
        musicPlayer = Robolectric.buildService(KdecMusicPlayer.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(musicPlayer, KdecMusicPlayer.class), musicPlayer.onBind(null));
        // Granted when Android installs the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        final FragmentActivity splash = (FragmentActivity) launch().get();
        waitFor(() -> languageDialog(splash) != null);
        applyLanguage(splash, languageIndex);
        waitFor(splash::isFinishing);
        mainScreen = follow(splash);
        MainActivity main = mainScreen.get();
        settle();
        // The user closes the drawer that opened by itself.
        drawerOpenedAtStart = main.isDrawerOpen();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();
        slideDrawer(main);
        return main;
    }

    /** Starts the activity that the launcher intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> next = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    /**
     * Taps the view and idles the looper: ButterKnife's click listeners take no other tap until
     * the looper has run.
     */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** Taps the list row at the position, as the list's own click handling does. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static String title(MainActivity main) {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString();
    }

    public static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.section_name_text));
        }
        return names;
    }
}
