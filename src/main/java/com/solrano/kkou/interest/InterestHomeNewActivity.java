/*
 * Shows the interest home screen: an advertisement pager on top and a four-column grid of bank
 * organizations below. onCreate builds the views, then fills the grid from the application's basic
 * data or, when none is loaded, enqueues a category update whose response goes to
 * CategoryManager2's parser along with UpdateHandler. On message 0 the handler rebuilds the grid,
 * and on -1 it shows a toast. Advertisements are requested separately and answered through this
 * activity's own onSuccess. The static LAUNCH_FROM_HOME flag decides whether the title button and
 * back key return to screen 0 or go through the ScreenManager's sliding menu.
 */
package com.solrano.kkou.interest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;

import com.torvavia.mvc.app.comand.AdvertisementCommand;
import com.torvavia.mvc.app.comand.CategoryUpdateCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.http.command.CommandQueueManager;
import com.solrano.kkou.CategoryManager2;
import com.solrano.kkou.R;
import com.solrano.kkou.model.Advertisement;
import com.solrano.kkou.model.CategoryUpdateParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.widget.AdViewPager;
import com.solrano.kkou.widget.AdViewPagerAdapter;
import com.solrano.kkou.widget.AdViewPagerIndicator;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterestHomeNewActivity extends BaseActivity implements
	View.OnClickListener {
    /**
     * Static, so one value is shared by every instance and outlives this activity; this class only
     * ever sets it back to false, on title-back or back press.
     */
    public static boolean LAUNCH_FROM_HOME = false;
    private AdViewPager mAdViewPager;
    private AdViewPagerAdapter mAdAdapter;
    private AdViewPagerIndicator mIndicator;
    private List<InterestOrganization> mBankOrganizations;
    private TableLayout banksTableLayout;
    /**
     * Global on-screen bounds of the ad pager, measured once when more than one ad arrives; while
     * null, resuming enables whole-page sliding instead of registering an ad area.
     */
    private Rect adRect;
    /**
     * Created with the field initializer, so it exists before onCreate can call updateCategory,
     * which posts to it.
     */
    private UpdateHandler mHandler = new UpdateHandler(this);
    /**
     * Assigned only when basic data is missing, which is the only path that calls updateCategory,
     * its sole reader.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.interest_home_new);
	initUI();
	if (getKKApplication().getBasicData() != null) {
	    updateBankTableView();
	} else {
	    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    updateCategory();
	}
	loadAdvertisement();
    }

    @Override
    protected void onResume() {
	// Runs before super.onResume, so the title button and sliding state follow the current flag
	// each time the activity comes back to the front.
	updateNaviIfLaunchFromHome();
	super.onResume();
    }

    private void updateNaviIfLaunchFromHome() {
	if (LAUNCH_FROM_HOME) {
	    findViewById(R.id.title_back)
		    .setBackgroundResource(R.drawable.button_title_left);
	    ((ScreenManager) getParent()).disableSlidingWholePage();
	} else {
	    findViewById(R.id.title_back).setBackgroundResource(R.drawable.side_button_switch);
	    if (adRect != null) {
		// Passes the pager's top and bottom shifted up by 48, the same values onSuccess registers.
		getKKApplication().getScreenManager().setupSubviewAdvertisement(adRect.top - 48, adRect.bottom - 48);
	    } else {
		((ScreenManager) getParent()).enableSlidingWholePage();
	    }
	}
    }
    
    /**
     * Only categories whose code is "BANK" fill the grid, and each match rebuilds the table, so
     * the last one wins. A null or empty category list leaves the table unchanged.
     */
    public void updateBankTableView(){
	List<InterestOrganizationCategory> categories = getKKApplication().getBasicData().getInterestOrganizationCategories();
	if (null != categories && categories.size() > 0) {
	    for(InterestOrganizationCategory category : categories){
		if ("BANK".equals(category.getCode())) {
		    mBankOrganizations = category.getInterestOrganizations();
		    fillBankCardsTableView();
		}
	    }
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_back:
	    if (LAUNCH_FROM_HOME) {
		LAUNCH_FROM_HOME = false;
		((ScreenManager) getParent()).enableSlidingWholePage();
		getKKApplication().getScreenManager().switchToScreen(0);
	    } else {
		getKKApplication().getScreenManager().toggleSlidingMenu();
	    }
	    break;
	default:
	    break;
	}
    }

    private void initUI() {
	setupTitleBar();
	mAdViewPager = (AdViewPager) findViewById(R.id.adv_view_pager);
	mAdAdapter = new AdViewPagerAdapter(this);
	mAdViewPager.setAdapter(mAdAdapter);
	mIndicator = (AdViewPagerIndicator) findViewById(R.id.adv_pager_indicator);
	mAdViewPager.setAdViewPagerIndicator(mIndicator);
	banksTableLayout = (TableLayout) findViewById(R.id.banks_layout);
    }

    private void setupTitleBar() {
	findViewById(R.id.title_back).setOnClickListener(this);
	((TextView) findViewById(R.id.title))
		.setText(R.string.preferential_interest);
	findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    private void loadAdvertisement() {
	Request request = new Request();
	httpRequest(new AdvertisementCommand(
		"INTEREST_HOMEPAGE_TOP", -1), request, this,
		false);
    }

    private void fillBankCardsTableView() {
	banksTableLayout.removeAllViews();
	// Counts one extra cell for the leading "my bank" entry, so a null organization list still
	// gives one cell.
	int orgCount = mBankOrganizations == null ? 1 : mBankOrganizations
		.size() + 1; // 加上消费者自己
	// Ceiling division by four: 6 organizations give orgCount 7, then 7/4 = 1 plus 1 for the
	// remainder, which is 2 rows with one blank trailing cell.
	int numberOfRow = orgCount / 4 + (orgCount % 4 == 0 ? 0 : 1);
	int numberOfColumn = 4;
	TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
		TableLayout.LayoutParams.FILL_PARENT,
		TableLayout.LayoutParams.WRAP_CONTENT);
	tableLayoutParams.gravity = Gravity.CENTER_VERTICAL;
	int index = 0;
	for (int i = 0; i < numberOfRow; i++) {
	    TableRow tableRow = new TableRow(this);
	    tableRow.setLayoutParams(tableLayoutParams);
	    for (int j = 0; j < numberOfColumn; j++) {
		// Cells are numbered row by row; cell 0 is "my bank", so organization k sits at index k+1,
		// which is why the else branch reads get(index - 1).
		index = i * numberOfColumn + j;
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		tableRowParams.column = j;

		View subItem = LayoutInflater.from(this).inflate(
			R.layout.sub_category_viewstub_item, null);
		subItem.setVisibility(View.INVISIBLE);
		final TextView tvCategoryName = (TextView) subItem
			.findViewById(R.id.sub_item_name);
		final ImageView ivIcon = (ImageView) subItem
			.findViewById(R.id.sub_item_icon);
		// 消费者自己
		if (index == 0) {
		    tvCategoryName.setText(R.string.my_bank);
		    ivIcon.setImageResource(R.drawable.bank_my_home);
		    tableRowParams.gravity = Gravity.CENTER;
		    subItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    startActivity(new Intent(
				    InterestHomeNewActivity.this,
				    MyBankHomeActivity.class));
			}
		    });
		    tableRow.addView(subItem, tableRowParams);

		} else if (index > orgCount - 1) {
		    // Cells past the last organization are added empty so every row keeps four columns.
		    tableRow.addView(subItem, tableRowParams);
		} else {
		    final InterestOrganization org = mBankOrganizations
			    .get(index - 1);
		    String categoryName = org.getName();
		    tvCategoryName.setText(categoryName);
		    // The tag carries the organization id, while the click listener uses the captured org
		    // directly.
		    subItem.setTag(org.getId());
		    downloadImage(ivIcon, org.getMobileLogoPath());
		    subItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(InterestHomeNewActivity.this, BankHomeActivity.class);
			    // The id is sent as a String under this extra key, so BankHomeActivity must read
			    // it back as a string.
			    intent.putExtra("com.solrano.kkou.telecom_organization_id", String.valueOf(org.getId()));
			    startActivity(intent);
			}
		    });
		    tableRow.addView(subItem, tableRowParams);
		}
		subItem.setVisibility(View.VISIBLE);
	    }
	    banksTableLayout.addView(tableRow, tableLayoutParams);
	}
    }

    @Override
    public void onError(Response data) {
    }

    @Override
    public void onSuccess(Response data) {
	// Receives the advertisement response, because loadAdvertisement passes this activity as the
	// listener; the category update uses its own anonymous listener.
	Object imagesList = data.getData();
	if (imagesList != null && imagesList instanceof List<?>) {
	    @SuppressWarnings("unchecked")
	    List<Advertisement> adList = (List<Advertisement>) imagesList;
	    mAdAdapter.setImageLists(adList);
	    // The page indicator is shown only when there is more than one ad.
	    mIndicator.setVisibility(adList.size() > 1 ? View.VISIBLE : View.GONE);
	    // The rect is measured only once. Any other case, including one ad or a later success
	    // after the rect is set, registers -1, -1.
	    if (adList.size() > 1 && adRect == null) {
		adRect = new Rect();
		mAdViewPager.getGlobalVisibleRect(adRect);
		if (!LAUNCH_FROM_HOME) {
		    // Registered right away only when not launched from home; otherwise
		    // updateNaviIfLaunchFromHome reuses adRect on a later resume.
		    getKKApplication().getScreenManager().setupSubviewAdvertisement(adRect.top - 48, adRect.bottom - 48);
		}
	    } else {
		getKKApplication().getScreenManager().setupSubviewAdvertisement(-1, -1);
	    }
	} else {
	    mIndicator.setVisibility(View.GONE);
	}
    }

    @Override
    public void onBackPressed() {
	// Mirrors the title-back branch in onClick, so both ways out behave the same.
	if (LAUNCH_FROM_HOME) {
	    LAUNCH_FROM_HOME = false;
	    ((ScreenManager) getParent()).enableSlidingWholePage();
	    getKKApplication().getScreenManager().switchToScreen(0);
	} else {
	    getKKApplication().getScreenManager().onBackPressed();
	}
    }
    
    private void updateCategory() {
	CategoryUpdateParams params = new CategoryUpdateParams(-1L, getKKApplication().getCurrentCityId());
	Request request = new Request("CategoryUpdateRequest", params);
	// Records when the command was issued, readable through getStartTime.
	mHandler.setStartTime(System.currentTimeMillis());// 记录调用命令的时间
	// Message 1 fires 10 seconds later as a timeout; messages 0 and -1 remove it when a result
	// arrives first.
	mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10 * 1000);
	CommandQueueManager.getInstance().enqueueCommand(
		new CategoryUpdateCommand(99789), request,
		new IResponseListener() {
		    @Override
		    public void onSuccess(Response data) {
			if (data.getData() != null) {
			    // 记录最后更新时间
			    SharedPreferences.Editor editor = mSharedPreferences.edit();
			    // The update time is stored before parsing starts. A success with null data stores
			    // nothing and posts nothing, leaving only the timeout.
			    editor.putLong("last_update_time", System.currentTimeMillis());
			    editor.commit();

			    // The parser receives the handler so it can post its result back to the main
			    // thread.
			    CategoryManager2
				    .getInstance(getApplicationContext())
				    .parser(mHandler, data.getData().toString());
			}
		    }

		    @Override
		    public void onError(Response data) {
			// Posts -1, which cancels the timeout and shows the no-records toast.
			mHandler.sendEmptyMessage(-1);
		    }
		});
    }
    
    public static class UpdateHandler extends Handler {

	private long startUpdateTime = -1;
	/**
	 * Held weakly so pending delayed messages do not keep a finished activity alive.
	 */
	WeakReference<InterestHomeNewActivity> wrActivity;

	protected UpdateHandler(InterestHomeNewActivity wrActivity) {
	    this.wrActivity = new WeakReference<InterestHomeNewActivity>(
		    wrActivity);
	}

	public void setStartTime(long starttime) {
	    this.startUpdateTime = starttime;
	}

	public long getStartTime() {
	    return this.startUpdateTime;
	}

	@Override
	public void handleMessage(Message msg) {
	    InterestHomeNewActivity owner;
	    // Messages that arrive after the activity is collected are dropped, including the call to
	    // super.
	    if ((owner = wrActivity.get()) != null) {
		switch (msg.what) {
		case 0:
		    removeMessages(1);
		    // 取消超时消息的发送
		    owner.updateBankTableView();
		    break;
		case -1:
		    removeMessages(1);
		    toast(owner, owner.getString(R.string.no_records4_toast),
			    Toast.LENGTH_LONG);
		    break;
		default:
		    break;
		}
		super.handleMessage(msg);
	    }
	}
    }
}
