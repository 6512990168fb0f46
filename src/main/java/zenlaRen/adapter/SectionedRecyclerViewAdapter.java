/*
 * Flattens sections into one list: each section adds a header, its items and, when
 * hasFooterInSection says so, a footer. locate maps a list position back to its section, row kind
 * and index within the section. getItemViewType and onBindViewHolder both use it to route to the
 * subclass methods.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组的RecyclerView适配器：每组依次是组头、组内条目、（可选的）组尾
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The subclass create methods receive these values as viewType.
     */
    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // A section with 2 items and a footer, then one with 0 items and no footer, give 4 + 1
            // = 5 rows.
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    /** 列表位置对应的 {组, 类型, 组内位置} */
    private int[] locate(int position) {
        // Walks the sections on each call, so the cost grows with the number of sections before
        // the position.
        for (int s = 0; s < getSectionCount(); s++) {
            int items = getItemCountForSection(s);
            if (position == 0) {
                return new int[]{s, TYPE_SECTION_HEADER, 0};
            }
            if (position <= items) {
                return new int[]{s, TYPE_ITEM, position - 1};
            }
            // Skips this section's header and items. For position 4 in the example, 4 - 3 = 1,
            // then the footer takes one more, leaving 0 for the next section's header.
            position -= 1 + items;
            if (hasFooterInSection(s)) {
                if (position == 0) {
                    return new int[]{s, TYPE_SECTION_FOOTER, 0};
                }
                position--;
            }
        }
        // Reached only when position is at or beyond getItemCount; the message shows what remains
        // after every section is skipped.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (at[1] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[2]);
        }
    }
}
