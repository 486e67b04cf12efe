/*
 * Pager adapter whose page count and titles both come from the fixed tabTitles array, giving three
 * tabs.
 */
package com.fensalio.android.app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainTabFragmentPageAdapter extends FragmentStatePagerAdapter {
	  
	/**
	 * The array index is the pager position, so position 0 is titled BUSCA.
	 */
	private String	tabTitles[]	= { "BUSCA", "A REALIZAR", "HISTÓRICO" };

	public MainTabFragmentPageAdapter(final FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		// Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException.
		return tabTitles[position];
	}

	@Override
	public Fragment getItem(final int position) {
		return null;
	}
}
