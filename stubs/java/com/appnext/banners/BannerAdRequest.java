// Stand-in for the Appnext SDK's BannerAdRequest: a banner request with default options.
package com.appnext.banners;

public class BannerAdRequest {

    public BannerAdRequest() {
    }
}
