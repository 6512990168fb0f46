/*
 * Loads the signed-in user's profile into an editable form, lets the user pick batch, grade,
 * degree, birthday and unit, checks the input and posts it back to the server. initData starts
 * four asynchronous requests. GetUserInfo fills the fields and the cached codes degreeCode,
 * GradeCode and batchCode. The three list loaders fill paired name and bean lists that the wheel
 * pickers in onClick index by the same position. Submitting sends the three numeric codes rather
 * than the displayed names. Every request carries the user's sign in an ASPXAUTH header, and a
 * reply of type 401 shows the login-out dialog.
 */
package com.sytanix.qz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.GetDegreeBean;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.bean.UserInfoBean;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.PickerUtil;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.utils.Validator;
import com.lvfq.pickerview.TimePickerView;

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

/**
 * 个人信息界面
 * 
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Free-text inputs whose current text is sent unchanged on submit, after the ID card and email
	 * checks.
	 */
	private EditText name_userinfo, Email_userinfo, Business_userinfo, Nation_userinfo, Party_userinfo,
			Tel_userinfo;
	/**
	 * major_userinfo shows the chosen batch name, not a major: it is filled from getBatchName and
	 * from the batch picker.
	 */
	private TextView  major_userinfo,sex_userinfo,sex_userinfom;
	private RadioButton boy, girl;
	/**
	 * Picker-driven fields that show the placeholder "选择" when the server has no value;
	 * Birthday_userinfo's text is submitted, while Grade and Degree are submitted through their
	 * codes.
	 */
	private TextView Grade_userinfo, Degree_userinfo, Birthday_userinfo;
	private EditText IdCard_userinfo;
	/**
	 * Holds the unit's group name, filled from getGroupName or from GroupActivity's "groupName"
	 * result, and sent as the GroupId parameter.
	 */
	private EditText GroupId_userinfo;
	/**
	 * Display names for the three pickers; entry i of each list names the bean at index i of the
	 * matching Been list below.
	 */
	private List<String> Degree_list = new ArrayList<>();
	private List<String> GetGrade_list = new ArrayList<>();
	private List<String> GetBatch_list = new ArrayList<>();
	private Button submitBT;
	String format = "";
	TimePickerView.Type type = null;
	/**
	 * Beans behind the pickers; each list is replaced wholesale when its response arrives, then
	 * pruned so it stays aligned with its name list.
	 */
	List<GetDegreeBean> DegreeBeenlist = new ArrayList<>();
	List<GetDegreeBean> GradeBeenlist = new ArrayList<>();
	List<GetDegreeBean> BatchBeenlist = new ArrayList<>();
	/**
	 * Codes stay -1 until loaded or picked and are sent as strings, so with nothing known the
	 * request carries "-1".
	 */
	int degreeCode = -1;
	int GradeCode = -1;
	private LinearLayout userinfo_Gradelayout;
	private LinearLayout userinfo_majorlayout;
	/**
	 * Set straight from the int returned by getBatchId, unlike the grade and degree codes, which
	 * are parsed from strings.
	 */
	int batchCode=-1;
	private RelativeLayout backRat;//返回
	RelativeLayout groupname_Rlayout;
	RelativeLayout icon_back;
	private LinearLayout  userinfo_birthlayout, userinfo_degreelayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must run before initData, because the response callbacks write into the views
		// it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Registered in the shared activity list and removed again in onDestroy.
		MyApplication.activityList.add(this);
		initview();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// No refresh listener is set, so the swipe layout only serves as a loading spinner;
		// GetUserInfo disables it again once the profile arrives.
		swipeRefreshLayout.setEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

	/**
	 * Binds the views, sets up the birthday picker's mode and format, and routes the four picker
	 * rows and the unit row to onClick.
	 */
	private void initview() {
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.message_swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(Color.RED);
		// The spinner shows from the start and is stopped only by the GetUserInfo callbacks.
		swipeRefreshLayout.setRefreshing(true);//进来就显示刷新
		// The day-level picker type and "yyyy-MM-dd" format match the form in which GetUserInfo
		// displays a loaded birthday.
		type = TimePickerView.Type.YEAR_MONTH_DAY;
		format = "yyyy-MM-dd";
		boy = (RadioButton) findViewById(R.id.boy_userinfo);
		girl = (RadioButton) findViewById(R.id.girl_userinfo);
		backRat = (RelativeLayout) findViewById(R.id.backRat);
		 name_userinfo = (EditText) findViewById(R.id.name_userinfo);
		 GroupId_userinfo = (EditText) findViewById(R.id.GroupId_userinfo);
		 groupname_Rlayout = (RelativeLayout) findViewById(R.id.groupname_Rlayout);
		IdCard_userinfo = (EditText) findViewById(R.id.IdCard_userinfo);
		Email_userinfo = (EditText) findViewById(R.id.Email_userinfo);
		Grade_userinfo = (TextView) findViewById(R.id.Grade_userinfo);
		major_userinfo = (TextView) findViewById(R.id.major_userinfo);
		Business_userinfo = (EditText) findViewById(R.id.Business_userinfo);
		sex_userinfo= (TextView) findViewById(R.id.sex_userinfo);
		Nation_userinfo = (EditText) findViewById(R.id.Nation_userinfo);
		Degree_userinfo = (TextView) findViewById(R.id.Degree_userinfo);
		Party_userinfo = (EditText) findViewById(R.id.Party_userinfo);
		Birthday_userinfo = (TextView) findViewById(R.id.Birthday_userinfo);
		Tel_userinfo = (EditText) findViewById(R.id.Tel_userinfo);
		// Phone input type brings up a numeric dial-style keypad for the telephone field.
		Tel_userinfo.setInputType(InputType.TYPE_CLASS_PHONE);
		submitBT = (Button) findViewById(R.id.submitBT);
		 userinfo_birthlayout = (LinearLayout) findViewById(R.id.userinfo_birthlayout);
		userinfo_degreelayout = (LinearLayout) findViewById(R.id.userinfo_degreelayout);
		userinfo_Gradelayout = (LinearLayout) findViewById(R.id.userinfo_Gradelayout);
		userinfo_majorlayout = (LinearLayout) findViewById(R.id.userinfo_majorlayout);
		userinfo_birthlayout.setOnClickListener(this);
		userinfo_degreelayout.setOnClickListener(this);
		userinfo_Gradelayout.setOnClickListener(this);
		userinfo_majorlayout.setOnClickListener(this);
		groupname_Rlayout.setOnClickListener(this);
		TextView txt_title = (TextView) findViewById(R.id.titie);
		txt_title.setText("个人信息修改");
		icon_back = (RelativeLayout) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		// Leaves without saving; only a successful submit also finishes the screen.
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The four requests run concurrently with no fixed completion order, so a picker opened early
	 * shows whatever names have arrived so far.
	 */
	private void initData() {
		GetUserInfo();
		GetGradeList();//专业
		GetBatchIdList();//批次
		GetDegreeList();//学历
		submitBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo();
			}
		});


	}

	/**
	 * Gathers the form, runs the checks in order (ID card, email, sex) and stops at the first
	 * failure with a toast; only then does it call getUpdateUserInfo.
	 */
	private void UserInfo() {
		String Name = name_userinfo.getText().toString();
		String GroupId = GroupId_userinfo.getText().toString();
		String IdCard = IdCard_userinfo.getText().toString();
		String Email = Email_userinfo.getText().toString();
		String Grade = Grade_userinfo.getText().toString();
		String Business = Business_userinfo.getText().toString();
		String Nation = Nation_userinfo.getText().toString();
		String Degree = Degree_userinfo.getText().toString();
		String Party = Party_userinfo.getText().toString();
		String Birthday = Birthday_userinfo.getText().toString();
		// The placeholder means no birthday was chosen, so an empty string is sent instead of the
		// placeholder text.
		if ("选择".equals(Birthday)) {//没有选出生年月
			Birthday = "";
		}
		String Tel = Tel_userinfo.getText().toString();

		String Sex;
		// ID card and email are optional: each is validated only when non-empty, so blank values
		// pass.
		if (!TextUtils.isEmpty(IdCard)){
			if (!Validator.isIDCard(IdCard)){
				Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
				return ;
			}
		}
		if (!TextUtils.isEmpty(Email)){
			if (!Validator.isEmail(Email)){
				Toast.makeText(this, "电子邮箱格式不正确", Toast.LENGTH_SHORT).show();
				return ;
			}
		}

		// Sex is required; with neither radio button checked the submit stops here.
		if (boy.isChecked()) {
			Sex = "男";
		} else if (girl.isChecked()) {
			Sex = "女";

		} else {
			ToastUtil.showToast("请选择性别");
			return;
		}


			// Batch, grade and degree go as their cached codes converted to strings, not as the
			// text shown in the form.
			getUpdateUserInfo(Name, GroupId, IdCard,"" + batchCode, Email, "" + GradeCode, Business, Sex, Nation,
					"" + degreeCode, Party, Birthday, Tel);

	}


	/**
	 * Posts every profile field as form parameters, adding the account from the User singleton.
	 * Reply type 401 shows the login-out dialog, type 1 toasts success and closes the screen, and
	 * any other type toasts the server message if there is one.
	 */
	public void getUpdateUserInfo(String Name, String GroupId, String IdCard, String BatchId,
			String Email, String Grade, String Business, String Sex,
			String Nation, String Degree, String Party, String Birthday,String Tel) {
		String url = "https://training-portal.example/api/mobile/UpdateUserInfo?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		Map<String, String> stringMap = new HashMap<>();
		stringMap.put("Account", User.getInstance().getUserAccount());
		stringMap.put("Name", Name);
		stringMap.put("GroupId", GroupId);
		stringMap.put("IdCard", IdCard);
		stringMap.put("BatchId",BatchId);
		stringMap.put("Email", Email);
		stringMap.put("Grade", Grade);
		stringMap.put("Business", Business);
		stringMap.put("Sex", Sex);
		stringMap.put("Nation", Nation);
		stringMap.put("Degree", Degree);
		stringMap.put("Party", Party);
		stringMap.put("Birthday", Birthday);
		stringMap.put("Tel", Tel);
		// Logs the phone number with a fixed suffix under a debug tag before sending.
		LogUtils.e("dddddddddd1122", Tel+"yyy");
		OkHttpUtil.Builder().build(ChangeUserInfoActivity.this)
				.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								LogUtils.e("getUpdateUserInfo", info.getRetDetail());
								HttpResult result = JsonUitl.stringToObject(info.getRetDetail(),HttpResult.class);
								// The result is mapped to HttpResult, so the type is compared as
								// an int here, unlike the string comparison in the loaders.
								if (401==result.getType()){
									DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
								}else {
									if (result.getType()==1){
										showToast("修改成功");
										finish();
									}else {
										if (result.getMessage()!=null){
											String message = result.getMessage();
											Toast.makeText(ChangeUserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
										}
									}
								}

							}
							@Override
							public void onFailure(HttpInfo info) throws IOException {
								LogUtils.e("getUpdateUserInfo", info.getRetDetail());
								// On failure the screen stays open and the transport's detail text
								// is shown as a toast.
								showToast(info.getRetDetail());
							}
						});
	}
	//fmt=@"yyyy-MM-dd HH:mm:ss"
	Date getDateWithDateString(String dateString) throws ParseException {

		// Expects a full timestamp: "1990-05-12 00:00:00" parses, while a date-only "1990-05-12"
		// throws ParseException.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = dateFormat.parse(dateString);
		return date;
	}

	/**
	 * Fetches the profile and copies it into the form and the cached codes; both callbacks stop
	 * the spinner.
	 */
	public void GetUserInfo() {
		String url = "https://training-portal.example/api/mobile/GetUserInfo?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		OkHttpUtil.Builder().build(ChangeUserInfoActivity.this)
				.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								// The delayed stop is posted before parsing, so the spinner is
								// hidden after 500 ms even if the parsing below throws.
								Handler handler = new Handler();
								//延迟结束刷新动画
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										swipeRefreshLayout.setRefreshing(false);
										swipeRefreshLayout.setEnabled(false);
									}
								}, 500);
								String result = info.getRetDetail();
								LogUtils.e("GetUserInfo", result);
								JSONObject jsonObject = new JSONObject(result);
								// optString turns a numeric Type into text, so both 401 and "401"
								// match this check.
								String type = jsonObject.optString("Type");
								if ("401".equals(type)){
									DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
								}else {
									// getJSONObject throws when "Data" is absent or not an object,
									// and none of the fields below are filled in that case.
									JSONObject object = jsonObject.getJSONObject("Data");
									 UserInfoBean userInfoBean  = JsonUitl.stringToObject(object.toString(),UserInfoBean.class);
									if (userInfoBean!=null){
										name_userinfo.setText(userInfoBean.getUsername());
										// The unit row is shown only when a group name exists;
										// otherwise it is made invisible but keeps its space.
										if (!TextUtils.isEmpty(userInfoBean.getGroupName())){
											GroupId_userinfo.setText(""+userInfoBean.getGroupName());
											groupname_Rlayout.setVisibility(View.VISIBLE);
										}else {
											groupname_Rlayout.setVisibility(View.INVISIBLE);
										}
										IdCard_userinfo.setText(userInfoBean.getIdCard());
										// Putting the cursor after the loaded text lets the user
										// append straight away.
										IdCard_userinfo.setSelection(IdCard_userinfo.length());
										Email_userinfo.setText(userInfoBean.getEmail());
										Email_userinfo.setSelection(Email_userinfo.length());
										Business_userinfo.setText(userInfoBean.getUserZW());
										Business_userinfo.setSelection(Business_userinfo.length());
										Nation_userinfo.setText(userInfoBean.getNation());
										Nation_userinfo.setSelection(Nation_userinfo.length());

										// An empty grade keeps GradeCode at -1; a non-numeric one
										// makes parseInt throw, leaving the later fields unfilled.
										if (!TextUtils.isEmpty(userInfoBean.getGrade())){
											GradeCode=Integer.parseInt(userInfoBean.getGrade());
										}
										if (TextUtils.isEmpty(userInfoBean.getGradeName())){
											Grade_userinfo.setText("选择");
										}else {
											Grade_userinfo.setText(userInfoBean.getGradeName());
										}

										batchCode=userInfoBean.getBatchId();
										if (TextUtils.isEmpty(userInfoBean.getBatchName())){
											major_userinfo.setText("选择");
										}else {
											major_userinfo.setText(userInfoBean.getBatchName());
										}


										if (!TextUtils.isEmpty(userInfoBean.getDegree())){
											degreeCode=Integer.parseInt(userInfoBean.getDegree());
										}
										if (TextUtils.isEmpty(userInfoBean.getDegreeName())){
											Degree_userinfo.setText("选择");
										}else {
											Degree_userinfo.setText(userInfoBean.getDegreeName());
										}

										Party_userinfo.setText(userInfoBean.getParty());
										Party_userinfo.setSelection(Party_userinfo.length());

										// The raw birthday is shown first, then replaced by its
										// date part if it parses as a timestamp: "1990-05-12
										// 00:00:00" becomes "1990-05-12", while an unparsable
										// value stays as sent.
										if (TextUtils.isEmpty(userInfoBean.getBirthday())){
											Birthday_userinfo.setText("选择");
										}else {
											Birthday_userinfo.setText(userInfoBean.getBirthday());
										}

										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

										if (!TextUtils.isEmpty(userInfoBean.getBirthday())){
											try {
												Date date = getDateWithDateString(userInfoBean.getBirthday());
												Birthday_userinfo.setText(sdf.format(date));
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}

										Tel_userinfo.setText(userInfoBean.getTel());
										Tel_userinfo.setSelection(Tel_userinfo.length());
										// A sex other than these two values leaves both buttons
										// unchecked, so the user must choose one before
										// submitting.
										if ("男".equals(userInfoBean.getSex())){
											boy.setChecked(true);
										}
										if ("女".equals(userInfoBean.getSex())){
											girl.setChecked(true);
										}
									}

								}

							}
							@Override
							public void onFailure(HttpInfo info) throws IOException {
								// On failure the spinner stops at once, with no delay.
								swipeRefreshLayout.setRefreshing(false);
								swipeRefreshLayout.setEnabled(false);
								showToast(info.getRetDetail());
							}
						});
	}

	@Override
	public void onClick(View view) {
		// Each picker row hides the keyboard before opening its bottom wheel so the wheel is not
		// covered.
		switch (view.getId()) {
		//所属批次
		case R.id.userinfo_majorlayout:
			hideSoftInput();
			PickerUtil.alertBottomWheelOption(ChangeUserInfoActivity.this, (ArrayList<String>)GetBatch_list, new PickerUtil.OnWheelViewClick() {
				@Override
				public void onClick(View view, int postion) {
					// The chosen position indexes both the name list and the bean list, which the
					// loaders keep aligned; the bean's id becomes the submitted code.
					major_userinfo.setText(GetBatch_list.get(postion));
					GetDegreeBean mmgetDegreeBean = BatchBeenlist.get(postion);
					batchCode= mmgetDegreeBean.getId();
					// A picked value is drawn in grey.
					major_userinfo.setTextColor(Color.parseColor("#666666"));
				}
			});
			break;
		//专业
		case R.id.userinfo_Gradelayout:
			hideSoftInput();
			PickerUtil.alertBottomWheelOption(ChangeUserInfoActivity.this, (ArrayList<String>)GetGrade_list, new PickerUtil.OnWheelViewClick() {
				@Override
				public void onClick(View view, int postion) {
					Grade_userinfo.setText(GetGrade_list.get(postion));
					GetDegreeBean mmgetDegreeBean = GradeBeenlist.get(postion);
					GradeCode= mmgetDegreeBean.getId();
					Grade_userinfo.setTextColor(Color.parseColor("#666666"));
				}
			});
			break;
		//学位
		case R.id.userinfo_degreelayout:
			hideSoftInput();
			PickerUtil.alertBottomWheelOption(ChangeUserInfoActivity.this, (ArrayList<String>) Degree_list, new PickerUtil.OnWheelViewClick() {
				@Override
				public void onClick(View view, int postion) {
					Degree_userinfo.setText(Degree_list.get(postion));
					GetDegreeBean mgetDegreeBean = DegreeBeenlist.get(postion);
					degreeCode =mgetDegreeBean.getId();
					Degree_userinfo.setTextColor(Color.parseColor("#666666"));
				}
			});
			break;
			//出生年月
		case R.id.userinfo_birthlayout:
			hideSoftInput();
			// The picker is seeded with the field's current text, which may be the placeholder,
			// and writes the picked date back in the "yyyy-MM-dd" format.
			PickerUtil.alertTimerPicker(ChangeUserInfoActivity.this,type,format, Birthday_userinfo.getText().toString(), new PickerUtil.TimerPickerCallBack() {
				@Override
				public void onTimeSelect(String date) {
					Birthday_userinfo.setText(date);
				}
			});
			break;
		//单位
		case R.id.groupname_Rlayout:
			// Request code 0 is the one onActivityResult checks for the unit choice.
			startActivityForResult(new Intent(this, GroupActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 0 updates the unit field; a cancelled pick leaves it
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == 0) {
			GroupId_userinfo.setText(data.getStringExtra("groupName"));
		}
	}

	private void hideSoftInput(){
		// Hides the keyboard from the window of the view that has focus, but only while the input
		// method is active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean active = imm.isActive();
		if (active){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	//学历
	public void GetDegreeList() {
		// Degree options arrive under Data.GroupInfoList; the same pruning keeps Degree_list and
		// DegreeBeenlist aligned.
		String url = "https://training-portal.example/api/mobile/GetDegreeList?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH","" + User.getInstance().getSign());
		OkHttpUtil.Builder().build(ChangeUserInfoActivity.this)
				.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								String result = info.getRetDetail();
								JSONObject jsonObject = new JSONObject(result);
								String type = jsonObject.optString("Type");
								if ("401".equals(type)){
									DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
								}else {
									JSONObject object = jsonObject.getJSONObject("Data");
									JSONArray jsonArray = object.getJSONArray("GroupInfoList");
									DegreeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
									for(int i=0;i<DegreeBeenlist.size();i++){
										GetDegreeBean mgetDegreeBean = DegreeBeenlist.get(i);
										String name = mgetDegreeBean.getName();
										if (!TextUtils.isEmpty(name)){
											Degree_list.add(name);
										} else {//没有名称的不能选，两个列表保持一致
											// Decrementing i after the removal re-checks the
											// element that slid into this slot: with beans [A, "",
											// B], the blank at 1 is removed, i returns to 1, and B
											// becomes index 1 next to its name at index 1.
											DegreeBeenlist.remove(i--);
										}
									}
								}
							}
							// On failure nothing is shown and the degree lists stay as they were.
							@Override
							public void onFailure(HttpInfo info) throws IOException {
							}
						});
	}

	//专业
	public void GetGradeList() {
		// Grade options use the same Data.GroupInfoList shape and the same pruning as the degree
		// loader.
		String url = "https://training-portal.example/api/mobile/GetGradeList?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		OkHttpUtil.Builder().build(ChangeUserInfoActivity.this)
				.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								String result = info.getRetDetail();
								LogUtils.e("getNodeVieo", result);
								JSONObject jsonObject = new JSONObject(result);
								String type = jsonObject.optString("Type");
								if ("401".equals(type)){
									DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
								}else {
									JSONObject object = jsonObject.getJSONObject("Data");
									JSONArray jsonArray = object.getJSONArray("GroupInfoList");
									GradeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
									for (int i = 0; i < GradeBeenlist.size(); i++) {
										GetDegreeBean mgetDegreeBean = GradeBeenlist.get(i);
										String name = mgetDegreeBean.getName();

										if (!TextUtils.isEmpty(name)) {
											GetGrade_list.add(name);
										} else {//没有名称的不能选，两个列表保持一致
											// Same index step as in the degree loader, so
											// GetGrade_list and GradeBeenlist keep equal length
											// and order.
											GradeBeenlist.remove(i--);
										}
									}
								}
							}
							@Override
							public void onFailure(HttpInfo info) throws IOException {
							}
						});
	}
	//批次
	public void GetBatchIdList() {
		// Unlike the other two loaders, batch options arrive as an array directly under "Data".
		String url = "https://training-portal.example/api/mobile/GetBatchList?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		OkHttpUtil.Builder().build(ChangeUserInfoActivity.this)
				.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								String result = info.getRetDetail();
								LogUtils.e("getNodeVieo", result);
								JSONObject jsonObject = new JSONObject(result);
								String type = jsonObject.optString("Type");
								if ("401".equals(type)){
									DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
								}else {
									JSONArray jsonArray = jsonObject.getJSONArray("Data");
									BatchBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
									for (int i = 0; i < BatchBeenlist.size(); i++) {
										GetDegreeBean mgetDegreeBean = BatchBeenlist.get(i);
										String name = mgetDegreeBean.getName();

										if (!TextUtils.isEmpty(name)) {
											GetBatch_list.add(name);
										} else {//没有名称的不能选，两个列表保持一致
											// Removing nameless batches keeps each picker position
											// mapped to the bean whose id becomes batchCode.
											BatchBeenlist.remove(i--);
										}
									}
								}
							}
							@Override
							public void onFailure(HttpInfo info) throws IOException {
							}
						});
	}

}
