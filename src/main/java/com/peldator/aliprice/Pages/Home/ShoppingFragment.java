/*
 * Shows a four-column grid of shopping entries from ShoppingDataManager's filtered list. When an
 * entry is tapped, it logs an analytics event and opens the entry's app link, falling back to its
 * web link. onCreateView inflates the layout, keeps the hosting activity as the context and gets a
 * FirebaseAnalytics instance for it. It then calls initSubViews, which builds the adapter and its
 * click handler. The handler reads from the same list the adapter was given, so a position
 * reported by the adapter indexes straight into it.
 */
package com.peldator.aliprice.Pages.Home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.HomeShoppingRvAdapter;
import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShoppingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShoppingFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View contentView;
    private Context mcontext;
    private FirebaseAnalytics mFirebaseAnalytics;


    public ShoppingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShoppingFragment.
     */
    public static ShoppingFragment newInstance(String param1, String param2) {
        ShoppingFragment fragment = new ShoppingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.home_fragment_shopping, container, false);
        mcontext = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mcontext);

        initSubViews();

        return contentView;
    }

    private void initSubViews() {
        // This one list is shared by the adapter and the click listener below; the listener
        // captures it, so the variable must stay effectively final.
        ArrayList<ShoppingDataBean> data = ShoppingDataManager.getFilterShoppingListData();
        RecyclerView recyclerView = contentView.findViewById(R.id.shopping_recycler_view);

        // A span count of 4 lays the items out four per row, so eight entries fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mcontext, 4);

        HomeShoppingRvAdapter mrvAdapter = new HomeShoppingRvAdapter(mcontext, data);
        mrvAdapter.setItemClickListener(new HomeShoppingRvAdapter.ShoppingItemClickListener() {
            @Override
            public void itemClickEvent(int position) {
                // The adapter's position is used as an index into data, which holds because the
                // adapter was built from this same list.
                ShoppingDataBean rowData = data.get(position);
                String jumpUrl = rowData.appSchemeUrl;
                // The label is "Side_App_" plus the entry's name, so an entry named "Shop" logs
                // "Side_App_Shop" under category 1003.
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1003, "Side_App_"+ rowData.shoppingName, mcontext);

                // If no installed app handles the scheme link, startActivity throws, and the catch
                // opens webUrl in whatever handles it instead. Uri.parse on a null appSchemeUrl
                // also throws and lands in the same fallback.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowData.webUrl));
                    startActivity(intent);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(mrvAdapter);
    }
}
