// Stand-in for the support library's RecyclerView (not served on Maven Central): a vertical
// LinearLayout that shows one bound row per item of its adapter; no recycling, no scrolling.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.attached = null;
        this.adapter = adapter;
        if (adapter != null) adapter.attached = this;
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Only stored; rows stack vertically whatever manager is set, unlike RecyclerView, which lays
     * out nothing without a LayoutManager.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Every decoration but a vertical DividerItemDecoration is ignored here, unlike RecyclerView,
     * which draws each added ItemDecoration.
     */
    public void addItemDecoration(ItemDecoration decor) {
        if (decor instanceof DividerItemDecoration && ((DividerItemDecoration) decor).orientation == VERTICAL) {
            ColorDrawable line = new ColorDrawable(Color.parseColor("#E5E5E5")) {
                @Override
                public int getIntrinsicHeight() {
                    return 1;
                }
            };
            setDividerDrawable(line);
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
    }

    // Rows are laid out in full every time, so the size hint changes nothing here.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    private void rebuild() {
        removeAllViews();
        if (adapter != null) addRows(adapter);
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each rebuild makes and binds a new holder for every item, unlike RecyclerView, which
            // reuses holders for visible rows.
            VH holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView attached;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (attached != null) attached.rebuild();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class LayoutManager {
        public abstract boolean canScrollVertically();
    }

    public static abstract class ItemDecoration {
    }
}
