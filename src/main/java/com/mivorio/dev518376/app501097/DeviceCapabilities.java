/*
 * Starts other activities from links: any app for a plain URL, one of this app's own screens for
 * an app URI, or an SMS composer for sms: and smsto: links.
 */
package com.mivorio.dev518376.app501097;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class DeviceCapabilities {
    static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev518376.app501097.NAVIGATION_PAGE";

    /**
     * Opens url in another app; throws ActivityNotFoundException when none takes it.
     */
    public static void openExternalUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context may be the Application rather than an Activity, and a start from
        // a non-Activity context without a new task is refused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the screen of this app that an app URI names, e.g. mivorio://Gallery67360; a path,
     * as in mivorio://Website646783/page.html, is the page that screen shows. False when the app
     * has no such screen.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        String screen = uri.getHost();
        if (screen == null) {
            return false;
        }
        try {
            // The host is read as a class name in this app's package, so Gallery67360 becomes the
            // package name plus .Gallery67360; the Activity check keeps other classes of the
            // package from being started.
            Class<?> screenClass = Class.forName(activity.getPackageName() + "." + screen);
            if (!Activity.class.isAssignableFrom(screenClass)) {
                return false;
            }
            Intent intent = new Intent(activity, screenClass);
            String page = uri.getPath();
            if (page != null && !page.isEmpty()) {
                intent.putExtra(EXTRA_NAVIGATION_PAGE, page);
            }
            activity.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * An SMS intent to the number of an sms: or smsto: link, with the link's body as the message.
     */
    public static Intent createSmsIntent(Uri uri, String scheme) {
        // The encoded form keeps an escaped ? or & from splitting the link, and pieces are decoded
        // only after splitting. Example: 555-0100?body=Hi%20there gives recipient 555-0100 and
        // body Hi there. If there are several body= parameters, the last one wins.
        String recipient = uri.getEncodedSchemeSpecificPart();
        String body = null;
        int query = recipient.indexOf('?');
        if (query != -1) {
            for (String parameter : recipient.substring(query + 1).split("&")) {
                if (parameter.startsWith("body=")) {
                    body = Uri.decode(parameter.substring(5));
                }
            }
            recipient = recipient.substring(0, query);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, Uri.decode(recipient), null));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        return intent;
    }
}
