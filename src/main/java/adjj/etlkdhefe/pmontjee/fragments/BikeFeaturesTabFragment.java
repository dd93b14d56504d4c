package adjj.etlkdhefe.pmontjee.fragments;

import adjj.etlkdhefe.pmontjee.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Features tab: the bike overview tab's attribute list and no-result view, on its own layout.
 */
public class BikeFeaturesTabFragment extends BikeOverviewTabFragment {

    public BikeFeaturesTabFragment() {
        // Required empty public constructor
    }

    public static BikeFeaturesTabFragment newInstance() {
        BikeFeaturesTabFragment fragment = new BikeFeaturesTabFragment();
        return fragment;
    }

    /**
     * The inherited onViewCreated looks up noInternetConnection, subtitleTextView and
     * recyclerViewList, so this layout must contain all three ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bike_features_tab, container, false);
    }
}
