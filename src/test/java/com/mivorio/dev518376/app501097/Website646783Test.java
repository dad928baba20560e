/*
 * Tests the web screen by calling its WebViewClient and DownloadListener callbacks directly, the
 * way the WebView would. Link taps are routed by scheme to dial, SMS, view or in-app screen
 * intents, or to a toast when nothing can handle them. The tests also cover main-frame errors with
 * a retry dialog, the refresh spinner and reload, and Back through the history.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Website646783Test {
    /**
     * The asset page opened by default, and also opened when the NAVIGATION_PAGE extra is
     * "/index.html".
     */
    private static final String HOME = "file:///android_asset/Website646783/index.html";
    private Website646783 screen;
    private WebView webView;
    private WebViewClient client;

    /**
     * Each test gets a freshly set-up activity. The client is taken from the shadow so the tests
     * can call its callbacks themselves.
     */
    @Before
    public void open() {
        screen = Robolectric.buildActivity(Website646783.class).setup().get();
        webView = screen.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    /** Hands url to the screen as a tapped link and returns the intent it started. */
    private Intent follow(String url) {
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensItsPage() throws Exception {
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = screen.getAssets().open("Website646783/index.html")) {
            // The page really contains a tel: link, so the dial routing below matches a link the
            // page offers.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("href=\"tel:"));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website646783.class)
                .putExtra("com.mivorio.dev518376.app501097.NAVIGATION_PAGE", "/index.html");
        Website646783 other = Robolectric.buildActivity(Website646783.class, intent).setup().get();
        assertEquals(HOME, shadowOf((WebView) other.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void eachLinkKindGoesToItsAppWithTheLinksTarget() {
        Intent dial = follow("tel://555-0100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:555-0100"), dial.getData());

        // The query is split off the number, and its percent-escapes are decoded into sms_body:
        // %20 becomes a space and %26 becomes &.
        Intent sms = follow("sms:555-0100?body=Fish%20%26%20chips");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("555-0100", sms.getData().getSchemeSpecificPart());
        assertEquals("Fish & chips", sms.getStringExtra("sms_body"));

        // These schemes pass through unchanged as plain VIEW intents of the same URI.
        for (String url : new String[]{"mailto:info@example.com", "geo:0,0?q=Main+Street",
                "market://details?id=com.example", "vnd.youtube:M7lc1UVf-VE"}) {
            Intent view = follow(url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(url), view.getData());
        }

        // Web links stay in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
    }

    @Test
    public void withNoAppForALinkItsToastShows() {
        // With activity checking on, an intent that nothing resolves is not started, so follow
        // returns null and the screen shows its fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // smsto and vnd.youtube share the generic message. An unknown in-app screen gets a message
        // that includes the URL.
        String[][] cases = {
                {"tel:555-0100", screen.getString(R.string.dialer_not_available)},
                {"smsto:555-0100", screen.getString(R.string.no_app_found_to_open_url)},
                {"mailto:info@example.com", screen.getString(R.string.no_email_clients_configured)},
                {"geo:0,0", screen.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=com.example", screen.getString(R.string.no_app_found_to_open_market_link)},
                {"vnd.youtube:M7lc1UVf-VE", screen.getString(R.string.no_app_found_to_open_url)},
                {"mivorio://NoSuchScreen", screen.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen")},
        };
        for (String[] c : cases) {
            assertNull(follow(c[0]));
            // The URL is used as the assertion message, so a failure names the case that failed.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anAppLinkOpensTheNamedScreen() {
        Intent grid = follow("mivorio://Gallery67360");
        assertEquals(Gallery67360.class.getName(), grid.getComponent().getClassName());

        Intent page = follow("mivorio://Website646783/index.html");
        assertEquals(Website646783.class.getName(), page.getComponent().getClassName());
        assertEquals("/index.html", page.getStringExtra("com.mivorio.dev518376.app501097.NAVIGATION_PAGE"));
    }

    @Test
    public void aDownloadOpensWithItsType() {
        shadowOf(webView).getDownloadListener()
                .onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aMainPageErrorShowsTheDialogAndRetryReloads() {
        String page = "https://example.com/";
        // onPageStarted records the main URL. Errors are then compared against it, so a failing
        // sub-resource is ignored.
        client.onPageStarted(webView, page, null);
        // A failed image leaves the page alone.
        client.onReceivedError(webView, -2, "failed", "https://example.com/a.png");
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(webView, -2, "failed", page);
        // A main-page error loads about:blank in place of the browser's error page and then shows
        // the dialog.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the reloaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theRefreshItemSpinsWhileLoadingAndReloadsThePage() {
        // refreshItem's action view is expanded while a page loads, as a spinner, and collapsed
        // when loading finishes.
        assertFalse(screen.refreshItem.isActionViewExpanded());
        client.onPageStarted(webView, HOME, null);
        assertTrue(screen.refreshItem.isActionViewExpanded());
        client.onPageFinished(webView, HOME);
        assertFalse(screen.refreshItem.isActionViewExpanded());

        // Loading about:blank first proves that refresh goes to HOME and does not just reload the
        // last URL.
        webView.loadUrl("about:blank");
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughTheHistory() {
        // While the WebView can go back, Back steps back in it and the activity keeps running.
        shadowOf(webView).setCanGoBack(true);
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Once the renderer is gone, Back is the activity's own.
        client.onRenderProcessGone(webView, null);
        // Activity.onKeyDown calls startTracking on a Back event, so a real event is needed once
        // the key reaches it.
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
    }
}
