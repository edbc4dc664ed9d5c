/*
 * Searches forum posts by keyword with paging, and keeps a history of keywords that found posts.
 * ViewUtils injects the views before setupView and addListener run, since both use the injected
 * fields. A search can start from the keyboard action, the search icon or a history entry. It
 * clears the results, hides the tag panel and calls getServerForum, which pages by the adapter
 * count; a pull down starts again and a pull up appends. A keyword whose search returns posts is
 * added to a preference-backed set that fills the history list, and emptying the text field shows
 * that history again.
 */
package com.velderel.fish.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.KeyboardUtil;
import com.common.util.PreferenceUtil;
import com.common.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.fish.R;
import com.velderel.fish.model.ForumSeekResponse;
import com.velderel.fish.trade.util.UIPlayUtil;
import com.velderel.fish.ui.adapter.ForumSearchAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**论坛搜索*/
public class SearchForumActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Preference key for the stored keyword set. getHistoryTags and the clear button read or write
	 * it, and getServerForum reads and writes it.
	 */
	public static final String HISTORY_SEARCH = "HistorySearch";
	
	@ViewInject(R.id.et_serach_forum_keyword)
	private EditText etSearch;
	
	@ViewInject(R.id.listView_search_forum)
	private PullToRefreshListView mListView;

	@ViewInject(R.id.ll_history_tags)
	private LinearLayout llHistoryTags;
	
	@ViewInject(R.id.ll_search_tags)
	private LinearLayout llSearchTags;
	
	@ViewInject(R.id.list_history_search)
	private ListView listHistorySearch;
	
	@ViewInject(R.id.imageView_search_forum_back)
	private ImageView ivBack;
	
	private ForumSearchAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_search_forum);
		
		// Fills the @ViewInject fields and binds myClick from the content view set above;
		// setupView and addListener depend on those fields, so they run after this.
		ViewUtils.inject(this);
		setupView();
		addListener();
	}
	
	/*******
	 * 获取本地历史标签
	 */
	private void getHistoryTags(){
		Set<String> set = PreferenceUtil.getSets(HISTORY_SEARCH);
		Log.d("tag", "历史搜索数量："+set.size());
		if(set.size() == 0){
			llHistoryTags.setVisibility(View.GONE);
		}
		else{
			llHistoryTags.setVisibility(View.VISIBLE);
			// The set is copied into an array so the click listener can map a position back to its
			// keyword. Both the adapter and the listener are replaced each time this runs.
			final String[] strs = new ArrayList<String>(set).toArray(new String[set.size()]);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.public_history_search_item, strs);
			listHistorySearch.setAdapter(arrayAdapter);
			listHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					String keyword  = strs[position];
					etSearch.setText(keyword);
					etSearch.setSelection(keyword.length());
					// Choosing a history entry puts it in the field, moves the cursor to its end
					// and searches at once.
					doSearch();
				}
			});
		}
	}
	
	private void setupView() {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间"+ TimeUtil.refreshTimeTips(SearchForumActivity.this));
				// Emptying the adapter makes getServerForum compute page 1 for the fresh load.
				adapter.data.clear();
				adapter.notifyDataSetChanged();
				getServerForum();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间"+ TimeUtil.refreshTimeTips(SearchForumActivity.this));
				getServerForum();
			}
		});
		adapter = new ForumSearchAdapter(this);
		mListView.setAdapter(adapter);

		// 获取本地历史标签
		getHistoryTags();

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an empty field shows the tag panel and reloads the history; typing text
				// leaves the panel as it is until doSearch hides it.
				if(s.length() == 0){
					llSearchTags.setVisibility(View.VISIBLE);
					getHistoryTags();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		// Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard as soon as the screen
		// appears.
		etSearch.requestFocus();
		((Activity) mContext).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		

	}
	
	private void addListener(){
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on any of these editor actions, or on an Enter key-down. Returning
				// false lets the default handling of the action go on.
				if(actionId == 4 || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER ==event.getKeyCode()&&event.getAction() == KeyEvent.ACTION_DOWN)) {
					doSearch();
		        }
				return false;
			}
		});
	}
	
	/***
	 *进行搜索操作
	 */
	private void doSearch(){
		// Text made only of spaces passes this check; getServerForum then sends the trimmed, empty
		// keyword.
		if(TextUtils.isEmpty(etSearch.getText())){
			UIPlayUtil.StringToast(this, "请您输入关键字");
			return;
		}
		adapter.data.clear();
		adapter.notifyDataSetChanged();
		llSearchTags.setVisibility(View.GONE);
		KeyboardUtil.hideSystemKeyBoard(this, etSearch);
		getServerForum();
	}

	@OnClick({R.id.btn_clear_history,R.id.imageView_search_forum_back, R.id.imageView_search_forum_card})
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_history: //清空历史记录
			// Replaces the stored set with an empty one, so getHistoryTags then hides the history
			// panel.
			PreferenceUtil.putSets(HISTORY_SEARCH, new HashSet<String>());
			getHistoryTags();
			break;
		case R.id.imageView_search_forum_back: //返回按钮
			finish();
			break;
		case R.id.imageView_search_forum_card: //搜索按钮
			doSearch();
			break;
		}
	}
	
	/**
	 * 根据输入的关键字查找帖子
	 */
	private void getServerForum() {
		final String strSearch = etSearch.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", strSearch);
		// Example: 0 items gives page 1, 10 gives 2 and 20 gives 3. With 15 items, page is 2, and
		// because 15%10 > 0 the request asks for 3.
		int page = adapter.getCount() / 10 + 1;
		params.addQueryStringParameter("pageNumber", 
				String.valueOf(adapter.getCount()%10>0 ? page+1 : page));
		params.addQueryStringParameter("pageSize", "10");
		
		new HttpGet<GsonObjModel<ForumSeekResponse>>("service/index.php?controller=bbs_seek", params, this) {
			public void onParseSuccess(GsonObjModel<ForumSeekResponse> model,String result) {
				// The spinner stops before the code is checked, including on error codes.
				mListView.onRefreshComplete();
				if ("10000".equals(model.code)) {
					// The keyword is recorded only when this page has posts. A copy of the stored
					// set gets the trimmed keyword and is written back, and the set absorbs
					// repeats from later pages.
					if(model.resultCode.bbs_seek.size() > 0){
						Set<String> set = new HashSet<String>(PreferenceUtil.getSets(HISTORY_SEARCH));
						set.add(strSearch);
						PreferenceUtil.putSets(HISTORY_SEARCH, set);
						
					}else {
						// This toast appears for any empty page, including a pull up past the last
						// page.
						Toast.makeText(mContext, "没有找到帖子", Toast.LENGTH_SHORT).show();
					}

					adapter.data.addAll(model.resultCode.bbs_seek);
					adapter.notifyDataSetChanged();
				}
			};
		};
	}

	@Override
	public void onClick(View v) {
	}

}
