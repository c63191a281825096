package com.peldator.aliprice.Pages.Home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SearchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View contentView;
    private Context mcontext;

    private FragmentManager fgManager;
    private RecentlyFragment recentlyFg;
    private ShoppingFragment shoppingFg;
    private int lastIndex = -1;

    /**
     * Shows tab 0 (RecentlyFragment) or tab 1 (ShoppingFragment) in search_frame_layout. Each
     * child is created on its first selection and is only hidden or shown after that, so it keeps
     * its state across tab switches. Any other position hides both children and still records
     * lastIndex.
     */
    private void switchFragment(int position) {
        // duplicate request
        if (lastIndex == position) {
            // lastIndex starts at -1, so the first call always runs; picking the tab already shown
            // commits nothing.
            return;
        }

        //transaction: hide the current fragments and show the selected one
        FragmentTransaction transaction = fgManager.beginTransaction();

        // hide all fragments
        if (recentlyFg != null) {
            // Hiding both children first means at most one stays visible after the commit.
            transaction.hide(recentlyFg);
        }
        if (shoppingFg != null) {
            transaction.hide(shoppingFg);
        }

        // show the fragments
        Fragment fg = null;
        if (position == 0) {
            if (recentlyFg != null) {
                transaction.show(recentlyFg);
            } else {
                // The field and the local get the same new instance, so a later switch shows this
                // one rather than adding a second copy.
                fg = recentlyFg = new RecentlyFragment();
                transaction.add(R.id.search_frame_layout, fg, RecentlyFragment.class.getName());
            }
        } else if (position == 1) {
            if (shoppingFg != null) {
                transaction.show(shoppingFg);
            } else {
                fg = shoppingFg = new ShoppingFragment();
                transaction.add(R.id.search_frame_layout, fg, ShoppingFragment.class.getName());
            }
        }

        // Recorded before commit(), which only schedules the transaction, so a repeat request made
        // before it executes is still dropped.
        lastIndex = position;

        //commit the fragment transaction request.
        transaction.commit();
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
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
        contentView = inflater.inflate(R.layout.home_fragment_search, container, false);
        mcontext = getActivity();

        // switchFragment(0) runs before the listeners are attached, so the first tab appears
        // without logging a click event.
        initSubViews();

        return contentView;
    }

    private void initSubViews() {
        // init fragment manager
        fgManager = getChildFragmentManager();
        recentlyFg = (RecentlyFragment) fgManager.findFragmentByTag(RecentlyFragment.class.getName());
        shoppingFg = (ShoppingFragment) fgManager.findFragmentByTag(ShoppingFragment.class.getName());
        lastIndex = -1;

        // recenty fragment first
        switchFragment(0);

        // set radio button
        RadioButton rbRecently = contentView.findViewById(R.id.search_rb_recently);
        // The event is logged on every tap, even when switchFragment returns early because the tab
        // is already shown.
        rbRecently.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(0);
                GoogleEventUtils.addGoogleEventWithTag("10015", mcontext);
            }
        });

        RadioButton rbShopping = contentView.findViewById(R.id.search_rb_shopping);
        rbShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1);
                GoogleEventUtils.addGoogleEventWithTag("10016", mcontext);
            }
        });
    }
}
