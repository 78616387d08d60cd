/*
 * Runs one login attempt on a worker thread and reports the outcome either to the PageController's
 * handler or by starting the registration activity. It prepares the connection through ApnManager,
 * loads the list of login links, rewrites each login_url, and picks a path from the last URL that
 * matches a known action. A password-modify URL is posted and the resulting page is sent as
 * message 10; a registration-check or agreement URL opens BTCRegisterActivity. A null link list
 * sends message 100, and a failure sends message 1, unless a post URL was already found, in which
 * case the post is retried first. Every report is gated by the controller's busy flag.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import com.brinolin.bocmbcs.btwapview.apn.ApnManager;
import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.welcome.BTCRegisterActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LoginRunnable implements Runnable {
    private final Request request;

    private PageController controller;

    LoginRunnable(PageController controller, Request request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public final void run() {
        // Declared outside the try so the catch block can tell whether a post URL was found before
        // the failure; the empty string means none was found.
        String postUrl = "";
        List hrefs = null;
        UiData result = null;

        try {
            // Gives this thread a Looper so objects that need one can be created here.
            // Looper.prepare throws if the thread already has one, so each run needs a fresh
            // thread.
            Looper.prepare();
            ApnManager apnManager = new ApnManager(this.controller.context);

            // fixed build settings: Wi-Fi is not used, system type is production
            if (!"false".equals("true")) {
                WifiManager wifiManager = (WifiManager) this.controller.context
                        .getSystemService(Context.WIFI_SERVICE);

                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }

                if ("PRODUCTION".equals("UAT")) {
                    if (apnManager.isWapApnActive()) {
                        apnManager.useNetApn();
                        Thread.sleep(3000);
                    }

                } else if ("PRODUCTION".equals("PRODUCTION")) {
                    if (!apnManager.isWapApnActive()) {
                        apnManager.useWapApn();
                        // The 3 s pause after switching APN comes before polling for a connection.
                        Thread.sleep(3000);
                    }
                }
                // Polls until a connection is reported; none within 20 s fails the login.
                ApnManager.waitForConnection(this.controller.context);
            }

            // A new PageLoader replaces any earlier one on the controller, and the catch block
            // reuses this instance for its retry.
            this.controller.pageLoader = new PageLoader(this.controller.context);

            hrefs = this.controller.pageLoader.loadLinks(request,this.controller. context);
            // Stays null when no link matches any of the three actions; in that case nothing is
            // reported and no dialog is dismissed.
            Boolean bool = null;

            if (hrefs != null) {
                for (int j = 0; j < hrefs.size(); j++) {
                    // rewrite each login url to the gateway address
                    String href = ((String) ((Map) hrefs.get(j)).get("login_url"))
                            .replace("BOCWapBank", "BocMBCGate");
                    href = href.replace("test-server.example:8081",
                            "203.0.113.10:9080");
                    href = href.replace("203.0.113.20",
                            "203.0.113.10:9080");
                    ((Map) hrefs.get(j)).put("login_url", href);
                    // Each match overwrites bool, so the last matching link decides. For example,
                    // a password-modify link followed by a registration-check link ends with
                    // FALSE, and the registration path is taken even though postUrl was set.
                    if (href.contains("LOGNLoginPwdMod.do")) {
                        postUrl = href;
                        bool = Boolean.TRUE;
                    } else if (href.contains("LOGNRegCheck.do")) {
                        bool = Boolean.FALSE;
                    } else if (href.contains("APPLYAgreement.do")) {
                        bool = Boolean.FALSE;
                    }
                }

                // The connection is switched to the net APN before the outcome is acted on, again
                // with a 3 s pause and a wait for a connection.
                if (!"false".equals("true")) {
                    apnManager.useNetApn();
                    Thread.sleep(3000);
                    ApnManager.waitForConnection(this.controller.context);
                }

                if (bool != null && bool.booleanValue()) {
                    Request postRequest = new Request("post", postUrl,
                            new HashMap());

                    result = this.controller.pageLoader.loadPage(postRequest,
                            this.controller.context);
                    // Busy-flag rule used for every report in this method: when busy is false, it
                    // is set to true and the message is sent; when busy is already true, nothing
                    // is sent and busy is reset to false.
                    if (!this.controller.busy) {
                        this.controller.busy = true;

                        // Message 10 carries the loaded UiData, which WapMessageHandler renders
                        // after marking the application inactive.
                        final Message msg = this.controller.handler.obtainMessage(
                                10, result);
                        this.controller.handler.sendMessage(msg);

                        Dialog dialog = this.controller.app.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        this.controller.busy = false;
                    }

                    Dialog dialog = this.controller.app.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                } else if ((bool != null) && (!bool.booleanValue())) {
                    try {
                        if (!this.controller.busy) {
                            // The Intent is built from this instance's class alone and carries no
                            // extras.
                            BTCRegisterActivity register = new BTCRegisterActivity(
                                    hrefs);

                            Intent intent = new Intent(this.controller.context, register
                                    .getClass());

                            Dialog dialog = this.controller.app.getDialog();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                            this.controller.context.startActivity(intent);
                        } else {
                            this.controller.busy = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached when loadLinks returned null; it sends message 100 with a null result,
                // which WapMessageHandler shows as the httpCannotFind alert.
                if (!this.controller.busy) {
                    this.controller.busy = true;

                    Dialog dialog = this.controller.app.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    final Message msg = this.controller.handler.obtainMessage(100,
                            result);
                    this.controller.handler.sendMessage(msg);
                } else {
                    this.controller.busy = false;
                }
                return;
            }
        } catch (Exception e) {

            e.printStackTrace();
            // A non-empty postUrl means the links were loaded and classified before the failure,
            // so the post is retried once here; if the retry fails, message 1 is sent.
            if (!"".equals(postUrl)) {
                final Request postRequest = new Request("post", postUrl,
                        new HashMap());

                try {
                    result = this.controller.pageLoader.loadPage(postRequest,
                            this.controller.context);
                    if (!this.controller.busy) {
                        this.controller.busy = true;

                        final Message msg = this.controller.handler.obtainMessage(
                                10, result);
                        this.controller.handler.sendMessage(msg);

                        Dialog dialog = this.controller.app.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        this.controller.busy = false;
                    }
                } catch (Exception e1) {

                    e1.printStackTrace();

                    if (!this.controller.busy) {
                        this.controller.busy = true;

                        Dialog dialog = this.controller.app.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                        final Message msg = this.controller.handler
                                .obtainMessage(1, result);
                        this.controller.handler.sendMessage(msg);
                    } else {
                        this.controller.busy = false;
                    }

                }
            } else {
                // With no post URL the failure is reported as message 1, and result is still null
                // because nothing was loaded.
                if (!this.controller.busy) {
                    this.controller.busy = true;
                    Dialog dialog = this.controller.app.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    final Message msg = this.controller.handler.obtainMessage(1, result);
                    this.controller.handler.sendMessage(msg);
                } else {
                    this.controller.busy = false;
                }

            }
        }
    }
}
