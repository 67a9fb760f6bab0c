/*
 * Makes a clickable text span that opens a URL through an ACTION_VIEW intent built once in the
 * constructor. Clicks are debounced, and the span is drawn in a visited or unvisited link colour,
 * always underlined.
 */
package calls.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.log.LogUtils;
import app.res.ColorRes;

public class LinkSpan extends ClickableSpan {
    public Context context;
    public Intent intent = new Intent();
    /**
     * This holds SystemClock.elapsedRealtime of the last accepted click and is updated only when a
     * click goes through.
     */
    public long lastClickTime = 0;
    public boolean visited = false;

    public LinkSpan(Context context, String url) {
        this.context = context;
        this.intent.setAction("android.intent.action.VIEW");
        this.intent.setData(Uri.parse(url));
    }

    public LinkSpan(Context context, String url, boolean visited) {
        this(context, url);
        this.visited = visited;
    }

    @Override
    public void onClick(View view) {
        try {
            // Clicks less than 1000 ms after the last accepted one are ignored. Because the field
            // starts at 0, a click also fails this check if elapsedRealtime itself is still below
            // 1000.
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
                LogUtils.logInfo("CU.LinkSpan", "double clicked!!");
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            this.context.startActivity(this.intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logInfoWithThrowable("CU.LinkSpan", e, "ActivityNotFoundException");
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        if (this.visited) {
            // Colours come from the context's resources with no theme. Unvisited links are also
            // drawn fake-bold.
            textPaint.setColor(this.context.getResources().getColor(ColorRes.visitedLinkColor, (Resources.Theme) null));
        } else {
            textPaint.setColor(this.context.getResources().getColor(ColorRes.linkColor, (Resources.Theme) null));
        }
        textPaint.setFakeBoldText(!this.visited);
        textPaint.setUnderlineText(true);
    }
}
