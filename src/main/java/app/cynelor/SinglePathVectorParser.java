/*
 * Reads one vector drawable XML resource with a pull parser and builds a Path scaled by the screen
 * density. parse walks every start tag and copies width, height, viewportWidth, viewportHeight and
 * pathData attributes from any tag into a VectorData, so a later occurrence overwrites an earlier
 * one. Sizes go through parseDimension, and the path is scaled once the walk ends. parse returns
 * null when the parser is null or anything in the walk throws.
 */
package app.cynelor;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import app.log.LogUtils;

public class SinglePathVectorParser {

    /**
     * Holds the parsed sizes, the unscaled path and its density-scaled copy. scalePath must run
     * after setPath for getScaledPath to hold anything.
     */
    public static class VectorData {

        private float mWidth;

        private float mHeight;

        private float mViewportWidth;

        private float mViewportHeight;

        private Path mPath;

        /**
         * Allocated once and reused: each scalePath writes into it, and it stays empty when no
         * path was set.
         */
        private final Path mScaledPath = new Path();

        private final Matrix mScaleMatrix = new Matrix();

        public void setWidth(float width) {
            mWidth = width;
        }

        public void setHeight(float height) {
            mHeight = height;
        }

        public void setViewportWidth(float viewportWidth) {
            mViewportWidth = viewportWidth;
        }

        public void setViewportHeight(float viewportHeight) {
            mViewportHeight = viewportHeight;
        }

        void setPath(Path path) {
            mPath = path;
        }

        public void scalePath(float density) {
            // The same factor applies to both axes, so density 3 maps a path point (8, 12) to (24,
            // 36). The width and viewport fields play no part in this scaling.
            mScaleMatrix.setScale(density, density);

            if (mPath != null) {
                mPath.transform(mScaleMatrix, mScaledPath);
            }
        }

        public Path getScaledPath() {
            return mScaledPath;
        }

        @Override
        public String toString() {
            RectF originBound = new RectF();
            RectF densityBound = new RectF();
            if (mPath != null) {
                mPath.computeBounds(originBound, true);
            }
            mScaledPath.computeBounds(densityBound, true);

            return "VectorData{" +
                    "mWidth=" + mWidth +
                    ", mHeight=" + mHeight +
                    ", mViewportWidth=" + mViewportWidth +
                    ", mViewportHeight=" + mViewportHeight +
                    ", originBound=" + originBound +
                    ", densityBound=" + densityBound +
                    '}';
        }
    }

    public static VectorData parse(Resources resources, int resId) {
        VectorData vector = new VectorData();
        int eventType;
        float density = resources.getDisplayMetrics().density;

        // Try-with-resources closes the parser on every exit, including the early null return and
        // exceptions.
        try (XmlResourceParser parser = resources.getXml(resId)) {
            if (parser == null) {
                LogUtils.logError("CU.SinglePathVectorParser", "xml is null");
                return null;
            }
            eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Attributes are matched by the name getAttributeName returns, and any
                        // other name falls through the switch untouched.
                        for (int i = 0, size = parser.getAttributeCount(); i < size; i++) {
                            switch (parser.getAttributeName(i)) {
                                case "width":
                                    vector.setWidth(parseDimension(density, parser.getAttributeValue(i), 0));
                                    break;
                                case "height":
                                    vector.setHeight(parseDimension(density, parser.getAttributeValue(i), 0));
                                    break;
                                case "viewportWidth":
                                    vector.setViewportWidth(parseDimension(density, parser.getAttributeValue(i), 0));
                                    break;
                                case "viewportHeight":
                                    vector.setViewportHeight(parseDimension(density, parser.getAttributeValue(i), 0));
                                    break;
                                case "pathData":
                                    vector.setPath(PathParser.createPathFromPathData(parser.getAttributeValue(i)));
                                    break;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.logError("CU.SinglePathVectorParser", "parse: ", e);
            return null;
        }

        // Reached only when no exception occurred. If no pathData was found, the scaled path stays
        // empty.
        vector.scalePath(density);
        return vector;
    }

    // Converts "dp"/"dip" values to pixels; "px" and unitless values are taken as they are.
    public static float parseDimension(float density, String dimension, float defaultValue) {
        try {
            // Lower-casing lets "DP" or "Px" match as well. A null dimension throws here and
            // yields defaultValue.
            dimension = dimension.toLowerCase();
            if (dimension.endsWith("dp") || dimension.endsWith("dip")) {
                // Cutting at the last 'd' removes either suffix: "24dp" and "24dip" both give
                // "24", and with density 2.5 the result is 60.0.
                return Float.parseFloat(dimension.substring(0, dimension.lastIndexOf("d"))) * density;
            } else if (dimension.endsWith("px")){
                // For example, "10px" gives 10.0 with no density applied.
                return Float.parseFloat(dimension.substring(0, dimension.lastIndexOf("p")));
            } else {
                return Float.parseFloat(dimension);
            }
        } catch (Exception e) {
            // Any failure, such as non-numeric text like "wrapdp", returns defaultValue instead of
            // throwing.
            return defaultValue;
        }
    }

}
