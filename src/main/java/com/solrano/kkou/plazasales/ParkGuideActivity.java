/*
 * Shows the parking guide screen and, when a plaza id was passed in, opens the parking scan screen
 * for a result. The plaza id and name are read from the launching intent in onCreate, and the id
 * is sent to the scan screen. On a successful scan reply carrying extras, this screen closes and
 * the map screen opens with those extras plus the plaza name.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;

public class ParkGuideActivity extends BaseActivity implements View.OnClickListener {
    private Button btnScanPark;
    private long plazaId;//由展示传过来的广场编号
    private String plazaName;//需要显示的停车广场名称
    /**
     * Request code for the scan screen; 0x50 equals 80, the case that onActivityResult matches.
     */
    private static final int REQUEST_CODE_SCAN_CAR = 0x50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_guide);
        initUI();
        Intent intent = getIntent();
        plazaId = intent.getLongExtra(
                "com.solrano.kkou.plaza_branch_id", -1);
        plazaName = intent.getStringExtra("com.solrano.kkou.map_plaza");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();

                break;
            case R.id.btn_scan_park:
                if (plazaId != -1) {

                    Intent scanIntent = new Intent(this, ParkScanActivity.class);
                    scanIntent.putExtra("plaza_id", plazaId);
                    scanIntent.putExtra("title", getString(R.string.park_san_park_title));
                    this.startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CAR);
                }

                break;
        }
    }

    private void initUI() {
        setupTitleBar();
        btnScanPark = (Button) findViewById(R.id.btn_scan_park);
        btnScanPark.setOnClickListener(this);
    }

    private void setupTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText(R.string.park_guide_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 80:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras(); //data为扫描页面回传的Intent
                    // Only a reply carrying extras moves on; all of its extras are copied to the
                    // map screen together with the plaza name.
                    if (b != null) {
                        System.gc();
                        // This screen is finished before the map screen starts, so going back from
                        // the map skips the guide.
                        finish();
                        Intent scanIntent = new Intent(this, ParkMapActivity.class);
                        scanIntent.putExtras(b);
                        scanIntent.putExtra("com.solrano.kkou.map_plaza", plazaName);
                        this.startActivity(scanIntent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
