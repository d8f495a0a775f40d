/*
 * Handles a scanned barcode in two network steps. initViews takes the barcode from the result
 * extra, shows a progress dialog and starts a ScanResultLoadTask thread; buildQueryRequest and
 * parseQueryResponse cover operation 0008, which fills the bill fields of this activity. Tapping
 * the button with a non-empty password starts a ScanResultPayTask thread; buildPayRequest and
 * parsePayResponse cover operation 0009, which fills the CapchaInfo in info. Both parsers report
 * failure through errorMessage.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.fc.model.CapchaInfo;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xor.HexXorCipher;

public class ScanResultActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Trimmed scan text from the result extra, set once in initViews.
	 */
	String barcode;

	ProgressDialog progressDialog;

	TextView billCodeTextView;

	TextView billNumberTextView;

	TextView billUnitTextView;

	TextView purchaseTimeTextView;

	TextView scanMessageTextView;

	/**
	 * Read from the element named FirsScanTime; every element lookup must match the reply's names
	 * exactly, as with PurchasTime below.
	 */
	private String firstScanTime;

	/**
	 * billCode through scanMessage stay null until parseQueryResponse reaches them, and each holds
	 * the trimmed text of the matching ResParam child.
	 */
	String billCode;

	String billNumber;

	String purchaseTime;

	String billUnit;

	String scanMessage;

	private EditText passwordEdit;

	private Button button;

	String queryResponse = "";

	String payResponse = "";
	
	/**
	 * Shared by both parsers: a rejected reply stores its ResultMsg and any exception stores
	 * AppConfig.networkErrorMessage; a later failure overwrites an earlier one and a success
	 * leaves it as it was.
	 */
	String errorMessage = "";

	/**
	 * Starts the load at once, while onCreate is still running; getStringExtra("result") must be
	 * non-null or trim() throws.
	 */
	private void initViews() {
		barcode = this.getIntent().getStringExtra("result").trim();

		billCodeTextView = (TextView) findViewById(R.id.tv_scan_verify_result_issue);

		billNumberTextView = (TextView) findViewById(R.id.tv_scan_verify_result_number);

		billUnitTextView = (TextView) findViewById(R.id.tv_scan_verify_result_unit);

		purchaseTimeTextView = (TextView) findViewById(R.id.tv_scan_verify_result_time);

		scanMessageTextView = (TextView) findViewById(R.id.tv_scan_verify_result_details);

		passwordEdit = (EditText) findViewById(R.id.et_scan_verify_result_password);

		button = (Button) findViewById(R.id.bt_scan_verify_result);

		button.setOnClickListener(this);

		// The fourth and fifth arguments make the dialog indeterminate and cancelable, so the user
		// can close it with back while the load runs.
		progressDialog = ProgressDialog.show(ScanResultActivity.this, "",
				"正在加载,请稍候...", true, true);
		progressDialog.show();
		new Thread(new ScanResultLoadTask(ScanResultActivity.this)).start();
	}

	/**
	 * Field initializers run in the constructor, before onCreate, so handler and info exist before
	 * initViews starts the load thread.
	 */
	Handler handler = new ScanResultHandler(ScanResultActivity.this);

	/**
	 * One CapchaInfo per activity; each parsePayResponse call writes into it in place.
	 */
	CapchaInfo info = new CapchaInfo();

	/**
	 * Same envelope as the other requests with op code 0008 and a single Barcode parameter:
	 * encrypted user id and date, and a signature built from this request's id.
	 */
	public String buildQueryRequest(String barcode) {

		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUserId(new Encryptor().encrypt(AppConfig.userId,
				AppConfig.userIdKey));
		// The request id is generated for this op code and reused in the signature below, so both
		// must come from the same variable.
		String requestId = new RequestIdGenerator().generateRequestId("0008");
		requestBuilder.setCharacter(requestId);
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd");
		String date = simpledate.format(new Date());
		requestBuilder.setDate(new Encryptor().encrypt(date,
				AppConfig.messageKey));
		List<String> paramsList = new ArrayList<String>();
		paramsList.add("WSOPCode");
		paramsList.add("0008");
		paramsList.add("ReqParam");
		paramsList.add("0000");
		paramsList.add("Barcode");
		paramsList.add(barcode);
		requestBuilder.setParams(paramsList);
		requestBuilder.setSignature(new HexXorCipher().xor(new Md5Hasher()
				.md5Hex(requestId), new Md5Hasher()
				.md5Hex(AppConfig.messageKey)));
		return requestBuilder.toXml();
	}

	/**
	 * Op code 0009 with Barcode and BillPassword parameters; this method hands the password to
	 * RequestBuilder unchanged, and the envelope is built as in buildQueryRequest.
	 */
	public String buildPayRequest(String barcode, String password) {
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUserId(new Encryptor().encrypt(AppConfig.userId,
				AppConfig.userIdKey));
		String requestId = new RequestIdGenerator().generateRequestId("0009");
		requestBuilder.setCharacter(requestId);
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd");
		String date = simpledate.format(new Date());
		requestBuilder.setDate(new Encryptor().encrypt(date,
				AppConfig.messageKey));
		List<String> paramsList = new ArrayList<String>();
		paramsList.add("WSOPCode");
		paramsList.add("0009");
		paramsList.add("ReqParam");
		paramsList.add("0000");
		paramsList.add("Barcode");
		paramsList.add(barcode);
		paramsList.add("BillPassword");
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
		// Must come before setContentView, where the window feature is fixed.
		this.setContentView(R.layout.scan_verify_result);
		initViews();
	}

	/**
	 * Returns true only when the decrypted inner message has WSOPCode 0008 and OPResult 00 and
	 * every bill element is present. A missing child makes getText throw, the catch sets
	 * networkErrorMessage, and fields assigned before it keep their new values; e.g. with
	 * PurchasTime absent, billCode and billNumber are updated but the result is false.
	 */
	protected boolean parseQueryResponse(String text) {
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
			// An empty decryption returns false and leaves errorMessage as it was.
			if (!"".equals(messageDecrypted)) {
				
				// Wraps the decrypted sibling elements in one ResMessage root so they parse as a
				// single document.
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ messageDecrypted + "</ResMessage>";
				Reader subReader = new StringReader(resMessageXml);
				InputSource subSource = new InputSource(subReader);
				Document subDoc = builder.build(subSource);
				Element subRoot = subDoc.getRootElement();
				Element wsopCode = subRoot.getChild("WSOPCode");
				Element resParam = subRoot.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				
				if (wsopCode.getValue().equals("0008")
						&& opResult.getValue().equals("00")) {
					Element billCode = resParam
							.getChild("BillCode");
					this.billCode = billCode.getText().toString().trim();
					Element billNumber = resParam
							.getChild("BillNumber");
					this.billNumber = billNumber.getText().toString().trim();
					Element purchaseTime = resParam
							.getChild("PurchasTime");
					this.purchaseTime = purchaseTime.getText().toString()
							.trim();
					Element billUnit = resParam
							.getChild("BillUnit");
					this.billUnit = billUnit.getText().toString().trim();
					Element firstScanTime = resParam
							.getChild("FirsScanTime");
					this.firstScanTime = firstScanTime.getText().toString()
							.trim();
					Element scanMessage = resParam
							.getChild("ScanMsg");
					this.scanMessage = scanMessage.getText().toString().trim();
					flag = true;
				} else {
					this.errorMessage= resParam.getChild("ResultMsg").getValue().trim();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			errorMessage = AppConfig.networkErrorMessage;
		}
		return flag;
	}

	/**
	 * Works like parseQueryResponse but for 0009, writes into info instead of fields, and also
	 * needs ScanTime and IntergralInfo. It prints the outer UserID and the decrypted payload to
	 * standard output.
	 */
	protected boolean parsePayResponse(String text) {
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

			// A missing UserID makes getValue throw, so unlike parseQueryResponse this parser
			// fails with networkErrorMessage when the outer reply lacks that element.
			Element userId = root.getChild("UserID");
			System.out.println(userId.getValue());
			Element resMessage = root.getChild("ResMessage");

			String messageDecrypted = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			System.out.println(messageDecrypted);
			
			if (!"".equals(messageDecrypted)) {
				
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ messageDecrypted + "</ResMessage>";
				Reader subReader = new StringReader(resMessageXml);
				InputSource subSource = new InputSource(subReader);
				Document subDoc = builder.build(subSource);
				Element subRoot = subDoc.getRootElement();
				Element wsopCode = subRoot.getChild("WSOPCode");
				Element resParam = subRoot.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				if (wsopCode.getValue().equals("0009")
						&& opResult.getValue().equals("00")) {
					// A failure part-way leaves info partly updated: setters called before a
					// missing element keep their values.
					Element billCode = resParam
							.getChild("BillCode");
					info.setBillCode(billCode.getText().toString().trim());
					Element billNumber = resParam
							.getChild("BillNumber");
					info.setBillNumber(billNumber.getText().toString().trim());
					Element purchaseTime = resParam
							.getChild("PurchasTime");
					info.setPurchaseTime(purchaseTime.getText().toString()
							.trim());
					Element billUnit = resParam
							.getChild("BillUnit");
					info.setBillUnit(billUnit.getText().toString().trim());
					Element scanTime = resParam.getChild("ScanTime");
					info.setScanTime(scanTime.getText().toString()
							.trim());
					Element scanMsg = resParam
							.getChild("ScanMsg");
					info.setScanMessage(scanMsg.getText().toString().trim());
					Element intergralInfo = resParam
							.getChild("IntergralInfo");
					info.setIntegralInfo(intergralInfo.getText().toString().trim());
					flag = true;
				} else {
					this.errorMessage= resParam.getChild("ResultMsg").getValue().trim();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			errorMessage = AppConfig.networkErrorMessage;
		}
		return flag;
	}

	/**
	 * Only a trimmed non-empty password starts a pay thread, and each such tap starts its own
	 * ScanResultPayTask; the dialog created in initViews is shown again even if it was canceled
	 * earlier.
	 */
	@Override
	public void onClick(View v) {
		String password = passwordEdit.getText().toString().trim();
		if(password.length()>0){
			progressDialog.show();
			
			new Thread(new ScanResultPayTask(ScanResultActivity.this,password)).start();
		}else{
			Toast.makeText(getApplicationContext(), "请输入正确的验证码!", Toast.LENGTH_SHORT).show();
		}

	}
}
