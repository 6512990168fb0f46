/*
 * Shows one training class passed in the launching Intent, lets the user join or withdraw, and
 * handles QR-code sign-in and sign-out for it. loadDatas reads the class, sets the status field
 * from its status text, fills the views and requests today's sign list, which getPxSignList parses
 * into rows for the list adapter. The status field gates the buttons: join and withdraw replies
 * change it, and scanning and the sign-detail screen are refused while it is 0. Coordinates come
 * from a one-shot location request started in onResume; TrainIn sends them with each scanned
 * sign-in, and they are also forwarded to SignDetailActivity.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.SignItemAdapter;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.PxbInfo;
import com.sytanix.qz.bean.SignData;
import com.sytanix.qz.bean.SignInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.BaseUtils;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.GpsUtil;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PxDetailActivity extends BaseActivity {
    RelativeLayout backRat;
    TextView pxObjTv;
    TextView descriptionTv;
    TextView pxTimeTv;
    TextView pxPlanTv;
    ImageView pxDetailIv;
    TextView pxDateTv;
    TextView pxAddressTv;
    Button signBtn;
    ListView signLv;
    LinearLayout signDetailLat;
    SignItemAdapter signItemAdapter;
    List<SignData> signDataList;
    PxbInfo pxbInfo;
    RelativeLayout scannerRat;
    /**
     * Request code passed when the scanner screen is started for a result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    // 0: not registered, 1: registered, 2: registration under review
    int status=0;
    /**
     * Null until initLocation first runs; each later initLocation call destroys the old client and
     * builds a new one.
     */
    public  AMapLocationClient mLocationClient = null;
    public  AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;
    /**
     * Both stay 0 until a fix succeeds; TrainIn treats latitude and longitude both 0 as having no
     * fix and sends nothing.
     */
    private double latitude=0;
    private double longitude=0;
    /**
     * Null until a fix succeeds; onResume checks it for emptiness to decide whether to request the
     * location again.
     */
    private String address;
    /**
     * Holds the fix time, formatted with the same pattern that getDateWithDateString parses.
     */
    private String time="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxdetail);
        // Registered in the application-wide activity list and removed again in onDestroy.
        MyApplication.activityList.add(this);
        // Order matters: the views must be found before listeners are attached, and loadDatas
        // writes into signBtn and the text views.
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A location is only requested once the user has joined or is pending (status 1 or 2).
        // loadDatas runs in onCreate, before the first onResume, so status is already set here.
        if(status!=0){
            // If GPS is off a dialog is shown instead; the check runs again each time the activity
            // resumes, so the location is requested once GPS is on.
            if (!GpsUtil.isGPSOpen()) {
                GpsUtil.showGPsDialog(this);
            }else if(TextUtils.isEmpty(address)){//gps开启之后经纬度信息可能获取不到
                initLocation();
            }
        }
    }

    /**
     * Reads the PxbInfo extra "pxb_info"; without it nothing is filled in and status stays 0.
     */
    public void loadDatas(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        pxbInfo= (PxbInfo) getIntent().getSerializableExtra("pxb_info");
        if(pxbInfo!=null){
        // Maps the status text to the status field: "Join" gives 1, "UnJoin" gives 0, any other
        // value gives 2. States 1 and 2 share the same withdraw label on signBtn.
        if(pxbInfo.getStatus().equals("Join")){
            status=1;
            signBtn.setText("取消报名");
        }else  if(pxbInfo.getStatus().equals("UnJoin")){
            status=0;
            signBtn.setText("报名");
        }else{
            signBtn.setText("取消报名");
            status=2;
        }
           // Starts the asynchronous fetch of today's sign rows; the list fills in later, when the
           // reply arrives.
           getPxSignList(pxbInfo.getId());
        Glide.with(this)
                .load(pxbInfo.getImg())
                .error(R.mipmap.pxbg)
                .placeholder(R.mipmap.pxbg)
                .into(pxDetailIv);
        descriptionTv.setText(pxbInfo.getDescription());
        pxAddressTv.setText(pxbInfo.getAddress());
        pxPlanTv.setText(pxbInfo.getTeachingPlan());
        // Concatenating with an empty string turns the training-object value into text, whatever
        // its type.
        pxObjTv.setText(""+pxbInfo.getTrainingObject());

        // Both dates must match the pattern in getDateWithDateString; if either fails to parse,
        // the stack trace is printed and the date view keeps its layout text.
        try {
            Date dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
            Date dateEndTime = getDateWithDateString(pxbInfo.getEndDate());
            pxDateTv.setText(sdf.format(dateStartTime)+" - " + sdf.format(dateEndTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        }


    }

    /**
     * Parses a timestamp with the "yyyy-MM-dd HH:mm:ss" pattern and throws ParseException when the
     * text does not match it; a new formatter is made on each call.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }
    public void initViews(){
        scannerRat=(RelativeLayout)findViewById(R.id.scannerRat);
        signBtn=(Button)findViewById(R.id.signBtn);
        pxDetailIv=(ImageView)findViewById(R.id.pxDetailIv);
        pxObjTv=(TextView)findViewById(R.id.px_ObjTv);
        descriptionTv=(TextView)findViewById(R.id.px_descriptionTv);
        pxTimeTv=(TextView)findViewById(R.id.pxTimeTv);
        pxPlanTv=(TextView)findViewById(R.id.px_PlanTv);
        pxDateTv=(TextView)findViewById(R.id.px_DateTv);
        pxAddressTv=(TextView)findViewById(R.id.px_AddressTv);
        backRat=(RelativeLayout)findViewById(R.id.backRat);
        signLv=(ListView)findViewById(R.id.signLv);
        signDetailLat=(LinearLayout)findViewById(R.id.signDetailLat);
    signLv.setFocusable(false);
    signLv.setClickable(false);
    }

    public void initListener(){
        // A row tap and a tap on signDetailLat do the same thing: open SignDetailActivity with the
        // class and the current coordinates and address. These are 0 and null if no fix has
        // arrived yet.
        signLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(status==0){
                    showToast("请先报名");
                }else{
                    Intent intent=new Intent(PxDetailActivity.this,SignDetailActivity.class);
                    intent.putExtra("PxbInfo",pxbInfo);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("address",address);
                    startActivity(intent);
                }

            }
        });
        scannerRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with the "classadmin" role may scan in any status. Other users may scan
                // only while status is 1; status 2 and status 0 each get their own toast.
                if(User.getInstance().getRoles().equals("classadmin")){
                    Intent intent=new Intent();
                    intent.setClass(PxDetailActivity.this,ScsnnerQrActivity.class);
                    // CLEAR_TOP removes any activities above an existing scanner instance in the
                    // task, so the scan starts from a fresh screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,SCANNIN_GREQUEST_CODE);
                }else {
                    if(status==2){
                        showToast("当前培训班报名审核中，暂不能签到或签退");

                    }else if(status==0){
                        showToast("请先报名");
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(PxDetailActivity.this,ScsnnerQrActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,SCANNIN_GREQUEST_CODE);
                    }
                }


            }
        });
        signDetailLat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status==0){
                    showToast("请先报名");
                }else{
                    Intent intent=new Intent(PxDetailActivity.this,SignDetailActivity.class);
                    intent.putExtra("PxbInfo",pxbInfo);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("address",address);
                    startActivity(intent);
                }
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Status 0 sends a join request. Status 1 and status 2 both send a withdraw request, so a
        // pending registration can also be withdrawn.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(status==0){
                    sign(pxbInfo.getId()+"");
                }else if(status==1){

                    cancelSign(pxbInfo.getId()+"");
                }else{
                    cancelSign(pxbInfo.getId()+"");
                }
            }
        });

    }
    /**
     * The adapter is built and attached on the first call only; every call, including the first,
     * then passes the list to changeDataAdapter.
     */
    public void setDateAdapter(List<SignData> signDataList){
        if(signItemAdapter==null){
            signItemAdapter=new SignItemAdapter(this,signDataList,false);
        signLv.setAdapter(signItemAdapter);
        }
        signItemAdapter.changeDataAdapter(signDataList);
    }
    /**
     * POSTs TrainingId with TodayFlag "true", plus the session sign in the ASPXAUTH header. A
     * reply with Type "401" opens the logged-out dialog; otherwise the Data array is parsed into
     * SignData rows.
     */
    public void getPxSignList(int TrainingId){
        String url="https://portal.example/api/mobile/GetClassUserSignList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TrainingId",""+TrainingId);
        stringMap.put("TodayFlag","true");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new com.jylib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("getPxSignList", ""+info.getRetDetail());
               // The field is replaced before parsing, so a reply with an empty Data array leaves
               // it empty. TrainIn treats an empty list as not loaded and fetches it again.
               signDataList=new ArrayList<SignData>();
               JSONObject jsonObject=new JSONObject(info.getRetDetail());
                // optString returns "" when Type is absent, so a reply without a Type field is
                // parsed as data.
                String  type=jsonObject.optString("Type");
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                }else{
                // getJSONArray, getJSONObject and the typed getters throw JSONException when a key
                // is missing. Each row must therefore carry all four session objects, and each of
                // those must have BeginTime, EndTime, SignFlag and SignType.
                JSONArray jsonArray=jsonObject.getJSONArray("Data");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);
                    SignData signData=new SignData();
                    signData.setTrainingId(object.getInt("TrainingId"));
                    signData.setOpenFlag(object.getBoolean("OpenFlag"));
                    signData.setSignInDate(object.getString("SignInDate"));

                    // Each row holds four sessions (morning sign-in, morning sign-out, afternoon
                    // sign-in, afternoon sign-out), and each is copied into its own SignInfo.
                    JSONObject aminObj=object.getJSONObject("AmSignIn");
                    SignInfo signInfoAmIn=new SignInfo();
                    signInfoAmIn.setBeginTime(aminObj.getString("BeginTime"));
                    signInfoAmIn.setEndTime(aminObj.getString("EndTime"));
                    signInfoAmIn.setSignFlag(aminObj.getString("SignFlag"));
                    signInfoAmIn.setSignTyp(aminObj.getString("SignType"));
                    signData.setAmSignIn(signInfoAmIn);

                    JSONObject amoutObj=object.getJSONObject("AmSignOut");
                    SignInfo signInfoAmOut=new SignInfo();
                    signInfoAmOut.setBeginTime(amoutObj.getString("BeginTime"));
                    signInfoAmOut.setEndTime(amoutObj.getString("EndTime"));
                    signInfoAmOut.setSignFlag(amoutObj.getString("SignFlag"));
                    signInfoAmOut.setSignTyp(amoutObj.getString("SignType"));
                    signData.setAmSignOut(signInfoAmOut);
                    JSONObject pminObj=object.getJSONObject("PmSignIn");
                    SignInfo signInfoPmIn=new SignInfo();
                    signInfoPmIn.setBeginTime(pminObj.getString("BeginTime"));
                    signInfoPmIn.setEndTime(pminObj.getString("EndTime"));
                    signInfoPmIn.setSignFlag(pminObj.getString("SignFlag"));
                    signInfoPmIn.setSignTyp(pminObj.getString("SignType"));
                    signData.setPmSignIn(signInfoPmIn);

                    JSONObject pmoutObj=object.getJSONObject("PmSignOut");
                    SignInfo signInfoPmOut=new SignInfo();
                    signInfoPmOut.setBeginTime(pmoutObj.getString("BeginTime"));
                    signInfoPmOut.setEndTime(pmoutObj.getString("EndTime"));
                    signInfoPmOut.setSignFlag(pmoutObj.getString("SignFlag"));
                    signInfoPmOut.setSignTyp(pmoutObj.getString("SignType"));
                    signData.setPmSignOut(signInfoPmOut);
                    signDataList.add(signData);
                }
               // The adapter is updated only after every row has parsed, so a parse error leaves
               // the list on screen unchanged.
               setDateAdapter(signDataList);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("getPxSignList", ""+info.getRetDetail());
            }
        });

    }
    /**
     * Sends the class id as "Id" with the auth header. Type 401 opens the logged-out dialog and
     * Type 0 only shows the server message. Type 1 shows the message and resets status to 0 with
     * the join label; other Type values do nothing.
     */
    public void cancelSign(String id){
        String url="https://portal.example/api/mobile/UpdateTrainingStudentdown?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Id",id);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(stringMap).setRequestType(1).build(), new com.jylib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception  {
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                }else if (httpResult.getType() == 0) {
                    showToast(httpResult.getMessage());
                } else if (httpResult.getType() == 1) {
                    showToast(httpResult.getMessage());
                    status=0;
                    signBtn.setText("报名");
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });

    }

    /**
     * Same request and reply handling as cancelSign, but a Type 1 reply sets status to 2
     * (pending), not 1. Scanning therefore stays blocked for non-admins until the screen is opened
     * again with a "Join" status.
     */
    public void sign(String id){
        String url="https://portal.example/api/mobile/UpdateTrainingStudentup?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Id",id);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(stringMap).setRequestType(1).build(), new com.jylib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception  {
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                }else if (httpResult.getType() == 0) {
                    showToast(httpResult.getMessage());
                } else if (httpResult.getType() == 1) {
                    showToast(httpResult.getMessage());
                    status=2;
                    signBtn.setText("取消报名");
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled as a scan. The "result" extra is Base64-decoded, and its
        // first comma-separated field must equal the class id. For example, a decoded "57,…" for
        // class 57 proceeds to TrainIn; any other id only shows a toast.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if(BaseUtils.getFromBase64(scanResult).split(",")[0].equals(""+pxbInfo.getId())){
            TrainIn(pxbInfo.getId(),longitude,latitude);
            }else{
                showToast("请选择对应培训班的二维码");
            }

        }
    }
    /**
     * Posts a sign-in with SignType "Other", the coordinates and the address as Position. The
     * server decides which session it counts for and reports it back in Data.SignType.
     */
    public  void TrainIn( int TrainingId,double longitude,double latitude){
        String url="https://portal.example/api/mobile/TrainingSignIn?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TrainingId",""+TrainingId);
        stringMap.put("SignType","Other");
        // A fix that never succeeded leaves both values at 0, so this only warns and sends no
        // request.
        if(longitude==0&&latitude==0){
            ToastUtil.showToast("位置信息获取失败，请重新扫描二维码") ;

        }else{
            stringMap.put("Longitude",""+longitude);
            stringMap.put("Latitude",""+latitude);
            stringMap.put("Position",address);
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(stringMap).setRequestType(1).build(), new com.jylib.callback.Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws Exception {
                    HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                    LogUtils.e("TrainIn", httpResult.getMessage());
                    if (401 == httpResult.getType()) {
                        DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                    } else{
                        if (httpResult.getType() == 1) {

                            // The raw reply is parsed a second time to read Data.SignType, which
                            // picks the session flag to update on screen.
                            JSONObject jsonObject=new JSONObject(info.getRetDetail());

                            JSONObject object=jsonObject.getJSONObject("Data");
                            String SignType=object.getString("SignType");
                            // When today's rows are not loaded, the server message is shown and
                            // the list is fetched again instead of being updated in place.
                            if(signDataList==null||signDataList.isEmpty()){//今天的签到列表没有取到，重新获取
                                showToast(httpResult.getMessage());
                                getPxSignList(pxbInfo.getId());
                            }else if(SignType.equals("AMIn")){//上午签到
                                showToast("签到成功");
                                signDataList.get(0).getAmSignIn().setSignFlag("true");
                                signItemAdapter.notifyDataSetChanged();
                            }else if(SignType.equals("AMOut")){//上午签退
                                showToast("签退成功");
                                signDataList.get(0).getAmSignOut().setSignFlag("true");
                                signItemAdapter.notifyDataSetChanged();
                            } else if(SignType.equals("PMIn")){//下午签到
                                showToast("签到成功");
                                signDataList.get(0).getPmSignIn().setSignFlag("true");
                                signItemAdapter.notifyDataSetChanged();
                            }else if(SignType.equals("PMOut")){//下午签退
                                showToast("签退成功");
                                signDataList.get(0).getPmSignOut().setSignFlag("true");
                                signItemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(httpResult.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    showToast(info.getRetDetail());
                    LogUtils.e("TrainIn", info.getRetDetail());
                }
            });

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the activity is in the background. A new request is made
        // only when onResume finds the address still empty.
        if(mLocationClient!=null) {
            mLocationClient.stopLocation();//停止定位
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the location client if initLocation ever created one, then removes this activity
        // from the application-wide list.
        if(mLocationClient!=null){
            mLocationClient.onDestroy();
        }
        MyApplication.activityList.remove(this);
    }
    /**
     * Builds a fresh client for one low-power fix that includes an address; the result arrives in
     * MyAMapLocationListener.
     */
    private void initLocation() {
        if (mLocationClient != null) {//上次的定位没有取到地址：先销毁，再新建
            mLocationClient.onDestroy();
        }
        //声明定位回调监听器
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();

        //设置定位模式为Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);


        //获取一次定位结果：
//该方法默认为false。
        mLocationOption.setOnceLocation(true);

//获取最近3s内精度最高的一次定位结果：
//设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption.setOnceLocationLatest(true);

//设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);

        mLocationClient.setLocationOption(mLocationOption);

        mLocationClient.startLocation();//启动定位
    }

    /**
     * Receives the one-shot location result and writes it into the activity's latitude, longitude,
     * address and time fields.
     */
    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
//可在其中解析amapLocation获取相应内容。
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    latitude=aMapLocation.getLatitude();//获取纬度
                    longitude=aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    address= aMapLocation.getAddress();
                    // The fix timestamp is in epoch milliseconds and is formatted with the same
                    // pattern that getDateWithDateString parses.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    time = df.format(date);//定位时间
                    LogUtils.e("高德经纬度信息：",aMapLocation.getLatitude()+"-->"+aMapLocation.getLongitude());
                    LogUtils.e("高德经纬度信息：","address-->"+address);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }
}
