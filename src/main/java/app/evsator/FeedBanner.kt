package app.evsator

/** The data of a catalog's banner row (BannerViewItem draws its own content and reads none). */
class FeedBanner
