/* Part of the Dynamic Links stand-in (see FirebaseDynamicLinks). */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicLink {
    /** Each parameter set is the long link's query parameters that it stands for. */
    static class Parameters {
        final Map<String, String> values = new LinkedHashMap<>();

        void put(String name, Object value) {
            if (value != null) {
                values.put(name, value.toString());
            }
        }
    }

    public static class Builder {
        private final FirebaseDynamicLinks links;
        private final Parameters parameters = new Parameters();
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            parameters.put("link", link);
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters android) {
            parameters.values.putAll(android.values);
            return this;
        }

        public Builder setIosParameters(IosParameters ios) {
            parameters.values.putAll(ios.values);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters analytics) {
            parameters.values.putAll(analytics.values);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTags) {
            parameters.values.putAll(socialMetaTags.values);
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null || !parameters.values.containsKey("link")) {
                return Tasks.forException(new IllegalArgumentException("A link and a domainUriPrefix are required."));
            }
            Uri.Builder longLink = Uri.parse(domainUriPrefix).buildUpon().path("/");
            for (Map.Entry<String, String> parameter : parameters.values.entrySet()) {
                longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            // Codes come from a local count, not from the Dynamic Links server: 46656 is 1000 in
            // base 36, so with no links yet the code is 1000, then 1001, and so on.
            String code = Integer.toString(46656 + links.shortLinks.size(), 36);
            Uri shortLink = Uri.parse(domainUriPrefix.replaceAll("/+$", "") + "/" + code);
            links.shortLinks.put(shortLink.toString(), longLink.build());
            return Tasks.forResult(new ShortDynamicLink(shortLink));
        }
    }

    public static class AndroidParameters extends Parameters {
        /**
         * Adds no apn package parameter, unlike the library, whose no-argument builder fills in
         * the app's package name.
         */
        public static class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder setFallbackUrl(Uri fallbackUrl) {
                parameters.put("afl", fallbackUrl);
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }

    public static class IosParameters extends Parameters {
        public static class Builder {
            private final IosParameters parameters = new IosParameters();

            public Builder(String bundleId) {
                parameters.put("ibi", bundleId);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                parameters.put("ifl", fallbackUrl);
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }

    public static class GoogleAnalyticsParameters extends Parameters {
        public static class Builder {
            private final GoogleAnalyticsParameters parameters = new GoogleAnalyticsParameters();

            public Builder setSource(String source) {
                parameters.put("utm_source", source);
                return this;
            }

            public Builder setMedium(String medium) {
                parameters.put("utm_medium", medium);
                return this;
            }

            public Builder setCampaign(String campaign) {
                parameters.put("utm_campaign", campaign);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return parameters;
            }
        }
    }

    public static class SocialMetaTagParameters extends Parameters {
        public static class Builder {
            private final SocialMetaTagParameters parameters = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.put("si", imageUrl);
                return this;
            }

            public SocialMetaTagParameters build() {
                return parameters;
            }
        }
    }
}
