package app.cynelor;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view the outline of a path, so that clipping to the outline shows the view in that shape
 * (the cover screen's outline on the call background preview).
 */
public class PathOutlineProvider extends ViewOutlineProvider {
    private final Path path;

    public PathOutlineProvider(Path path) {
        this.path = path;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setPath(path);
    }
}
