/*
 * Shows one FAQ answer inside MainActivity. The title comes from the fragment's arguments, and the
 * HTML body is fetched on a background thread through NetUtil, then rendered on the UI thread with
 * images loaded by FaqImageGetter; a link opens the chat. renderFaq runs when the view is created
 * and each time the fragment is shown again, and faqId records the question last requested so that
 * a late answer for an earlier question is dropped. A refresh reloads the current question.
 */
package com.qq.yzfsdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.LangConfig;
import com.qq.yzfsdk.MainActivity;
import com.qq.yzfsdk.NetUtil;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.YzfCore;
import com.qq.yzfsdk.utils.FaqImageGetter;

import java.util.HashMap;

/**
 * FAQ详情Fragment
 * 显示问题标题、内容（HTML，含图片）和联系客服的引导
 */
public class FaqDetailFragment extends BaseFragment {
    public static final String TAG = "FaqDetailFragment";

    private MainActivity parentActivity;

    /**
     * 当前显示的问题
     */
    private String faqId;

    /**
     * 加载问题内容；没有内容时显示错误面板
     */
    private void loadContent() {
        // Captures the id at request time; renderContent compares it with the field to tell
        // whether the result is still wanted.
        final String loadFaqId = faqId;
        new Thread() {
            @Override
            public void run() {
                String html = null;
                try {
                    // Any failure leaves html null, which renderContent turns into the error
                    // panel.
                    html = NetUtil.getFaqContent(YzfCore.getChannelInfo().authorizer_appid, YzfCore.getSDKLanguage(), loadFaqId);
                } catch (Throwable e) {
                    ExceptionUtil.print(e);
                }
                final String content = html;
                // getActivity returns null once the fragment is detached, so the result is then
                // dropped instead of posted.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renderContent(loadFaqId, content);
                        }
                    });
                }
            }
        }.start();
    }

    private void renderContent(String loadFaqId, String html) {
        // A later question may have been opened while this one loaded.
        if (getView() == null || !TextUtils.equals(loadFaqId, faqId)) {
            return;
        }
        // A null body shows the error panel; otherwise the main panel comes back and the HTML is
        // parsed with its images.
        if (html == null) {
            parentActivity.showErrorPanel();
        } else {
            parentActivity.showMainPanel();
            TextView tvFaqContent = (TextView) getView().findViewById(R.id.tvFaqContent);
            tvFaqContent.setText(Html.fromHtml(html, new FaqImageGetter(tvFaqContent, parentActivity), null));
        }
    }

    /**
     * 显示参数中的问题；没有参数时（返回键）保留当前内容
     */
    private void renderFaq() {
        Bundle args = getArguments();
        HashMap<String, String> lang = LangConfig.getLangWords();
        if (lang != null) {
            parentActivity.setHeaderTitle(lang.get("title"));
        }
        // Without arguments the header title is still set and the question already shown stays.
        if (args == null) {
            return;
        }
        // The id is stored before loading starts so renderContent can match the answer to it. The
        // body is cleared so the previous answer is not shown under the new title while this one
        // loads.
        faqId = args.getString("faq_id");
        ((TextView) getView().findViewById(R.id.tvFaqTitle)).setText(args.getString("title"));
        ((TextView) getView().findViewById(R.id.tvFaqContent)).setText("");
        loadContent();
    }

    /**
     * 帮助引导：helpGuides、联系我们链接、helpGuides2
     */
    private void renderLocalLang(View view) {
        HashMap<String, String> lang = LangConfig.getLangWords();
        if (lang != null) {
            ((TextView) view.findViewById(R.id.tvHelpGuides)).setText(lang.get("helpGuides"));
            ((TextView) view.findViewById(R.id.tvContactLink)).setText(lang.get("contactUs"));
            ((TextView) view.findViewById(R.id.tvHelpGuides2)).setText(lang.get("helpGuides2"));
        }
    }

    @Override
    public void doOnRefresh() {
        super.doOnRefresh();
        // There is nothing to reload until a question has been shown.
        if (faqId != null) {
            loadContent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            renderFaq();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentActivity is set here, before onViewCreated calls renderFaq, which depends on it;
        // the cast requires the host to be MainActivity.
        parentActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_faq_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tvContactLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                parentActivity.transactionToChat();
            }
        });
        renderLocalLang(view);
        renderFaq();
    }
}
