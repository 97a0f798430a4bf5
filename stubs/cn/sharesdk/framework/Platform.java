/*
 * Stand-in for ShareSDK's Platform: a share target. No share client (WeChat, QQ, Weibo) is
 * installed on this host, so share() ends at once in onError.
 */
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are ignored and onComplete or onCancel never comes; ShareSDK's share hands them
     * to the target's client instead.
     */
    public void share(ShareParams params) {
        if (listener != null) listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
    }

    public static class ShareParams {
        private String title, text, url, titleUrl, imagePath;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
