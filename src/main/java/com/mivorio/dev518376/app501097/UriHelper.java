/*
 * String and Uri helpers for links: spotting the app's own scheme and asset pages, shortening URLs
 * for display and tidying tel: links.
 */
package com.mivorio.dev518376.app501097;

import android.net.Uri;

public final class UriHelper {
    /** The scheme of links into this app's own screens, e.g. mivorio://Gallery67360. */
    static final String APP_SCHEME = "mivorio";

    /** Longest URL that formatUrl leaves whole. */
    static final int MAX_DISPLAY_LENGTH = 60;

    public static boolean isAppUri(Uri uri) {
        return APP_SCHEME.equals(uri.getScheme());
    }

    /**
     * The URL as a person reads it: web addresses without their http:// or https://.
     */
    public static String getDisplayUrl(Uri uri) {
        String url = uri.toString();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return url.substring(url.indexOf("://") + 3);
        }
        return url;
    }

    /**
     * Makes a dialable tel: URI of what pages write, e.g. tel://555-0100 gives tel:555-0100.
     */
    public static Uri normalizeTelUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        // tel: links written like web addresses carry // before the number; a plain tel:555-0100
        // passes unchanged.
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.fromParts("tel", number, null);
    }

    /**
     * True for the app's own pages, which load in the WebView in every mode.
     */
    public static boolean isInternalUrl(Uri uri) {
        String url = uri.toString();
        // The asset prefix is matched case-sensitively, while about:blank is matched ignoring
        // case.
        return url.startsWith("file:///android_asset/") || "about:blank".equalsIgnoreCase(url);
    }

    /**
     * Shortens a URL for a message, ending a long one with an ellipsis.
     */
    public static String formatUrl(String url) {
        if (url.length() <= MAX_DISPLAY_LENGTH) {
            return url;
        }
        // 59 characters plus the one-character ellipsis keep the result at 60; a URL of exactly 60
        // characters comes back whole.
        return url.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }
}
