/*
 * Stand-in for Firebase Dynamic Links, whose link server can't be had here: a small working
 * replacement. A built link is the long dynamic link (domainUriPrefix with the link and its
 * parameters); a short link is the domainUriPrefix with a short code that this replacement maps to
 * the long link it stands for. getDynamicLink reads the deep link back from either.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks mInstance;
    final Map<String, Uri> shortLinks = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseDynamicLinks();
        }
        return mInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** null data for an intent that carries no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        Uri longLink = data == null ? null : shortLinks.containsKey(data.toString()) ? shortLinks.get(data.toString()) : data;
        String deepLink = longLink == null || longLink.isOpaque() ? null : longLink.getQueryParameter("link");
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
    }
}
