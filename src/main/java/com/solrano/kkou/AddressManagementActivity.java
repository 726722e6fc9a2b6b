/*
 * Lists the current location followed by saved addresses as tappable rows, lets the user pick one
 * as the selected address, and opens a map screen to set a place. refreshAddressListView rebuilds
 * every row from the application's current location and the database, and each row asks the shared
 * AddressManager whether it is the selected one. Map results return through onActivityResult,
 * which writes the chosen place into the database slot given by the request code, selects it and
 * rebuilds the list. A ViewAnimator shows child INDEX_EDIT when a new address is started and goes
 * back to INDEX_ADD on cancel.
 */
package com.solrano.kkou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.model.AddressLocal;

import java.util.List;

public class AddressManagementActivity extends BaseActivity implements OnClickListener {
    /**
     * Child indices of mViewAnimator: cancel shows INDEX_ADD, and starting a new address shows
     * INDEX_EDIT.
     */
    private static final int INDEX_ADD = 0;
    private static final int INDEX_EDIT = 1;
    /**
     * While true, a place returned from the map is also made the selected address right after it
     * is stored.
     */
    private boolean isSelectedWhenSetting = true;
    private LayoutInflater mInflater;
    private AddressManager addressManager;
    private String addressName;
    private String addressChoosed;
    /**
     * Coordinates from the map screen in millionths of a degree, where 0 means nothing is chosen
     * yet; they are divided by 1E6 when stored, so 39915000 becomes 39.915.
     */
    private int latChoosed;
    private int lonChoosed;
    private EditText evEditName;
    private TextView tvPlaceChoosed;
    private ViewAnimator mViewAnimator;
    private LinearLayout addressContainer;

    /**
     * The inflater and the AddressManager must be set before refreshAddressListView, because every
     * row is inflated with one and checked against the other.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_management);
        mInflater = LayoutInflater.from(this);
        addressManager = AddressManager.getInstance();
        initUI();
        refreshAddressListView();
    }

    /**
     * Registers this activity as the click handler for cancel, submit, the place picker and the
     * add icon; addressContainer must be found here before any list refresh uses it.
     */
    private void initUI() {
        setupTitleBar();
        addressContainer = (LinearLayout) findViewById(R.id.address_container);
        mViewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
        tvPlaceChoosed = (TextView) findViewById(R.id.place_choosed);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.place_choosed_icon).setOnClickListener(this);
        findViewById(R.id.icon_add_new_address).setOnClickListener(this);
        evEditName = (EditText) findViewById(R.id.edit_name);

    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.address_management);

        findViewById(R.id.title_back).setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the right slot's space, so the title does not shift.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    /**
     * Clears and rebuilds the whole list, so calling it after any change shows fresh data without
     * tracking single rows.
     */
    private void refreshAddressListView() {
        addressContainer.removeAllViews();
        // The current location is always the first row, and its name is overwritten on the object
        // returned by the application each time the list is rebuilt.
        AddressLocal address = getKKApplication().getCurrentLocation();
        address.setName(getString(R.string.current_location_title));
        attachOneLocalAddress(address);
        fillAddressSavedLocal();
    }

    private void fillAddressSavedLocal() {
        // A null query result adds no rows, which leaves only the current-location row.
        List<AddressLocal> list = KKouDatabase.getInstance(this).queryAddressLocal();
        if (list != null) {
            for (AddressLocal item : list) {
                attachOneLocalAddress(item);
            }
        }
    }

    /**
     * Builds one row for an address and appends it to addressContainer; a null address adds
     * nothing.
     */
    private void attachOneLocalAddress(final AddressLocal address) {
        if(address != null){
            String addressString = TextUtils.isEmpty(address.getAddress()) ? getString(R.string.address_none) : address.getAddress();
            // Inflating with a null parent means the row's root layout_ attributes from XML are
            // not applied, and addView gives it default layout parameters instead.
            View viewItem = mInflater.inflate(R.layout.address_list_item, null);
            TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_name);
            TextView tvAddress = (TextView) viewItem.findViewById(R.id.tv_address);
            TextView tvSetting = (TextView) viewItem.findViewById(R.id.tv_setting);
            View point = viewItem.findViewById(R.id.current_point);
            // The selected row shows the current_point marker and colour c7; every other row uses
            // c1, with the marker hidden but still taking space.
            boolean isSelected = addressManager.isSelected(address);
            point.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            tvTitle.setTextColor(getResources().getColor(isSelected ? R.color.c7 : R.color.c1));
            tvTitle.setText(address.getName());
            tvAddress.setText(addressString);
            viewItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only rows whose latitude and longitude are both above zero can be picked;
                    // tapping any other row does nothing and the screen stays open.
                    if(address.getLatitude() > 0 && address.getLongitude() > 0){
                        addressManager.selectAddress(address);
                        finish();
                    }
                }
            });
            // A row with an empty id gets no setting link, because the id is what becomes the map
            // request code below.
            if (TextUtils.isEmpty(address.getId())) {
                tvSetting.setVisibility(View.GONE);
            } else {
                tvSetting.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressManagementActivity.this, SinglePointMapActivity.class);
                        intent.putExtra("com.solrano.kkou.map_mode", true);
                        intent.putExtra("address_name", address.getName());
                        // The id must parse as an int or parseInt throws; onActivityResult only
                        // handles request codes 0 to 3, so an id of 2 returns as code 2 and
                        // updates that slot, while an id of 5 is ignored.
                        int requestCode = Integer.parseInt(address.getId());
                        startActivityForResult(intent, requestCode);
                    }
                });
            }
            addressContainer.addView(viewItem);
        }
    }

    /**
     * Rejects an empty name with a toast; otherwise it writes the address into database slot index
     * and rebuilds the list inside runOnUiThread, since the refresh touches views.
     */
    private void saveAddressName(final int index, final AddressLocal address) {
        String name = address.getName();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.error_null, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KKouDatabase.getInstance(AddressManagementActivity.this).updateAddress(index, address);
                    refreshAddressListView();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_add_new_address:
                // Starting a new address clears the name and any place chosen earlier, so a later
                // submit cannot pick up old coordinates.
                evEditName.setText("");
                latChoosed = 0;
                lonChoosed = 0;
                addressChoosed = null;
                mViewAnimator.setDisplayedChild(INDEX_EDIT);
                break;
            case R.id.place_choosed_icon:
                Intent intent = new Intent(this, SinglePointMapActivity.class);
                intent.putExtra("com.solrano.kkou.map_mode", true);
                // Request code 0 makes onActivityResult store the picked place in database slot 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.cancel:
                mViewAnimator.setDisplayedChild(INDEX_ADD);
                break;
            case R.id.submit:
                savePlaceChoosed();
                break;
            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
            case 3:
                // A null intent, for example when the map screen closes without setting a result,
                // changes nothing.
                if (data != null) {
                    AddressLocal address = new AddressLocal();
                    latChoosed = data.getIntExtra("lat", 0);
                    lonChoosed = data.getIntExtra("lon", 0);
                    // A zero in either coordinate means no place was picked, and the method
                    // returns before touching tvPlaceChoosed; the fields are already overwritten
                    // by then, so a later checkInput fails its position test.
                    if (latChoosed == 0 || lonChoosed == 0) {
                        return;
                    }
                    addressChoosed = data.getStringExtra("address");
                    addressName = data.getStringExtra("address_name");
                    // An empty returned name leaves the new AddressLocal's name unset.
                    if (!TextUtils.isEmpty(addressName)) {
                        address.setName(addressName);
                    }
                    tvPlaceChoosed.setText(addressChoosed);
                    address.setLatitude(latChoosed / 1E6);
                    address.setLongitude(lonChoosed / 1E6);
                    address.setAddress(addressChoosed);
                    // requestCode doubles as the database slot: 0 from the place picker, or the
                    // parsed id of the row whose setting link was tapped.
                    KKouDatabase.getInstance(this).updateAddress(requestCode, address);
                    if(isSelectedWhenSetting){
                        addressManager.selectAddress(address);
                    }
                    refreshAddressListView();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Converts the picked microdegree coordinates to degrees and combines them with the typed name
     * and the chosen address text into a new AddressLocal.
     */
    private void savePlaceChoosed() {
        AddressLocal newOne = new AddressLocal();
        newOne.setAddress(addressChoosed);
        newOne.setLatitude(latChoosed / 1E6);
        newOne.setLongitude(lonChoosed / 1E6);
        newOne.setName(evEditName.getEditableText().toString());
    }

    /**
     * Returns true only when the name is non-empty and both coordinates are at least 1; the name
     * is checked first, so a missing name and a missing place show only the name toast.
     */
    private boolean checkInput() {
        boolean result = false;
        String name = evEditName.getEditableText().toString();
        if (TextUtils.isEmpty(name)) {
            toast(this, getString(R.string.input_name_tips), Toast.LENGTH_SHORT);
        } else if (latChoosed < 1 || lonChoosed < 1) {
            toast(this, getString(R.string.position_error_tips), Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }
}
