/*
 * Forwards the shop tests' set-up, tear-down, pack serving, waiting and lookup to ShopScreens
 * through static methods, and activity control to a ShopHost through instance methods, so tests in
 * sub-packages can reach both. The tests shown call prepare in set-up and finish in tear-down, and
 * do the rest in between.
 */
package com.example.module_shop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import midatix.github.com.base_libs.bean.NewBannerBean;

/** The shop tests' set-up and activity host, for the tests in sub-packages. */
public final class ShopTestAccess {
    /**
     * Each instance has its own host, so start, follow, run and front act only on the activities
     * that this instance started.
     */
    private final ShopHost host = new ShopHost();

    public static Application prepare() throws IOException {
        return ShopScreens.prepare();
    }

    public static void finish() {
        ShopScreens.finish();
    }

    public static NewBannerBean find(List<NewBannerBean> list, String icon) {
        return ShopScreens.find(list, icon);
    }

    public static void serve(String path, byte[] content) throws IOException {
        ShopScreens.serve(path, content);
    }

    public static byte[] pack(int count) throws IOException {
        return ShopScreens.pack(count);
    }

    public static void waitFor(String what, BooleanSupplier done, long millis) throws InterruptedException {
        ShopScreens.waitFor(what, done, millis);
    }

    public Activity start(Intent intent) {
        return host.start(intent);
    }

    public void follow() {
        host.follow();
    }

    public Activity run(long millis) {
        return host.run(millis);
    }

    public Activity front() {
        return host.front();
    }
}
