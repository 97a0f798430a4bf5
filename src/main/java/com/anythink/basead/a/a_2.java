/*
 * Watches an ad view's host activity through Application lifecycle callbacks and invokes the a_3
 * callback when the conditions in a(boolean) pass. The first activity resumed becomes the tracked
 * one. When d() is true, events from any activity count. Pausing calls a.b(), and resuming repeats
 * a() once a() has been called. The Runnable given to e_2 calls a(false), which fires the callback
 * only while the view is attached and shown. b() unregisters the lifecycle callbacks and calls
 * a.c().
 */
package com.anythink.basead.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.anythink.basead.e_2;

public final class a_2 {
    e_2 a;
    /**
     * Compared by reference with each lifecycle event's activity; it is captured on the first
     * resume unless d() is true.
     */
    private Activity e = null;
    /**
     * Set by a() and never cleared, so every later resume of the tracked activity repeats a().
     */
    private boolean f = false;
    private a_3 d;
    private Application.ActivityLifecycleCallbacks g;
    private View b;
    private com.anythink.core.common.e.i c_3;

    public a_2(View adView, final com.anythink.core.common.e.i offer, a_3 callback) {
        this.b = adView;
        this.c_3 = offer;
        this.d = callback;

        Context context = adView.getContext();
        Context appContext = context.getApplicationContext();

        if (appContext instanceof Application) {

        } else {
            // Any non-Application context is replaced by this value, which is then cast to
            // Application for registering and unregistering.
            appContext = com.anythink.core.common.b.i.a().e();
        }
        final Context finalAppContext = appContext;

        this.g = new com.anythink.basead.a_2() {
            @Override
            public final void onActivityDestroyed(Activity activity) {
                if (a_2.this.e == activity || a_2.this.d()) {
                    if (a_2.this.g != null) {
                        ((Application) finalAppContext).unregisterActivityLifecycleCallbacks(a_2.this.g);
                        a_2.this.g = null;
                    }
                }
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                if (a_2.this.e == activity || a_2.this.d()) {
                    a_2.this.a.b();
                }
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                if (a_2.this.e == null && !a_2.this.d()) {
                    a_2.this.e = activity;
                }
                if (a_2.this.e == activity || a_2.this.d()) {
                    a_2.this.e();
                }
            }
        };

        // A failed registration is only logged; construction continues and g stays set.
        try {
            ((Application) appContext).registerActivityLifecycleCallbacks(this.g);
        } catch (Exception e) {
            com.anythink.core.common.i.c.a("Error", "Error, cannot registerActivityLifecycleCallbacks here!", com.anythink.core.common.b.i.a().p());
        }

        com.anythink.core.common.e.j anyThinkBaseAdSetting = this.c_3.l;

        this.a = new e_2(anyThinkBaseAdSetting.B(), new Runnable() {
            @Override
            public final void run() {
                a_2.this.a(false);
            }
        });
    }

    private static void h(a_2 controller) {
        controller.a.b();
    }

    private boolean d() {
        return this.c_3.j == 4;
    }

    /**
     * Nothing fires when offer j is 2. With z true the visibility check is skipped.
     */
    private void a(boolean z) {
        if (this.c_3.j == 2) return;

        if (z) {
            g();
            return;
        }

        View view = this.b;
        // The view counts as visible only when it is non-null, has a parent and isShown() returns
        // true.
        if (view == null || view.getParent() == null || !this.b.isShown()) {
            return;
        }

        g();
    }

    /**
     * Fires immediately, without a visibility check, only when the setting's A() returns 3.
     */
    public final void c() {
        if (this.c_3.l.A() == 3) {
            a(true);
        }
    }

    private void e() {
        if (this.f) {
            a();
        }
    }

    private void f() {
        this.a.b();
    }

    /**
     * The callback is wrapped in a Runnable and passed to com.anythink.core.common.b.i.a().a
     * rather than being called directly.
     */
    private void g() {
        if (this.d != null) {
            com.anythink.core.common.b.i.a().a(new Runnable() {
                @Override
                public final void run() {
                    a_2.this.d.a();
                }
            });
        }
    }

    /**
     * g is nulled after unregistering, so a repeated call skips unregistering and only calls a.c()
     * again.
     */
    public final void b() {
        if (this.g != null) {
            ((Application) com.anythink.core.common.b.i.a().e()).unregisterActivityLifecycleCallbacks(this.g);
            this.g = null;
        }
        this.a.c();
    }

    /**
     * f is set even when the A() == 2 and B() >= 0 check fails, so later resumes still retry.
     */
    public final void a() {
        this.f = true;
        com.anythink.core.common.e.j anyThinkBaseAdSetting = this.c_3.l;
        if (anyThinkBaseAdSetting.A() == 2 && anyThinkBaseAdSetting.B() >= 0) {
            this.a.a();
        }
    }

    public interface a_3 {
        void a();
    }
}
