package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIds {
    public static final int appCompatRowIcon = R.id.appCompatRowIcon;
    public static final int appCompatRowSubtitle = R.id.appCompatRowSubtitle;
    public static final int appCompatRowTitle = R.id.appCompatRowTitle;
    public static final int buttonRowAction = R.id.buttonRowAction;
    public static final int buttonRowLeft = R.id.buttonRowLeft;
    public static final int buttonRowSubtitle = R.id.buttonRowSubtitle;
    public static final int buttonRowTitle = R.id.buttonRowTitle;
    public static final int contentLayout = R.id.contentLayout;
    public static final int dialogButtonBar = R.id.dialogButtonBar;
    public static final int dialogDetail = R.id.dialogDetail;
    public static final int dialogFooter = R.id.dialogFooter;
    public static final int dialogHint = R.id.dialogHint;
    public static final int dialogInfo = R.id.dialogInfo;
    public static final int dialogLabel = R.id.dialogLabel;
    public static final int dialogNegativeButton = R.id.dialogNegativeButton;
    public static final int dialogNeutralButton = R.id.dialogNeutralButton;
    public static final int dialogPositiveButton = R.id.dialogPositiveButton;
    public static final int dialogProgress = R.id.dialogProgress;
    public static final int dialogStatus = R.id.dialogStatus;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int divider = R.id.divider;
    public static final int emptyText = R.id.emptyText;
    public static final int footerLayout = R.id.footerLayout;
    public static final int footerText = R.id.footerText;
    public static final int frameHeader = R.id.frameHeader;
    public static final int headerLayout = R.id.headerLayout;
    public static final int iconRowContent = R.id.iconRowContent;
    public static final int iconRowIcon = R.id.iconRowIcon;
    public static final int iconRowLabel = R.id.iconRowLabel;
    public static final int includedBar = R.id.includedBar;
    public static final int includedPanel = R.id.includedPanel;
    public static final int list = R.id.list;
    public static final int listHeaderLayout = R.id.listHeaderLayout;
    public static final int listTitle = R.id.listTitle;
    public static final int primaryList = R.id.primaryList;
    public static final int recyclerView = R.id.recyclerView;
    public static final int relativeContainer = R.id.relativeContainer;
    public static final int rowTitle = R.id.rowTitle;
    public static final int scrollView = R.id.scrollView;
    public static final int secondaryList = R.id.secondaryList;
    public static final int splitLabel = R.id.splitLabel;
    public static final int splitLeft = R.id.splitLeft;
    public static final int subtitleText = R.id.subtitleText;
    public static final int thumbnailAction = R.id.thumbnailAction;
    public static final int thumbnailActionContainer = R.id.thumbnailActionContainer;
    public static final int thumbnailIcon = R.id.thumbnailIcon;
    public static final int thumbnailPrimary = R.id.thumbnailPrimary;
    public static final int thumbnailSecondary = R.id.thumbnailSecondary;
    public static final int thumbnailTextContainer = R.id.thumbnailTextContainer;
    public static final int titleText = R.id.titleText;
    public static final int passwordInput = R.id.cb_password_input;
    public static final int passwordMessage = R.id.cb_password_message;
}
