/*
 * Pager adapter that serves fragments from a list in the order they were added. addFragment
 * appends a fragment and calls notifyDataSetChanged so that an attached pager picks up the new
 * page count.
 */
package com.ralrivia.taxtel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

//Adaptador del banner: muestra los fragments en el orden en que se agregan
public class MyFragmentPagerAdapter extends FragmentPagerAdapter
{
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public MyFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public void addFragment(Fragment fragment)
	{
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}
}
