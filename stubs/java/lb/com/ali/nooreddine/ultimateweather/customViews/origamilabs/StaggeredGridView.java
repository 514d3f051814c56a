// Stand-in for the staggered-grid view that the project vendored from an outside library, which no
// registry serves (its helper ScrollerCompatIcs stays in the app's sources). The select screen's
// cells are laid out by a plain GridView in the columns its layout sets.
package lb.com.ali.nooreddine.ultimateweather.customViews.origamilabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the select screen: lays the adapter's cells in the columns its layout sets.
 */
public class StaggeredGridView extends GridView {

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
