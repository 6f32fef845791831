/*
 * Describes one share as a builder: setters return the entity for chaining, the two image setters
 * clear each other, and getType lets a platform override the share type given at construction.
 */
package cn.briletia.share;

import java.util.EnumMap;
import java.util.Map;

/** What is shared: a title, a summary, a link and an image, as a web page or as an image. */
public class ShareEntity {
    public enum Type {
        WEBVIEW, IMAGE
    }

    private final Type type;
    /**
     * Per-platform overrides from setCustomElement; a later call for the same platform replaces
     * the earlier one.
     */
    private final Map<SharePlatform, Type> customTypes = new EnumMap<SharePlatform, Type>(SharePlatform.class);
    private String title;
    private String summary;
    private String url;
    private String imageUrl;
    /**
     * Zero means no local image; ShareHandler.imageOf checks it before the image URL.
     */
    private int imageRes;

    public ShareEntity(Type type) {
        this.type = type;
    }

    public ShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareEntity setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public ShareEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The image at a URL; it replaces a local image. */
    public ShareEntity setImageByNetUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        this.imageRes = 0;
        return this;
    }

    /** A drawable of the app; it replaces an image URL. */
    public ShareEntity setImageByLocalRes(int imageRes) {
        this.imageRes = imageRes;
        this.imageUrl = null;
        return this;
    }

    /** Shares as the given type on that platform. */
    public ShareEntity setCustomElement(SharePlatform platform, Type platformType) {
        customTypes.put(platform, platformType);
        return this;
    }

    /**
     * Falls back to the constructor's type, e.g. an IMAGE entity with WEIBO set to WEBVIEW gives
     * WEBVIEW for WEIBO and IMAGE for QQ.
     */
    public Type getType(SharePlatform platform) {
        Type custom = customTypes.get(platform);
        return custom != null ? custom : type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }
}
