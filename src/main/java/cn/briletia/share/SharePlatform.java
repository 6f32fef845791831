/*
 * Lists the share targets that ShareManager maps to app packages.
 */
package cn.briletia.share;

/** Where a share goes; DEFAULT_TARGET lets the user pick the app. */
public enum SharePlatform {
    DEFAULT_TARGET, WEIXIN, FRIEND_CIRCLE, WEIBO, QQ, QZONE
}
