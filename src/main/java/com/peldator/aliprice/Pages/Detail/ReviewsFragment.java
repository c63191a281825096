/*
 * Builds the review section of an item page: an empty view or a content view, chosen by the item's
 * review count, plus a tab pager holding up to two child fragments. initSubViews decodes the item
 * from the "SearchBean" argument, adds a ReviewItaoFragment tab when itao_count is positive and a
 * ReviewPhotoFragment tab when pictures_count is positive, passing each the same JSON string, and
 * binds the pager to the tab strip. Tab titles carry the count, and a tab selection is logged only
 * when both tabs exist.
 */
package com.peldator.aliprice.Pages.Detail;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

public class ReviewsFragment extends Fragment {

    private Context mContext;

    private View contentView;

    private View reviewEmptyView,reviewContentView;

    /**
     * Decoded from the argument string; read unconditionally below, so the "SearchBean" argument
     * is required.
     */
    private SearchItemBean itemBean;
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_reviews,container, false);
        mContext = getActivity();
        initSubViews();
        return contentView;
    }

    private void initSubViews(){
        String beanString = getArguments().getString("SearchBean");
        if (StringUtils.isNotEmpty(beanString)) {
            Gson gson = new Gson();
            Type type = new TypeToken<SearchItemBean>(){}.getType();
            itemBean = gson.fromJson(beanString,type);
        }
        contentView.findViewById(R.id.review_fragment_table_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.review_viewpager).setVisibility(View.GONE);
        reviewContentView = contentView.findViewById(R.id.reviewContentView);
        reviewEmptyView = contentView.findViewById(R.id.reviewEmptyView);
        Button emptyRefreshButton = contentView.findViewById(R.id.emptyRefreshButton);
        emptyRefreshButton.setVisibility(View.GONE);
        // The empty view shows when reviews_all_count is missing, empty or at most 0; for example
        // "0" shows the empty view and "12" the content. A non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        if(!StringUtils.isNotEmpty(itemBean.reviews_all_count) || Integer.valueOf(itemBean.reviews_all_count) <= 0){
            reviewEmptyView.setVisibility(View.VISIBLE);
            reviewContentView.setVisibility(View.GONE);
        }else {
            reviewEmptyView.setVisibility(View.GONE);
            reviewContentView.setVisibility(View.VISIBLE);
        }
        FragmentPagerItems tabholder = new FragmentPagerItems(mContext);
        // The itao tab is added first, so it sits at position 0 whenever both tabs are present.
        if(StringUtils.isNotEmpty(itemBean.itao_count)){
            int itaoCount = Integer.valueOf(itemBean.itao_count);
            if(itaoCount > 0){
                Bundle bundle = new Bundle();
                // Each child gets the raw JSON string rather than the parsed bean, and decodes it
                // in its own initSubViews.
                if (StringUtils.isNotEmpty(beanString)) {
                    bundle.putString("SearchBean", beanString);
                }
                // The title is the string resource followed by the count in brackets, for example
                // "(5)" when itaoCount is 5.
                String title = mContext.getString(R.string.review_title_itao)+"("+itaoCount+")";
                tabholder.add(FragmentPagerItem.of(title, ReviewItaoFragment.class,bundle));
            }
        }
        if(StringUtils.isNotEmpty(itemBean.pictures_count)){
            int pictureCount = Integer.valueOf(itemBean.pictures_count);
            Bundle bundle = new Bundle();
            if (StringUtils.isNotEmpty(beanString)) {
                bundle.putString("SearchBean", beanString);
            }
            if(pictureCount > 0){
                String reviewTitle = mContext.getString(R.string.review_title_userphoto)+"("+pictureCount+")";
                tabholder.add(FragmentPagerItem.of(reviewTitle,ReviewPhotoFragment.class,bundle));
            }
        }

        // The child fragment manager makes the tab fragments belong to this fragment, so they
        // follow its lifecycle.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),tabholder);
        ViewPager viewPager = contentView.findViewById(R.id.viewpager);
        // A limit of 5 exceeds the two possible tabs, so once built both pages stay alive and keep
        // their loaded lists while switching.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        SmartTabLayout viewPagerTab = contentView.findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions map to fixed events only with two tabs; with one tab, position 0 could
                // be either fragment, so no event is sent.
                if(tabholder.size() == 2){
                    if(position == 0){
                        GoogleEventUtils.addGoogleEventWithTag("10062",mContext);
                    }else if(position == 1){
                        GoogleEventUtils.addGoogleEventWithTag("10063",mContext);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Casts the tab strip's first child to LinearLayout and each of its children to TextView,
        // so tab views of another type would throw ClassCastException; each title is set to a
        // normal typeface.
        ViewGroup vg = (LinearLayout)viewPagerTab.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            TextView title = (TextView) vg.getChildAt(i);
            title.setTypeface(null,Typeface.NORMAL);
        }
    }
}
