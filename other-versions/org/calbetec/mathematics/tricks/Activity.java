package org.calbetec.mathematics.tricks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import databinding.TricksBinding;

import org.calbetec.mathematics.R;

import data.MenuOperation;
import data.Trick;

public final class Activity extends AppCompatActivity
        implements View.OnClickListener {

	private final ArrayList<LinearLayout> trickViews = new ArrayList<>();

	private int menuVisibility;
	/**
	 * Six header rows, indexed by MenuOperation.getIndex() and filled in onCreate.
	 */
	private final LinearLayout[] menuLayouts = new LinearLayout[6];
	private final Map<LinearLayout, ImageView> menuIcons = new HashMap<>();
	private TricksBinding binding;

	/**
	 * Maps a header row to its collapsible content. Any view matching none of the first five falls
	 * through to the percent menu.
	 */
	private LinearLayout findMenuLayout(LinearLayout view) {
		if (view == menuLayouts[MenuOperation.Add.getIndex()]) {
			return binding.addMenu;
		} else if (view == menuLayouts[MenuOperation.Sub.getIndex()]) {
			return binding.subtractionMenu;
		} else if (view == menuLayouts[MenuOperation.Mult.getIndex()]) {
			return binding.multiplicationMenu;
		} else if (view == menuLayouts[MenuOperation.Div.getIndex()]) {
			return binding.divisionMenu;
		} else if (view == menuLayouts[MenuOperation.Pow.getIndex()]) {
			return binding.powerMenu;
		} else {
			return binding.percentMenu;
		}
	}

	/**
	 * Collapsed shows the up arrow, expanded the down arrow. A header with no mapped icon only
	 * changes visibility.
	 */
	private void setMenuVisibility(LinearLayout view, int visibility) {
		if (visibility == View.GONE) {
			ImageView icon = menuIcons.get(view);
			if (icon != null) {
				icon.setImageResource(R.drawable.ic_arrow_up_white);
			}
		} else {
			ImageView icon = menuIcons.get(view);
			if (icon != null) {
				icon.setImageResource(R.drawable.ic_arrow_down_white);
			}
		}
		findMenuLayout(view).setVisibility(visibility);
	}

	private void toggleAllMenus() {
		// The field starts at 0, which is View.VISIBLE, so the first tap collapses every menu.
		menuVisibility = (menuVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE;

		binding.ivExpandAll.setImageResource((menuVisibility == View.VISIBLE)
				                           ? R.drawable.ic_arrow_double_down_gray
				                           : R.drawable.ic_arrow_double_up_gray);
		for (LinearLayout view : menuLayouts) {
			setMenuVisibility(view, menuVisibility);
		}
	}

	@Keep
	public void onFinish(View ignore) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Trick rows are checked first. Any other clicked view is cast as a menu header.
		if (trickViews.contains(v)) {
			final Intent intent = new Intent(this, ActivityTrick.class);
			// The extra is the row's position in trickViews, which equals the Trick index because
			// rows are added in that order.
			intent.putExtra("TRICKS_POSITION", trickViews.indexOf(v));
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.hide);
		} else {
			LinearLayout view = (LinearLayout) v;
			if (findMenuLayout(view).getVisibility() == View.GONE) {
				setMenuVisibility(view, View.VISIBLE);
			} else {
				setMenuVisibility(view, View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including onFinish, so closing always plays the reverse
		// transition.
		overridePendingTransition(R.anim.show, R.anim.right_in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = TricksBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		menuLayouts[MenuOperation.Add.getIndex()] = binding.add;
		menuLayouts[MenuOperation.Sub.getIndex()] = binding.subtraction;
		menuLayouts[MenuOperation.Mult.getIndex()] = binding.multiplication;
		menuLayouts[MenuOperation.Div.getIndex()] = binding.division;
		menuLayouts[MenuOperation.Pow.getIndex()] = binding.power;
		menuLayouts[MenuOperation.Per.getIndex()] = binding.percent;

		menuIcons.put(menuLayouts[MenuOperation.Add.getIndex()], binding.ivAdd);
		menuIcons.put(menuLayouts[MenuOperation.Sub.getIndex()], binding.ivSubtraction);
		menuIcons.put(menuLayouts[MenuOperation.Mult.getIndex()], binding.ivMultiplication);
		menuIcons.put(menuLayouts[MenuOperation.Div.getIndex()], binding.ivDivision);
		menuIcons.put(menuLayouts[MenuOperation.Pow.getIndex()], binding.ivPower);
		menuIcons.put(menuLayouts[MenuOperation.Per.getIndex()], binding.ivPercent);

		binding.ivExpandAll.setOnClickListener((v) -> toggleAllMenus());

		for (LinearLayout menuLayout : menuLayouts) {
			if (menuLayout != null) {
				menuLayout.setOnClickListener(this);
			}
		}
		for (int i = 0, count = Trick.Companion.getCount(); i < count; i++) {
			Trick trick = Trick.Companion.get(i);
			// Each trick needs a view with id "position" plus its position. Otherwise findViewById
			// returns null and the next line throws.
			int id = getResources().getIdentifier("position" + trick.getPosition(), "id", getPackageName());
			LinearLayout view = findViewById(id);
			trickViews.add(view);
			view.setOnClickListener(this);
		}
	}
}
