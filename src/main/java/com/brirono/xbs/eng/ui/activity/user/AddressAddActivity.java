/*
 * Creates or edits one saved address and posts it to /a/u/address/saveUserAddress. The ADD_ADDRESS
 * extra picks the mode: add mode prefills contact and phone from AppState, while edit mode fills
 * the fields from a serialized SysUserAddress and keeps its id and city. The city comes back from
 * SelectProvinceActivity under request 104. The coordinates and street address come back from
 * AddressLocationActivity under 105. lat, lon, cityId and cityName carry these results between the
 * picker screens and the final save, and a successful save returns result code 101 and closes the
 * page.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.button.SwitchButton;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 添加/编辑地址
 */
public class AddressAddActivity extends AppBaseActivity implements View.OnClickListener{

    private SwitchButton defaultSwitch;     // 设置默认地址
    private EditText contactNameEdit;       // 联系人
    private EditText mobileEdit;            // 手机号码
    private TextView addressText;           // 地址
    private EditText doorNumEdit;           // 门牌
    private TextView cityNameText;          // 城市

    private boolean isAddMode;              // 添加还是编辑地址
    /**
     * lat and lon stay 0 until an edited address or the map picker supplies them, and a city
     * change resets them to 0; AddressLocationActivity treats 0 in either one as having no point
     * and locates afresh.
     */
    private double lat;                     // 地址纬度
    private double lon;                     // 地址经度
    private String addressId;                // 编辑地址Id
    private String cityId;                   // 城市ID
    private String cityName;                 // 城市名
    /**
     * A copy of cityId taken just before the city picker opens, compared on return to decide
     * whether the old address still applies.
     */
    private String lastCityId;               // 选择城市前的城市ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_address_add );

        initViews();

        loadData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        findViewById( R.id.tv_left ).setOnClickListener( this );
        TextView titleText = (TextView) findViewById( R.id.tv_center );
        // The title reads 修改地址 in both add and edit mode.
        titleText.setText( "修改地址" );

        Button submitBtn = (Button) findViewById( R.id.btn_edit_address );
        submitBtn.setBackgroundColor( Color.parseColor( "#FE880E" ) );
        submitBtn.setOnClickListener( this );

        findViewById( R.id.rl_city ).setOnClickListener( this );
        findViewById( R.id.iv_location ).setOnClickListener( this );

        contactNameEdit = (EditText) findViewById( R.id.et_contact_name );
        mobileEdit = (EditText) findViewById( R.id.et_mobile );
        cityNameText = (TextView) findViewById( R.id.tv_city_name );
        addressText = (TextView) findViewById( R.id.tv_address );
        doorNumEdit = (EditText) findViewById( R.id.et_door_num );
        defaultSwitch = (SwitchButton) findViewById( R.id.btn_default );

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_edit_address:
                // 保存地址
                submitAddress();
                break;
            // The current cityId is saved to lastCityId and also passed to the picker as CITY_ID;
            // the choice comes back in onActivityResult under 104.
            case R.id.rl_city:
                // 选择城市
                lastCityId=cityId;
                Intent cityIntent = new Intent (this, SelectProvinceActivity.class);
                cityIntent.putExtra("CITY_ID", cityId);
                startActivityForResult( cityIntent, 104 );
                break;
            // The map picker centres on the city name, so it does not open until a city is chosen.
            // The current lat, lon and shown address are passed so it can start from the existing
            // point; 0 values make it locate instead.
            case R.id.iv_location:
                // 地址地图定位
                if (isEmpty( cityName )) {
                    showToast("请先选择城市!" );
                    return;
                }
                Intent locationIntent = new Intent (this, AddressLocationActivity.class);
                locationIntent.putExtra("CITY_NAME", cityName);
                locationIntent.putExtra("LAT", lat);
                locationIntent.putExtra("LON", lon);
                locationIntent.putExtra("ADDRESS", addressText.getText().toString());
                startActivityForResult( locationIntent, 105 );
                break;
            case R.id.tv_left:
                // 返回
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 初始化数据
     */
    private void loadData() {
        // A missing ADD_ADDRESS extra means edit mode, which then expects an ADDRESS extra.
        isAddMode = getIntent().getBooleanExtra("ADD_ADDRESS", false);
        if (isAddMode) {
            // 默认注册用户信息
            contactNameEdit.setText( AppState.realName );
            mobileEdit.setText(AppState.mobile);
        } else {
            // 获取地址实体
            SysUserAddress userAddress = (SysUserAddress) getIntent()
                    .getSerializableExtra("ADDRESS");
            // Without an ADDRESS extra only a toast appears and the fields stay empty, so a save
            // is stopped by the city check.
            if (userAddress != null) {
                // 地址id
                addressId = userAddress.getId();
                // 联系人
                contactNameEdit.setText(setStr(userAddress .getLinkMan()));
                // 手机号码
                mobileEdit.setText(setStr(userAddress .getLinkTel()));
                // 地址
                addressText.setText(setStr(userAddress .getDetailAddress()));
                // 门牌号
                doorNumEdit.setText(userAddress.getHouseNumer());
                // 是否默认地址
                defaultSwitch.setChecked(userAddress.getDefault());
                Area cityArea = userAddress.getCity();
                // If the address has no city, cityId and cityName stay null and lat and lon stay
                // 0, even though the coordinates belong to the address, so a city must be picked
                // before saving.
                if (cityArea != null) {
                    // 城市及经纬度
                    cityId = cityArea.getId();
                    lat = userAddress.getLat();
                    lon = userAddress.getLon();
                    cityName = cityArea.getName();
                    cityNameText.setText(setStr(cityName));
                }
            } else {
                showToast( "地址数据异常" );
            }
        }
    }

    /**
     * 处理返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent is handled whatever the resultCode is; a picker closed without data
        // gives null and changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 104:
                // 返回修改城市信息
                cityId = data.getStringExtra("CITY_ID");
                cityName = data.getStringExtra("CITY_NAME");
                cityNameText.setText(cityName);
                // Example: for an address in city A, choosing A again keeps the coordinates,
                // address and door number; choosing B sets lat and lon to 0 and clears both texts,
                // so the next map pick starts without a point.
                if (!cityId.equals(lastCityId)) {
                    // 如果更换城市，清空纬度，经度，修改地址，门牌
                    lat = 0;
                    lon = 0;
                    addressText.setText("");
                    doorNumEdit.setText("");
                }
                break;
            case 105:
                // 返回地址纬度，经度
                lat = data.getDoubleExtra("LAT", 0);
                lon = data.getDoubleExtra("LON", 0);
                String address = data.getStringExtra("ADDRESS");
                addressText.setText(address);
                break;
            default:
                break;
        }
    }

    /**
     * 保存地址
     */
    private void submitAddress() {

        // Checks run with the city first and then in screen order, each empty value stopping the
        // save with its own toast; lat and lon are not checked, so 0 coordinates are sent as they
        // are.
        if (isEmpty( cityId )) {
            showToast( "请选择城市!" );
            return;
        }
        String linkMan = contactNameEdit.getText().toString().trim();
        if (isEmpty( linkMan )) {
            showToast( "请填写联系人" );
            return;
        }
        String linkTel = mobileEdit.getText().toString().trim();
        if (isEmpty( linkTel )) {
            showToast( "请填写联系电话" );
            return;
        }
        String detailAddress = addressText.getText().toString().trim();
        if (isEmpty( detailAddress )) {
            showToast( "请填写详细地址" );
            return;
        }
        String houseNumer = doorNumEdit.getText().toString().trim();
        if (isEmpty( houseNumer )) {
            showToast( "请填写门牌号" );
            return;
        }
        // Only the city id is sent for the city; cityName stays on this screen.
        Area city = new Area( cityId );
        SysUserAddress address = new SysUserAddress( linkMan, linkTel, detailAddress, houseNumer,lat, lon, defaultSwitch.isChecked() );
        address.setCity( city );
        // The id is set only in edit mode, so in add mode the body reaches the same endpoint
        // without an id.
        if (!isAddMode) {
            address.setId( addressId );
        }
        BeanRequest<Void> request = new BeanRequest<>("/a/u/address/saveUserAddress", RequestMethod.POST, Void.class);
        request.setRequestBody( address );

        sendRequest(request, new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp) response);
            }

            public void handleResponse(BaseResp<Void> response) {
                // On success an empty but non-null Intent is returned with code 101, and then the
                // page closes.
                AddressAddActivity.this.setResult( 101, new Intent (  ) );
                AddressAddActivity.this.finish();
            }
        });

    }

}
