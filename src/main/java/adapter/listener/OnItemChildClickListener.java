package adapter.listener;

import android.view.View;

import adapter.ItemAdapter;

/**
 * Receives clicks on a child view inside a list item, with that item's position.
 */
public interface OnItemChildClickListener {
    void onItemChildClick(ItemAdapter<?, ?> adapter, View view, int position);
}
