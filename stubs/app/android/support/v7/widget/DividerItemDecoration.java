// Stand-in for the support library's DividerItemDecoration (not served on Maven Central): a
// VERTICAL one makes the stand-in RecyclerView draw a thin line between its rows.
package android.support.v7.widget;

import android.content.Context;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Any int is kept here; the support library throws IllegalArgumentException unless it is
        // HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }
}
