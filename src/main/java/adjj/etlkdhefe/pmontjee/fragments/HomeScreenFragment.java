/*
 * Builds a home screen of stacked widgets from an InitDataResponse passed in through the fragment
 * arguments. newInstance stores the response, onCreate reads it back, and onViewCreated turns it
 * into an ordered list of widget codes through prioritizeViewTypes. It then hands that list, the
 * host activity and the response to HomeScreenRecyclerViewAdapter. onAttach runs before all of
 * this and supplies the context and activity used there, and activity results are forwarded to the
 * adapter once it exists.
 */
package adjj.etlkdhefe.pmontjee.fragments;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.adapters.HomeScreenRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.InitData;
import adjj.etlkdhefe.pmontjee.datamodels.InitDataResponse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenFragment extends Fragment {

    /**
     * Widget codes placed in viewTypeList; the order in which prioritizeViewTypes adds them, not
     * their numeric values, gives the order of the list.
     */
    public static final int TOP_CATEGORIES_WIDGET = 1;
    public static final int ADVERTISEMENT_WIDGET = 2;
    public static final int BOTTOM_CATEGORIES_WIDGET = 3;
    public static final int FUEL_PRICES_WIDGET = 4;

    public static final int SECOND_ADVERTISEMENT_WIDGET = 5;
    public static final int TRENDING_PERSONS = 6;

    private static final String INIT_DATA_RESPONSE_KEY = "INIT_DATA_RESPONSE";
    public InitDataResponse initDataResponse;

    public Context context;

    public List<Integer> viewTypeList;

    public HomeScreenRecyclerViewAdapter mAdapter;

    public AppCompatActivity mActivity;

    public HomeScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the response in the arguments Bundle rather than a field lets it survive the system
     * recreating the fragment, which goes through the empty constructor.
     */
    public static HomeScreenFragment newInstance(InitDataResponse initDataResponse) {
        HomeScreenFragment fragment = new HomeScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable(INIT_DATA_RESPONSE_KEY, initDataResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor;
        // initDataResponse then stays null and prioritizeViewTypes falls back to its two default
        // widgets.
        if (getArguments() != null) {
            initDataResponse = (InitDataResponse) getArguments().getSerializable(INIT_DATA_RESPONSE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // A fresh list each time the view is created keeps a recreated view from appending a
        // second copy of every widget code.
        viewTypeList = new ArrayList<>();

        prioritizeViewTypes();

        RecyclerView recyclerView = view.findViewById(R.id.widgetsRecyclerView);

        // context and mActivity come from onAttach, which runs before this method.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new HomeScreenRecyclerViewAdapter(mActivity, viewTypeList, initDataResponse);
        recyclerView.setAdapter(mAdapter);
        LinearLayout nativeAdLayout = view.findViewById(R.id.Nativead);

        Google_Native_banner.Load_Google_Native(mActivity, nativeAdLayout);
    }

    /**
     * Example: top categories with one entry, empty bottom categories and null trending persons
     * give [1, 2, 4, 5]; all three lists filled give [1, 2, 3, 4, 5, 6]. The second advertisement
     * appears only when data is present.
     */
    public final void prioritizeViewTypes() {

        // When there is no data, only the advertisement and fuel prices widgets are shown.
        if (initDataResponse == null || initDataResponse.getData() == null) {
            viewTypeList.add(ADVERTISEMENT_WIDGET);
            viewTypeList.add(FUEL_PRICES_WIDGET);
            return;
        }

        InitData initData = initDataResponse.getData();

        // A null list and an empty list are treated alike, so the widget is left out in both
        // cases.
        if (initData.getTopCategories() != null && !initData.getTopCategories().isEmpty()) {
            viewTypeList.add(TOP_CATEGORIES_WIDGET);
        }

        viewTypeList.add(ADVERTISEMENT_WIDGET);

        if (initData.getBottomCategories() != null && !initData.getBottomCategories().isEmpty()) {
            viewTypeList.add(BOTTOM_CATEGORIES_WIDGET);
        }

        viewTypeList.add(FUEL_PRICES_WIDGET);

        viewTypeList.add(SECOND_ADVERTISEMENT_WIDGET);

        if (initData.getTrendingPersons() != null && !initData.getTrendingPersons().isEmpty()) {
            viewTypeList.add(TRENDING_PERSONS);
        }
    }

    /**
     * mAdapter is null until onViewCreated runs, so results arriving earlier are only passed to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAdapter != null) {
            mAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException unless the host is an AppCompatActivity.
        this.mActivity = (AppCompatActivity) context;
    }
}
