/*
 * Snaps a vertically scrolling RecyclerView after drags, flings and generic scroll events. It
 * lines up either the top of an item with the padded start, or the bottom of a tall item so it
 * sits a snap height above the padded end. findSnapView picks an item through findSnapTargetView,
 * and calculateDistanceToFinalSnap turns it into a vertical offset. findTargetSnapPosition handles
 * flings, and seslwInterceptGenericEvent pages through items with the scroller from
 * createBezelPagingScroller, which reuses calculateDistanceToFinalSnap. The snap height comes from
 * an optional SnapInterface, clamped to 0–200 pixels. attachToRecyclerView must run first, because
 * it sets the interpolator and the scroll factor used later.
 */
package androidx.recyclerview.widget;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.animation.SeslwAnimationUtils;

public class SeslwSnapScrollHelper extends SnapHelper {
    static final String TAG = "SeslwSnapScrollHelper";
    /**
     * While null, getSnapHeight yields 0, so tall items snap with their bottom exactly at the
     * padded end.
     */
    private SnapInterface mSnapInterface = null;
    /**
     * Cached by getVerticalHelper and rebuilt whenever a different layout manager is passed in.
     */
    private OrientationHelper mVerticalHelper;
    private final float MILLISECONDS_PER_INCH_FOR_BEZEL = 85.0f;
    /**
     * Stays Integer.MIN_VALUE until attachToRecyclerView reads the scaled vertical scroll factor;
     * seslwInterceptGenericEvent compares it with how far the first item overshoots.
     */
    private int mVerticalScrollFactor = Integer.MIN_VALUE;

    /**
     * Supplies a per-position snap height; getSnapHeight clamps whatever it returns into 0..200.
     */
    public interface SnapInterface {
        int getSnapHeight(int position);
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // A null view detaches through the superclass, so the interpolator, scroll factor and
        // listener setup are skipped.
        if (recyclerView == null) {
            return;
        }
        seslwSetInterpolator(SeslwAnimationUtils.SINE_OUT_80);
        this.mVerticalScrollFactor = (int) ViewConfiguration.get(recyclerView.getContext()).getScaledVerticalScrollFactor();
        this.mRecyclerView.seslwSetOnGoToTopClickListener(new RecyclerView.SeslwOnGoToTopClickListener() {
            @Override // androidx.recyclerview.widget.RecyclerView.SeslwOnGoToTopClickListener
            public boolean onGoToTopClick(RecyclerView recyclerView) {
                // Stops any running fling, passing false to seslwStopFlingAndSnap, before the
                // go-to-top scroll proceeds.
                SeslwSnapScrollHelper.this.seslwStopFlingAndSnap(false);
                return false;
            }
        });
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] is never set, so horizontal snapping distance is always 0.
        int[] out = new int[2];
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            int childSize = helper.getTotalSpace();
            int childEnd = helper.getDecoratedMeasurement(targetView);
            int distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            // The item fits inside the padded space, so its top is aligned with the padded start;
            // a top at 30 with padding 0 gives a scroll of 30.
            if (childEnd <= childSize) {
                out[1] = distance;
            } else {
                // The item is taller than the space, so the usual target leaves its bottom snapH
                // above the padded end: end 1200, padded end 1000 and snapH 50 give 250, moving
                // the end to 950.
                int orientationEndOffset = helper.getDecoratedEnd(targetView);
                int orientationEnd = helper.getEndAfterPadding();
                int snapH = getSnapHeight(this.mRecyclerView.findFirstVisibleItemPosition());
                if (Math.abs(distance) <= childSize) {
                    // An upward drag, or an end at least the item's own height, means the item's
                    // top has not scrolled above the view's top edge.
                    if (seslwGetDragDistance() < 0 || orientationEndOffset >= childEnd) {
                        // The bottom already sits exactly at the padded end, so no movement is
                        // needed.
                        if (orientationEndOffset == orientationEnd) {
                            out[1] = 0;
                        } else if (seslwGetDragDistance() < 0 && distance < 0) {
                            out[1] = (orientationEndOffset - orientationEnd) + snapH;
                        } else {
                            out[1] = distance;
                        }
                    } else {
                        out[1] = (orientationEndOffset - orientationEnd) + snapH;
                    }
                } else {
                    // The top is more than a full viewport away, so only bottom alignment is
                    // reachable.
                    out[1] = (orientationEndOffset - orientationEnd) + snapH;
                }
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findSnapTargetView(layoutManager, getVerticalHelper(layoutManager));
        }
        return null;
    }

    private View findSnapTargetView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        if (layoutManager.getChildCount() == 0) {
            return null;
        }
        // seslwInterceptGenericEvent clears this flag while it runs its own paging scroll, so no
        // competing snap starts.
        if (!seslwIsNeedToSnap()) {
            return null;
        }
        View child = layoutManager.getChildAt(0);
        int orientationEnd = orientationHelper.getDecoratedEnd(child);
        int childSize = orientationHelper.getTotalSpace();
        int margin = 0;
        // Touch-driven scrolls get a margin of one eighth of the space; generic scroll events use
        // 0, so the smallest overshoot already switches items.
        if (!this.mRecyclerView.seslwIsGenericScrollEvent()) {
            margin = orientationHelper.getTotalSpace() / 8;
        }
        int snapH = getSnapHeight(this.mRecyclerView.findFirstVisibleItemPosition());
        if (seslwGetDragDistance() > 0) {
            // loc is the room left below the first item once snapH is reserved; with space 800,
            // snapH 100 and end 500, loc is 200.
            int loc = (childSize - snapH) - orientationEnd;
            if (loc >= 0) {
                // Continuing that example, margin is 100 and 800-500=300 > 200, so the second
                // child wins; an end of 650 gives 150 and keeps the first.
                if (childSize - orientationEnd > snapH + margin) {
                    return layoutManager.getChildAt(1);
                }
                return child;
            }
        } else if (orientationEnd <= childSize) {
            // On other drags, the first item is kept while more than the margin of it is still
            // visible, otherwise the next one is used.
            if (orientationEnd > margin) {
                return child;
            }
            return layoutManager.getChildAt(1);
        }
        // Null means no snap; SnapHelper then leaves the list where it stopped.
        return null;
    }

    private int getSnapHeight(int position) {
        SnapInterface snapInterface = this.mSnapInterface;
        if (snapInterface != null) {
            int snapHeight = snapInterface.getSnapHeight(position);
            // For example, 350 becomes 200 and -5 falls through to 0.
            if (snapHeight > 200) {
                return 200;
            }
            if (snapHeight >= 0) {
                return snapHeight;
            }
        }
        return 0;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper orientationHelper = this.mVerticalHelper;
        if (orientationHelper == null || orientationHelper.mLayoutManager != layoutManager) {
            this.mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return this.mVerticalHelper;
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returning -1 (RecyclerView.NO_POSITION) lets the ordinary fling run; the branches below
        // may instead stop it or start their own scroll.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider && layoutManager.getItemCount() != 0) {
            View view = layoutManager.getChildAt(0);
            if (view == null) {
                return -1;
            }
            View targetView = findSnapView(layoutManager);
            if (targetView == null) {
                // Without a snap view, the first child is used unless the list cannot move further
                // in the fling direction.
                if (!this.mRecyclerView.canScrollVertically(velocityY)) {
                    return -1;
                }
                targetView = view;
            }
            OrientationHelper orientationHelper = getVerticalHelper(layoutManager);
            int orientationStart = orientationHelper.getDecoratedStart(view);
            int orientationEnd = orientationHelper.getDecoratedEnd(view);
            int childSize = orientationHelper.getTotalSpace();
            int distance = seslwCalculateScrollDistance(velocityX, velocityY);
            int margin = childSize / 8;
            int snapH = getSnapHeight(this.mRecyclerView.findFirstVisibleItemPosition());
            if (velocityY > 0) {
                // For positive velocity, loc is the gap under the first item's snap line; a value
                // within [0, margin] is close enough to stop and snap at once.
                int loc = (childSize - orientationEnd) - snapH;
                if (loc >= 0 && loc <= margin) {
                    seslwStopFlingAndSnap(true);
                } else if (loc <= margin) {
                    // Example: space 800, end 950 and snapH 50 give loc -200; a fling distance of
                    // 300 leaves 100 > 0, so the list scrolls 200 to bottom-align the item.
                    int disance2 = loc + distance;
                    if (disance2 > 0) {
                        seslwScrollToBottom(-loc);
                    }
                } else {
                    return layoutManager.getPosition(targetView);
                }
            } else if (orientationEnd <= margin) {
                seslwStopFlingAndSnap(true);
            } else if (orientationEnd <= childSize - margin) {
                return layoutManager.getPosition(targetView);
            } else if (orientationStart - distance > 0) {
                seslwScrollToBottom(orientationStart);
            }
        }
        return -1;
    }

    @Override
    public boolean seslwInterceptGenericEvent(int axisDelta) {
        // Only generic scroll events are handled; returning true means this helper consumed the
        // event by starting its own scroll.
        if (!this.mRecyclerView.seslwIsGenericScrollEvent()) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
        OrientationHelper orientationHelper = getVerticalHelper(layoutManager);
        View child = layoutManager.getChildAt(0);
        if (child == null) {
            return false;
        }
        int orientationStart = orientationHelper.getDecoratedStart(child);
        int orientationEnd = orientationHelper.getDecoratedEnd(child);
        int childSize = orientationHelper.getTotalSpace();
        int loc = (childSize - orientationEnd) - getSnapHeight(this.mRecyclerView.findFirstVisibleItemPosition());
        int targetPostion;
        // Negative deltas page back to the first child while its snap line still has room below
        // it.
        if (axisDelta < 0) {
            if (loc > 0) {
                targetPostion = layoutManager.getPosition(child);
            } else {
                targetPostion = -1;
            }
        } else if (orientationEnd > childSize || orientationStart == 0) {
            // Example: factor 64 and loc -40 give 24 > 0, so the remaining 40 pixels are finished
            // with a 300 ms scroll instead of paging.
            if (loc < 0 && this.mVerticalScrollFactor + loc > 0) {
                if (!seslwInterceptedByBezel()) {
                    seslwSetNeedToSnap(false);
                    this.mRecyclerView.stopScroll();
                    this.mRecyclerView.smoothScrollBy(0, -loc, SeslwAnimationUtils.SINE_OUT_80, 300);
                    return true;
                }
                seslwSetNeedToSnap(true);
                return false;
            }
            targetPostion = -1;
        } else {
            // Otherwise the item after the first child becomes the paging target.
            targetPostion = layoutManager.getPosition(child) + 1;
        }
        if (targetPostion == -1) {
            return false;
        }
        // Cleared so findSnapTargetView returns null while this paging scroll is running.
        seslwSetNeedToSnap(false);
        RecyclerView.SmoothScroller bezelPagingScroller = createBezelPagingScroller(layoutManager);
        if (bezelPagingScroller == null) {
            return false;
        }
        bezelPagingScroller.setTargetPosition(targetPostion);
        layoutManager.startSmoothScroll(bezelPagingScroller);
        return true;
    }

    protected LinearSmoothScroller createBezelPagingScroller(RecyclerView.LayoutManager layoutManager) {
        // Without a ScrollVectorProvider the scroller cannot find a direction, so null is returned
        // and the event is not consumed.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(this.mRecyclerView.getContext()) {
            @Override // androidx.recyclerview.widget.LinearSmoothScroller
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                if (SeslwSnapScrollHelper.this.mRecyclerView == null) {
                    return;
                }
                // The final offset is reused from calculateDistanceToFinalSnap, so paging lands
                // where a normal snap would.
                int distance = SeslwSnapScrollHelper.this.calculateDistanceToFinalSnap(SeslwSnapScrollHelper.this.mRecyclerView.getLayoutManager(), targetView)[1];
                int time = calculateTimeForDeceleration(distance);
                // A zero distance yields zero time, leaving the action untouched.
                if (time > 0) {
                    action.update(0, distance, time, this.mDecelerateInterpolator);
                }
            }

            @Override // androidx.recyclerview.widget.LinearSmoothScroller
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 85 ms per inch; at 320 dpi that is about 0.27 ms per pixel.
                return 85.0f / ((float) displayMetrics.densityDpi);
            }
        };
    }

    public void setSnapInterface(SnapInterface snapInterface) {
        this.mSnapInterface = snapInterface;
    }
}
