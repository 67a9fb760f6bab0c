/*
 * Wraps a private copy of a ConstraintSet and offers chained helpers that connect a view's edges
 * to the parent or to another view by id. The constructor clones the given set, so the helpers
 * change only this copy, which getConstraintSet returns. Each helper returns this, so calls can be
 * chained. A later call on the same view and edge replaces the earlier connection.
 */
package app.esim2;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;
import static androidx.constraintlayout.widget.ConstraintSet.UNSET;

import androidx.constraintlayout.widget.ConstraintSet;

public class ConstraintSetBuilder {

    public final ConstraintSet constraintSet;

    public ConstraintSet getConstraintSet() {
        return this.constraintSet;
    }

    public ConstraintSetBuilder(ConstraintSet constraintSet) {
        // A new set is cloned from the argument instead of keeping it, so the caller's set is left
        // as it was.
        this.constraintSet = new ConstraintSet();
        this.constraintSet.clone(constraintSet);
    }

    /**
     * Ties all four edges to the matching parent edges with no margins, so the view spans the
     * parent both ways.
     */
    public ConstraintSetBuilder fillParent(int view) {
        constraintSet.connect(
                view,
                TOP, PARENT_ID, TOP);
        constraintSet.connect(
                view,
                BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.connect(
                view,
                START, PARENT_ID, START);
        constraintSet.connect(
                view,
                END, PARENT_ID, END);
        return this;
    }

    // Clears the top constraint and pins the bottom to the parent with the given margin
    public ConstraintSetBuilder pinTopToParentBottomTo(int view, int bottomMargin) {
        constraintSet.connect(
                view,
                TOP, UNSET, TOP);
        // Only the bottom edge carries the margin; the start and end edges below are tied to the
        // parent with no margin, which centres the view horizontally.
        constraintSet.connect(
                view,
                BOTTOM, PARENT_ID, BOTTOM,
                bottomMargin);
        constraintSet.connect(
                view,
                START, PARENT_ID, START);
        constraintSet.connect(
                view,
                END, PARENT_ID, END);
        return this;
    }

    /**
     * Ties this view's top to the anchor's bottom, so the view sits below the anchor, centred
     * horizontally in the parent.
     */
    public ConstraintSetBuilder attachTopTo(int view, int anchor) {
        constraintSet.connect(
                view,
                TOP, anchor, BOTTOM);
        constraintSet.connect(
                view,
                START, PARENT_ID, START);
        constraintSet.connect(
                view,
                END, PARENT_ID, END);
        return this;
    }

    public ConstraintSetBuilder attachBelow(int view, int anchor) {
        // Ties this view's bottom to the anchor's top, so the view sits above the anchor despite
        // the method's name.
        constraintSet.connect(
                view,
                BOTTOM, anchor, TOP);
        constraintSet.connect(
                view,
                START, PARENT_ID, START);
        constraintSet.connect(
                view,
                END, PARENT_ID, END);
        return this;
    }

    // Pins the top to the parent with the given margin and clears the bottom constraint
    public ConstraintSetBuilder attachBottomTo(int view, int topMargin) {
        // The margin passed in as topMargin is applied between the parent's top and the view's
        // top.
        constraintSet.connect(
                view,
                TOP, PARENT_ID, TOP,
                topMargin);
        constraintSet.connect(
                view,
                BOTTOM, UNSET, BOTTOM);
        constraintSet.connect(
                view,
                START, PARENT_ID, START);
        constraintSet.connect(
                view,
                END, PARENT_ID, END);
        return this;
    }

    /**
     * Spans the parent vertically. The start edge sits at the parent's start plus margin, and the
     * end edge meets otherView's start, so the view lies before otherView.
     */
    public ConstraintSetBuilder attachStartEnd(int view, int otherView, int margin) {
        constraintSet.connect(
                view, TOP, PARENT_ID, TOP);
        constraintSet.connect(view,
                BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.connect(view,
                START, PARENT_ID, START,
                margin);
        // No margin is set on this edge, so the view's end touches otherView's start directly.
        constraintSet.connect(view,
                END, otherView, START);
        return this;
    }

    /**
     * Mirror of attachStartEnd: the start edge meets otherView's end, and the end edge sits at the
     * parent's end minus margin.
     */
    public ConstraintSetBuilder attachEndStart(int view, int otherView, int margin) {
        // The explicit zero margin behaves the same as the plain connect used for the bottom edge.
        constraintSet.connect(view,
                TOP, PARENT_ID, TOP,
                0);
        constraintSet.connect(view,
                BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.connect(view,
                START, otherView, END);
        constraintSet.connect(view,
                END, PARENT_ID, END,
                margin);
        return this;
    }
}
