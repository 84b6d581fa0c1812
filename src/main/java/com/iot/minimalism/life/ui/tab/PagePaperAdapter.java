/*
 * Supplies the main tab fragments to a ViewPager and builds the matching tab views. getItem maps
 * positions 0–4 to pages labelled weather, news, video, mine and circle. It caches most fragments
 * in fields, and the news and video pages share one fragment class that is configured with a
 * channel map kept in Constants. getCount drops the fifth page depending on two Constants flags.
 * getTabView picks a label and icon per position, and selectPageItem moves the pager passed to the
 * two-argument constructor.
 */
package com.iot.minimalism.life.ui.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.FourEmptyFragment;
import com.iot.minimalism.life.ui.UserPageFragment;
import com.iot.minimalism.life.ui.girl.GirlsFragment;
import com.iot.minimalism.life.ui.infos.BDInfosFragment;
import com.iot.minimalism.life.ui.weather.WeatherFragment;

import java.util.LinkedHashMap;

public class PagePaperAdapter extends FragmentPagerAdapter {
    private WeatherFragment mainPagerFragment;
    private BDInfosFragment bdInfosFragment;
    /**
     * Second BDInfosFragment, given the video channel map instead of the news one.
     */
    private BDInfosFragment bdvideoFragment;
    private GirlsFragment girlsFragment;
    private FragmentManager fm;
    /**
     * Null when the one-argument constructor is used, so selectPageItem needs the two-argument
     * constructor.
     */
    private ViewPager viewPager;
    /**
     * Result of the last getCount call.
     */
    private int lens = 0;
    /**
     * Page indices shared by getItem and getTabView; their values fix the tab order.
     */
    private final int PAGE_MAIN = 0;
    private final int PAGE_SECOND = 1;
    private final int PAGE_THIRD = 2;
    private final int PAGE_FOUR = 3;
    private final int PAGE_FIVE = 4;
    private final int PAGE_SIX = 5;

    public PagePaperAdapter(FragmentManager fm) {
        super(fm);
        this.fm= fm;
    }

    public PagePaperAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.fm = fm;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case PAGE_MAIN:
                // Lazily created and kept, so repeated getItem calls for the same position return
                // the same fragment.
                if (mainPagerFragment == null) {
                    mainPagerFragment = new WeatherFragment();
                }
                return mainPagerFragment;

            case PAGE_SECOND:
                if (bdInfosFragment == null) {
                    LinkedHashMap<String, String> mBDInfosChannel = new LinkedHashMap<>();
                    // The channel map is built once and published in Constants, so later adapters
                    // reuse it; a map already set there is used as it is. The LinkedHashMap keeps
                    // these entries in insertion order.
                    if (Constants.mBDInfosChannel == null) {
                        mBDInfosChannel.clear();
                        // Values are either a short numeric code or a full page URL;
                        // BDInfosFragment receives both forms unchanged.
                        mBDInfosChannel.put("头条", "1021");
                        mBDInfosChannel.put("推荐", "http://m.uczzd.cn/webview/newslist?app=iot-iflow&zzd_from=iot-iflow&uc_param_str=dndsfrvesvntnwpfgi&uc_biz_str=S%3Acustom%7CC%3Azzd_list&is_hide_top=1&is_hide_bottom=1&is_channel_mgr=1&is_hide_nav=1&cid=" + "100");
                        mBDInfosChannel.put("娱乐", "http://m.uczzd.cn/webview/newslist?app=iot-iflow&zzd_from=iot-iflow&uc_param_str=dndsfrvesvntnwpfgi&uc_biz_str=S%3Acustom%7CC%3Azzd_list&is_hide_top=1&is_hide_bottom=1&is_channel_mgr=1&is_hide_nav=1&cid=" + "179223212");
                        mBDInfosChannel.put("本地", "1080");
                        mBDInfosChannel.put("科技", "http://m.uczzd.cn/webview/newslist?app=iot-iflow&zzd_from=iot-iflow&uc_param_str=dndsfrvesvntnwpfgi&uc_biz_str=S%3Acustom%7CC%3Azzd_list&is_hide_top=1&is_hide_bottom=1&is_channel_mgr=1&is_hide_nav=1&cid=" + "1525483516");
                        mBDInfosChannel.put("房产", "1008");
                        Constants.mBDInfosChannel = mBDInfosChannel;
                    }

                    bdInfosFragment = new BDInfosFragment();
                    Bundle bundle = new Bundle();
                    // LinkedHashMap is Serializable, so the map can travel as a fragment argument.
                    bundle.putSerializable("channel", Constants.mBDInfosChannel);
                    bdInfosFragment.setArguments(bundle);
                }
                return bdInfosFragment;

            case PAGE_THIRD:
                if (bdvideoFragment == null) {
                    LinkedHashMap<String, String> mBDVideoChannel = new LinkedHashMap<>();
                    if (Constants.mBDVideoChannel == null) {
                        mBDVideoChannel.clear();
                        mBDVideoChannel.put("影视", "https://cpu.baidu.com/1060/ab0ddd8e");
                        mBDVideoChannel.put("小视频", "https://cpu.baidu.com/1085/ab0ddd8e");
                        mBDVideoChannel.put("搞笑", "https://cpu.baidu.com/1059/ab0ddd8e");
                        mBDVideoChannel.put("音乐", "https://cpu.baidu.com/1058/ab0ddd8e");
                        Constants.mBDVideoChannel = mBDVideoChannel;
                    }

                    bdvideoFragment = new BDInfosFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("channel", Constants.mBDVideoChannel);
                    bdvideoFragment.setArguments(bundle);
                }
                return bdvideoFragment;

            case PAGE_FOUR:
                // Not cached, so every getItem call for position 3 builds a new UserPageFragment;
                // this adapter is passed to it.
                return new UserPageFragment(this);

            case PAGE_FIVE:
                if (girlsFragment==null)
                {
                    girlsFragment = new GirlsFragment();
                }
                return girlsFragment;

            default:
                // Any position outside 0–4 gets a new FourEmptyFragment.
                return new FourEmptyFragment();
        }

    }

    @Override
    public int getCount() {

        // Example: RID true and GIRLS false gives 4 pages and hides the circle page at index 4;
        // the other three combinations give 5.
        if (Constants.RID && !Constants.GIRLS) {
            lens = 4;
        } else {
            lens = 5;
        }
        return lens;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 gives "Page1".
        return "Page" + (position + 1);
    }

    public View getTabView(Context context, int position, int currentPosition) {
        // A fresh tab view is inflated on every call, with no parent.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_tab_item, null);
        TextView m_tabtext = (TextView) view
                .findViewById(R.id.tab_title);
        ImageView m_tabimage = (ImageView) view
                .findViewById(R.id.tab_img);

        // For a position outside 0–4, imgid stays -1 and the label stays empty, and both image
        // calls below receive -1.
        int imgid = -1;
        String m_text = "";

        switch (position) {
            case PAGE_MAIN:
                imgid = R.drawable.tab_main;
                m_text = "天气";
                break;

            case PAGE_SECOND:
                imgid = R.drawable.tab_infos;
                m_text = "新闻";
                break;

            case PAGE_THIRD:
                imgid = R.drawable.tab_video;
                m_text = "视频";
                break;

            case PAGE_FOUR:
                imgid = R.drawable.tab_login;
                m_text = "我的";
                break;

            case PAGE_FIVE:
                imgid = R.drawable.tab_firend;
                m_text = "圈子";
                break;

        }


        m_tabtext.setText(m_text);

        // Only the tab at currentPosition gets its selected icon. For example, position 2 with
        // currentPosition 2 uses tab_video_select, while position 2 with currentPosition 0 keeps
        // tab_video.
        if (position == currentPosition) {
            switch (currentPosition) {
                case PAGE_MAIN:
                    imgid = R.drawable.tab_main_select;
                    break;

                case PAGE_SECOND:
                    imgid = R.drawable.tab_infos_select;
                    break;

                case PAGE_THIRD:
                    imgid = R.drawable.tab_video_select;
                    break;

                case PAGE_FOUR:
                    imgid = R.drawable.tab_login_select;
                    break;

                case PAGE_FIVE:
                    imgid = R.drawable.tab_firend_select;
                    break;

            }
        }

        // The same drawable is set as both background and foreground image.
        m_tabimage.setBackgroundResource(imgid);
        m_tabimage.setImageResource(imgid);

        return view;
    }

    public void selectPageItem(int which) {
        // If the pager is a MainViewPaper, this switch happens without animation.
        viewPager.setCurrentItem(which);
    }

}
