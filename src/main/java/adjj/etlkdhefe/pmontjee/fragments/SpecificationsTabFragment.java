/*
 * Lists the specification attributes of a car variant as CarVariantAttributes rows in a vertical
 * RecyclerView, and swaps in an error view when no connection or no data is reported. publishData
 * may deliver the list before or after onViewCreated. noDataAvailable only records two flags, and
 * updateUI turns them into visibility changes. The flags must be set before publishData, or before
 * the view is created, to be shown.
 */
package adjj.etlkdhefe.pmontjee.fragments;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.adapters.CarVariantAttributesAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariantAttributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpecificationsTabFragment extends Fragment {
    /**
     * Both default to true, so until noDataAvailable is called the list is visible.
     */
    public boolean isDataAvailable = true;
    public boolean isInternetAvailable = true;

    public List<CarVariantAttributes> attributeList;

    public Context context;
    public TextView textViewErrorMessage;
    public RecyclerView recyclerViewList;
    public View noInternetConnection;

    public CarVariantAttributesAdapter adapter;

    public SpecificationsTabFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are stored; data reaches this fragment only through publishData.
     */
    public static SpecificationsTabFragment newInstance() {
        SpecificationsTabFragment fragment = new SpecificationsTabFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_specifications_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list stays empty until publishData supplies data. Data published before the view
        // existed is kept and handed to the new adapter below.
        if (attributeList == null) {
            attributeList = new ArrayList<>();
        }

        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        textViewErrorMessage = view.findViewById(R.id.subtitleTextView);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        adapter = new CarVariantAttributesAdapter(context);
        adapter.updateList(attributeList);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * No view is touched here; the flags are read at the next updateUI call, from onViewCreated or
     * from publishData after the adapter exists.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }

    /**
     * Before onViewCreated the adapter is null, so only the field is updated, and onViewCreated
     * shows it once the views exist.
     */
    public void publishData(List<CarVariantAttributes> attributeList) {
        this.attributeList = attributeList;

        if (adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * Must run after onViewCreated, since it uses the views and context without null checks. If
     * either flag is false, the list is hidden and the error view shows the no-result text; if
     * both are true, the list shows and the error view is hidden.
     */
    public final void updateUI() {

        // When data is missing, the visibility set here is replaced by the block below.
        if (!isInternetAvailable) {
            noInternetConnection.setVisibility(View.VISIBLE);
        } else
            noInternetConnection.setVisibility(View.GONE);


        if (!isInternetAvailable || !isDataAvailable) {
            recyclerViewList.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            textViewErrorMessage.setText(context.getString(R.string.no_result_found));
            return;
        }


        recyclerViewList.setVisibility(View.VISIBLE);
        noInternetConnection.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used by the layout manager, the adapter and getString for the error text.
        this.context = context;
    }
}
