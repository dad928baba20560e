/*
 * Maps link URIs to the URIs handed to other apps; only toExternalUri changes anything.
 */
package com.mivorio.dev518376.app501097;

import android.net.Uri;

public final class UriIntents {
    /**
     * The URI that is handed to another app for a link. The link's own target (number, address,
     * place, store id or video) is handed on as it is; the code gives the second argument no
     * meaning, so it changes nothing.
     */
    public static Uri rewriteUri(Uri uri, int code) {
        return uri;
    }

    /**
     * The URI to open outside the app; a link without a scheme is taken as a web address.
     */
    public static Uri toExternalUri(Uri uri) {
        if (uri.getScheme() == null) {
            return Uri.parse("http://" + uri);
        }
        return uri;
    }
}
