package app.viewmodel;

import android.net.Uri;

/**
 * One call background (a picture or video shown during calls), as the call-background provider
 * (app.cynelor.CyneLorProviderUtils) lists it. Category 0 is a picture or video the user added from
 * a file; other categories are the app's own (preloaded) backgrounds.
 */
public class CallBackgroundListItem {
    public int itemId;
    public int category;
    public int order;
    public Uri uri;
    public Uri thumbnailUri;
    public String filePath;
    public String contentName = "";
    public String packageName;
    public boolean video;
    public boolean gradation;
    public boolean selectedSim1;
    public boolean selectedSim2;

    public CallBackgroundListItem() {
    }

    /** A picture or video picked by the user and not yet stored (category 0, no id). */
    public CallBackgroundListItem(Uri uri) {
        this.uri = uri;
    }

    public int getItemId() {
        return itemId;
    }

    public int getCategory() {
        return category;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public String getFilePathOrEmpty() {
        return filePath == null ? "" : filePath;
    }

    public String getContentName() {
        return contentName;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean hasGradation() {
        return gradation;
    }

    public boolean isSelectedSim1() {
        return selectedSim1;
    }

    public boolean isSelectedSim2() {
        return selectedSim2;
    }

    /** The app's own backgrounds; the user's files are category 0. */
    public boolean isCyneLorContent() {
        return category != 0;
    }

    public boolean hasPackageName() {
        return packageName != null && !packageName.isEmpty();
    }

    @Override
    public String toString() {
        return "CallBackgroundListItem{id=" + itemId + ", category=" + category + ", uri=" + uri
                + ", video=" + video + ", gradation=" + gradation + ", sim1=" + selectedSim1
                + ", sim2=" + selectedSim2 + "}";
    }
}
