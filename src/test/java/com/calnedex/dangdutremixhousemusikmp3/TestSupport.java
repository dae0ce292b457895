package com.calnedex.dangdutremixhousemusikmp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.service.ExoPlayerService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppUtils;
import unnamed.JsonCacheDao;

/** What the tests share: the looper and background work, the server's settings, dialogs. */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper in 100 ms steps, giving background threads real time, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 300; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("condition not met in time");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The stand-in server's settings file, as SplashActivity caches it. */
    static String serverSettings() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/settings.json")), "UTF-8");
    }

    static void cacheSettings(String json) {
        JsonCacheDao dao = new JsonCacheDao(app());
        dao.open();
        dao.upsertData("DataBaseSettingApp", json);
        dao.close();
    }

    /** The settings cached, no welcome or rate dialog due: the main screen, on the given tab. */
    static Mp3MainActivity openMainScreen(int tab) throws Exception {
        cacheSettings(serverSettings());
        AppUtils.setShowMessage(app(), true);
        AppUtils.setLaunchCount(app(), 1);
        Mp3MainActivity main = Robolectric.buildActivity(Mp3MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        idle(100);
        return main;
    }

    /** Until the returned Runnable runs, every http request goes through a proxy that answers it with the given status, as a failing server does. */
    static Runnable answerHttpWith(final int status) throws IOException {
        final HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        proxy.start();
        final ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("http".equals(uri.getScheme())
                        ? new Proxy(Proxy.Type.HTTP, proxy.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return () -> {
            ProxySelector.setDefault(original);
            proxy.stop(0);
        };
    }

    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Android would create the bound service: here it is built and its binder handed to bindService. */
    static ServiceController<ExoPlayerService> providePlayerService() {
        ServiceController<ExoPlayerService> controller = Robolectric.buildService(ExoPlayerService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ExoPlayerService.class),
                controller.get().onBind(new Intent(app(), ExoPlayerService.class)));
        return controller;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest input dialog and presses its positive button. */
    static void answerInput(String text) {
        MaterialDialog dialog = (MaterialDialog) latestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
    }
}
