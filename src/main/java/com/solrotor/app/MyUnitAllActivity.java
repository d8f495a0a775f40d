/*
 * Lists, adds and deletes the user's payment units through three operations that share the signed
 * envelope from buildUnitRequest. Network calls run on new threads that post to handler; the parse
 * methods then vet each decrypted reply through parseResParam, which leaves the text to show in
 * errorMessage whenever it returns null. Row gestures index units by position, so the list on
 * screen must follow the order of units.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

/**
 * 付款单位: 列表, 添加, 删除; 点击一行显示该单位的二维码
 */
public class MyUnitAllActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ListView listView;
	EditText addInput;
	private Button addButton;
	ProgressDialog progressDialog;

	// 输入框已显示, 再按添加按钮即提交
	boolean adding = false;
	/**
	 * Mirrors units.size() after a successful parseList and is 0 after a failed one.
	 */
	int unitCount;
	List<PaymentUnit> units = new ArrayList<PaymentUnit>();

	/**
	 * Overwritten at the start of each parseResParam call; holds either the generic network text
	 * or the server's trimmed ResultMsg.
	 */
	String errorMessage = "";
	String listResponse = "";
	String addResponse = "";
	String deleteResponse = "";

	/**
	 * Constructed along with the activity, so it is bound to the thread creating it, normally the
	 * main thread; worker threads post their results here.
	 */
	Handler handler = new MyUnitHandler(this);

	private void initViews() {
		// Created once here so loadList and onClick can later just call show() on the same dialog;
		// it starts hidden.
		progressDialog = ProgressDialog.show(MyUnitAllActivity.this, "",
				"正在加载,请稍候...", true, true);
		progressDialog.dismiss();

		listView = (ListView) findViewById(R.id.lv_myunit_all);
		addInput = (EditText) findViewById(R.id.et_myunit_add);
		addButton = (Button) findViewById(R.id.bt_myunit_add);

		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	// 加载付款单位列表; 旧的列表先撤下, 解析成功且有单位时 MyUnitHandler 再装上
	void loadList() {
		listView.setAdapter(null);
		progressDialog.show();
		new Thread(new MyUnitLoadRunnable(this)).start();
	}

	/**
	 * Builds the signed XML envelope shared by operations 0024 to 0026: the user id encrypted with
	 * userIdKey, a fresh request id for opCode, and today's yyyyMMdd date encrypted with
	 * messageKey.
	 */
	private String buildUnitRequest(String opCode, List<String> reqParams) {
		RequestBuilder builder = new RequestBuilder();

		// 用户ID 密文
		String userId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey);

		// 获取报文标识符
		String requestId = new RequestIdGenerator().generateRequestId(opCode);

		// 请求时间 密文
		String requestDate = new Encryptor().encrypt(
				new SimpleDateFormat("yyyyMMdd").format(new Date()),
				AppConfig.messageKey);

		// Params form one flat list alternating name and value: the WSOPCode and ReqParam pairs
		// first, then the caller's pairs, e.g. add gives WSOPCode, 0025, ReqParam, 0000, UnitName,
		// then the name.
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add(opCode);
		params.add("ReqParam");
		params.add("0000");
		params.addAll(reqParams);

		builder.setUserId(userId);
		builder.setCharacter(requestId);
		builder.setDate(requestDate);
		builder.setParams(params);
		// The signature passes the MD5 hex of the request id and the MD5 hex of messageKey through
		// HexXorCipher.xor, so it changes with every request id.
		builder.setSignature(
				new HexXorCipher().xor(new Md5Hasher().md5Hex(requestId),
						new Md5Hasher().md5Hex(AppConfig.messageKey)));
		return builder.toXml();
	}

	// 获取付款单位列表 0024
	public String buildRequest() {
		return buildUnitRequest("0024", new ArrayList<String>());
	}

	// 添加付款单位 0025
	public String buildAddRequest(String unitName) {
		List<String> params = new ArrayList<String>();
		params.add("UnitName");
		params.add(unitName);
		return buildUnitRequest("0025", params);
	}

	// 删除付款单位 0026
	public String buildDeleteRequest(String unitId) {
		List<String> params = new ArrayList<String>();
		params.add("UnitID");
		params.add(unitId);
		return buildUnitRequest("0026", params);
	}

	/**
	 * 解密应答, 操作码相符且 OPResult 为 00 时返回 ResParam; 否则把要提示的文字放进 errorMessage, 返回 null
	 */
	private Element parseResParam(String response, String opCode) {
		// Set first so every failure path, including an exception or an empty decryption, reports
		// the generic network text.
		errorMessage = "网络异常,请稍后再试!!";
		SAXBuilder builder = new SAXBuilder();
		// external entities resolve to nothing
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Reader reader = new StringReader(response);
		InputSource source = new InputSource(reader);
		try {
			Document doc = builder.build(source);
			Element root = doc.getRootElement();
			// The outer document carries the encrypted payload as the text of ResMessage; if that
			// child is missing, getValue throws and the catch below turns it into a failure.
			Element resMessage = root.getChild("ResMessage");

			// 解密ResMessage
			String decrypted = new Decryptor().decrypt(resMessage.getValue(), AppConfig.messageKey);
			if (!"".equals(decrypted)) {
				// 加上根节点
				decrypted = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ decrypted + "</ResMessage>";
				// The ResMessage root added above lets the decrypted sibling elements, such as
				// WSOPCode and ResParam, parse as one document.
				doc = builder.build(new InputSource(new StringReader(decrypted)));
				root = doc.getRootElement();
				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				// Both must hold: a reply for another operation is rejected even when its OPResult
				// is 00.
				if (wsopCode.getValue().equals(opCode) && opResult.getValue().equals("00")) {
					return resParam;
				}
				// 错误信息
				Element resultMsg = resParam.getChild("ResultMsg");
				if (resultMsg != null) {
					errorMessage = resultMsg.getValue().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析付款单位列表, 每行 <Unit UnitID="n"><UnitName>..</UnitName></Unit>
	protected boolean parseList(String response) {
		// Reset before any parsing so every failed return leaves it at 0, even though units keeps
		// its earlier rows.
		unitCount = 0;
		Element resParam = parseResParam(response, "0024");
		if (resParam == null) {
			return false;
		}
		try {
			Element recDataInfo = resParam.getChild("RecDataInfo");
			// RecCount only decides whether RecDataLst is read; a missing or non-numeric attribute
			// throws and the parse fails.
			int count = Integer.parseInt(recDataInfo.getAttributeValue("RecCount").trim());
			List<PaymentUnit> list = new ArrayList<PaymentUnit>();
			if (count > 0) { //有数据时
				Element recDataLst = resParam.getChild("RecDataLst");
				@SuppressWarnings("unchecked")
				List<Element> lst = recDataLst.getChildren();
				// Every child of RecDataLst becomes a unit whatever RecCount says, e.g. RecCount 2
				// with three Unit children yields three units.
				for (int i = 0; i < lst.size(); i++) {
					Element recData = lst.get(i);
					PaymentUnit unit = new PaymentUnit();
					// A missing or non-numeric UnitID, or a missing UnitName, throws and aborts
					// the whole list.
					unit.setId(Integer.parseInt(recData.getAttributeValue("UnitID").trim()));
					unit.setName(recData.getChild("UnitName").getValue());
					list.add(unit);
				}
			}
			// Rows were collected in a separate list, so units is replaced only after every row
			// parsed and is never left half-filled.
			units.clear();
			units.addAll(list);
			unitCount = units.size();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean parseAdd(String response) {
		// Success only means the reply matched 0025 with OPResult 00; nothing else is read from
		// it.
		return parseResParam(response, "0025") != null;
	}

	protected boolean parseDelete(String response) {
		return parseResParam(response, "0026") != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myunit_all);
		initViews();
		loadList();
	}

	// 添加按钮: 第一次显示输入框, 有输入时再按则提交
	@Override
	public void onClick(View v) {
		// adding is never reset in this class, so after the first press every later press tries to
		// submit.
		if (!adding) {
			adding = true;
			addInput.setVisibility(View.VISIBLE);
			addInput.requestFocus();
			return;
		}
		String unitName = addInput.getText().toString().trim();
		if (unitName.length() > 0) {
			progressDialog.show();
			// The request runs on a new thread; the dialog shown above stays open after this
			// method returns.
			new Thread(new MyUnitAddRunnable(MyUnitAllActivity.this, unitName)).start();
		} else {
			Toast.makeText(getApplicationContext(), "请输入付款单位名称!!", Toast.LENGTH_SHORT).show();
		}
	}

	// 点击一行: 显示该单位的二维码
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), MyUnitActivity.class);
		intent.putExtra("UnitStr", units.get(position).getName());
		startActivity(intent);
	}

	// 长按一行: 确认后删除
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new AlertDialog.Builder(this)
				.setTitle("删除付款单位")
				.setMessage("您确定要删除 " + units.get(position).getName() + " 吗?")
				.setCancelable(true)
				.setPositiveButton("确定", new MyUnitDeleteDialogListener(this, position))
				.setNegativeButton("取消", null)
				.show();
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

}
