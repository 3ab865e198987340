// Stands in for IGT_Ad_BannerManger of the ad library com.ralrozo.an.adlibrary2, the banner
// manager type GameActivity keeps a field of. No banner is managed.
package com.ralrozo.an.adlibrary2;

public final class IGT_Ad_BannerManger {
}
