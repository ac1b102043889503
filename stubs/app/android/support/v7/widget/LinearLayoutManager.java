// Stand-in for the support library's LinearLayoutManager (not served on Maven Central): the
// stand-in RecyclerView always stacks its rows vertically, so this only answers canScrollVertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
