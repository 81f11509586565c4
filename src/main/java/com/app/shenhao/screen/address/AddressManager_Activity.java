/*
 * Hosts the delivery-address screens and swaps the list fragment and the add/edit fragment into
 * its container through addToFragment. actionStart packs the start page, the select flag, the
 * buyer and the pre-selected address id into the Intent. init reads these values back and posts
 * the page index to a Handler that opens the matching fragment. The fragments read these values
 * through the getters and call back in to switch screens. A contacts-picker result (request code
 * 1) is turned into one EventOfSelectContact per returned row.
 */
package com.app.shenhao.screen.address;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfSelectContact;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 收货地址管理界面
 */
public class AddressManager_Activity extends BaseActivity {
    public static final int FRAGMENT_ADDADDRESS = 0;
    public static final int FRAGMENT_ADDRESSLIST=1;     //地址列表
    /**
     * Without a "fragmentId" extra the activity opens the add/edit form.
     */
    private int fragmentIndex = FRAGMENT_ADDADDRESS;
    private boolean isSelectAction;  //是否是从别的界面转来的主动选择联系人地址
    private UserBean buyUser; //订单购买用户信息
    private int selectAddressId;    //已选择的收货地址ID

    @Override
    protected int getContentViewResourseId() {
        return R.layout.addressmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.addressfragmentContainer;
    }

    /**
     * The extra keys written here must match the ones init reads.
     */
    public static void actionStart(Activity activity, int fragmentPage, boolean isSelectAction, int selectAddressId, UserBean buyUserInfo){
        Intent intent=new Intent(activity,AddressManager_Activity.class);
        intent.putExtra("fragmentId", fragmentPage);
        intent.putExtra("isSelectAction", isSelectAction);
        intent.putExtra("user",  buyUserInfo);
        intent.putExtra("selectAddressId", selectAddressId);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if(intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_ADDADDRESS);
        }
        if(intent.hasExtra("isSelectAction")){
            // Without this extra the flag keeps its field default of false.
            isSelectAction = intent.getBooleanExtra("isSelectAction", true);
        }
        if(intent.hasExtra("user")){
            buyUser = (UserBean) intent.getSerializableExtra("user");
        }
        if(intent.hasExtra("selectAddressId")){
            // 0 stands for no pre-selected address, which AddressListFragment treats as nothing to
            // mark.
            selectAddressId = intent.getIntExtra("selectAddressId", 0);
        }
        // The fragment is added from a later main-thread message, after init has returned, instead
        // of directly inside init.
        handler.sendEmptyMessage(fragmentIndex);
    }

    public boolean isSelectAction(){
        return isSelectAction;
    }

    public UserBean addressUser(){
        return buyUser;
    }

    public void setBuyUser(UserBean user){
        buyUser = user;
    }

    public int getSelectAddressId(){
        return selectAddressId;
    }

    /**
     * 显示收货地址编辑界面
     */
    public void showAddAddressFragment(AddressBean modifyAddressBean){
        // An existing address is passed to the form under the "modifyAddressBean" key; null opens
        // the form with no arguments.
        if(modifyAddressBean!= null){  //如果是修改地址
            Bundle bundle = new Bundle();
            bundle.putSerializable("modifyAddressBean", modifyAddressBean);
            addToFragment(AddAddressFragment.class, bundle);
        }else{
            addToFragment(AddAddressFragment.class);
        }
    }

    public void showAddressListFragment(){
        addToFragment(AddressListFragment.class);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Message
     * codes other than the two page constants are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FRAGMENT_ADDADDRESS:
                    showAddAddressFragment(null);
                    break;
                case FRAGMENT_ADDRESSLIST:
                    showAddressListFragment();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // Request code 1 is handled as a return from the contacts picker; any other code, or a
            // result that is not OK, is ignored.
            if(requestCode==1){   //从联系人界面返回
                if(data!=null){ //说明联系人界面选择了一个联系人
                    Uri uri = data.getData(); //返回被选中的联系人的uri，包括Id【可理解成数据库中行的坐标】
                    if(uri!=null){
                        ContentResolver cResolver = getContentResolver();
                        // The projection order fixes the column indices read below: 0 is the phone
                        // number and 1 is the display name.
                        Cursor cursor = cResolver.query(uri, new String[]{ContactsContract.CommonDataKinds
                                .Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                        //向联系人URI查询
                        if(cursor!=null){
                            // Every returned row posts its own event, so a multi-row result
                            // produces several events.
                            while (cursor.moveToNext()){
                                String number = CommonUtil.replaceTrim(cursor.getString(0), " ");//去空格
                                String name = CommonUtil.replaceTrim(cursor.getString(1), " ");
                                EventOfSelectContact eventOfSelectContact = new EventOfSelectContact();
                                eventOfSelectContact.phoneNumber = number;
                                eventOfSelectContact.contactName = name;
                                EventBus.getDefault().post(eventOfSelectContact);
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the closing transition animation.
        overridePendingTransition(0,0);
    }
}
