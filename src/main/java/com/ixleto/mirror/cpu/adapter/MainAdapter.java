/*
 * Supplies the main pager's tabs from a fixed list of titled feed URLs built in the constructor,
 * plus one WebFragment per tab, created on first request and then cached. FragmentAdapter calls
 * getFragments for every count and page lookup, and getPageTitle reads titles from the same list,
 * so tab i's title and page match by index.
 */
package com.ixleto.mirror.cpu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixleto.mirror.cpu.fragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends FragmentAdapter {
    /**
     * List order is tab order, and index i feeds both getPageTitle(i) and fragments[i].
     */
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Null until getFragments first runs; after that it holds the single fragment per tab that the
     * pager actually shows.
     */
    private Fragment[] fragments;

    /**
     * Pairs a tab caption with the page address that its WebFragment loads.
     */
    public class TabItem {
        private String url;
        private String title;

        public TabItem(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    public MainAdapter(FragmentManager fm) {
        super(fm);
        // Adding, removing or reordering entries changes the tab count and order; the list must be
        // complete before getFragments first runs, since fragments are built from it only once.
        tabs.add(new TabItem("娱乐","https://cpu.baidu.com/1001/YOUR_APP_ID?scid=16139"));
        tabs.add(new TabItem("女人","https://cpu.baidu.com/1034/YOUR_APP_ID?scid=16143"));
        tabs.add(new TabItem("本地","https://cpu.baidu.com/1080/YOUR_APP_ID?scid=16158"));
        tabs.add(new TabItem("热点","https://cpu.baidu.com/1021/YOUR_APP_ID?scid=16146"));
        tabs.add(new TabItem("母婴","https://cpu.baidu.com/1042/YOUR_APP_ID?scid=16163"));
        tabs.add(new TabItem("萌萌哒","https://cpu.baidu.com/1065/YOUR_APP_ID?scid=16150"));
        tabs.add(new TabItem("搞笑","https://cpu.baidu.com/1025/YOUR_APP_ID?scid=16159"));
        tabs.add(new TabItem("小说","https://cpu.baidu.com/1097/YOUR_APP_ID?scid=93898"));
        tabs.add(new TabItem("美女","https://cpu.baidu.com/1024/YOUR_APP_ID?scid=16140"));
        tabs.add(new TabItem("视频","https://cpu.baidu.com/1033/YOUR_APP_ID?scid=16156"));
        tabs.add(new TabItem("体育","https://cpu.baidu.com/1002/YOUR_APP_ID?scid=16142"));
        tabs.add(new TabItem("时尚","https://cpu.baidu.com/1009/YOUR_APP_ID?scid=16145"));
        tabs.add(new TabItem("财经","https://cpu.baidu.com/1006/YOUR_APP_ID?scid=16161"));
        tabs.add(new TabItem("房产","https://cpu.baidu.com/1008/YOUR_APP_ID?scid=16147"));
        tabs.add(new TabItem("健康","https://cpu.baidu.com/1043/YOUR_APP_ID?scid=16164"));
        tabs.add(new TabItem("科技","https://cpu.baidu.com/1013/YOUR_APP_ID?scid=16160"));
        tabs.add(new TabItem("生活","https://cpu.baidu.com/1035/YOUR_APP_ID?scid=16165"));
        tabs.add(new TabItem("游戏","https://cpu.baidu.com/1040/YOUR_APP_ID?scid=16151"));
        tabs.add(new TabItem("动漫","https://cpu.baidu.com/1055/YOUR_APP_ID?scid=16162"));
        tabs.add(new TabItem("汽车","https://cpu.baidu.com/1007/YOUR_APP_ID?scid=16152"));
        tabs.add(new TabItem("手机","https://cpu.baidu.com/1005/YOUR_APP_ID?scid=16149"));
        tabs.add(new TabItem("猎奇","https://cpu.baidu.com/1089/YOUR_APP_ID?scid=93896"));
        tabs.add(new TabItem("旅游","https://cpu.baidu.com/1093/YOUR_APP_ID?scid=93897"));
    }

    @Override
    protected Fragment[] getFragments() {
        // 只创建一次，保证getItem返回的是页面中实际使用的fragment
        if (fragments != null) {
            return fragments;
        }

        // With the 23 entries above, this builds 23 fragments in one pass, each holding only its
        // URL argument; no page loads until that fragment becomes visible.
        int count = tabs.size();

        fragments = new Fragment[count];
        for(int i = 0; i<count; i++) {
            // Position i in the array lines up with tab i, so the page built from tabs.get(i) is
            // the one shown under that tab's title.
            fragments[i] = WebFragment.newInstance(tabs.get(i).getUrl());
        }

        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return tabs.get(position).getTitle();
    }
}
