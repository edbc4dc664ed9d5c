/*
 * Shows one product's detail page: it fetches the product by id, fills a header view above a list
 * of buyer comments, and offers a right-side sliding menu for choosing a class and a quantity,
 * then either posts the item to the shopping cart or hands a one-item order to the confirm-order
 * screen. onCreate resolves the id, binds views, wires listeners and builds the menu before
 * requesting data, so the response callback can fill views that already exist. The radio buttons
 * set the selected class, the button that opened the menu sets byPay, and the quantity lives in
 * productContent. For flash-sale products a one-second Timer posts to a main-thread Handler, which
 * counts six digit views down and unlocks ordering at zero.
 */
package com.velderel.fish.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.util.KeyboardUtil;
import com.common.util.MyUrlUtils;
import com.common.view.AlertDialog;
import com.common.view.ImageListActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.UMengShare;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.MallStoreDetailActivity_;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.model.ProductComment;
import com.velderel.fish.mall.model.ProductContent;
import com.velderel.fish.mall.model.ProductDetailClass;
import com.velderel.fish.mall.model.ProductDetailResponse;
import com.velderel.fish.trade.WebContentActivity;
import com.velderel.fish.trade.activity.TradeConfirmOrderActivity;
import com.velderel.fish.trade.activity.TradeShoppingCartActivity;
import com.velderel.fish.trade.model.Shop;
import com.velderel.fish.trade.model.ShopList;
import com.velderel.fish.trade.model.TradeProductEntity;
import com.velderel.fish.trade.util.UIPlayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MallProductDetailActivity extends Activity implements
		OnClickListener, OnCloseListener {

	/**
	 * Activity name kept as a public constant; this class itself never reads it.
	 */
	public static final String TAG = "MallProductDetailActivity";
	private Context mContext;
	private LinearLayout btnAddCart;
	private Button btnBuy, btnFavorite;
	private SlidingMenu menuSelect;
	private TextView tvAddCart, tvProductName, tvProductOriginalPrice,
			tvProductNowPrice, tvProductDiscount, tvProductCount,
			tvProductColor, tvProductAddress, tvProductSales, tvProductFreight,
			tvProductLimit, tvProductFishBall;
	private TextView tvProductMiaoShu;
	private ImageView ivIcon, mIvShopsPic;
	private TextView mTvShopsTitle;
	private WebView wbDetail;
	private LinearLayout mTrSelectedMenu;
	/**
	 * productClassId and productClassText stay null until a class radio button is checked; the
	 * cart and buy paths test productClassId to decide whether to open the menu first.
	 */
	private String productClassId, productClassText, productId;
	/**
	 * The quantity box inside the sliding menu; clearFocus() relies on it to fire its validation
	 * listener and to hide the keyboard.
	 */
	private EditText focusedET;
	/**
	 * True when the menu was opened from "buy now", false when opened from "add to cart" or the
	 * selection row; the menu's confirm button branches on it.
	 */
	private boolean byPay;
	private View mDetailHead;// 商品详情的头部
	private ProductDetailResponse productRespnse;
	private ProductContent productContent;
	List<ProductDetailClass> productDetailClass;
	/**
	 * The class chosen in the menu; its price, discount, repertory and give_fish_ball drive the
	 * prices, the stock checks and the order built in payProduct().
	 */
	private ProductDetailClass selectedProductClass;

	/**
	 * Every class button, kept so that checking one can clear all the others.
	 */
	private ArrayList<RadioButton> radioButtonList;
	/**
	 * CART_DATA is the extra key for the ShopList sent to the confirm-order screen; PRODUCT is the
	 * extra key this activity reads its ProductEntity from.
	 */
	public final static String CART_DATA = "www.weiwei.CART_DATA", PRODUCT = "Product";

	/**
	 * Social service handle, used here only to route SSO results in onActivityResult.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");

	private ListView mLvProductDetail;
	/**
	 * Comment rows for the list adapter; replaced wholesale by the server response in
	 * setProductDetail.
	 */
	private List<ProductComment> mProductCommentLis;
	private productDetailAdapter mProductDetailAdapter;
	/**
	 * Caches the four row views of one comment item so recycled rows skip findViewById.
	 */
	public  class ViewHolder {
		public TextView tv_nickname;
		public TextView tv_content;
		public TextView tv_add_time;
		public ImageView iv_pic;
	}

	private LinearLayout ll_second;
	private TextView tv_saved_time;

	/**
	 * Tens and units digits of the countdown as last given to setTime; the running countdown
	 * itself lives in the text of the six digit views.
	 */
	private int sec_decade, sec_unit, min_decade, min_unit, hour_decade,
			hour_unit;
	private TextView tv_sec_decade, tv_sec_unit, tv_min_decade, tv_min_unit,
			tv_hour_decade, tv_hour_unit;
	private TextView tv_second_yaoqing;

	/**
	 * Non-null only while the flash-sale countdown runs; start() and stop() use null as the "not
	 * running" marker.
	 */
	private Timer timer;

	private LinearLayout ll_second_done;

	private LinearLayout ll_second_ing;

	/**
	 * Flash-sale flag copied from the response; only the string "1" turns on the countdown and
	 * status rows.
	 */
	private String is_second;

	/**
	 * Order matters: the id must be known before the request, and the views, listeners and menu
	 * must exist before the response arrives and is drawn into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mProductCommentLis = new ArrayList<ProductComment>();
		setContentView(R.layout.mall_product_detail);
		getProductIdByIntent();
		setupView();
		addListener();
		initSlidingMenuSelect();
		getServerData();
	}

	/**
	 * With no ProductEntity extra, the plain string extra "id" is used instead; otherwise
	 * product.id, when present, overrides product_id because it is assigned last, and if both are
	 * null productId stays null.
	 */
	private void getProductIdByIntent() {// 从启动的Intent中获得商品id
		ProductEntity product = (ProductEntity) getIntent().getSerializableExtra(
				PRODUCT);
		if(product == null){
			productId=getIntent().getStringExtra("id");
			return;
		}
		if (product.product_id != null) {
			productId = product.product_id;
		}
		if (product.id != null) {
			productId = product.id;
		}
	}

	/**
	 * Binds the bottom bar from the activity layout and everything else from the inflated header,
	 * which is attached to the list before any adapter is set. Header images and the WebView use
	 * their view tag to carry the URL list that the image viewer receives.
	 */
	public void setupView() {
		btnFavorite = (Button) findViewById(R.id.ll_myfavorite);
		mLvProductDetail = (ListView) findViewById(R.id.lv_product_detail);

		// 解析商品详情头部
		mDetailHead = LayoutInflater.from(this).inflate(
				R.layout.mall_product_detail_head, null);
		// 添加头部到listview中
		mLvProductDetail.addHeaderView(mDetailHead);

		btnAddCart = (LinearLayout) findViewById(R.id.btn_mall_product_detail_add_cart);
		tvAddCart = (TextView) findViewById(R.id.tv_mall_product_detail_add_cart);

		btnBuy = (Button) findViewById(R.id.btn_mall_product_detail_buy);
		ivIcon = (ImageView) mDetailHead.findViewById(R.id.iv_product_icon);
		ivIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the product picture list only after setProductDetail has run, so
				// taps before the data arrives do nothing.
				if(v.getTag()!=null){
					Intent it = new Intent(mContext, ImageListActivity.class);
					it.putStringArrayListExtra("ImageList", (ArrayList<String>) v.getTag());
					startActivity(it);	
				}
			}
		});
		tvProductAddress = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_address);
		tvProductFreight = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_kuaidifei);
		tvProductName = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_name);
		tvProductOriginalPrice = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_original_price);
		tvProductOriginalPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		tvProductNowPrice = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_now_price);
		tvProductFishBall = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_fish_ball);
		tvProductDiscount = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_discount);
		tvProductLimit = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_limit);
		tvProductSales = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_yuexiao);
		tvProductCount = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_count);
		tvProductColor = (TextView) mDetailHead
				.findViewById(R.id.tv_mall_product_detail_color);
		tvProductMiaoShu = (TextView) mDetailHead
				.findViewById(R.id.tv_product_miao_shu);
		mIvShopsPic = (ImageView) mDetailHead.findViewById(R.id.iv_shops_pic);
		mTvShopsTitle = (TextView) mDetailHead.findViewById(R.id.tv_shops_title);

		mTrSelectedMenu = (LinearLayout) mDetailHead
				.findViewById(R.id.linearLayout_mall_product_detail_selected_menu);

		// 秒杀
		ll_second = (LinearLayout) mDetailHead.findViewById(R.id.ll_second);
		ll_second_done = (LinearLayout) mDetailHead
				.findViewById(R.id.ll_second_done);
		ll_second_ing = (LinearLayout) mDetailHead
				.findViewById(R.id.ll_second_ing);

		tv_hour_decade = (TextView) mDetailHead
				.findViewById(R.id.tv_hour_decade);
		tv_hour_unit = (TextView) mDetailHead.findViewById(R.id.tv_hour_unit);
		tv_min_decade = (TextView) mDetailHead.findViewById(R.id.tv_min_decade);
		tv_min_unit = (TextView) mDetailHead.findViewById(R.id.tv_min_unit);
		tv_sec_decade = (TextView) mDetailHead.findViewById(R.id.tv_sec_decade);
		tv_sec_unit = (TextView) mDetailHead.findViewById(R.id.tv_sec_unit);

		tv_second_yaoqing = (TextView) mDetailHead
				.findViewById(R.id.tv_second_yaoqing);
		// 处理邀请
		tv_second_yaoqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, WebContentActivity.class);
				it.putExtra("type", 0);
				startActivity(it);
			}
		});

		tv_saved_time = (TextView) mDetailHead.findViewById(R.id.tv_saved_time);

		wbDetail = (WebView) mDetailHead.findViewById(R.id.wv_product_detail);
		wbDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadPics();
				String idx = url.substring(url.indexOf("index=")
						+ "index=".length());
				Log.d("tag", "clicked url:" + url+"/ index:"+idx);
				Intent it = new Intent(mContext, ImageListActivity.class);
				it.putStringArrayListExtra("ImageList", (ArrayList<String>) view.getTag());
				it.putExtra("CurrentIndex", Integer.parseInt(idx));
				startActivity(it);	
				return true;
			}
		});
	}

	/**
	 * Schedules a tick at once and then every 1000 ms; the TimerTask runs off the main thread, so
	 * it only posts a message and leaves the view updates to the handler. A second call while
	 * running does nothing, so ticks never double up.
	 */
	public void start() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Nulling the field lets a later start() create a fresh Timer, since a cancelled Timer cannot
	 * be scheduled again.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Splits each part into two digit views, for example h=12, m=5, s=38 shows 1 2 : 0 5 : 3 8.
	 * Minutes or seconds of 60 or more, or any negative part, throw instead of drawing; hours have
	 * no upper bound here.
	 */
	public void setTime(int h, int m, int s) {

		if (m >= 60 || s >= 60 || h < 0 || m < 0 || s < 0) {
			throw new RuntimeException("时间格式错误,请检查你的代码");
		} else {
			hour_decade = h / 10;
			hour_unit = h - hour_decade * 10;

			min_decade = m / 10;
			min_unit = m - min_decade * 10;

			sec_decade = s / 10;
			sec_unit = s - sec_decade * 10;
			tv_hour_decade.setText(hour_decade + "");
			tv_hour_unit.setText(hour_unit + "");

			tv_min_decade.setText(min_decade + "");
			tv_min_unit.setText(min_unit + "");

			tv_sec_decade.setText(sec_decade + "");
			tv_sec_unit.setText(sec_unit + "");
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the digit views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countDown();
		}
	};

	/**
	 * Decrements the display by one second with a borrow chain: && short-circuits, so each digit
	 * is decremented only when every lower digit wrapped. For 01:00:00, seconds wrap to 9 and 5,
	 * minutes wrap to 9 and 5, the hour unit goes 1 to 0 and returns false, giving 00:59:59. Only
	 * when all six digits were already zero does every call return true; the timer then stops, the
	 * display is reset to 00:00:00 and ordering is unlocked.
	 */
	private void countDown() {
		if (isCarry4Unit(tv_sec_unit) && isCarry4Decade(tv_sec_decade)
				&& isCarry4Unit(tv_min_unit) && isCarry4Decade(tv_min_decade)
				&& isCarry4Unit(tv_hour_unit) && isCarry4Decade(tv_hour_decade)) {
			stop();
			setTime(0, 0, 0);
			// 倒计时结束，下单按钮可用
			secondBtnUseAble(true);
		}
	}

	/**
	 * Tens digit of a minute or second count: below zero it wraps to 5 and reports a borrow, so 0
	 * becomes 5 and true, while 3 becomes 2 and false. The text must parse as an integer.
	 */
	private boolean isCarry4Decade(TextView tv) {
		int ten = Integer.valueOf(tv.getText().toString()).intValue();
		ten--;
		if (ten < 0) {
			tv.setText(5 + "");
			return true;
		} else {
			tv.setText(ten + "");
			return false;
		}
	}

	/**
	 * Units digit: below zero it wraps to 9 and reports a borrow to the next digit.
	 */
	private boolean isCarry4Unit(TextView tv) {
		int unit = Integer.valueOf(tv.getText().toString()).intValue();
		unit--;
		if (unit < 0) {
			tv.setText(9 + "");
			return true;
		} else {
			tv.setText(unit + "");
			return false;
		}
	}

	/**
	 * Every bottom-bar and header control below is routed to this activity's onClick, which tells
	 * them apart by view id. This runs before any setClickable(false) from the flash-sale logic;
	 * calling setOnClickListener again later would make the buttons clickable once more.
	 */
	public void addListener() {
		btnAddCart.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		mTrSelectedMenu.setOnClickListener(this);
		findViewById(R.id.iv_mall_back).setOnClickListener(this);
		findViewById(R.id.imageView_mall_product_detail_service)
				.setOnClickListener(this);
		findViewById(R.id.imageView_mall_product_detail_look_cart)
				.setOnClickListener(this);
		findViewById(R.id.linearLayout_mall_product_detail_share)
				.setOnClickListener(this);
		findViewById(R.id.ll_myfavorite).setOnClickListener(this);
		findViewById(R.id.ll_brands).setOnClickListener(this);
	}

	/**
	 * The class menu slides in from the right over the whole content and only reacts to edge
	 * touches. Closing it calls onClose(), which copies the chosen class and count back onto the
	 * page.
	 */
	private void initSlidingMenuSelect() {
		menuSelect = new SlidingMenu(this);
		menuSelect.setMode(SlidingMenu.RIGHT);
		menuSelect.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menuSelect.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menuSelect.setBehindScrollScale(0.0f);
		menuSelect.setOffsetFadeDegree(0.4f);// 设置淡入淡出的效果
		menuSelect.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menuSelect.setMenu(R.layout.select_product_class_menu);

		menuSelect.setOnCloseListener(this);

		menuSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the menu take focus away from the quantity box, which runs its
				// validation listener.
				clearFocus();
			}
		});

	}

	/**
	 * Requests the product detail for the current token and product id; only result code "10000"
	 * fills the page, and any other code leaves it unchanged.
	 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		params.addQueryStringParameter("product_id", productId);

		new HttpGet<GsonObjModel<ProductDetailResponse>>("service/index.php?controller=products_new&action=detail", params,
				this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<ProductDetailResponse> obj, String expandData) {
				if ("10000".equals(obj.code)) {
					productRespnse = obj.resultCode;
					setProductDetail(productRespnse);
				}
			}
		};
	}

	// 解析服务器返回来的商品对象
	protected void setProductDetail(ProductDetailResponse productRespnse) {
		// Fills the whole page from one response: picture gallery, labels, favourite state,
		// comments, flash-sale state and the class menu, in that order. A product with no classes
		// shows a toast and closes the screen, since none of the order paths can run without a
		// class.
		productContent = productRespnse.product_detail;
		productDetailClass = productContent.product_class;
		if(productDetailClass.size() <= 0){
			Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String pic = productContent.pics;
		String title = productContent.title;
		String content = productContent.content;
		String productPic = productContent.pic;
		String productFreight = productContent.freight;
		String productSales = productContent.sales_number;
		String shopsTitle = productContent.shops_title;

		ArrayList<String> picList = new ArrayList<String>();
		
		// A comma-separated list such as "a.jpg,b.jpg" becomes two linked images whose hrefs end
		// in index=0 and index=1; the list is also kept as the WebView tag for the viewer.
		if (pic != null) {
			String[] picArray = pic.split(",");
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("<style>img {width:100%;}body,p {padding:0;margin:0;}</style>");

			for (int i = 0; i < picArray.length; i++) {
				sBuilder.append("<p><a href='"+ MyUrlUtils.getFullURL("index=" + i)+"'><img src='"+ MyUrlUtils.getFullURL( picArray[i]) + "'/></a></p>");
				picList.add(picArray[i]);
			}
			wbDetail.getSettings().setDefaultTextEncodingName("UTF-8");
			Log.d("tag", sBuilder.toString());
			wbDetail.loadData(sBuilder.toString(), "text/html", "UTF-8");
			wbDetail.setTag(picList);
		}
		// lijian is a fixed amount taken off the order; when it is positive it owns the discount
		// label, and selectProductClass() then leaves that label alone.
		if (productContent.lijian > 0) {
			tvProductDiscount.setVisibility(View.VISIBLE);
			tvProductDiscount.setText("下单立减" + UIPlayUtil.ShowPrice(productContent.lijian) + "元");
		}
		else {
			tvProductDiscount.setVisibility(View.GONE);
		}
		if (productContent.limit_count > 0) {
			tvProductLimit.setVisibility(View.VISIBLE);
			tvProductLimit.setText("限购" + productContent.limit_count + "件");
		}
		else {
			tvProductLimit.setVisibility(View.GONE);
		}
		tvProductAddress.setText(productContent.shops_title);
		tvProductFreight.setText(productFreight);
		tvProductName.setText(title);
		tvProductMiaoShu.setText(content);
		tvProductSales.setText(productSales);
		BitmapHelp.displayOnImageView(getApplicationContext(), ivIcon,
				productRespnse.product_detail.pic,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		ArrayList<String> iconList = new ArrayList<String>();
		iconList.add(productRespnse.product_detail.pic);
		ivIcon.setTag(iconList);
		
		BitmapHelp.displayOnImageView(getApplicationContext(), mIvShopsPic,
				productRespnse.product_detail.shops_pic,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		mTvShopsTitle.setText(productRespnse.product_detail.shops_title);
		
		// The favourite button stays usable only when is_favored is exactly "0"; any other value
		// shows the product as already saved.
		this.btnFavorite.setEnabled(productContent.is_favored.equals("0"));
		if(!btnFavorite.isEnabled()){
			btnFavorite.setText("已收藏");
		}else{
			btnFavorite.setText("收藏");
		}

		mProductCommentLis = productRespnse.product_comment;

		// 适配评论数据
		if (mProductDetailAdapter == null) {
			mProductDetailAdapter = new productDetailAdapter();
			mLvProductDetail.setAdapter(mProductDetailAdapter);
		} else {
			mProductDetailAdapter.notifyDataSetChanged();
		}

		is_second = productContent.is_second;
		// second_time is in seconds: positive means the sale has not started and a countdown runs,
		// zero means it is running and ordering is open, negative means it is over and ordering
		// stays locked.
		if (is_second != null && is_second.equals("1")) {
			int saved_time = productContent.saved_time;
			tv_saved_time.setText(saved_time + "");
			
			int second_time = productContent.second_time;
			if (second_time > 0) {
				ll_second.setVisibility(View.VISIBLE);
				ll_second_ing.setVisibility(View.GONE);
				ll_second_done.setVisibility(View.GONE);
				// Shown each time the detail loads for a sale that has not started; the positive
				// button opens the invite page like the invite link in the header.
				final AlertDialog myDialog=new AlertDialog(mContext).builder();
				myDialog.setGone().setTitle("秒杀提示")
				.setMsg("每邀请1位新用户注册提前2秒进场，可叠加")
				.setPositiveButton("去邀请", new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent it = new Intent(mContext, WebContentActivity.class);
						it.putExtra("type", 0);
						startActivity(it);
						
						myDialog.dismiss();
					}
				})
				.setNegativeButton("下次再说", new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				}).show();

				// 毫秒值换算时分秒
				String time = millisToStringShort(second_time * 1000L);
				// The multiply is done as long so large second counts do not overflow int; 3725
				// seconds gives "1:2:5", which becomes setTime(1, 2, 5) and shows 01:02:05.
				Log.i("secondDataTime", time);
				String timeStrings[] = time.split(":");
				int hStr = Integer.parseInt(timeStrings[0]);
				int mStr = Integer.parseInt(timeStrings[1]);
				int sStr = Integer.parseInt(timeStrings[2]);
				// 秒杀未开始时下单按钮不可用
				if (hStr > 0 || mStr > 0 || sStr > 0) {
					secondBtnUseAble(false);
				}
				setTime(hStr, mStr, sStr);// 初始化
				// 开始
				start();

			} else if (second_time == 0) {
				// 秒杀已开始，下单按钮可用
				ll_second.setVisibility(View.GONE);
				ll_second_ing.setVisibility(View.VISIBLE);
				ll_second_done.setVisibility(View.GONE);

				secondBtnUseAble(true);
			} else {
				// 秒杀时间已过
				ll_second.setVisibility(View.GONE);
				ll_second_ing.setVisibility(View.GONE);

				
				ll_second_done.setVisibility(View.VISIBLE);

				// 时间已过,下单不可用
				secondBtnUseAble(false);
			}
		} else {
			ll_second.setVisibility(View.GONE);
			ll_second_done.setVisibility(View.GONE);
			ll_second_ing.setVisibility(View.GONE);
		}

		// The menu is filled last, after the flash-sale state is known, and the header prices come
		// from the product's own getters until a class is chosen.
		setSlidingSelectControl(productPic, productContent, productDetailClass);
		tvProductOriginalPrice.setText(productContent.getOriginalPrice());
		tvProductNowPrice.setText(productContent.getDiscountPrice());

	}

	/**
	 * True unlocks both order buttons with their normal colours; false makes them unclickable and
	 * grey. The menu's confirm button checks the same clickable flag, so the lock covers both
	 * paths.
	 */
	private void secondBtnUseAble(boolean isFinished) {
		if (isFinished) {
			// 下单可用
			btnAddCart.setClickable(true);
			btnAddCart.setBackgroundResource(R.drawable.btn_gray_bg);
			tvAddCart.setTextColor(getResources().getColor(R.color.text_black));
			btnBuy.setClickable(true);
			btnBuy.setBackgroundResource(R.color.btn_red_bg);
			btnBuy.setTextColor(getResources().getColor(R.color.white));
		} else {
			// 下单不可用
			btnAddCart.setClickable(false);
			btnAddCart.setBackgroundResource(R.color.dividing_line_gray);
			tvAddCart.setTextColor(getResources().getColor(R.color.txt_light_gray));
			btnBuy.setClickable(false);
			btnBuy.setBackgroundResource(R.color.dividing_line_gray);
			btnBuy.setTextColor(getResources().getColor(R.color.txt_light_gray));
		}
	}

	/**
	 * Returns the gap between two "yyyy-MM-dd HH:mm:ss" timestamps in the same H:M:S form as
	 * millisToStringShort, or null when either string fails to parse.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getSecondDataTime(String begintime, String endTime) {
		String timeStr = null;
		try {
			SimpleDateFormat dfs = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date begin;
			Date end;

			begin = dfs.parse(begintime);
			end = dfs.parse(endTime);
			long between = (end.getTime() - begin.getTime());// 得到两者的毫秒数

			timeStr = millisToStringShort(between);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	/**
	 * 毫秒值转时分秒
	 */
	public static String millisToStringShort(long millis) {
		// Hours are not wrapped at 24 and no part is zero-padded; a zero or negative part is
		// written as "0". Example: 3725000 ms gives 1 hour, then 125000 ms left gives 2 minutes,
		// then 5000 ms gives 5 seconds, so "1:2:5".
		StringBuilder result = new StringBuilder();
		long temp = millis / (1000 * 60 * 60);
		if (temp > 0) {
			result.append(temp);
		} else {
			result.append("0");
		}

		result.append(":");

		temp = (millis % (1000 * 60 * 60)) / (1000 * 60);
		if (temp > 0) {
			result.append(temp);
		} else {
			result.append("0");
		}

		result.append(":");

		temp = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
		if (temp > 0) {
			result.append(temp);
		} else {
			result.append("0");
		}

		return result.toString();
	}

	/**
	 * Rebuilds the same linked-image page from the list stored in the WebView tag, restoring the
	 * gallery after a link tap; with no tag it does nothing.
	 */
	private void loadPics() {
		if(wbDetail.getTag() != null){
			ArrayList<String> picList =  (ArrayList<String>) wbDetail.getTag();
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("<style>img {width:100%;}body,p {padding:0;margin:0;}</style>");

			for (int i = 0; i < picList.size(); i++) {
				sBuilder.append("<p><a href='"+ MyUrlUtils.getFullURL("index=" + i)+"'><img src='"+ MyUrlUtils.getFullURL( picList.get(i)) + "'/></a></p>");
			}
			wbDetail.getSettings().setDefaultTextEncodingName("UTF-8");
			Log.d("tag", sBuilder.toString());
			wbDetail.loadData(sBuilder.toString(), "text/html", "UTF-8");			
		}			
	}

	/**
	 * 用来清除输入框的焦点，并且把输入法关闭
	 */
	private void clearFocus() {
		// Does nothing until setSlidingSelectControl has found the quantity box.
		if (focusedET != null) {
			focusedET.clearFocus();
			KeyboardUtil.hideSystemKeyBoard(this, focusedET);
		}
	}

	/**
	 * Binds the menu's controls for the loaded product and wires quantity and confirm actions that
	 * share productContent's count and the selected class. Each load adds another set of class
	 * buttons to the menu container.
	 */
	@SuppressWarnings("deprecation")
	private void setSlidingSelectControl(String productPic,
			final ProductContent productContent,
			List<ProductDetailClass> productDetailClass) {
		ImageView ivProductPic = (ImageView) menuSelect
				.findViewById(R.id.imageView_select_product_class_menu_product_pic);
		TextView tvProductId = (TextView) menuSelect
				.findViewById(R.id.tv_select_product_class_menu_productId);

		focusedET = (EditText) menuSelect
				.findViewById(R.id.tv_select_product_class_menu_number);// 获取商品数量的输入框
		Button btnCountSubtract = (Button) menuSelect
				.findViewById(R.id.imageview_select_class_menu_subtraction);// 商品数量减少的减号
		Button btnCountPlus = (Button) menuSelect
				.findViewById(R.id.imageview_select_class_menu_plus);// 商品数量增加的加号
		LinearLayout rgProductClass = (LinearLayout) menuSelect
				.findViewById(R.id.radioGroup_select_product_class_menu);// 用来装商品分类radiobutton的组合框
		Button btnAddCart = (Button) menuSelect
				.findViewById(R.id.btn_select_product_class_menu_add_cart);
		tvProductId.setText(getString(R.string.mall_product_shangpinbianhao)
				+ productId);

		BitmapHelp.displayOnImageView(this, ivProductPic, productPic,
				R.drawable.default_user_head, R.drawable.default_user_head);

		// 商品分类的radio button
		addRadioButton(productDetailClass, rgProductClass);

		focusedET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validates only when the box loses focus. The cap is the class stock, lowered to
				// limit_count when that is positive; stock 10 with limit 3 makes 3 the cap. A
				// value over the cap, text that is not a number, or any other exception, such as
				// no class chosen yet, puts back the last accepted count.
				if (!hasFocus) {
					int newNumber;
					try {
						newNumber = Integer.parseInt(focusedET.getText()
								.toString());
						int max = productContent.limit_count > 0
								? Math.min(selectedProductClass.repertory,
										productContent.limit_count)
								: selectedProductClass.repertory;
						if (newNumber > max) {
							Toast.makeText(mContext, "库存不足或超过限购数量!",
									Toast.LENGTH_SHORT).show();
							focusedET.setText(productContent.getProductCount()
									+ "");
						} else {
							productContent.setProductCount(newNumber);
						}
					} catch (Exception e) {
						focusedET.setText(productContent.getProductCount() + "");
					}
				}
			}
		});
		btnCountPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFocus();
				int number = productContent.getProductCount();// 获取之前输入的产品数量

				// Nothing is added while no class is chosen or its stock is zero; otherwise the
				// count rises by one until it reaches the stock or limit cap. With stock 5, limit
				// 3 and count 3, the toast appears and the count stays 3.
				if (selectedProductClass != null
						&& selectedProductClass.repertory != 0) {
					int tempNum = selectedProductClass.repertory;

					if (productContent.limit_count > 0) {// 限购数量大于0才限制
						tempNum = Math.min(tempNum, productContent.limit_count);// 取小的数做为上限
					}

					if (tempNum < (number + 1)) {
						Toast.makeText(mContext, "库存不足或超过限购数量!",
								Toast.LENGTH_LONG).show();
					} else {
						productContent.setProductCount(++number);
					}
				}
				focusedET.setText(String.valueOf(number));
			}
		});
		// 监听减少购买数量的按钮
		btnCountSubtract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFocus();
				int number = productContent.getProductCount();
				// The count never drops below 1.
				if (number > 1) {
					productContent.setProductCount(--number);
					focusedET.setText(String.valueOf(productContent
							.getProductCount()));
				}
			}
		});

		// 弹出菜单的确认按钮：立即购买或加入购物车
		btnAddCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFocus();
				// Follows the flash-sale lock on the bottom bar, so a locked sale cannot be
				// ordered through the menu either.
				if (!MallProductDetailActivity.this.btnAddCart.isClickable()) {
					return;
				}
				// The stock check here only compares the count with the class stock; byPay then
				// picks the order screen or the cart request.
				if (productClassId == null || "".equals(productClassId)) {
					Toast.makeText(getApplicationContext(), "请选择商品分类哦，亲！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (productContent.getProductCount() > selectedProductClass.repertory) {
						Toast.makeText(getApplicationContext(), "商品库存已不足，亲！",
								Toast.LENGTH_SHORT).show();
					} else {
						if (byPay) {
							payProduct();
						} else {
							addProductIntoCart();
						}
					}
				}

			}
		});

	}

	/**
	 * 得到商品分类（衣服的款式等）的radio button，每行两个
	 */
	private void addRadioButton(List<ProductDetailClass> productDetailClass,
			LinearLayout rgProductClass) {
		// Rows are built by hand, so a RadioGroup gives no mutual exclusion and the listener below
		// clears the others itself. Even indexes start a new horizontal row that goes into the
		// container; odd indexes join the row started just before.
		LinearLayout llRadio = null;// 当前行的布局
		radioButtonList = new ArrayList<RadioButton>();
		int index = 0;
		for (final ProductDetailClass productClass : productDetailClass) {
			final RadioButton radioButton = (RadioButton) getLayoutInflater()
					.inflate(
							R.layout.item_product_select_class_menu_gridview,
							null);
			radioButton.setText(productClass.a_title);// 设置分类名字
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Left-column buttons get a right margin and right-column buttons a left margin,
			// leaving a gap between the pair.
			if (index == 0 || index % 2 == 0) {
				params.setMargins(0, 10, 20, 10);
			} else {
				params.setMargins(20, 10, 0, 10);
			}
			radioButton.setLayoutParams(params);
			// Classes with no stock are shown but cannot be selected.
			if (productClass.repertory > 0) {
				radioButton.setEnabled(true);
			} else {
				radioButton.setEnabled(false);
			}

			radioButton
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// radiobutton互斥
							for (int i = 0; i < radioButtonList.size(); i++) {
								RadioButton temp = radioButtonList.get(i);
								temp.setChecked(false);
							}
							// 设置选中状态
							if (isChecked) {
								radioButton.setChecked(true);
								productClassText = productClass.a_title;
								productClassId = productClass.id;
								selectedProductClass = productClass;
								selectProductClass();
							}
						}
					});
			radioButtonList.add(radioButton);// 将所有得出的分类名字RadioButtom添加到radioButtonList里

			LinearLayout ll = new LinearLayout(this);
			// Each button sits in a wrapper of width 0 and weight 1, so the two cells of a row
			// share the width equally.
			RadioGroup.LayoutParams llp = new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT,
					1);
			ll.setLayoutParams(llp);

			ll.addView(radioButton);

			if (index == 0 || index % 2 == 0) {
				llRadio = new LinearLayout(this);
			}
			llRadio.addView(ll);

			if (index == 0 || index % 2 == 0) {

				rgProductClass.addView(llRadio);
			}

			// 最后一行只有一个分类时补一个空白占位
			if (index == productDetailClass.size() - 1 && index % 2 == 0) {
				LinearLayout ll1 = new LinearLayout(this);
				RadioGroup.LayoutParams llp1 = new RadioGroup.LayoutParams(0, 1, 1);
				ll1.setLayoutParams(llp1);
				llRadio.addView(ll1);
			}
			index++;
		}
	}

	/**
	 * The current price is price times discount; a price of 100 with discount 0.8 shows 80 now,
	 * and the header shows a saving of 20 unless a lijian amount already owns the discount label.
	 */
	private void selectProductClass() {
		float oldPrice = selectedProductClass.price;
		float nowPrice = oldPrice * selectedProductClass.discount;

		String now = UIPlayUtil.ShowPrice(nowPrice);
		String old = UIPlayUtil.ShowPrice(oldPrice);

		tvProductOriginalPrice.setText("原价：￥" + old);// 原价
		tvProductNowPrice.setText("￥" + now);// 现价
		// 赋值弹出框的价格
		((TextView) menuSelect
				.findViewById(R.id.tv_select_product_class_menu_price)) // 弹出菜单里的价格
				.setText("￥" + now);
		if (productContent.lijian <= 0) {
			if (oldPrice > nowPrice) {
				tvProductDiscount.setVisibility(View.VISIBLE);
				tvProductDiscount.setText("已经优惠"
						+ UIPlayUtil.ShowPrice(oldPrice - nowPrice) + "元");
			} else {
				tvProductDiscount.setVisibility(View.GONE);
			}
		}
		TextView originalPrice = (TextView) menuSelect
				.findViewById(R.id.tv_select_product_class_original_price);
		// OR-ing the flag keeps the paint's existing flags while adding the strike-through.
		originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		originalPrice.setText("￥" + old);

		((TextView) menuSelect
				.findViewById(R.id.tv_select_product_class_menu_repertory))
				.setText("库存:" + selectedProductClass.repertory);
		((TextView) menuSelect
				.findViewById(R.id.tv_select_product_class_menu_fishball))
				.setText("购买该商品返还鱼蛋数:" + selectedProductClass.give_fish_ball
						+ "个");
		tvProductFishBall
				.setText(selectedProductClass.give_fish_ball + "个");
	}

	/**
	 * The id checks are separate ifs rather than else-ifs, so each click is tested against every
	 * branch; view ids are unique, so at most one branch runs.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_mall_back) {
			finish();
		}

		if (R.id.imageView_mall_product_detail_look_cart == v.getId()) {// 查看购物车
			Intent it = new Intent(this, TradeShoppingCartActivity.class);
			startActivity(it);
		}
		if (R.id.btn_mall_product_detail_add_cart == v.getId()) {// 加入购物车
			// Without a class the menu opens in cart mode and its confirm button finishes the add;
			// with a class the stock check runs here and the request goes straight out.
			if (productClassId == null || "".equals(productClassId)) {// 还未选择商品分类
				menuSelect.toggle();
				byPay = false;
			} else {
				if (productContent.getProductCount() > selectedProductClass.repertory) {
					Toast.makeText(getApplicationContext(), "商品库存已不足，亲！",
							Toast.LENGTH_SHORT).show();
				} else {
					addProductIntoCart();
				}
			}
		}
		if (R.id.btn_mall_product_detail_buy == v.getId()) {// 立即购买
			// Without a bound phone number only a message is shown and buying stops here.
			if (LoginInfo.getMobile() == null
					|| LoginInfo.getMobile().equals("")) {
				DlgUtil.showToastMessage(this, "请先绑定手机号");
				return;
			}
			// Same pattern as the cart button, but byPay makes the menu's confirm button go to the
			// order screen.
			if (productClassId == null || "".equals(productClassId)) {
				menuSelect.toggle();
				byPay = true;
			} else {
				if (productContent.getProductCount() > selectedProductClass.repertory) {
					Toast.makeText(getApplicationContext(), "商品库存已不足，亲！",
							Toast.LENGTH_SHORT).show();
				} else {
					payProduct();
				}
			}
		}

		if (R.id.linearLayout_mall_product_detail_selected_menu == v.getId()) {
			menuSelect.toggle();// 打开弹出菜单
			byPay = false;
		}

		// 分享商品
		if (R.id.linearLayout_mall_product_detail_share == v.getId()) {
			// Share needs the loaded product; the link carries the product id and current user id,
			// and the text joins the shown price with the product description.
			if (productContent != null) {
				// 商品服务器链接
				String url = MyUrlUtils.mHost_mPort
						+ "/wechatserver/product-detail.html?itemid="
						+ productId + "&currentuid="+LoginInfo.getCurUserID()+"&is_app=0";
				UMengShare share = new UMengShare(MallProductDetailActivity.this, productContent.title, tvProductNowPrice.getText().toString()+"," + productContent.content, MyUrlUtils.getFullURL(productContent.pic), url);
				
				List<SHARE_MEDIA> temp = new ArrayList<SHARE_MEDIA>();
				temp.add(SHARE_MEDIA.WEIXIN);
				temp.add(SHARE_MEDIA.WEIXIN_CIRCLE);
				temp.add(SHARE_MEDIA.QQ);
				share.showShareDlg(temp);
				
			}
		}

		if (R.id.ll_myfavorite == v.getId()) {
			addMyFavorite();
		}
		if (R.id.ll_brands == v.getId()) {
			// Store and service screens both need the loaded detail; only the service button tells
			// the user when it is not ready.
			if (productRespnse != null && productRespnse.product_detail != null) {
				Intent intent = new Intent(getApplicationContext(),
						MallStoreDetailActivity_.class);
				intent.putExtra("shops_id", productRespnse.product_detail.brandId);
				startActivity(intent);
			}
		}
		if (R.id.imageView_mall_product_detail_service == v.getId()) {
			Intent intent = new Intent(getApplicationContext(), MallServiceActivity.class);
			if (productRespnse != null && productRespnse.product_detail != null) {
				intent.putExtra("shops_id", productRespnse.product_detail.shop_id);
				startActivity(intent);
			} else {
				DlgUtil.showToastMessage(mContext, "客服-请稍后操作");
			}
		}
	}

	/**
	 * 加入收藏
	 */
	private void addMyFavorite() {
		// Saves the current product as a favourite; on code "10000" the button is disabled and
		// relabelled so it cannot be sent twice, and any other code shows the server message.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		params.addQueryStringParameter("product_id", productId);

		new HttpGet<GsonObjModel<String>>("/service/index.php?controller=favorite&action=add",
				params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> obj,
					String expandData) {
				if ("10000".equals(obj.code)) {
					DlgUtil.showToastMessage(mContext, "恭喜你，添加我的收藏成功！");
					btnFavorite.setEnabled(false);
					btnFavorite.setText("已收藏");
				} else {
					DlgUtil.showToastMessage(mContext, "添加收藏失败：" + obj.message);
				}
			}
		};
	}

	/**
	 * 将商品添加入购物车
	 */
	private void addProductIntoCart() {

		// Sends the token, product id, chosen count and class id as a POST body; success shows a
		// fixed toast and any other code shows the server's own message.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("product_id", productId);
		params.addBodyParameter("p_count",
				String.valueOf(productContent.getProductCount()));
		params.addBodyParameter("attributeclass_id", productClassId);

		new HttpPost<GsonObjModel<String>>("service/index.php?controller=shopping_cart&action=add", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> obj,
					String expandData) {
				if ("10000".equals(obj.code)) {
					Toast.makeText(mContext, "我在购物车等你哦，亲！", Toast.LENGTH_SHORT)
							.show();
				} else if (("30000".equals(obj.code))) {
					Toast.makeText(mContext, obj.message, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext, obj.message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

	}

	/**
	 * 根据商品及参数调转到下一页面
	 */
	private void payProduct() {
		// Builds an order for the confirm screen without going through the cart: one shop holding
		// one product, with an empty cart id and the item checked. freight must parse as a float,
		// or Float.parseFloat throws NumberFormatException.
		Intent itOrder = new Intent(this, TradeConfirmOrderActivity.class);

		TradeProductEntity my = new TradeProductEntity();
		my.setProduct_id(selectedProductClass.product_id);
        my.a_id = selectedProductClass.id;
		my.setShopId(productContent.shop_id);//店铺编号
        my.setP_cashonly(productContent.getP_cashonly());

		my.setProduct_title(productContent.title);
		my.setPrice(selectedProductClass.price);
		my.setFreight(Float.parseFloat(productContent.freight));
		my.setDiscount(selectedProductClass.discount);
		my.setPic(productContent.pic);
		my.setContent(productContent.content);
		my.repertory = String.valueOf(selectedProductClass.repertory);
		my.setP_count(productContent.getProductCount());
		my.setA_title(selectedProductClass.a_title);
		my.setShopping_cart_id("");
		my.setProductCheckBox(true);// 直接去结算的商品默认是选中状态
		my.setGiveFishBall(selectedProductClass.give_fish_ball + "");// 返还的鱼蛋数量

		List<TradeProductEntity> myProductList = new ArrayList<TradeProductEntity>();
		myProductList.add(my);

		Shop shop = new Shop();
		shop.id = productContent.shop_id;
		shop.p_count = String.valueOf(productContent.getProductCount());
		shop.pic = productContent.shops_pic;
		shop.title = productContent.shops_title;
		shop.setMyProductList(myProductList);

		List<Shop> shopList = new ArrayList<Shop>();
		shopList.add(shop);

		ShopList cartList = new ShopList(shopList, shopList.size());
		itOrder.putExtra(CART_DATA, cartList);
		startActivity(itOrder);
	}

	// 关闭弹出框时的操作
	@Override
	public void onClose() {
		// Runs whenever the menu closes: commits any typed count through clearFocus, then shows
		// the count and the chosen class, or the "please choose" text, on the page.
		clearFocus();
		if (productContent != null) {
			tvProductCount.setText(String.valueOf(productContent
					.getProductCount()));
			if (productClassText == null) {
				tvProductColor.setText("请选择分类");
			} else {
				tvProductColor.setText(productClassText);
			}
		}

	}

	/**
	 * Hands activity results to the social SDK's SSO handler, if one matches the request code, so
	 * a share login can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
	}

	/**
	 * Page timing starts in onResume and ends in onPause, so each visible stretch is counted once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 计数：从onResume()开始
		MobclickAgent.onPageStart("ProductPage"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 计数：从onPause()结束
		MobclickAgent.onPageEnd("ProductPage");
		MobclickAgent.onPause(this);
	}

	/**
	 * Stops the countdown so no more ticks are posted after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop();
	}

	/**
	 * Feeds buyer comments into the list below the header; it reads the activity's comment list on
	 * every call, so the field must never be null.
	 */
	class productDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProductCommentLis.size();
		}

		@Override
		public Object getItem(int position) {
			return mProductCommentLis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the ViewHolder stored in the row's tag, then sets the picture,
		 * nickname, text and time of the comment at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder view_hold = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_mall_product_detail_list, null);
				view_hold = new ViewHolder();
				view_hold.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				view_hold.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				view_hold.tv_add_time = (TextView) convertView
						.findViewById(R.id.tv_add_time);
				view_hold.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);

				convertView.setTag(view_hold);
			} else {
				view_hold = (ViewHolder) convertView.getTag();
			}

			// 赋值
			BitmapHelp.displayOnImageView(getApplicationContext(),
					view_hold.iv_pic, mProductCommentLis.get(position).pic,
					R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
			view_hold.tv_nickname.setText(mProductCommentLis.get(position).nickname);
			view_hold.tv_content.setText(mProductCommentLis.get(position).content);
			view_hold.tv_add_time.setText(mProductCommentLis.get(position).add_time);

			return convertView;
		}

	}

}
