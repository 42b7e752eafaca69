/*
 * Supplies the guide pager with one GuideFragment per image resource; each fragment gets its page
 * index and the whole list, and the page count follows the list size.
 */
package com.tallavia.stationmaster.ui.login.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tallavia.stationmaster.ui.login.fragment.GuideFragment;

import java.util.List;

public class GuideAdapter extends FragmentPagerAdapter {

	private final List<Integer> imgs;

	public GuideAdapter(FragmentManager manager, List<Integer> imgs) {
		super(manager);
		this.imgs = imgs;
	}

	@Override
	public Fragment getItem(int position) {
		return new GuideFragment(position, imgs);
	}

	@Override
	public int getCount() {
		return imgs.size();
	}
}
