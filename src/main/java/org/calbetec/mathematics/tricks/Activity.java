/*
 * Lists tricks under six collapsible operator headers and opens the chosen trick in ActivityTrick.
 * onCreate binds the layout, stores each header in menuLayouts at its operator's code with its
 * arrow icon in menuIcons, and registers this activity as click listener for every header and
 * trick row. onClick then either launches the tapped trick or toggles that header's submenu. The
 * expand-all button flips every submenu at once.
 */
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

import org.calbetec.mathematics.Operator;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TrickType;
import org.calbetec.mathematics.databinding.TricksBinding;

public final class Activity extends AppCompatActivity
        implements View.OnClickListener {

	/**
	 * Trick rows in TrickType id order; a row's index is sent as the selected trick.
	 */
	private final ArrayList<LinearLayout> trickViews = new ArrayList<>();

	/**
	 * Starts at 0, which equals View.VISIBLE, so the first expand-all tap collapses every submenu.
	 */
	private int menuVisibility;
	/**
	 * Six header rows, indexed by Operator.getCode() and filled in onCreate.
	 */
	private final LinearLayout[] menuLayouts = new LinearLayout[6];
	private final Map<LinearLayout, ImageView> menuIcons = new HashMap<>();
	private TricksBinding binding;

	/**
	 * Maps a header row to the submenu it shows or hides. Any view that matches none of the first
	 * five headers gets the percent submenu.
	 */
	private LinearLayout findMenuLayout(LinearLayout view) {
		if (view == menuLayouts[Operator.Add.getCode()]) {
			return binding.addMenu;
		} else if (view == menuLayouts[Operator.Sub.getCode()]) {
			return binding.subtractionMenu;
		} else if (view == menuLayouts[Operator.Mult.getCode()]) {
			return binding.multiplicationMenu;
		} else if (view == menuLayouts[Operator.Div.getCode()]) {
			return binding.divisionMenu;
		} else if (view == menuLayouts[Operator.Pow.getCode()]) {
			return binding.powerMenu;
		} else {
			return binding.percentMenu;
		}
	}

	/**
	 * The arrow points up for a collapsed submenu and down for an open one. Headers without an
	 * icon in menuIcons only change visibility.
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
		menuVisibility = (menuVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE;

		// The double arrow reflects the state just applied to all submenus.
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
		if (trickViews.contains(v)) {
			final Intent intent = new Intent(this, ActivityTrick.class);
			// The extra is the row's position in trickViews, which equals the TrickType id because
			// rows are added in that order.
			intent.putExtra("TRICKS_POSITION", trickViews.indexOf(v));
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.hide);
		} else {
			// Any other view reaching here is a header, since only headers and trick rows use this
			// listener.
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
		// Runs on every finish, including the close button, so leaving always plays this
		// animation.
		overridePendingTransition(R.anim.show, R.anim.right_in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = TricksBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		menuLayouts[Operator.Add.getCode()] = binding.add;
		menuLayouts[Operator.Sub.getCode()] = binding.subtraction;
		menuLayouts[Operator.Mult.getCode()] = binding.multiplication;
		menuLayouts[Operator.Div.getCode()] = binding.division;
		menuLayouts[Operator.Pow.getCode()] = binding.power;
		menuLayouts[Operator.Per.getCode()] = binding.percent;

		menuIcons.put(menuLayouts[Operator.Add.getCode()], binding.ivAdd);
		menuIcons.put(menuLayouts[Operator.Sub.getCode()], binding.ivSubtraction);
		menuIcons.put(menuLayouts[Operator.Mult.getCode()], binding.ivMultiplication);
		menuIcons.put(menuLayouts[Operator.Div.getCode()], binding.ivDivision);
		menuIcons.put(menuLayouts[Operator.Pow.getCode()], binding.ivPower);
		menuIcons.put(menuLayouts[Operator.Per.getCode()], binding.ivPercent);

		binding.ivExpandAll.setOnClickListener((v) -> toggleAllMenus());
		findViewById(R.id.close).setOnClickListener(this::onFinish);

		for (LinearLayout menuLayout : menuLayouts) {
			if (menuLayout != null) {
				menuLayout.setOnClickListener(this);
			}
		}
		for (int i = 0, count = TrickType.getCount(); i < count; i++) {
			TrickType trick = TrickType.fromId(i);
			// Each trick needs a view whose id name is "position" followed by its page code; the
			// row is looked up by that name at run time.
			int id = getResources().getIdentifier("position" + trick.getPageCode(), "id", getPackageName());
			LinearLayout view = findViewById(id);
			trickViews.add(view);
			view.setOnClickListener(this);
		}
	}
}
