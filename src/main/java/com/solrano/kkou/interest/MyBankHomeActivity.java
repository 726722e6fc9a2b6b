package com.solrano.kkou.interest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.solrano.kkou.R;
import com.solrano.kkou.personal.AddInterestCardActivity;
import com.solrano.kkou.personal.MyInterestSettingsActivity;
import com.solrano.kkou.utils.DialogUtils;

import java.util.List;

/**
 * 我的银行: the banks in the user's pocket, four to a row, each opening its bank home; the last
 * cell adds banks (MyBankStatusActivity). Below, the shop and VIP offers of the pocket's banks
 * and cards ("my interest" mode of ShopInterestActivity / VipInterestActivity), the user's cards
 * (MyInterestSettingsActivity) and adding a card (AddInterestCardActivity). The pocket is read
 * again on every resume.
 */
public class MyBankHomeActivity extends BaseActivity implements View.OnClickListener {

	private static final int NUMBER_OF_COLUMN = 4;

	private TableLayout myCardTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_home);
		setupTitleBar();
		myCardTable = (TableLayout) findViewById(R.id.my_card_table);
		findViewById(R.id.tv_shop_interest).setOnClickListener(this);
		findViewById(R.id.tv_interest_service).setOnClickListener(this);
		findViewById(R.id.my_interest).setOnClickListener(this);
		findViewById(R.id.add_interest_card).setOnClickListener(this);
		checkToShowGuide();
	}

	private void setupTitleBar() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText(R.string.my_bank);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillMyBankTable();
	}

	/**
	 * 延迟显示引导页
	 */
	private void checkToShowGuide() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showGuidePage(MyBankHomeActivity.this, 5, R.id.outter_layout);
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.tv_shop_interest:
			startActivity(new Intent(this, ShopInterestActivity.class)
					.putExtra("com.solrano.kkou.is_my_interest", true));
			break;
		case R.id.tv_interest_service:
			startActivity(new Intent(this, VipInterestActivity.class)
					.putExtra("com.solrano.kkou.is_my_interest", true));
			break;
		case R.id.my_interest:
			startActivity(new Intent(this, MyInterestSettingsActivity.class));
			break;
		case R.id.add_interest_card:
			startActivity(new Intent(this, AddInterestCardActivity.class));
			break;
		}
	}

	/**
	 * Only the pocket's banks (entries with an organization id) get a cell; cards are listed
	 * under "my cards".
	 */
	private void fillMyBankTable() {
		myCardTable.removeAllViews();
		TableRow tableRow = null;
		int index = 0;
		List<MyInterestModel> pocket = KKouDatabase.getInstance(this).queryInterestCardInPocket();
		if (pocket != null) {
			for (final MyInterestModel item : pocket) {
				if (TextUtils.isEmpty(item.organizationId)) {
					continue;
				}
				View cell = newCell(item.name);
				downloadImage((ImageView) cell.findViewById(R.id.sub_item_icon), item.logoUrl);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyBankHomeActivity.this, BankHomeActivity.class);
						intent.putExtra("com.solrano.kkou.telecom_organization_id", item.organizationId);
						startActivity(intent);
					}
				});
				tableRow = addToRow(tableRow, index++, cell);
			}
		}

		View addCell = newCell(getString(R.string.add_bank));
		((ImageView) addCell.findViewById(R.id.sub_item_icon)).setImageResource(R.drawable.bank_home_add);
		addCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyBankHomeActivity.this, MyBankStatusActivity.class));
			}
		});
		addToRow(tableRow, index, addCell);
	}

	private View newCell(String name) {
		View cell = LayoutInflater.from(this).inflate(R.layout.sub_category_viewstub_item, null);
		((TextView) cell.findViewById(R.id.sub_item_name)).setText(name);
		return cell;
	}

	/**
	 * Adds the cell at this index, starting a new row every NUMBER_OF_COLUMN cells; returns the
	 * row it went to.
	 */
	private TableRow addToRow(TableRow tableRow, int index, View cell) {
		if (index % NUMBER_OF_COLUMN == 0) {
			tableRow = new TableRow(this);
			myCardTable.addView(tableRow);
		}
		tableRow.addView(cell);
		return tableRow;
	}
}
