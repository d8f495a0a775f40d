/*
 * Sends free-text feedback as operation 0021. initViews prepares a progress dialog and wires the
 * submit button and a SuggestionWatcher; onClick starts a SuggestionSubmitTask thread for
 * non-empty text, and parseFeedbackResponse judges the reply, storing any server failure text in
 * errorMessage.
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
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xor.HexXorCipher;

public class SuggestionActivity extends Activity implements
		View.OnClickListener {

	private EditText suggestionInput;

	Button submitButton;

	ProgressDialog progressDialog;
	
	/**
	 * Set only from a rejected reply's ResultMsg; parseFeedbackResponse leaves it unchanged on an
	 * exception, so it may be empty or still hold an older message.
	 */
	String errorMessage = "";
	
	String feedbackResponse = "";

	private void initViews() {

		// show displays the dialog and dismiss hides it at once; this creates the dialog object
		// that onClick later shows again.
		progressDialog = ProgressDialog.show(SuggestionActivity.this, "",
				"正在加载,请稍候...", true, true);
		progressDialog.dismiss();

		suggestionInput = (EditText) findViewById(R.id.et_suggestion);
		
		submitButton = (Button)findViewById(R.id.bt_suggestion);

		submitButton.setOnClickListener(this);
		
		suggestionInput.addTextChangedListener(new SuggestionWatcher(
				SuggestionActivity.this));
	}

	/**
	 * Initialized in the constructor, before onCreate, so it exists before any submit thread can
	 * start.
	 */
	Handler handler = new SuggestionHandler(SuggestionActivity.this);

	/**
	 * Puts the message in the Msg parameter of an 0021 request, with the same encrypted user id,
	 * encrypted yyyyMMdd date and request-id signature as the other requests.
	 */
	public String buildFeedbackRequest(String message) {

		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUserId(new Encryptor().encrypt(AppConfig.userId,
				AppConfig.userIdKey));
		String requestId = new RequestIdGenerator().generateRequestId("0021");
		requestBuilder.setCharacter(requestId);
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd");
		String date = simpledate.format(new Date());
		requestBuilder.setDate(new Encryptor().encrypt(date,
				AppConfig.messageKey));
		List<String> paramsList = new ArrayList<String>();
		paramsList.add("WSOPCode");
		paramsList.add("0021");
		paramsList.add("ReqParam");
		paramsList.add("0000");
		paramsList.add("Msg");
		paramsList.add(message);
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
		this.setContentView(R.layout.suggestion);
		initViews();
	}

	/**
	 * Returns true only for WSOPCode 0021 with OPResult 00. The catch here only prints the trace,
	 * so a malformed reply, a missing UserID or a missing ResParam returns false with errorMessage
	 * untouched. The outer UserID and the decrypted payload are printed to standard output.
	 */
	protected boolean parseFeedbackResponse(String text) {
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

			Element userId = root.getChild("UserID");
			System.out.println(userId.getValue());
			Element resMessage = root.getChild("ResMessage");

			String messageDecrypted = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			System.out.println(messageDecrypted);
			// An empty decryption returns false without setting errorMessage.
			if (!"".equals(messageDecrypted)) {

				// The decrypted sibling elements get one ResMessage root so they parse as a single
				// document.
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ messageDecrypted + "</ResMessage>";
				Reader subReader = new StringReader(resMessageXml);
				InputSource subSource = new InputSource(subReader);
				Document subDoc = builder.build(subSource);
				Element subRoot = subDoc.getRootElement();
				Element wsopCode = subRoot.getChild("WSOPCode");
				Element resParam = subRoot.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				if (wsopCode.getValue().equals("0021")
						&& opResult.getValue().equals("00")) {
					flag = true;
				}else{
					errorMessage = resParam.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		String suggestion = suggestionInput.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected with a toast instead of being sent.
		if(suggestion.length()>0){
			progressDialog.show();
			
			new Thread(new SuggestionSubmitTask(SuggestionActivity.this,suggestion)).start();
		}else{
			Toast.makeText(getApplicationContext(), "请提出您的意见!!", Toast.LENGTH_SHORT).show();
		}

	}

}
