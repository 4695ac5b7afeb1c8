package rn;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import app.platform.module.rn.ReactNativeBridge;
import host.AppHost;

/**
 * Walk steps on an open React Native page (no JS runs here, so the steps do what its JS and the
 * push channel would): "js <url>" calls the page's native bridge, "push <event> <data>" sends a
 * native event to the pages as the IoT push handling does.
 */
public final class RnSteps {

    private RnSteps() {
    }

    public static void js(String url) {
        Activity page = AppHost.top();
        System.out.println("js postNative(" + url + ") resolved: " + Rn.postNative(page, url));
    }

    public static void push(String arg) {
        String[] parts = arg.split(" ", 2);
        Activity page = AppHost.top();
        ReactNativeBridge.send(parts[0], parts.length > 1 ? parts[1] : "");
        AppHost.settle();
        List<Map.Entry<String, Object>> events = Rn.context(page).getEmittedEvents();
        System.out.println("events on the open page: " + events);
    }
}
