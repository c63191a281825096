/*
 * Shows a side drawer where the user sets one level in each of three popup-menu filters and
 * toggles any number of list rows, then posts every choice as one comma-separated string through
 * EventBus. The constructor only stores the context, the row list and an earlier selection string.
 * onCreate finds the views, wires the three menus, builds the adapter over the shared row list and
 * then calls initSubViewValue to restore the earlier choice. Menu picks write totalStr,
 * getRate24Str and getRate48Str, row taps flip each bean's status and edit selectArray, and the
 * confirm button joins these fields in that order. Cancel and confirm both close the drawer, but
 * only confirm posts.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peldator.aliprice.Adapter.ImageSearch1688liteRightFilterAdapter;
import com.peldator.aliprice.Beans.Lite1688FilterBean;
import com.peldator.aliprice.Events.ImageSearch1688FilterEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class ImageSearch1688LiteRightFilterPopView extends DrawerPopupView {

    /**
     * Context used for resource strings, popup menus and analytics calls.
     */
    private Context mcontext;
    /**
     * Built in onCreate over dataArray; initSubViewValue and row taps call notifyDataSetChanged on
     * it, so it must exist before initSubViewValue runs.
     */
    private ImageSearch1688liteRightFilterAdapter adapter;
    /**
     * The caller's list itself, not a copy: status changes made here (1 on, 0 off) land on the
     * caller's beans, and the adapter draws from them.
     */
    private ArrayList<Lite1688FilterBean> dataArray;
    /**
     * Params of the rows turned on, restored ones first and then in tap order. The confirm string
     * lists them first.
     */
    private ArrayList<String> selectArray = new ArrayList<>();
    /**
     * Earlier selection string. Each menu key is found in it by substring match; row keys are
     * matched against its comma-separated keys.
     */
    private String originSeletValue;
    /**
     * Key of the chosen score level; it stays null until a menu pick or a restore sets it, and
     * confirm leaves it out while empty. The two fields below hold the 24-hour and 48-hour menu
     * keys the same way.
     */
    private String totalStr = null;
    private String getRate24Str = null;
    private String getRate48Str = null;

    /**
     * Restores the earlier selection into the menu labels and the rows. The checks run from Lv1
     * upward, so if several levels of one menu appear, the lowest-numbered one wins. Rows matched
     * here get status 1 and their params are added to selectArray.
     */
    private void initSubViewValue()
    {
        // With a null or empty earlier string nothing is restored: labels keep their layout text,
        // the three keys stay null and rows keep the status they arrived with.
        if (StringUtils.isNotEmpty(originSeletValue))
        {
            if (StringUtils.contains(originSeletValue, "totalEpScoreLv1"))
            {
                totalStr = "totalEpScoreLv1";
                totalEpScoreValueTV.setText(mcontext.getString(R.string.star_5));
            }
            else if (StringUtils.contains(originSeletValue, "totalEpScoreLv2"))
            {
                totalStr = "totalEpScoreLv2";
                totalEpScoreValueTV.setText(mcontext.getString(R.string.star_4_5_to_5_0));
            }
            else if (StringUtils.contains(originSeletValue, "totalEpScoreLv3"))
            {
                totalStr = "totalEpScoreLv3";
                totalEpScoreValueTV.setText(mcontext.getString(R.string.star_4_to_4_5));
            }
            else if (StringUtils.contains(originSeletValue, "totalEpScoreLv4"))
            {
                totalStr = "totalEpScoreLv4";
                totalEpScoreValueTV.setText(mcontext.getString(R.string.star_below_4));
            }

            // The 24-hour and 48-hour checks are chains separate from the score chain, so each
            // menu is restored on its own; for example "getRate24HLv2,totalEpScoreLv1" sets both
            // totalStr and getRate24Str.
            if (StringUtils.contains(originSeletValue, "getRate24HLv1"))
            {
                getRate24Str = "getRate24HLv1";
                getRate24ValueTV.setText("<95%");
            }
            else if (StringUtils.contains(originSeletValue, "getRate24HLv2"))
            {
                getRate24Str = "getRate24HLv2";
                getRate24ValueTV.setText(">=95%");
            }
            else if (StringUtils.contains(originSeletValue, "getRate24HLv3"))
            {
                getRate24Str = "getRate24HLv3";
                getRate24ValueTV.setText(">=99%");
            }

            if (StringUtils.contains(originSeletValue, "getRate48HLv1"))
            {
                getRate48Str = "getRate48HLv1";
                getRate48ValueTV.setText("<95%");
            }
            else if (StringUtils.contains(originSeletValue, "getRate48HLv2"))
            {
                getRate48Str = "getRate48HLv2";
                getRate48ValueTV.setText(">=95%");
            }
            else if (StringUtils.contains(originSeletValue, "getRate48HLv3"))
            {
                getRate48Str = "getRate48HLv3";
                getRate48ValueTV.setText(">=99%");
            }

            // A row counts as chosen when its paramStr is one of the comma-separated keys of the
            // earlier string.
            for (Lite1688FilterBean lite1688FilterBean : dataArray)
            {
                // The string is split again for each row. StringUtils.split drops empty tokens, so
                // "a,,b," gives [a, b]. A row with paramStr "b" is matched and one with "b2" is
                // not, because this is whole-key equality, unlike the substring checks above.
                if (ArrayUtils.contains(StringUtils.split(originSeletValue, ','), lite1688FilterBean.paramStr))
                {
                    lite1688FilterBean.status = 1;
                    selectArray.add(lite1688FilterBean.paramStr);
                }
            }

            // Redraws the list so rows switched on above show as selected.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the arguments; the views do not exist yet, so restoring waits for onCreate.
     */
    public ImageSearch1688LiteRightFilterPopView(Context context, ArrayList<Lite1688FilterBean> dataArr, String originStr) {
        super(context);
        mcontext = context;
        dataArray = dataArr;
        originSeletValue = originStr;
    }

    @Override
    public int getImplLayoutId() {
        // Layout that must hold every id looked up in onCreate.
        return R.layout.popview_image_search_right_1688lite_filter;
    }
    /**
     * Labels showing each menu's current level; assigned in onCreate and written by the menu
     * listeners and by initSubViewValue.
     */
    private TextView totalEpScoreValueTV, getRate24ValueTV, getRate48ValueTV;

    @Override
    public void onCreate() {
        super.onCreate();

        // Anchor rows for the three popup menus; final because the anonymous listeners capture
        // them.
        final View totalView = findViewById(R.id.totalEpScoreSelectView);
        final View getRate24View = findViewById(R.id.getRate24SelectView);
        final View getRate48View = findViewById(R.id.getRate48SelectView);
        totalEpScoreValueTV = findViewById(R.id.totalEpScoreValueTV);
        getRate24ValueTV = findViewById(R.id.getRate24ValueTV);
        getRate48ValueTV = findViewById(R.id.getRate48ValueTV);

        totalView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh menu is inflated on every tap, anchored to the tapped row.
                PopupMenu popupMenu = new PopupMenu(mcontext, totalView);
                popupMenu.getMenuInflater().inflate(R.menu.filter_1688_lite_total_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // The label takes the item's title first. The key then changes only for
                        // the four ids in the switch, so a pick overwrites any earlier or restored
                        // score level.
                        totalEpScoreValueTV.setText(item.getTitle());
                        switch (item.getItemId())
                        {
                            case R.id.totalEpScoreLv1:
                                totalStr = "totalEpScoreLv1";
                                // Each level logs its own fixed analytics tag.
                                GoogleEventUtils.addGoogleEventWithTag("10164",mcontext);
                                break;
                            case R.id.totalEpScoreLv2:
                                totalStr = "totalEpScoreLv2";
                                GoogleEventUtils.addGoogleEventWithTag("10165",mcontext);
                                break;
                            case R.id.totalEpScoreLv3:
                                totalStr = "totalEpScoreLv3";
                                GoogleEventUtils.addGoogleEventWithTag("10166",mcontext);
                                break;
                            case R.id.totalEpScoreLv4:
                                totalStr = "totalEpScoreLv4";
                                GoogleEventUtils.addGoogleEventWithTag("10167",mcontext);
                                break;
                        }
                        // Returning true tells PopupMenu the click was handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Same pattern as the score menu, with three levels writing getRate24Str.
        getRate24View.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopupMenu popupMenu = new PopupMenu(mcontext, getRate24View);
                popupMenu.getMenuInflater().inflate(R.menu.filter_1688_lite_24hours_rate_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        getRate24ValueTV.setText(item.getTitle());
                        switch (item.getItemId())
                        {
                            case R.id.getRate24HLv1:
                                getRate24Str = "getRate24HLv1";
                                GoogleEventUtils.addGoogleEventWithTag("10168",mcontext);
                                break;
                            case R.id.getRate24HLv2:
                                getRate24Str = "getRate24HLv2";
                                GoogleEventUtils.addGoogleEventWithTag("10169",mcontext);
                                break;
                            case R.id.getRate24HLv3:
                                getRate24Str = "getRate24HLv3";
                                GoogleEventUtils.addGoogleEventWithTag("10170",mcontext);
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // Same pattern again for the 48-hour menu, writing getRate48Str.
        getRate48View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mcontext, getRate48View);
                popupMenu.getMenuInflater().inflate(R.menu.filter_1688_lite_48hours_rate_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        getRate48ValueTV.setText(item.getTitle());
                        switch (item.getItemId()) {
                            case R.id.getRate48HLv1:
                                getRate48Str = "getRate48HLv1";
                                GoogleEventUtils.addGoogleEventWithTag("10171",mcontext);
                                break;
                            case R.id.getRate48HLv2:
                                getRate48Str = "getRate48HLv2";
                                GoogleEventUtils.addGoogleEventWithTag("10172",mcontext);
                                break;
                            case R.id.getRate48HLv3:
                                getRate48Str = "getRate48HLv3";
                                GoogleEventUtils.addGoogleEventWithTag("10173",mcontext);
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        //初始化listview
        ListView listView = findViewById(R.id.image_search_1688lite_right_filter_list_view);

        // The adapter reads the same bean list, so the status flips below appear once
        // notifyDataSetChanged is called.
        adapter = new ImageSearch1688liteRightFilterAdapter(mcontext,dataArray);
        listView.setAdapter(adapter);
        adapter.setMchildrenSelected(new ImageSearch1688liteRightFilterAdapter.ItemSelectListener()
        {
            @Override
            public void childItemClick(int position)
            {
                // Analytics tag for this tap: 10174 plus twice the position, plus one more when
                // the row is being switched off. Example: tapping row 2 while it is off gives
                // 10174 + 4 = 10178; tapping it again while it is on gives 10179.
                int starValue = 10174;

                // Every row is walked but only the tapped one changes; the others keep their
                // status, so rows act as independent checkboxes.
                for (int i = 0; i < dataArray.size(); i++)
                {
                    Lite1688FilterBean bean = dataArray.get(i);
                    if (i == position)
                    {
                        if (bean.status == 1)
                        {
                            //已选中
                            starValue = starValue + (i * 2) + 1;
                            bean.status = 0;

                            // Switching a row off takes its param out of the confirm list by
                            // string equality.
                            if (selectArray.contains(bean.paramStr))
                            {
                                selectArray.remove(bean.paramStr);
                            }
                        }
                        else
                        {
                            starValue = starValue + (i * 2);
                            bean.status = 1;

                            // Appended at the end, so the confirm string lists rows in the order
                            // they were switched on, after any restored ones.
                            selectArray.add(bean.paramStr);
                        }
                    }
                }

                // One event per tap, sent after the loop once starValue is final.
                GoogleEventUtils.addGoogleEventWithTag(String.valueOf(starValue),mcontext);
                adapter.notifyDataSetChanged();

            }
        });

        //取消按钮
        ((Button) findViewById(R.id.draw_search_by_image_btn_left_cancel)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel posts nothing. Row status already flipped on the shared beans, and any
                // menu keys already set, stay as they are.
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10092",mcontext);
            }
        });

        //确认按钮
        ((Button) findViewById(R.id.draw_search_by_image_btn_left_ok)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds the result by appending each key with a trailing comma: row params first,
                // then the score, 24-hour and 48-hour keys.
                String tempString = "";
                if (selectArray != null && selectArray.size() > 0)
                {
                    for (String str : selectArray)
                    {
                        // Example: rows "a" and "b" on and totalStr "totalEpScoreLv2" give
                        // "a,b,totalEpScoreLv2," before trimming.
                        tempString = tempString + str + ",";
                    }
                }
                if (StringUtils.isNotEmpty(totalStr))
                {
                    tempString = tempString + totalStr + ",";
                }
                if (StringUtils.isNotEmpty(getRate24Str))
                {
                    tempString = tempString + getRate24Str + ",";
                }
                if (StringUtils.isNotEmpty(getRate48Str))
                {
                    tempString = tempString + getRate48Str + ",";
                }

                // With nothing chosen the string stays empty and no event is posted; the drawer
                // still closes.
                if (StringUtils.isNotEmpty(tempString))
                {
                    // Drops the final comma, turning the example above into "a,b,totalEpScoreLv2".
                    tempString = tempString.substring(0, tempString.length() - 1);
                    EventBus.getDefault().post(new ImageSearch1688FilterEvent(tempString));
                }
                //关闭弹窗
                dismiss();

            }
        });

        // Runs last because it writes the three labels and calls the adapter, and both are
        // assigned earlier in this method.
        initSubViewValue();
    }
}
