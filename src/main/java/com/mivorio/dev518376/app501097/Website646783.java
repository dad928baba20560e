/*
 * Hosts a single WebView page and decides where each link goes. onCreate configures the view and
 * loads, in order of preference, an asset page named by the intent extra, the saved WebView state,
 * or the configured start URL. AppWebViewClient tracks currentUrl (the last real page) and lastUrl
 * (the last link routed). It sends tel, sms, mailto, geo, market, YouTube and app URIs to other
 * apps, swaps a failed main page for about:blank with a retry dialog, and replays lastUrl when
 * about:blank is navigated to. AppWebChromeClient bridges page geolocation prompts to runtime
 * location permissions through pendingCallback, pendingOrigin and request code 1.
 */
package com.mivorio.dev518376.app501097;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646783 extends MivorioActivity {
    /**
     * -1 means not yet resolved; onCreate then reads it from AppConfig, so a value set before
     * onCreate is kept.
     */
    int themeId = -1;

    private int lastId = -1;
    /**
     * Not reassigned in this class; while false, ordinary links load inside the WebView and sms
     * links are sent to an SMS app.
     */
    private boolean externalUrlMode = false;
    /**
     * True from onPageStarted until onPageFinished, so a menu built mid-load can show the refresh
     * item expanded at once.
     */
    private boolean loading = false;
    /**
     * Not reassigned in this class; while false, every page geolocation prompt is denied without
     * asking.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Geolocation answer waiting on the runtime permission result; onRequestPermissionsResult
     * invokes it and clears both fields.
     */
    private GeolocationPermissions.Callback pendingCallback = null;
    private String pendingOrigin = null;
    /**
     * Set to null after the renderer dies, which is why callers check it before use.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs; page callbacks check it before expanding or collapsing.
     */
    MenuItem refreshItem;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Website646783_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onPause, onResume and
        // onPageFinished, which fail without it.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new AppWebChromeClient());

        // The WebView setting is turned on only with the flag; the chrome client still answers
        // prompts either way.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new AppWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookie control exist only from Lollipop, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allow mixed content and third-party cookies
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // zoomEnabled drives pinch zoom and the overview-width layout together; the on-screen zoom
        // buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to an app that can view the URL with its MIME type; with none
                // installed, the URL goes to DeviceCapabilities.openExternalUrl instead.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException exc) {
                    DeviceCapabilities.openExternalUrl(webView.getContext(), url);
                }
            }
        });

        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra(DeviceCapabilities.EXTRA_NAVIGATION_PAGE);
        }

        if (navigationPage != null && !navigationPage.equals("")) {
            String url = "file:///android_asset/Website646783" + navigationPage;
            webView.loadUrl(url);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Website646783_webview_content));
            }
        }
    }

    /**
     * Last page started that was not about:blank. Refresh and the error retry reload it, and only
     * errors for this URL show the dialog.
     */
    private String currentUrl;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // The page may already be loading when the menu is built, so the indicator is set here as
        // well as in onPageStarted.
        if (loading)
            updateRefreshItem();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // After a failed load the view shows about:blank, so reload() would only
                    // reload the blank page; loading currentUrl retries the real one.
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * True between onResume and onPause; showLoadError uses it to avoid dialogs while the activity
     * is not in front.
     */
    private boolean resumed;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website646783_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    // Calls a no-argument WebView method by name, ignoring failures
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException nsme) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one AppWebChromeClient uses for location; with no prompt
            // pending, the result goes to the superclass.
            case 1: {
                if (pendingCallback != null && pendingOrigin != null) {
                    boolean allowed = false;
                    // Access is granted only if every result is PERMISSION_GRANTED; an empty
                    // array, as from an interrupted request, counts as denied.
                    if (grantResults.length > 0) {
                        allowed = true;
                        for (int resultCode : grantResults) {
                            if (resultCode != PackageManager.PERMISSION_GRANTED) {
                                allowed = false;
                                break;
                            }
                        }
                    }
                    // The third argument false keeps the WebView from remembering the answer, so
                    // the page is asked about again next time.
                    pendingCallback.invoke(pendingOrigin, allowed, false);
                    pendingCallback = null;
                    pendingOrigin = null;
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigation.isReachable(this, "material");
    }

    private static MivorioActivity.ParentNavigation parentNavigation = new MivorioActivity.ParentNavigation();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only when none is left does the activity handle
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this saved history when no navigation extra is present.
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView through the reflective call and stops cookie syncing while the
        // activity is hidden; onResume undoes both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Answers the page requests that need the activity: geolocation prompts and storage quota.
     */
    final class AppWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted; missing either one asks
                // for both.
                if (ContextCompat.checkSelfPermission(Website646783.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(Website646783.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // Kept so the asynchronous permission result or the dialog below can answer
                    // the page later.
                    pendingCallback = callback;
                    pendingOrigin = origin;
                    // After an earlier refusal an explanation dialog comes first: OK retries the
                    // request, while Cancel or dismissing the dialog denies.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website646783.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Website646783.this,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener onClickAllow = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // retry request
                                        ActivityCompat.requestPermissions(Website646783.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingCallback.invoke(pendingOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingCallback.invoke(pendingOrigin, false, false);
                            }
                        };
                        // Both buttons share one listener, which tells them apart by the which
                        // argument.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Website646783.this).
                                setMessage(message).
                                setPositiveButton(android.R.string.ok, onClickAllow).
                                setNegativeButton(android.R.string.cancel, onClickAllow);
                        builder.setOnCancelListener(onCancel);
                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Website646783.this, locationPermissions, 1);
                    }
                } else {
                    // Already granted: allowed at once, without remembering the answer.
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

            // Grants twice the estimated size, e.g. an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

    }

    /**
     * Requested together to match the check in onGeolocationPermissionsShowPrompt, which needs
     * both.
     */
    private static String[] locationPermissions = new String[]{
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * The expanded action view serves as the loading indicator; onPageFinished collapses it.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null)
            MenuItemCompat.expandActionView(refreshItem);
    }

    final class AppWebViewClient extends WebViewClient {
        /**
         * Last URL routed by this client, whether opened in another app or in the WebView; it is
         * replayed when about:blank is navigated to. Starts empty.
         */
        String lastUrl = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is the error page, so it is not recorded, and currentUrl keeps pointing
            // at the page that failed.
            if (!url.equals("about:blank"))
                currentUrl = url;
            loading = true;
            updateRefreshItem();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null)
                MenuItemCompat.collapseActionView(refreshItem);
            // Pushes cookies set by the page to storage after each load.
            CookieSyncManager.getInstance().sync();

            // Once the error page is showing, history is cleared, so back no longer leads into
            // failed or blank pages and falls through to the activity.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The crashed renderer leaves the WebView unusable, so it is destroyed and dropped.
            // Returning true tells the system the app handled the crash.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        /**
         * Both error callbacks, new and legacy, funnel into showLoadError with the failing URL.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showLoadError(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showLoadError(view, failingUrl);
        }

        private void showLoadError(final WebView view, String failingUrl) {
            // Only a failure of the page itself counts: a missing image at another URL does not
            // match currentUrl and is ignored.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // onPageStarted skips about:blank, so currentUrl survives for the retry.
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website646783.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // currentUrl still names the failed page because about:blank is never
                            // stored there.
                            if (currentUrl != null)
                                view.loadUrl(currentUrl);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty or null links are swallowed so the WebView never tries to load them.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }

        /**
         * Returns true when this client took the link and the WebView must not load it, and false
         * to let the WebView load it. Checks run in order: app URIs, tel, sms (outside external
         * mode), mailto, geo, market, vnd.youtube, external mode, the webkit asset page,
         * about:blank, then the default.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriHelper.isAppUri(uri)) {
                if (!DeviceCapabilities.openAppUri(Website646783.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                        getString(R.string.failed_to_open_url,
                            UriHelper.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // ACTION_DIAL only opens the dialer with the number filled in; the number is
                // normalized and rewritten by UriIntents first.
                openIntent(Intent.ACTION_DIAL, UriIntents.rewriteUri(UriHelper.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            if (!externalUrlMode) {
                // In external mode sms links skip this and fall through to the external branch
                // below.
                if ("sms".equals(scheme) || "smsto".equals(scheme)) {
                    openExternalIntent(UriIntents.rewriteUri(uri, 5432), scheme);
                    return true;
                }
            }
            if ("mailto".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW, UriIntents.rewriteUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW, UriIntents.rewriteUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW, UriIntents.rewriteUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW, UriIntents.rewriteUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // Internal URLs still load in the WebView. Anything else is converted by
            // UriIntents.toExternalUri and opened outside, with any failure reported by a toast
            // and the link still consumed.
            if (externalUrlMode) {
                String externalUrl = null;
                Uri externalUri = null;
                try {
                    if (UriHelper.isInternalUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    externalUri = UriIntents.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        DeviceCapabilities.openExternalUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException exc) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = externalUrl;
                    return true;
                } catch (Exception exc) {
                    if (UriHelper.isInternalUrl(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                                UriHelper.formatUrl(UriHelper.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    } else {
                        if (externalUri != null) {
                            Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url,
                                    UriHelper.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                            lastUrl = externalUrl;
                            return true;
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                                    UriHelper.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                lastUrl = url;
                return true;
            }

            // This asset page always loads in the WebView.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            // Leaving a blank error page: handle or reload the last requested URL
            if ("about:blank".equalsIgnoreCase(url)) {
                boolean handledByApp = false;
                // lastUrl decides the replay. For a scheme handled by other apps, e.g. tel,
                // handleUrl runs again and reopens that app; for anything else, e.g. an https
                // page, the WebView loads it.
                uri = Uri.parse(lastUrl);
                if (uri != null) {
                    scheme = uri.getScheme();
                    if (UriHelper.APP_SCHEME.equals(scheme))
                        handledByApp = true;
                    else if ("tel".equals(scheme))
                        handledByApp = true;
                    else if ("mailto".equals(scheme))
                        handledByApp = true;
                    else if ("geo".equals(scheme))
                        handledByApp = true;
                    else if ("market".equals(scheme))
                        handledByApp = true;
                    else if ("vnd.youtube".equals(scheme))
                        handledByApp = true;
                    else if ("sms".equals(scheme))
                        handledByApp = true;
                    else if ("smsto".equals(scheme))
                        handledByApp = true;
                }
                if (handledByApp) {
                    handleUrl(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }
                // The blank navigation itself is always cancelled.
                return true;
            }
            // Ordinary links are remembered and left to the WebView to load.
            lastUrl = url;
            return false;
        }

        private boolean openExternalIntent(Uri uri, String scheme) {
            // Recorded before trying, so an about:blank replay retries this link even if no app
            // was found; handleUrl ignores the return value.
            lastUrl = uri.toString();
            try {
                Intent intent = DeviceCapabilities.createSmsIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception exc) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                    Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        private boolean openIntent(String action, Uri uri, int resId) {
            // Recorded before trying, as in openExternalIntent; a resId of 0 suppresses the toast.
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception exc) {
                if (resId != 0)
                    Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }
}
