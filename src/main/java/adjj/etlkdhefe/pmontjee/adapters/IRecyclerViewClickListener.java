/*
 * Callback that receives the adapter position of a tapped list item.
 */
package adjj.etlkdhefe.pmontjee.adapters;

public interface IRecyclerViewClickListener {
    void onItemSelected(int position);
}
