/*
 * Combines ListAdapter with DragNDropListView.a and adds getDragCount to the contract.
 */
package ccc71.dragdrop;

import android.widget.ListAdapter;

import com.zalnovik.dragndroplist.DragNDropListView;

public interface ReorderableListAdapter extends ListAdapter, DragNDropListView.a {

	int getDragCount();
}
