/*
 * Drives a screen where a user spends points on a phone or other top-up: it validates the target
 * number and the chosen amount, shows a confirmation dialog, and builds and parses three XML
 * exchanges (SMS captcha 0014, recharge 0015, address lookup 0034). Each request wraps an
 * operation code and name/value parameters with an encrypted user ID, an encrypted date and an
 * XOR-of-MD5 signature. Network work runs on background threads started from click handlers. The
 * parse methods fill shared fields (errorMessage, sendSmsTime, defaultAddress, typeName) and
 * report success as a boolean, presumably for the handler built with this activity to read.
 */
package com.solrotor.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import com.solrotor.xor.HexXorCipher;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IntergralRechargeActivity extends Activity implements
		OnClickListener {
	private String exchangeRatioText;//积分兑换比率	
	private String integralRechargeText;//积分充值
	EditText captchaEdit, numberEdit;//验证码、充值手机号码
	TextView addressView;
	Button captchaButton, rechargeButton;//获取验证码、充值
	RadioButton phoneRadio,eRadio;//充值类型
	private AlertDialog confirmDialog;

	String rechargeResponse="",smsResponse="";//充值、发送验证码的返回报文
	String addressResponse="";
	/**
	 * Set only on a failed reply that carries a ResultMsg; a successful parse never clears it, so
	 * an earlier message can remain.
	 */
	String errorMessage="";
	/**
	 * Parsed from the "exchangeRatio" intent extra and used as the divisor when turning a money
	 * amount into points in onClick.
	 */
	float exchangeRatio;
	int integralRecharge;
	/**
	 * Filled from the SendSmsTime element of a successful 0014 reply; left unchanged on failure.
	 */
	int sendSmsTime=0;//发送短信验证码时间
	Spinner moneySpinner;
	ArrayAdapter<String> spinnerAdapter;
	/**
	 * timeEnabled gates the captcha button: while false, clicks on it do nothing.
	 */
	boolean timeEnabled = true,phoneChecked = true,eChecked = false;
	/**
	 * The default "0" has length 1, so onClick rejects a recharge until a value of two or more
	 * characters is stored here.
	 */
	String rechargeMoney = "0";
	/**
	 * Sent unchanged as the RechargeType parameter of the 0015 request.
	 */
	String rechargeType = "00";
	/**
	 * defaultAddress and typeName keep these defaults unless parseAddressResponse gets a 0034
	 * reply with OPResult "00".
	 */
	String defaultAddress = "手机号码";
	String typeName="未知";
	ProgressDialog progressDialog;
	String[] moneyOptions = {"100元","50元","30元","20元","10元"};
	String[] smallMoneyOptions = {"100元","50元"};
	Handler handler = new RechargeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.integralrecharge);
		// Shown and at once dismissed so the dialog instance exists; later code calls
		// progressDialog.show() on this same object.
		progressDialog = ProgressDialog.show(IntergralRechargeActivity.this, "", "正在加载,请稍候...", true, false);
		progressDialog.dismiss();
		initViews();
	}
	/**
	 * 初始化
	 */
	private void initViews() {
		Intent intent = getIntent();
		exchangeRatioText = intent.getStringExtra("exchangeRatio");
		// Both extras must be present and numeric: a missing extra or bad text makes the parse
		// throw and onCreate fails.
		exchangeRatio = Float.parseFloat(exchangeRatioText);
		integralRechargeText = intent.getStringExtra("integralRecharge");
		integralRecharge = Integer.parseInt(integralRechargeText);
		addressView = (TextView)findViewById(R.id.tv_intergralcharge_address);
		numberEdit = (EditText)findViewById(R.id.et_integralrecharge_number);
		numberEdit.addTextChangedListener(new PhoneTextWatcher(this));
		rechargeButton = (Button)findViewById(R.id.bt_integralrecharge);
		rechargeButton.setOnClickListener(this);
		captchaEdit = (EditText)findViewById(R.id.et_integralrecharge_captcha);
		captchaEdit.addTextChangedListener(new CaptchaTextWatcher(this));
		captchaButton = (Button)findViewById(R.id.bt_integralrecharge_time);
		captchaButton.setOnClickListener(this);	
		phoneRadio = (RadioButton)findViewById(R.id.rb_integral_phone);
		eRadio = (RadioButton)findViewById(R.id.rb_integral_E);
		((RadioGroup)findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RechargeTypeChangeListener(this));
		
		moneySpinner = (Spinner)findViewById(R.id.Spinner);
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner starts with only this prompt entry; amounts are not added here.
		spinnerAdapter.add("请选择充值金额");
		moneySpinner.setAdapter(spinnerAdapter);
		moneySpinner.setOnItemSelectedListener(new AmountSelectListener(this));
		moneySpinner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 开始获取短信验证码
	 */
	final void startCaptchaRequest() {
		// CountdownRunnable runs on its own thread, keeping its work off the UI thread.
		Thread thread = new Thread(new CountdownRunnable(IntergralRechargeActivity.this));
		thread.start();
	}

	/**
	 * 构建短信请求xml
	 * 
	 * @return
	 */
	public String buildSendSmsRequest() {
		RequestBuilder builder = new RequestBuilder();
		// The user ID is encrypted with userIdKey, while the date below uses messageKey; the
		// server side must use the same pairing.
		builder.setUserId(new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey));
		// The generated ID is used twice, as the Character field and as input to the signature, so
		// both stay tied to this one request.
		String requestId = new RequestIdGenerator().generateRequestId("0014");
		builder.setCharacter(requestId);
		// Today's date in the device's default time zone, as eight digits, for example 20240131,
		// encrypted before it is sent.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		builder.setDate(new Encryptor().encrypt(sdf.format(new Date()),
				AppConfig.messageKey));

		// The list alternates name and value: WSOPCode 0014, then ReqParam 0000, so order matters.
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0014");
		params.add("ReqParam");
		params.add("0000");
		builder.setParams(params);
		// Signature is the XOR, through HexXorCipher, of the MD5 hex of the request ID and the MD5
		// hex of messageKey.
		builder.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));

		return builder.toXml();

	}
	
	/**
	 * 构建充值请求xml
	 * 
	 * @return
	 */
	public String buildRechargeRequest(String captcha) {
		RequestBuilder builder = new RequestBuilder();
		builder.setUserId(new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey));
		String requestId = new RequestIdGenerator().generateRequestId("0015");
		builder.setCharacter(requestId);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		builder.setDate(new Encryptor().encrypt(sdf.format(new Date()),
				AppConfig.messageKey));

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0015");
		params.add("ReqParam");
		params.add("0000");
		//充值号码
		params.add("TargetPN");
		// The number is read from the field when the request is built, so it reflects any edit
		// made after the confirmation dialog.
		params.add(numberEdit.getText().toString().trim());
		//充值类型
		params.add("RechargeType");
		params.add(rechargeType);
		//充值金额
		params.add("RechargeMoney");
		// rechargeMoney is sent as stored, without the unit suffix shown in the spinner.
		params.add(rechargeMoney);
		//验证码
		params.add("Captcha");
		params.add(captcha);		
		builder.setParams(params);
		builder.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));

		return builder.toXml();
	}
	
	/**
	 * 解析积分充值返回
	 * 
	 * @param xml
	 * @return
	 */
	protected boolean parseRechargeResponse(String xml) {
		boolean success = false;
		// Two-stage parse: the outer document's ResMessage text is decrypted, wrapped in a
		// ResMessage root and parsed again before any result is read.
		SAXBuilder sxb = new SAXBuilder();
		StringReader read = new StringReader(xml);
		InputSource source = new InputSource(read);
		try {
			Document doc = sxb.build(source);
			Element root = doc.getRootElement();

			Element resMessage = root.getChild("ResMessage");

			// If ResMessage is absent, getValue throws; the catch below turns that into a false
			// return.
			String resMessageValue = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			// An empty decrypted body returns false without touching errorMessage.
			if (!"".equals(resMessageValue)) {
				// 解析ResMessage
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ resMessageValue + "</ResMessage>";
				read = new StringReader(resMessageXml);
				source = new InputSource(read);
				doc = sxb.build(source);
				root = doc.getRootElement();

				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");

				Element opResult = resParam.getChild("OPResult");
				Element resultMsg = resParam.getChild("ResultMsg");
				// 如果终端输入错误将在这里返回
				if (wsopCode.getValue().equals("0015")
						&& opResult.getValue().equals("00")) {
					success = true;
				} else {
					errorMessage = resultMsg.getValue().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * 解析短信请求返回
	 * 
	 * @param xml
	 * @return
	 */
	protected boolean parseSmsResponse(String xml) {
		boolean success = false;
		SAXBuilder sxb = new SAXBuilder();
		StringReader read = new StringReader(xml);
		InputSource source = new InputSource(read);
		try {
			Document doc = sxb.build(source);
			Element root = doc.getRootElement();

			Element resMessage = root.getChild("ResMessage");

			String resMessageValue = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			if (!"".equals(resMessageValue)) {
				// 解析ResMessage
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ resMessageValue + "</ResMessage>";
				read = new StringReader(resMessageXml);
				source = new InputSource(read);
				doc = sxb.build(source);
				root = doc.getRootElement();

				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");

				Element opResult = resParam.getChild("OPResult");
				Element resultMsg = resParam.getChild("ResultMsg");
				// 如果终端输入错误将在这里返回
				if (wsopCode.getValue().equals("0014")
						&& opResult.getValue().equals("00")) {
					Element send = resParam.getChild("SendSmsTime");
					// If SendSmsTime is missing or not an integer, the exception is caught and the
					// method returns false, leaving sendSmsTime unchanged.
					sendSmsTime = Integer.parseInt(send.getValue().trim());
					success = true;
				} else {
					errorMessage = resultMsg.getValue().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * 构建获取充值地址请求xml
	 * 
	 * @return
	 */
	public String buildAddressRequest(String phoneNumber) {
		RequestBuilder builder = new RequestBuilder();
		builder.setUserId(new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey));
		String requestId = new RequestIdGenerator().generateRequestId("0034");
		builder.setCharacter(requestId);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		builder.setDate(new Encryptor().encrypt(sdf.format(new Date()),
				AppConfig.messageKey));

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0034");
		params.add("ReqParam");
		params.add("0000");
		params.add("PhoneNumber");
		params.add(phoneNumber);
		
		builder.setParams(params);
		builder.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));

		return builder.toXml();
	}
	
	
	/**
	 * 解析充值地址返回
	 * 
	 * @param xml
	 * @return
	 */
	protected boolean parseAddressResponse(String xml) {
		boolean success = false;
		SAXBuilder sxb = new SAXBuilder();
		StringReader read = new StringReader(xml);
		InputSource source = new InputSource(read);
		try {
			Document doc = sxb.build(source);
			Element root = doc.getRootElement();

			Element resMessage = root.getChild("ResMessage");

			String resMessageValue = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			if (!"".equals(resMessageValue)) {
				// 解析ResMessage
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ resMessageValue + "</ResMessage>";
				read = new StringReader(resMessageXml);
				source = new InputSource(read);
				doc = sxb.build(source);
				root = doc.getRootElement();

				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");

				Element opResult = resParam.getChild("OPResult");

				// 如果终端输入错误将在这里返回
				if (wsopCode.getValue().equals("0034")
						&& opResult.getValue().equals("00")) {
					// Address and TypeName are read only on success; ResultMsg is looked up only
					// in the failure branch.
					defaultAddress = resParam.getChild("Address").getValue().trim();
					typeName = resParam.getChild("TypeName").getValue().trim();
					success = true;
				} else {
					Element resultMsg = resParam.getChild("ResultMsg");
					errorMessage = resultMsg.getValue().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	/**
	 * 点击事件处理器
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before either button is handled.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		switch(v.getId()){
		case R.id.bt_integralrecharge_time:
			// While timeEnabled is false a click starts no request and shows no dialog.
			if(timeEnabled)
			{
				// The dialog is shown here on the UI thread; RechargeSendSmsLoader runs on the new
				// thread.
				progressDialog.show();
				Thread thread = new Thread(new RechargeSendSmsLoader(
						IntergralRechargeActivity.this));
				thread.start();
			}
			break;
		case R.id.bt_integralrecharge:
			//确认充值信息
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			String phone = numberEdit.getText().toString().trim();
			// Only the length is checked, for 11 characters; the content is not.
			if(phone.length()==11)
			{
				if(rechargeMoney.trim().length()>=2)
				{
						RechargeConfirmListener confirmListener = new RechargeConfirmListener(IntergralRechargeActivity.this);
						// Points = ceil(money / ratio) using float division; for example "50" with
						// ratio 0.03 gives 1666.67, shown as 1667.
						int integralValue = (int)Math.ceil(Integer.parseInt(rechargeMoney)/exchangeRatio);
						// One listener handles both buttons and a separate listener handles
						// cancel; the dialog is kept in confirmDialog.
						confirmDialog = new AlertDialog.Builder(IntergralRechargeActivity.this)
							.setTitle("请核对充值信息")
							.setMessage("被充值手机:  "+numberEdit.getText().toString().trim()+
									"\r\n充值金额:  "+rechargeMoney+
									 "\r\n消费的积分:"+integralValue)
							.setCancelable(true)
							.setPositiveButton("确定", confirmListener)
							.setOnCancelListener(new RechargeCancelListener(IntergralRechargeActivity.this))
							.setNegativeButton("取消", confirmListener)
							.show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
