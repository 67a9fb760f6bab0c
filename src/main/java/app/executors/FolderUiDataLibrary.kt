package app.executors

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import app.cynelor.ImagePathUtils
import app.carrier2.DeviceFeatures
import app.log.LogUtils
import app.res.ResourceIds
import app.util2.PackageUtil

/**
 * [FolderUiData] implementation that calculates the folder, thumbnail,
 * spacing, title and total sizes of the gallery picker folder items
 * from the activity's preview size and dimension resources.
 *
 * @see FolderUiData for the folder fields.
 * @see GalleryPickerAdapter for how sizing is consumed.
 */
internal class FolderUiDataLibrary(activity: Activity) :
    FolderUiData(activity) {
    private val tag = "CyneLor_Gallery_Picker : FolderUiDataLibrary"

    init {
        val res: Resources = context.resources
        LogUtils.logInfo(tag, "init : start")

        // The size resource depends on the device type: foldable, tablet or other.
        val previewSize = ImagePathUtils.getActivityPreviewSize(
            activity,
            if (DeviceFeatures.INSTANCE.isFoldable) ResourceIds.FOLDER_SIZE_FOLDABLE
            else if (PackageUtil.isTablet(activity.applicationContext)) ResourceIds.FOLDER_SIZE_TABLET
            else ResourceIds.FOLDER_SIZE_DEFAULT,
            ResourceIds.FOLDER_SIZE_COMMON,
        )
        val w = previewSize.width
        val h = previewSize.height
        LogUtils.logInfo(tag, "init : it: $previewSize / w=$w h=$h")

        // The folder is square, sized by the shorter side.
        if (previewSize.width < previewSize.height) {
            // The folder is square and sized by the shorter side, e.g. a 600×800 preview gives
            // 600×600.
            folderWidth = previewSize.width
            folderHeight = folderWidth
        } else {
            folderHeight = previewSize.height
            folderWidth = folderHeight
        }
        LogUtils.logInfo(tag, "init : folderWidth=$folderWidth folderHeight=$folderHeight")

        // Thumbnail width as a fraction of the folder width.
        val widthRatioValue = TypedValue()
        // The resource must hold a float; TypedValue.float reads the raw data as one.
        res.getValue(ResourceIds.THUMB_WIDTH_RATIO, widthRatioValue, true)
        val widthRatio = widthRatioValue.float

        // Thumbnail spacing as a fraction of the folder height.
        val spacingRatioValue = TypedValue()
        res.getValue(ResourceIds.THUMB_SPACING_RATIO, spacingRatioValue, true)
        val spacingRatio = spacingRatioValue.float

        // Thumbnail outside margin as a fraction of the folder height.
        val outsideRatioValue = TypedValue()
        res.getValue(ResourceIds.THUMB_OUTSIDE_RATIO, outsideRatioValue, true)
        val outsideRatio = outsideRatioValue.float

        // E.g. folder 600 with a ratio of 0.4 gives a 240-pixel square thumbnail; the product is
        // truncated.
        thumbWidth = (folderWidth * widthRatio).toInt()
        thumbHeight = thumbWidth

        // The folder is square, so height here equals width.
        thumbSpacing = (folderHeight * spacingRatio).toInt()
        thumbOutside = (folderHeight * outsideRatio).toInt()

        // getDimension returns pixels as a float; elevationPadding is counted twice in
        // totalHeight, once per side.
        elevation = res.getDimension(ResourceIds.THUMB_ELEVATION)
        elevationPadding = res.getDimension(ResourceIds.THUMB_ELEVATION_PADDING)
        LogUtils.logInfo(tag, "init : folderWidth=$thumbWidth folderHeight=$thumbHeight")
        LogUtils.logInfo(tag, "init : thumbSpacing=$thumbSpacing thumbOutside=$thumbOutside")

        val dimension = res.getDimension(ResourceIds.TITLE_TEXT_SIZE) // text_size
        titleHeight = measureTextHeight(context, dimension)

        val titlePaddingDimension = res.getDimension(ResourceIds.TITLE_PADDING_TOP)
        titlePaddingTop = titlePaddingDimension.toInt()
        val paddingBottomDimension = res.getDimension(ResourceIds.PADDING_BOTTOM)
        paddingBottomOfRaw = paddingBottomDimension.toInt()

        // Summed as floats and truncated once. paddingBottomOfRaw is not part of the total. E.g.
        // folder 600, elevationPadding 8, title 40 and top padding 12 give 668 plus
        // thumbHeightUnused.
        totalHeight = (folderHeight + elevationPadding * 2
                + thumbHeightUnused + titleHeight + titlePaddingTop).toInt()

        LogUtils.logInfo(tag, "init : end")
    }
}
