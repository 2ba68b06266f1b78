/*
 * Shows one FAQ group inside MainActivity: its name and description come from the fragment
 * arguments, and its questions from the FAQ list held by DataCache, filtered by group id. Tapping
 * a question passes its id, title and group id to MainActivity.transactionToFaqDetail. The list is
 * rebuilt when the view is created, when the fragment is shown again, and on refresh.
 */
package com.qq.yzfsdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.DataCache;
import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.LangConfig;
import com.qq.yzfsdk.MainActivity;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.bean.FaqInfo;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ分组Fragment
 * 显示分组名称、描述和该分组的问题列表
 */
public class FaqListFragment extends BaseFragment {
    public static final String TAG = "FaqListFragment";

    private MainActivity parentActivity;

    /**
     * 当前显示的分组
     */
    private String groupId;

    /**
     * 创建问题列表项，点击进入问题详情
     */
    private View createFaqItem(LayoutInflater inflater, ViewGroup parent, FaqInfo faq) {
        TextView tvFaq = (TextView) inflater.inflate(R.layout.faq_list_item, parent, false);
        tvFaq.setText(faq.title);
        // Copied into final locals so that each item's click listener keeps that item's own
        // values.
        final String faqId = faq.id;
        final String title = faq.title;
        final String faqGroupId = faq.group_id;
        tvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("faq_id", faqId);
                args.putString("title", title);
                args.putString("group_id", faqGroupId);
                parentActivity.transactionToFaqDetail(args);
            }
        });
        return tvFaq;
    }

    /**
     * 显示参数中的分组；没有参数时（返回键）保留当前内容
     */
    private void renderGroup() {
        Bundle args = getArguments();
        HashMap<String, String> lang = LangConfig.getLangWords();
        if (lang != null) {
            parentActivity.setHeaderTitle(lang.get("title"));
        }
        // Without arguments the header title is still set and the list already shown stays.
        if (args == null) {
            return;
        }
        try {
            View view = getView();
            groupId = args.getString("group_id");
            ((TextView) view.findViewById(R.id.tvGroupName)).setText(args.getString("name"));
            ((TextView) view.findViewById(R.id.tvGroupDesc)).setText(args.getString("desc"));

            LinearLayout layoutFaqList = (LinearLayout) view.findViewById(R.id.layoutFaqList);
            // Clearing first keeps a repeated render from adding the same items twice.
            layoutFaqList.removeAllViews();
            HashMap<String, Object> baseInfo = DataCache.getLocalBaseInfo();
            // If there is no cache or no "faqs" entry, the list stays empty; the cast relies on
            // DataCache storing BaseInfo.faqs under that key.
            List<FaqInfo> faqs = baseInfo != null ? (List<FaqInfo>) baseInfo.get("faqs") : null;
            if (faqs != null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (FaqInfo faq : faqs) {
                    // TextUtils.equals treats two nulls as equal, so a null group id matches
                    // questions that have no group id.
                    if (TextUtils.equals(faq.group_id, groupId)) {
                        layoutFaqList.addView(createFaqItem(inflater, layoutFaqList, faq));
                    }
                }
            }
        } catch (Throwable e) {
            // Any error, for example when no view exists yet, is logged and leaves the list as far
            // as it was built.
            ExceptionUtil.print(e);
        }
    }

    @Override
    public void doOnRefresh() {
        super.doOnRefresh();
        // A refresh only re-reads DataCache and makes no network call.
        renderGroup();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            renderGroup();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before onViewCreated calls renderGroup, which depends on it.
        parentActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_faq_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderGroup();
    }
}
