// Stand-in for the Appnext SDK's BannerSize: the banner sizes a BannerView can request.
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
