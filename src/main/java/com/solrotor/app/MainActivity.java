/*
 * Builds the home screen: six menu tiles, a clickable scrolling notice line and an image banner on
 * a ViewPager. The banner's scroller is swapped by reflection for an 800 ms DurationScroller.
 * onCreate wires the views and starts CarouselRunnable and MainListLoader on their own threads.
 * onStart may also start MainDataLoader, and onResume either shows a network error toast or runs
 * ServerStatusTask. The announcement request builder and parser use a two-layer XML exchange whose
 * inner part is encrypted, and the parser fills the announcements list and announcementCount kept
 * on the activity. showNoticeDialog reads noticeData to decide whether to block the user with an
 * exit-only dialog.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotor.fc.scan.camera.CaptureActivity;
import com.solrotor.fc.message.Announcement;
import com.solrotor.fc.message.ServerNotice;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.net.NetworkChecker;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.DurationScroller;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Set from the RecCount attribute by parseAnnouncements. It is the server's count, which can
	 * differ from announcements.size(), because records are only ever appended to that list.
	 */
	private int announcementCount = 0;
	List<Announcement> announcements = new ArrayList<Announcement>();
	String lastMessage="";
	ViewPager viewPager;
	TextView scrollTextView;
	private TextView isJoinTextView;
	
	/**
	 * Six drawables in banner order. setupBanner builds one ImageView per entry, so adding an id
	 * here adds a page.
	 */
	private int[] getBannerResIds() {
		int[] res_ids = { R.drawable.a, R.drawable.b, R.drawable.c,
				R.drawable.d, R.drawable.e, R.drawable.f };
		return res_ids;
	}

	boolean initSuccess;
	/**
	 * Items for showDetailChooser. Its listener receives the tapped index, 0 or 1 with these two
	 * entries.
	 */
	String[] showMsgs={
			"1.感谢使用示例二维码发票查询验证系统!!\b",
			"2.欢迎您对我们的系统提出您的宝贵意见,谢谢!!"
			};
	
	Handler handler = new MainHandler(this);
	
	private DurationScroller scroller;

	/**
	 * Must run after viewPager is assigned, as onCreate does. If the reflection fails, the
	 * exception is printed and ViewPager keeps its own scroller and default timing.
	 */
	private void setupBanner() {
		int[] bannerIds = getBannerResIds();
		bannerViews = new ArrayList<ImageView>();
		for (int i = 0; i < bannerIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(bannerIds[i]);
			bannerViews.add(imageView);
		}
		BannerPagerAdapter adapter = new BannerPagerAdapter(this);
		viewPager.setAdapter(adapter);
		// ViewPager clamps this to the adapter's last page, so the real start position depends on
		// the count BannerPagerAdapter reports. A start far from 0 leaves pages to swipe back to.
		viewPager.setCurrentItem(1073741800); // 防止用户向左拖动
		// 控制自动滚动
		try {
			// mScroller is a private ViewPager field. Replacing it makes every page change,
			// including programmatic ones, use the accelerate curve and the duration set below.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new DurationScroller(viewPager.getContext(),
					new AccelerateInterpolator());
			field.set(viewPager, scroller);
			scroller.setDuration(800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is cancelable, so back or an outside touch also dismisses it, besides the cancel
	 * button.
	 */
	private void showDetailChooser() {
		DialogInterface.OnClickListener dialogItemListener = new AnnouncementChoiceListener(this);
		AlertDialog.Builder listbuilder = new AlertDialog.Builder(this);
		listbuilder.setTitle("选择进入查看详情");
		listbuilder.setItems(showMsgs, dialogItemListener);
		listbuilder.setIcon(R.drawable.ic_launcher);
		listbuilder.setCancelable(true);
		listbuilder.setNegativeButton("取消", new CancelDialogListener(this)); 
		listbuilder.show();
	}

	/**
	 * Not cancelable, so back cannot dismiss it. One LogoutListener serves both buttons and
	 * receives which button was pressed.
	 */
	public void showExitDialog() {
		DialogInterface.OnClickListener listener = new LogoutListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出")
				.setMessage("您确定要退出程序吗?").setCancelable(false)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", listener).show();
	}
	
	/**
	 * Returns true when the inner reply carries operation 0022 and result 00, even with zero
	 * records. Returns false for another code or result, for an empty decryption, or on any
	 * exception, such as a missing element or a non-numeric RecCount. Records are appended to
	 * announcements, so a second call adds to the earlier ones.
	 */
	protected boolean parseAnnouncements(String result) {
		SAXBuilder builder = new SAXBuilder();
		// external entities are never loaded
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Reader reader = new StringReader(result);
		InputSource source = new InputSource(reader);
		try {
			Document doc = builder.build(source);
			Element root = doc.getRootElement();
			Element message = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			// The outer ResMessage text is encrypted with messageKey. Its plain form is a
			// fragment, so it is wrapped in a new ResMessage root with an XML declaration to parse
			// as one document.
			String decrypted = decryptor.decrypt(message.getValue(), AppConfig.messageKey);
			if (!"".equals(decrypted)) {
				decrypted = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + decrypted + "</ResMessage>";
				reader = new StringReader(decrypted);
				source = new InputSource(reader);
				doc = builder.build(source);
				root = doc.getRootElement();
				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				if (wsopCode.getValue().equals("0022")
						&& opResult.getValue().equals("00")) {
					String count = resParam.getChild("RecDataInfo")
							.getAttributeValue("RecCount").trim();
					announcementCount = Integer.parseInt(count);
					// 有记录
					if (announcementCount > 0) {
						Element lst = resParam.getChild("RecDataLst");
						@SuppressWarnings("unchecked")
						List<Element> records = lst.getChildren();
						
						for (int i = 0; i < records.size(); i++) {
							Announcement announcement = new Announcement();
							Element el = records.get(i);
							// AnnounTag is an attribute, while DateTime and AnnounTitle are child
							// elements. A missing child aborts the parse and returns false, but
							// records added before it stay in the list.
							announcement.setTag(el.getAttributeValue("AnnounTag"));
							announcement.setDateTime(el.getChild("DateTime").getValue());
							announcement.setTitle(el.getChild("AnnounTitle").getValue());
							announcements.add(announcement);
						}
						return true;
					}
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the operation 0022 request. The user id is encrypted with userIdKey, and today's
	 * date, as eight digits year-month-day, with messageKey. params holds alternating names and
	 * values. The signature xors the MD5 hex of the request id with that of messageKey, so it must
	 * use the same requestId passed to setCharacter.
	 */
	public String buildAnnouncementRequest() {
		RequestBuilder rb = new RequestBuilder();
		Encryptor encryptor = new Encryptor();
		String userID = encryptor.encrypt(AppConfig.userId, AppConfig.userIdKey);
		rb.setUserId(userID);
		String requestId = (new RequestIdGenerator()).generateRequestId("0022");
		rb.setCharacter(requestId);
		String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String date = encryptor.encrypt(now, AppConfig.messageKey);
		rb.setDate(date);
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0022");
		params.add("ReqParam");
		params.add("0000");
		rb.setParams(params);
		String sign = (new HexXorCipher()).xor(new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey));
		rb.setSignature(sign);
		return rb.toXml();
	}

	/**
	 * Shows a blocking dialog whenever status is anything but exactly "Yes", including null. The
	 * title is rendered red through Html.fromHtml, and the only button hands control to
	 * LogoutDialogListener.
	 */
	protected void showNoticeDialog() {
		if (!"Yes".equals(noticeData.getStatus())) {
			DialogInterface.OnClickListener listener = new LogoutDialogListener(this);
			String title = noticeData.getTitle();
			String message = noticeData.getContent();
			System.out.println(message);
			new AlertDialog.Builder(this)
					.setTitle(Html.fromHtml("<font color=\"red\" >"+title+"</font>"))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("退出", listener).show();
		}
	}

	ServerNotice noticeData = new ServerNotice();
	List<ImageView> bannerViews;

	/**
	 * Replaces the default finish with the exit confirmation.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Only the history, integral and award tiles check AppConfig.loggedIn and show a toast when
	 * logged out. Scan, announcements and my info open without login.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_m_1_1: // 扫码查询
			intent.setClass(getApplicationContext(), CaptureActivity.class);
			this.startActivity(intent);
			break;
		case R.id.main_m_1_2: // 发票历史(查询记录)
			if(AppConfig.loggedIn){
				intent.setClass(getApplicationContext(), HistoryAllActivity.class);
				this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(),"您还未登录,请登录账户!",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_m_2_1: // 公告信息
			intent.setClass(getApplicationContext(), AnnouncementAllActivity.class);
			this.startActivity(intent);
			break;
		case R.id.main_m_2_2:// 积分记录
			if(AppConfig.loggedIn){
				intent.setClass(getApplicationContext(), IntergralActivity.class);
				this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(),"您还未登录,请登录账户!",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_m_3_1:// 奖励兑奖
			if(AppConfig.loggedIn){
				intent.setClass(getApplicationContext(), AwardActivity.class);
				this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(),"您还未登录,请登录账户!",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_m_3_2:// 我的信息
			intent.setClass(getApplicationContext(), MyinfoActivity.class);
			this.startActivity(intent);
			break;
		case R.id.tv_main_scrolltext: // 滚动显示
			showDetailChooser();
			break;
		default:
			break;

		}
	}

	/**
	 * requestWindowFeature must come before setContentView, which Android enforces by throwing.
	 * viewPager is looked up before setupBanner because setupBanner uses it, and the two worker
	 * threads start last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);
		
		LinearLayout layout_main_m_1_1 = (LinearLayout) this.findViewById(R.id.main_m_1_1);
		LinearLayout layout_main_m_1_2 = (LinearLayout) this.findViewById(R.id.main_m_1_2);
		LinearLayout layout_main_m_2_1 = (LinearLayout) this.findViewById(R.id.main_m_2_1);
		LinearLayout layout_main_m_2_2 = (LinearLayout) this.findViewById(R.id.main_m_2_2);
		LinearLayout layout_main_m_3_1 = (LinearLayout) this.findViewById(R.id.main_m_3_1);
		LinearLayout layout_main_m_3_2 = (LinearLayout) this.findViewById(R.id.main_m_3_2);
		
		layout_main_m_1_1.setOnClickListener(this);
		layout_main_m_1_2.setOnClickListener(this);
		layout_main_m_2_1.setOnClickListener(this);
		layout_main_m_2_2.setOnClickListener(this);
		layout_main_m_3_1.setOnClickListener(this);
		layout_main_m_3_2.setOnClickListener(this);
		
		isJoinTextView=(TextView)findViewById(R.id.tv_main_isjoin);
		scrollTextView=(TextView)findViewById(R.id.tv_main_scrolltext);
		StringBuilder str=new StringBuilder();
		str.append("1.平台公告:新用户须知,现已接通三方的短信提示,全网可注册!!");
		str.append("2.用户消息:欢迎您对我们的系统提出您的宝贵意见,谢谢!!");
		scrollTextView.setText(str.append(".").toString());
		scrollTextView.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupBanner();

		new Thread(new CarouselRunnable(this)).start();
		new Thread(new MainListLoader(this)).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// Runs on every resume, so returning from any child screen repeats the network check and,
		// when online, the server status query.
		if(!NetworkChecker.isNetworkAvailable(getApplicationContext())){
			Toast.makeText(getApplicationContext(), AppConfig.networkErrorMessage, Toast.LENGTH_SHORT).show();
		}else{
			// The operation name is concatenated onto serverUrl with no separator added.
			String serverUrl=AppConfig.serverUrl+"QueryServerStatus";
			new ServerStatusTask(this).execute(serverUrl);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
		// onCreate always runs before onStart, so isJoinTextView is already assigned here.
		isJoinTextView.setText(AppConfig.phoneNumber);
		// Runs on every start, so each return to this screen launches another loader thread until
		// the trimmed userId reaches eight characters. A 7-character id reloads; an 8-character
		// one does not.
		if(AppConfig.userId.trim().length()<8){//如果用户ID长度小于8位,重新加载
			new Thread(new MainDataLoader(this)).start();
		}
	}
	
}
