/*
 * Shows one page of an image guide. The constructor stores the page index and a copy of a list of
 * drawable resource ids in the fragment arguments, and onCreateView inflates the layout, reads
 * both values back in initView and puts the matching drawable into the ImageView.
 */
package com.tallavia.stationmaster.ui.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseVPFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment  extends BaseVPFragment {

	/**
	 * Drawable resource ids indexed by page; a missing list is replaced with an empty one, so the
	 * bounds check below never sees null.
	 */
	private List<Integer> mImgs;
	private int mPosition;
	private ImageView image;

	public GuideFragment() {
	}

	/**
	 * Position and list travel in the arguments, so a page the system recreates keeps them.
	 */
	public GuideFragment(int position, List<Integer> list) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putIntegerArrayList("imgs", list == null ? null : new ArrayList<>(list));
		setArguments(args);
	}

	@Override
	protected void onFragmentFirstVisible() {

	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mPosition = getArguments().getInt("position");
		mImgs = getArguments().getIntegerArrayList("imgs");
		image = view.findViewById(R.id.image);
		if (mImgs == null){
			mImgs = new ArrayList<Integer>();
		}
		// Example: with three ids, positions 0 to 2 get an image, while position 3 or more returns
		// here and leaves the ImageView as the layout defines it.
		if (mImgs.size() <= mPosition){
			return;
		}
		setImg(mPosition);
	}

	/**
	 * Needs initView to have set image and mImgs first, and position must be below mImgs.size();
	 * the id is resolved through the hosting activity's resources.
	 */
	public void setImg(int position){
		image.setImageDrawable(getActivity().getResources().getDrawable(mImgs.get(position)));
	}

}
