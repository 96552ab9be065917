/*
 * Shows the map screen as two swipeable pages in a ViewPager: page 0 is an FLFragment titled
 * "Fallow Land" and page 1 an LRIFragment titled "LRI".
 */
package com.zenlenix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zenlenix.R;
import com.zenlenix.fragments.FLFragment;
import com.zenlenix.fragments.LRIFragment;

/**
 * The map screen: the fallow land and LRI pages, which read the area from this activity's intent.
 */
public class MainMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);
        ViewPager viewPager = findViewById(R.id.map_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position yet. Any position other than 0 yields the LRI page.
                return position == 0 ? new FLFragment() : new LRIFragment();
            }

            @Override
            public int getCount() {
                // Must match the positions handled by getItem and getPageTitle; a larger count
                // would repeat the LRI page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Fallow Land" : "LRI";
            }
        });
    }
}
