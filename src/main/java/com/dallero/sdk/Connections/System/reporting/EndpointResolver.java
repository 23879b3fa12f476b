/*
 * Maps a numeric reporting request type to its endpoint URL, each built with ApiUrls.buildUrl;
 * SystemRequest resolves its target this way just before posting.
 */
package com.dallero.sdk.Connections.System.reporting;

import android.content.Context;

class EndpointResolver {

    static String getEndpoint(Context context, int requestType) {

        String url = null;

        switch (requestType) {
            case 1: // device info
                url = ApiUrls.buildUrl(context, "api/v1/setdeviceid");
                break;

            case 2: // stat
                url = ApiUrls.buildUrl(context, "api/v1/setstat");
                break;

            case 3: // install stat
                url = ApiUrls.buildUrl(context, "api/v1/setinstallstat");
                break;

            case 4: // sdk log
                url = ApiUrls.buildUrl(context, "api/v1/setsdklog");
                break;

            case 5: // token check
                url = ApiUrls.buildUrl(context, "api/token-valid");
                break;

            case 6: // remove stat
                url = ApiUrls.buildUrl(context, "api/v1/setremovestat");
                break;
        }

        // A type outside 1 to 6 matches no case, so null is returned and used as the post target.
        return url;
    }

}
