/*
 * Feeds a ViewPager one ScreenSlidePageFragment per city, passing each its index, its city and the
 * CityPager. getItem reads the list on every call, but the page count is the list size captured
 * once in the constructor, so cities added to the list later are not paged until a new adapter is
 * built.
 */
package lb.com.ali.nooreddine.ultimateweather.adapter.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.fragment.ScreenSlidePageFragment;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

/***
 * This adapter is responsible to choose the fragment according to the item selected from the list
 * and deliver the city object to it
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private CityPager cityPager;
    public ScreenSlidePagerAdapter(CityPager cityPager, FragmentManager fm, List<CurrentWeatherCity> list) {
        super(fm);
        this.cityPager = cityPager;
        this.list = list;
        // Snapshot taken here is what getCount returns; the list itself stays shared by reference.
        size = list.size();
    }
    List<CurrentWeatherCity> list;
    int size;

    @Override
    public Fragment getItem(int position) {
        return ScreenSlidePageFragment.create(position, list.get(position), cityPager);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // all pages rather than keep existing fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return size;
    }
}
