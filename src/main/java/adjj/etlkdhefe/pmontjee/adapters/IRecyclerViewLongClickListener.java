/*
 * Callback that receives the adapter position of a long-pressed list item.
 */
package adjj.etlkdhefe.pmontjee.adapters;

public interface IRecyclerViewLongClickListener {
    void onItemLongClick(int position);
}
