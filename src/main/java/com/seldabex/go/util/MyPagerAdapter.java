/*
 * Supplies tabbed pages whose titles come from a string array resource, building each page's
 * fragment from the time, meal and plan values stored at construction. Positions 0 to 3 build log
 * fragments and position 4 a favorites fragment; the page count is the title array's length, so
 * any position beyond 4 yields null.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldabex.go.FavoriteMealFramgment;
import com.seldabex.go.MyLogFragment;
import com.seldabex.go.R;

public class MyPagerAdapter extends FragmentPagerAdapter {
    String[] title;
    int separate;
    long timeMyLog;
    String planMealID, mealCode, titleName;
    int identifier;
    
    public MyPagerAdapter(FragmentManager supportFragmentManager,
    		Context context, String titleName, int separate, long time, String planMealID,
    		int identifier, String mealCode) {
        super(supportFragmentManager);
        // Index i of this array is the title of page i, and its length sets getCount.
        title = context.getResources().getStringArray(R.array.my_log_food_list);
        this.titleName = titleName;
        this.separate = separate;
        this.timeMyLog = time;
        this.planMealID = planMealID;
        this.identifier = identifier;
        this.mealCode = mealCode;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public Fragment getItem(int position) {
    	Fragment f = null;
        if(position == 0) {
        	// Each of positions 0 to 3 passes its index plus one as the fourth argument, for
        	// example position 2 passes 3.
        	f = MyLogFragment.newInstance(position, "", timeMyLog, position + 1, planMealID, separate, mealCode);
        } else if (position == 1) {
        	f = MyLogFragment.newInstance(position, "", timeMyLog, position + 1, planMealID, separate, mealCode);
        } else if (position == 2) {
        	f = MyLogFragment.newInstance(position, "", timeMyLog, position + 1, planMealID, separate, mealCode);
        } else if (position == 3) {
        	f = MyLogFragment.newInstance(position, "", timeMyLog, position + 1, planMealID, separate, mealCode);
        } else if (position == 4) {
        	// Passes a fixed 3 as the fourth argument instead of position plus one.
        	f = FavoriteMealFramgment.newInstance(position, "", timeMyLog, 3, planMealID, separate, mealCode);
        }
        return f;
    }

    @Override
    public int getCount() {
        return title.length;
    }
}
