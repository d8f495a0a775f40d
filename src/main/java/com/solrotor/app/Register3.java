/*
 * Collects a password twice for the account named by the PhoneNumber and Captcha extras. When both
 * entries pass the character check, are non-empty and match, onClick starts a Register3SubmitTask
 * thread, and the submitting flag stops later taps from starting another. buildRegisterRequest
 * produces the encrypted, signed operation 0005 request XML, and parseRegisterResponse judges the
 * reply, leaving any failure text in errorMessage.
 */
package com.solrotor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.CharsetValidator;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xor.HexXorCipher;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Register3 extends Activity implements OnClickListener {
	
	/**
	 * Both are filled from the launching intent's extras in initViews.
	 */
	String phoneNumber = "";
	String captcha = "";
	private EditText passwordField;
	EditText confirmPasswordField;
	Button registerButton;
	String registerResponse = "";
	/**
	 * Set by parseRegisterResponse to the server's trimmed ResultMsg or to
	 * AppConfig.networkErrorMessage; a later success does not clear it.
	 */
	String errorMessage = "";
	/**
	 * Once true, onClick skips validation and starts no further submit thread.
	 */
	boolean submitting = false;
	
	Handler handler = new Register3Handler(Register3.this);
	/**
	 * Must run after setContentView, since the lookups search the inflated layout; getExtras()
	 * returns null when the intent has no extras, and the getString calls then throw
	 * NullPointerException.
	 */
	private void initViews() {
				passwordField = (EditText) findViewById(R.id.et_regist3_1);

				confirmPasswordField = (EditText) findViewById(R.id.et_regist3_2);

				registerButton = (Button) findViewById(R.id.bt_regist3);
				registerButton.setOnClickListener(this);
				Intent intent = getIntent();
				phoneNumber = intent.getExtras().getString("PhoneNumber");
				captcha = intent.getExtras().getString("Captcha");
				confirmPasswordField.addTextChangedListener(new Register3Watcher(
						Register3.this));
		
	}

	/**
	 * Builds the 0005 envelope: user id encrypted with userIdKey, the local date as yyyyMMdd
	 * encrypted with messageKey, and a request id generated for 0005 as the character field.
	 * Parameters are a flat list where each name is followed by its value. The signature combines
	 * the MD5 hex of that same requestId with the MD5 hex of messageKey through HexXorCipher, so
	 * both uses must read the one variable.
	 */
	public String buildRegisterRequest(String number, String captcha,
			String password) {
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUserId(new Encryptor().encrypt(AppConfig.userId,
				AppConfig.userIdKey));
		String requestId = new RequestIdGenerator().generateRequestId("0005");
		requestBuilder.setCharacter(requestId);
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd");
		String date = simpledate.format(new Date());
		requestBuilder.setDate(new Encryptor().encrypt(date, AppConfig.messageKey));
		List<String> paramsList = new ArrayList<String>();
		paramsList.add("WSOPCode");
		paramsList.add("0005");
		paramsList.add("ReqParam");
		paramsList.add("0000");
		paramsList.add("PhoneNumber");
		paramsList.add(number);
		paramsList.add("Captcha");
		paramsList.add(captcha);
		paramsList.add("Password");
		paramsList.add(password);
		requestBuilder.setParams(paramsList);
		requestBuilder.setSignature(new HexXorCipher().xor(new Md5Hasher()
				.md5Hex(requestId), new Md5Hasher()
				.md5Hex(AppConfig.messageKey)));
		return requestBuilder.toXml();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register3);
		initViews();
	}

	/**
	 * Returns true only when the decrypted inner message has WSOPCode 0005 and OPResult 00. An
	 * empty decryption returns false and leaves errorMessage unchanged; a rejected reply stores
	 * its trimmed ResultMsg. Any exception, such as a NullPointerException from a missing element
	 * or bad XML, sets AppConfig.networkErrorMessage.
	 */
	protected boolean parseRegisterResponse(String text) {
		SAXBuilder builder = new SAXBuilder();
		// external entities resolve to nothing
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Reader reader = new StringReader(text);
		InputSource source = new InputSource(reader);
		boolean flag = false;
		try {
			Document doc = builder.build(source);
			Element root = doc.getRootElement();
			Element resMessage = root.getChild("ResMessage");

			String messageDecrypted = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			if (!"".equals(messageDecrypted)) {

				// The decrypted text holds WSOPCode and ResParam as siblings, so it is wrapped in
				// a single ResMessage root to form one well-formed document; e.g.
				// <WSOPCode>0005</WSOPCode><ResParam><OPResult>00</OPResult></ResParam> yields
				// true.
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ messageDecrypted + "</ResMessage>";
				Reader subReader = new StringReader(resMessageXml);
				InputSource subSource = new InputSource(subReader);
				Document subDoc = builder.build(subSource);
				Element subRoot = subDoc.getRootElement();
				Element wsopCode = subRoot.getChild("WSOPCode");
				Element resParam = subRoot.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				if (wsopCode.getValue().equals("0005")
						&& opResult.getValue().equals("00")) {
					flag = true;
				} else {
					errorMessage = resParam.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			errorMessage = AppConfig.networkErrorMessage;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if(!this.submitting){	
	        String password = passwordField.getText().toString().trim();
	        String reinputPassword = confirmPasswordField.getText().toString().trim();
	        
	        // trim() only clears the ends; replaceAll also removes inner spaces, so "ab cd"
	        // becomes "abcd" in both fields before the check and the comparison.
	        password = password.replaceAll(" ", "");
	        reinputPassword = reinputPassword.replaceAll(" ", "");
	        if(CharsetValidator.isValid(password)){
		        if (!password.isEmpty()
		                && !reinputPassword.isEmpty()) {
		            if (!password.equals(reinputPassword)) {
		                Toast.makeText(getApplicationContext(), "两次密码不一致",
		                        Toast.LENGTH_SHORT).show();
		            } else {
		                // Set before the thread starts so a tap arriving during the submit is
		                // ignored.
		                this.submitting = true;
		                new Thread(new Register3SubmitTask(Register3.this)).start();
		            }
		        } else {
		            Toast.makeText(getApplicationContext(), "请输入密码",
		                    Toast.LENGTH_SHORT).show();
		        }
	        }else{
				Toast.makeText(getApplicationContext(), "密码包含非法字符", Toast.LENGTH_SHORT).show();
			}
	    }
    
		// Runs on every click, including ignored or rejected ones, and closes the soft keyboard
		// for the clicked view's window.
		InputMethodManager imm = (InputMethodManager) 
		getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),0);

	}
}
