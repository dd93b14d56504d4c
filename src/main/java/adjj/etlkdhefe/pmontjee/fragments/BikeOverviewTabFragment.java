/*
 * Shows bike variant attributes in a vertical list, or a no-result view, as two flags decide. Data
 * may come through publishData before or after the view exists: the list is kept in a field and
 * given to the adapter either in onViewCreated or at once if the adapter already exists.
 * noDataAvailable only stores the flags and updateUI applies them, so the flags should be set
 * before the data is published. onAttach must run before onViewCreated, since the layout manager,
 * the adapter and the error text use the stored context.
 */
package adjj.etlkdhefe.pmontjee.fragments;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.adapters.BikeVariantAttributesAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariantAttributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Overview tab that shows bike variant attributes in a list, or a no-result view chosen by the two
 * availability flags.
 */
public class BikeOverviewTabFragment extends Fragment {

    /**
     * Both flags start true, so the list shows unless noDataAvailable or a direct write clears
     * one.
     */
    public boolean isDataAvailable = true;
    public boolean isInternetAvailable = true;

    public Context context;
    public TextView textViewErrorMessage;
    public RecyclerView recyclerViewList;
    public View noInternetConnection;

    public BikeVariantAttributesAdapter adapter;
    /** The list from publishData, kept for a view that is created after it. */
    public List<BikeVariantAttributes> attributeList;

    public BikeOverviewTabFragment() {
        // Required empty public constructor
    }

    public static BikeOverviewTabFragment newInstance() {
        BikeOverviewTabFragment fragment = new BikeOverviewTabFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bike_overview_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same view serves for no internet and for no data; updateUI writes its message into
        // subtitleTextView.
        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        textViewErrorMessage = view.findViewById(R.id.subtitleTextView);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        adapter = new BikeVariantAttributesAdapter(context);
        // A list published before the view existed is applied here, so it is not lost.
        if (attributeList != null) {
            adapter.updateList(attributeList);
        }
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Only stores the flags; the screen changes at the next updateUI, from publishData once the
     * adapter exists or from onViewCreated.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }

    /**
     * Before onViewCreated the adapter is null, so only the field is updated, and onViewCreated
     * shows it once the views exist.
     */
    public void publishData(List<BikeVariantAttributes> attributeList) {
        this.attributeList = attributeList;

        // The adapter is created only in onViewCreated, so its presence tells whether the views
        // exist yet.
        if (adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    public final void updateUI() {

        // Of the view lookups, only the GONE branch checks for null; the VISIBLE branch and the
        // steps below use the views directly, so updateUI needs onViewCreated to have run.
        if (!isInternetAvailable) {
            noInternetConnection.setVisibility(View.VISIBLE);
        } else if (noInternetConnection != null)
            noInternetConnection.setVisibility(View.GONE);


        // Example: isInternetAvailable true and isDataAvailable false still hide the list and show
        // the no-result text, the same as having no internet.
        if (!isInternetAvailable || !isDataAvailable) {
            recyclerViewList.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            textViewErrorMessage.setText(context.getString(R.string.no_result_found));
            return;
        }


        // Both flags true: the list is shown and the error view hidden.
        recyclerViewList.setVisibility(View.VISIBLE);
        noInternetConnection.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onViewCreated and updateUI, which both need it.
        this.context = context;
    }

}
