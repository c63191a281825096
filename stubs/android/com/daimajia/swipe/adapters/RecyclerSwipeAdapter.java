// Stand-in for the swipe layout com.daimajia.swipe (its build is on the pre-AndroidX library): a RecyclerView
// adapter whose rows hold a SwipeLayout (getSwipeLayoutResourceId); mItemManger keeps at most one row open
// across binds and closes them all on closeAllItems().
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {
        private final Set<SwipeLayout> layouts = Collections.newSetFromMap(new WeakHashMap<>());
        private int openPosition = -1;

        /** Call from onBindViewHolder: the row's swipe layout takes the open state of position. */
        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) {
                return;
            }
            layouts.add(layout);
            layout.setOnOpenChangeListener(null);
            if (position == openPosition) {
                layout.open(false);
            } else {
                layout.close(false);
            }
            layout.setOnOpenChangeListener((swiped, open) -> {
                if (open) {
                    openPosition = position;
                    for (SwipeLayout other : layouts) {
                        if (other != swiped) {
                            other.close(true);
                        }
                    }
                } else if (openPosition == position) {
                    openPosition = -1;
                }
            });
        }

        public void closeAllItems() {
            openPosition = -1;
            for (SwipeLayout layout : layouts) {
                layout.close(true);
            }
        }
    }
}
