/*
 * Keeps a stack of Robolectric activity controllers standing in for the task's back stack, with
 * the front activity on top. Each intent the front activity starts inside this application's
 * package is opened on top, pausing and stopping the one under it; finished activities are popped
 * and destroyed, their result goes to the new front when they were started for a result, and the
 * uncovered activity is restarted and resumed. follow repeats until a pass changes nothing, so
 * chains of starts and finishes settle in one call, and tests must call follow or run after any
 * action that may start or finish a screen.
 */
package com.example.module_shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs activities as Android does: opens what the front one starts (in this app), and when one
 * finishes hands its result to the one that started it for a result, which comes back to the front.
 */
final class ShopHost {
    /**
     * One open activity: its controller, the intent that started it and whether it was started for
     * a result.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final boolean forResult;

        Entry(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
            this.controller = controller;
            this.intent = intent;
            this.forResult = forResult;
        }
    }

    /**
     * The head of the deque is the front activity.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    Activity start(Intent intent) {
        open(intent, false);
        follow();
        return front();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, boolean forResult) {
        try {
            // The class comes from the intent's component, so only explicit intents can be opened.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume before it goes on the
            // stack.
            stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, forResult));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + intent.getComponent().getClassName(), e);
        }
    }

    /** Opens what was started and closes what finished, handing results back. */
    void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowLooper.idleMainLooper();
            if (!stack.isEmpty()) {
                // Only one started intent is taken per pass; the loop runs again while anything
                // changed, so further starts are picked up.
                ShadowActivity.IntentForResult next = shadowOf(front()).getNextStartedActivityForResult();
                // Intents for other packages, such as system screens, are dropped and nothing is
                // opened for them.
                if (next != null && next.intent.getComponent() != null
                        && app().getPackageName().equals(next.intent.getComponent().getPackageName())) {
                    stack.peek().controller.pause().stop();
                    // A plain start is recorded with a negative request code, so only a
                    // non-negative code means a result is expected.
                    open(next.intent, next.requestCode >= 0);
                    changed = true;
                }
            }
            // Keeps popping, since finishing one activity may leave the next one finishing as
            // well.
            while (!stack.isEmpty() && front().isFinishing()) {
                Entry done = stack.pop();
                // The shadow is taken before destroy so the result code and intent can still be
                // read.
                ShadowActivity shadow = shadowOf(done.controller.get());
                done.controller.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    if (done.forResult) {
                        // Passing the original intent lets the receiver match the result to its
                        // request.
                        shadowOf(front()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.peek().controller.restart().start().resume();
                }
                changed = true;
            }
        }
    }

    /** Lets the main looper run for millis (its clock with it), following the activities. */
    Activity run(long millis) {
        // Runs in 50 ms steps with follow after each: run(120) idles 50, 50 and 20 ms.
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(Math.min(50, millis - done), TimeUnit.MILLISECONDS);
            follow();
        }
        return front();
    }

    Activity front() {
        // Null once every activity has finished.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }
}
