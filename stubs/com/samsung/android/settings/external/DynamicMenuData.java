// Stand-in for the vendor settings app's dynamic menu entry (outside code): one entry that an app
// publishes into the settings app's menus through ExternalSettingsProvider.
package com.samsung.android.settings.external;

public final class DynamicMenuData {
    private final String key;
    private final int titleRes;
    private final int summaryRes;
    private final boolean visible;

    private DynamicMenuData(Builder builder) {
        key = builder.key;
        titleRes = builder.titleRes;
        summaryRes = builder.summaryRes;
        visible = builder.visible;
    }

    public String getKey() {
        return key;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public boolean isVisible() {
        return visible;
    }

    public static final class Builder {
        private String key;
        private int titleRes;
        private int summaryRes;
        private boolean visible = true;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setSummaryRes(int summaryRes) {
            this.summaryRes = summaryRes;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DynamicMenuData build() {
            if (key == null) {
                throw new IllegalArgumentException("a menu entry needs a key");
            }
            return new DynamicMenuData(this);
        }
    }
}
