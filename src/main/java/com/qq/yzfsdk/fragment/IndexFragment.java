package com.qq.yzfsdk.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.DataCache;
import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.FileUtil;
import com.qq.yzfsdk.LangConfig;
import com.qq.yzfsdk.MainActivity;
import com.qq.yzfsdk.NetUtil;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.Setting;
import com.qq.yzfsdk.YzfCore;
import com.qq.yzfsdk.bean.BaseInfo;
import com.qq.yzfsdk.bean.ChannelInfo;
import com.qq.yzfsdk.bean.FaqInfo;
import com.qq.yzfsdk.bean.GroupInfo;
import com.qq.yzfsdk.widget.ChatImageView;
import com.qq.yzfsdk.widget.RedHotButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面Fragment
 * 显示或刷新前置帮助文档内容
 */
public class IndexFragment extends BaseFragment {
	/**
	 * 本Fragment的日志Tag
	 */
    public static final String TAG = "IndexFragment";
    
    /**
     * 联系我们按钮
     */
    RedHotButton btnContact;

    /**
     * 所属的主Activity
     */
    private MainActivity parentActivity;

    /**
     * 获取前置问题文档
     */
    private void getFaqJson()
    {
    	final IndexFragment fragment = this;
    	Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					final ChannelInfo channelInfo = YzfCore.getChannelInfo();
					String sdkLanguage = YzfCore.getSDKLanguage();
					String gameDir = String.format("%s", channelInfo.authorizer_appid);
					String dirPath = fragment.getFileDirPath(gameDir, "faqs");
					BaseInfo baseInfo = null;
					Boolean isJsonChange = false;
					// One file per SDK language, e.g. language "en" is saved as data_en.json under
					// the app's faqs directory.
					String saveFileName = "data_" + sdkLanguage + ".json";
					// The network fetch runs on this worker thread; parsing failures below are
					// swallowed so a null baseInfo still reaches DataCache and the render step.
					String originData = NetUtil.getFaqJson(channelInfo.authorizer_appid, sdkLanguage, "data.json");
					try {
						baseInfo = new BaseInfo(originData);
					} catch (Throwable e) {
						ExceptionUtil.print(e);
					}
					// The cache is replaced even when parsing failed, so renderCurInfo then sees
					// whatever DataCache holds for a null info and may show the error panel.
					DataCache.create(baseInfo, sdkLanguage);
					Activity activity = fragment.getActivity();
					// The fragment may have detached while the request ran: then nothing is
					// rendered, but the fetched data is still saved below.
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									renderFaq();
								}
						});
					}
					
					// Only data that parsed into a BaseInfo is written to disk, so an unparsable
					// response never overwrites the saved file for this language.
					if (baseInfo != null) {
						try {
							FileUtil.saveFile(originData, dirPath, saveFileName, false);
						} catch (Throwable e) {
							ExceptionUtil.print(e);
						}
					}
				} catch (Throwable e) {
					ExceptionUtil.print(e);
					
					// The fragment may have been detached while the request ran, so the activity
					// is checked before posting the error panel.
					Activity activity = fragment.getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								parentActivity.showErrorPanel();
							}
						});
					}
				}
			}
    	};
    	
    	thread.start();
    }

    /**
     * 渲染页面，包括刷新当前显示的前置问题文档、分组名称
     */
    private void renderCurInfo()
    {
    	HashMap<String, Object> baseInfo = DataCache.getLocalBaseInfo();
    	boolean emptyFaq = true;
    	boolean emptyGroup = true;
    	if (baseInfo != null) {
    		List<FaqInfo> hotfaqs = (List<FaqInfo>) baseInfo.get("hotfaqs");
    		List<GroupInfo> groups = (List<GroupInfo>) baseInfo.get("groups");
    		if (hotfaqs != null) {
    			LinearLayout layoutFaq = (LinearLayout) this.getView().findViewById(R.id.layoutFaqPanel);
    	    	layoutFaq.removeAllViews();
    	    	
    	    	int len = hotfaqs.size();
    	    	//调整前置问题显示个数
    	    	int border = 5;
    	    	
    	    	// Always adds exactly border rows; with 3 hot FAQs, rows 0 to 2 hold them and rows
    	    	// 3 and 4 are empty placeholders, keeping the panel height fixed. FAQs past the
    	    	// fifth are not shown.
    	    	for (int i = 0; i < border; i ++) {
    	    		if (i < len) {
    	    			FaqInfo faqInfo = hotfaqs.get(i);
    	    			// Only the last row (index 4) is flagged as the border, so it gets no
    	    			// bottom line.
    	    			layoutFaq.addView(createHotFaq(faqInfo, i == border - 1));
    	    		} else {
    	    			layoutFaq.addView(createHotFaq(null, i == border - 1));
    	    		}
    	    	}
    	    	// An empty but non-null hotfaqs list still counts as present; only a missing list
    	    	// triggers the error panel.
    	    	emptyFaq = false;
    		}
    		
    		if (groups != null) {
    			emptyGroup = false;
    			createFaqGroup(groups);
    		}
    	}
    	
    	// The main panel needs both the FAQ list and the group list; either missing shows the
    	// error panel instead.
    	if (emptyFaq || emptyGroup) {
    		parentActivity.showErrorPanel();
    	} else {
    		parentActivity.showMainPanel();
    	}
    }
    
    /**
     * 渲染问题内容
     */
	final void renderFaq() {
    	try {
    		// Any exception while rendering is only logged, so a bad cache entry cannot crash the
    		// UI thread.
    		renderCurInfo();
    	} catch (Throwable e) {
    		ExceptionUtil.print(e);
    	}
    }

    /**
     * 渲染本地语言配置信息
     */
    private void renderLocalLang()
    {
    	HashMap<String, String> lang = LangConfig.getLangWords();
    	if (lang != null) {
    		TextView tvContactText = (TextView) this.getView().findViewById(R.id.tvContactText);
    		tvContactText.setText(lang.get("contactUs"));
    	}
    }
    
    /**
     * 创建“查看分组对应的问题”线性布局
     * @param groups 页面左下角分组列表
     */
    private void createFaqGroup(List<GroupInfo> groups)
    {
    	View curView = this.getView();
    	LinearLayout layoutGroup1 = (LinearLayout) curView.findViewById(R.id.layoutGroup1);
    	LinearLayout layoutGroup2 = (LinearLayout) curView.findViewById(R.id.layoutGroup2);
    	LinearLayout layoutGroup3 = (LinearLayout) curView.findViewById(R.id.layoutGroup3);
    	LinearLayout layoutGroup4 = (LinearLayout) curView.findViewById(R.id.layoutGroup4);
    	LinearLayout layoutGroup5 = (LinearLayout) curView.findViewById(R.id.layoutGroup5);
    	LinearLayout layoutGroup6 = (LinearLayout) curView.findViewById(R.id.layoutGroup6);

    	ChatImageView groupIcon1 = (ChatImageView) curView.findViewById(R.id.groupIcon1);
    	ChatImageView groupIcon2 = (ChatImageView) curView.findViewById(R.id.groupIcon2);
    	ChatImageView groupIcon3 = (ChatImageView) curView.findViewById(R.id.groupIcon3);
    	ChatImageView groupIcon4 = (ChatImageView) curView.findViewById(R.id.groupIcon4);
    	ChatImageView groupIcon5 = (ChatImageView) curView.findViewById(R.id.groupIcon5);
    	ChatImageView groupIcon6 = (ChatImageView) curView.findViewById(R.id.groupIcon6);

    	TextView groupTitle1 = (TextView) curView.findViewById(R.id.groupTitle1);
    	TextView groupTitle2 = (TextView) curView.findViewById(R.id.groupTitle2);
    	TextView groupTitle3 = (TextView) curView.findViewById(R.id.groupTitle3);
    	TextView groupTitle4 = (TextView) curView.findViewById(R.id.groupTitle4);
    	TextView groupTitle5 = (TextView) curView.findViewById(R.id.groupTitle5);
    	TextView groupTitle6 = (TextView) curView.findViewById(R.id.groupTitle6);

    	TextView groupDesc1 = (TextView) curView.findViewById(R.id.groupDesc1);
    	TextView groupDesc2 = (TextView) curView.findViewById(R.id.groupDesc2);
    	TextView groupDesc3 = (TextView) curView.findViewById(R.id.groupDesc3);
    	TextView groupDesc4 = (TextView) curView.findViewById(R.id.groupDesc4);
    	TextView groupDesc5 = (TextView) curView.findViewById(R.id.groupDesc5);
    	TextView groupDesc6 = (TextView) curView.findViewById(R.id.groupDesc6);
    	
    	List<LinearLayout> layouts = new ArrayList<LinearLayout>();
    	layouts.add(layoutGroup1);
    	layouts.add(layoutGroup2);
    	layouts.add(layoutGroup3);
    	layouts.add(layoutGroup4);
    	layouts.add(layoutGroup5);
    	layouts.add(layoutGroup6);
    	
    	List<ChatImageView> icons = new ArrayList<ChatImageView>();
    	icons.add(groupIcon1);
    	icons.add(groupIcon2);
    	icons.add(groupIcon3);
    	icons.add(groupIcon4);
    	icons.add(groupIcon5);
    	icons.add(groupIcon6);
    	
    	List<TextView> titles = new ArrayList<TextView>();
    	titles.add(groupTitle1);
    	titles.add(groupTitle2);
    	titles.add(groupTitle3);
    	titles.add(groupTitle4);
    	titles.add(groupTitle5);
    	titles.add(groupTitle6);
    	
    	List<TextView> descs = new ArrayList<TextView>();
    	descs.add(groupDesc1);
    	descs.add(groupDesc2);
    	descs.add(groupDesc3);
    	descs.add(groupDesc4);
    	descs.add(groupDesc5);
    	descs.add(groupDesc6);

    	int i = 0;
    	// Groups fill the six fixed slots in order; groups past the sixth are not shown. Slots
    	// beyond the group count keep their previous content and listeners.
    	for (GroupInfo groupInfo : groups) {
    		if (i >= layouts.size()) {
    			break;
    		}
    		LinearLayout layout = layouts.get(i);
    		ChatImageView icon = icons.get(i);
    		TextView title = titles.get(i);
    		TextView desc = descs.get(i);
    		icon.loadImage(groupInfo.img);
    		title.setText(groupInfo.name);
    		desc.setText(groupInfo.desc);
    		
    		// Values are copied into finals so each click listener keeps the data of its own
    		// group.
    		final String groupId = groupInfo.id;
    		final String name = groupInfo.name;
    		final String descStr = groupInfo.desc;
    		layout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				Bundle args = new Bundle();
        			args.putString("group_id", groupId);
        			args.putString("name", name);
        			args.putString("desc", descStr);
        			parentActivity.transactionToFaqs(args);
    			}
    		});
    		
    		i++;
    	}
    }
    
    /**
     * 创建热门问题View
     * 可点击Faq列表项
     * @param faq 热门问题Faq
     * @param border 是否边界 如果是边界，则不用画线
     * @return 列表项View
     */
    private LinearLayout createHotFaq(FaqInfo faq, Boolean border)
    {
    	LinearLayout layout = new LinearLayout(getContext());
    	// Weight 1 lets the rows share the panel height equally.
    	LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    	// The top margin of one border width separates this row from the previous one.
    	containerParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.borderWidth), 0, 0);
    	layout.setLayoutParams(containerParam);
    	
    	if (!border) {
    		layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_bottom));
    	}
    	layout.setOrientation(LinearLayout.HORIZONTAL);
    	
		TextView tvFaq = new TextView(getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		param.gravity = Gravity.CENTER_VERTICAL;
		tvFaq.setLayoutParams(param);
		tvFaq.setGravity(Gravity.LEFT);
		// Rows with notice == 1 get a leading notice icon, a notice arrow and the tips color; all
		// other rows, including placeholders, get the plain arrow.
		if (faq != null && faq.notice == 1) {
			Drawable noticeIcon = getResources().getDrawable(R.drawable.notice);
			noticeIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.arrowIconWidth), getResources().getDimensionPixelSize(R.dimen.arrowIconHeight));
			Drawable arowNotice = getResources().getDrawable(R.drawable.arow_notice);
			arowNotice.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.arrowIconWidth), getResources().getDimensionPixelSize(R.dimen.arrowIconHeight));
			tvFaq.setCompoundDrawables(noticeIcon, null, arowNotice, null);
			tvFaq.setCompoundDrawablePadding(4);
			tvFaq.setTextColor(getResources().getColor(R.color.tips));
		} else {
			Drawable arow = getResources().getDrawable(R.drawable.arow);
			arow.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.arrowIconWidth), getResources().getDimensionPixelSize(R.dimen.arrowIconHeight));
			tvFaq.setCompoundDrawables(null, null, arow, null);
			tvFaq.setTextColor(getResources().getColor(R.color.text));
		}
		
		tvFaq.setEllipsize(TextUtils.TruncateAt.END);
		tvFaq.setPadding(0, 0, 4, 0);
		tvFaq.setSingleLine(true);
		tvFaq.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.nicknameText));
		// Placeholder rows keep no text and no click listener.
		if (faq != null) {
			tvFaq.setText(faq.title);
			final String faqId = faq.id;
			final String title = faq.title;
			final String groupId = faq.group_id;
			tvFaq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle args = new Bundle();
	    			args.putString("faq_id", faqId);
	    			args.putString("title", title);
	    			args.putString("group_id", groupId);
	    			parentActivity.transactionToFaqDetail(args);
				}
			});
		}
		
		layout.addView(tvFaq);
		return layout;
    }
    
    /**
     * 清理内存
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Memory is only released when the fragment becomes hidden, not when shown again.
    	if (hidden) {
    		parentActivity.gc();
    	}
    }
    
    /**
     * 刷新操作键方法
     * 点击刷新会重新加载当前的Tab显示
     */
    @Override
    public void doOnRefresh() {
    	super.doOnRefresh();
    	// Refresh re-fetches from the network and re-renders; the hot FAQ panel is rebuilt but
    	// group slots are only overwritten.
    	this.getFaqJson();
    }
    
    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	//Landscape.
    	parentActivity = (MainActivity)getActivity();
        return inflater.inflate(R.layout.fragment_index_land, container, false);
    }

    /**
     * 视图创建完成后初始化界面并加载数据
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	/*
    	 * 显示用户数据
    	 */
    	Setting settings = YzfCore.getSetting();
    	if (settings != null) {
    		if (settings.nickname != null && settings.nickname.length() > 0) {
    			TextView tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        		tvNickname.setText(settings.nickname);
    		}
    		
    		if (settings.lvl != null && settings.lvl.length() > 0) {
    			TextView tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        		tvLevel.setText("lv." + settings.lvl);
    		}

    		if (settings.headimg != null && settings.headimg.length() > 0) {
    			ChatImageView ivAvatarIcon = (ChatImageView) view.findViewById(R.id.ivAvatarIcon);
    			ivAvatarIcon.loadImage(settings.headimg);
    		}
    	}
    	
		//添加联系我们点击事件
		btnContact = (RedHotButton) view.findViewById(R.id.btnContact);
		//设置与客服联系图标
		Drawable drawable = getResources().getDrawable(R.drawable.contact);
		int width = getResources().getDimensionPixelSize(R.dimen.contactIconWidth);
		// The contact icon is square, using the width for both sides.
		drawable.setBounds(0, 0, width , width );
		((TextView) view.findViewById(R.id.tvContactText)).setCompoundDrawables(drawable, null, null, null);
		btnContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Clearing the red dot before opening chat means the badge stays off until
				// checkNewMessage runs again.
				btnContact.setRedHot(false);
				parentActivity.transactionToChat();
			}
		});
    	// Language text is applied before the data fetch so the contact label shows even if
    	// loading fails.
    	renderLocalLang();
    	this.getFaqJson();
    	this.checkNewMessage();
    	com.qq.yzfsdk.UncaughtExceptionHandler.reportLog();
    }

    /**
     * 检查是否有新消息
     */
    private void checkNewMessage()
    {
    	Thread thread = new Thread() {
    		
    		@Override
			public void run() {
				if (YzfCore.getChannelInfo() != null) {
					// The channel info is read again through the static field after the null
					// check, so both reads must refer to the same state.
					final Boolean result = NetUtil.checkHasNewMessage(YzfCore.channelInfo.userid, YzfCore.channelInfo.token);
					Activity activity = IndexFragment.this.getActivity();
					// The result is posted only while the fragment is still attached to an
					// activity.
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnContact.setRedHot(result);
							}
						});
					}
				}
			}
		};
		thread.start();
    }
}
