/*
 * Hosts the SDK screens as fragments inside one full-screen activity. On creation it logs in on a
 * background thread unless channel info is already cached. It then shows, on the UI thread, either
 * an error panel with a retry button or the main panel, which opens the index screen. The
 * transactionTo methods reuse one instance per screen and call switchContent, which hides what is
 * visible, shows or adds the target and pushes the previous screen on a back stack. doBack pops
 * that stack and finishes the activity when it is empty.
 */
package com.qq.yzfsdk;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.fragment.BaseFragment;
import com.qq.yzfsdk.fragment.ChatFragment;
import com.qq.yzfsdk.fragment.FaqDetailFragment;
import com.qq.yzfsdk.fragment.FaqListFragment;
import com.qq.yzfsdk.fragment.IndexFragment;
import com.qq.yzfsdk.widget.HeaderBar;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MainActivity extends AppCompatActivity {

    /**
     * Back stack of screens left by forward navigation: pushed by switchContent when pushStack is
     * true, popped by doBack.
     */
    Stack<Fragment> fragments = new Stack<Fragment>();

    FragmentManager fragmentManager;

    ChatFragment chatFragment;
    FaqDetailFragment faqDetailFragment;
    FaqListFragment faqsFragment;
    IndexFragment indexFragment;
    /**
     * Screen now shown; null until the first switch, which tells showMainPanel to open the index
     * and the refresh button to reload instead of refreshing content.
     */
    BaseFragment curContent;

    public void gc() {
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String[] permission =
                {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                };

        // Only write permission is checked, though both are requested with code 1; startup goes on
        // without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission, 1);
        }

        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it sits between super.onCreate and the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        //将标题栏隐藏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_land);

        final FrameLayout layoutMain = (FrameLayout) findViewById(R.id.layoutMain);
        ViewTreeObserver viewTreeObserver = layoutMain.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = layoutMain.getWidth();

                // Layout passes can report zero width before measuring, so the listener stays
                // until a positive width is seen and then removes itself, keeping later layouts
                // from overwriting the value.
                if (width > 0) {
                    ChatConfig.frameLayoutWidth = width;
                    // 移除监听
                    layoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        HeaderBar hb = (HeaderBar) findViewById(R.id.hbMain);

        // Without the header bar nothing below runs: no button handlers, no fragmentManager and no
        // initial load.
        if (hb != null) {
            hb.setOnBack(new View.OnClickListener() {
                public void onClick(View v) {
                    doBack();
                }
            });

            ((Button) findViewById(R.id.btnRefresh)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // No screen shown yet means loading never reached the main panel, so the whole
                    // load, login included, is rerun.
                    if (curContent == null) {
                        loadData();
                    } else {
                        curContent.doOnRefresh();
                    }
                }
            });

            fragmentManager = getSupportFragmentManager();
            loadData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the runtime for a collection on each pause and stop; the runtime may ignore the
        // request.
        gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gc();
    }

    public void setHeaderTitle(String title) {
        HeaderBar hb = (HeaderBar) findViewById(R.id.hbMain);
        hb.setTitle(title);
    }

    public void showErrorPanel() {
        hideLoading();

        LinearLayout panelRefresh = (LinearLayout) findViewById(R.id.layoutRefresh);
        FrameLayout panelContainer = (FrameLayout) findViewById(R.id.layoutMain);

        panelRefresh.setVisibility(View.VISIBLE);
        panelContainer.setVisibility(View.GONE);
    }

    public void showMainPanel() {
        hideLoading();

        LinearLayout panelRefresh = (LinearLayout) findViewById(R.id.layoutRefresh);
        FrameLayout panelContainer = (FrameLayout) findViewById(R.id.layoutMain);

        panelRefresh.setVisibility(View.GONE);
        panelContainer.setVisibility(View.VISIBLE);

        // Only the first render opens the index; a later render keeps the current screen.
        if (curContent == null) {
            transactionToIndex();
        }
    }

    public void transactionToChat() {
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
        }

        switchContent(chatFragment, null, true);
        // The title is set after the switch; with no language table loaded the header keeps its
        // previous title.
        HashMap<String, String> lang = LangConfig.getLangWords();

        if (lang != null) {
            setHeaderTitle(lang.get("sessionTitle"));
        }
    }

    public void transactionToFaqDetail(Bundle data) {
        if (faqDetailFragment == null) {
            faqDetailFragment = new FaqDetailFragment();
        }

        switchContent(faqDetailFragment, data, true);
    }

    public void transactionToFaqs(Bundle data) {
        if (faqsFragment == null) {
            faqsFragment = new FaqListFragment();
        }

        switchContent(faqsFragment, data, true);
    }

    public void transactionToIndex() {
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
        }

        switchContent(indexFragment, null, true);
        HashMap<String, String> lang = LangConfig.getLangWords();

        if (lang != null) {
            setHeaderTitle(lang.get("title"));
        }
    }

    private void doBack() {
        // An empty stack means the first screen is showing, so back leaves the activity.
        if (fragments.empty()) {
            finish();
        } else {
            Fragment cFragment = fragments.pop();

            if (cFragment != null) {
                // pushStack is false so going back does not push the screen being left. Example:
                // index, then FAQ list, then FAQ detail pushes index and then the list; back shows
                // the list, back again shows index, and a third back finishes.
                switchContent((BaseFragment) cFragment, null, false);
                HashMap<String, String> lang = LangConfig.getLangWords();

                // Only index and chat restore their titles; returning to a FAQ screen keeps
                // whatever title is showing.
                if (cFragment == indexFragment) {
                    if (lang != null) {
                        setHeaderTitle(lang.get("title"));
                    }
                } else if (cFragment == chatFragment) {
                    if (lang != null) {
                        setHeaderTitle(lang.get("sessionTitle"));
                    }
                }
            } else {
                finish();
            }
        }
    }

    private void hideAllFragment(FragmentTransaction ft) {
        // Hides every visible fragment the manager knows, not just curContent.
        List<Fragment> fragments = fragmentManager.getFragments();

        for (Fragment f : fragments) {
            if (f.isVisible()) {
                ft.hide(f);
            }
        }
    }

    private void hideLoading() {
        LinearLayout layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.GONE);
    }

    private void loadData() {
        // channelInfo is a static cache, so once login succeeds later loads skip the network and
        // render at once.
        if (YzfCore.channelInfo == null) {
            showLoading();

            new Thread() {
                public void run() {
                    try {
                        // Network work runs off the UI thread, as Android requires; view updates
                        // go through renderPanel.
                        YzfCore.channelInfo = NetUtil.login(YzfCore.cfg.sign, YzfCore.cfg.data, YzfCore.cfg.userid, "",
                                YzfCore.cfg.c1, YzfCore.cfg.c2, YzfCore.cfg.c3, YzfCore.cfg.c4, YzfCore.cfg.c5);
                        LangConfig.setChannelLangs(YzfCore.channelInfo.product_basic_language, YzfCore.channelInfo.product_all_language);
                        renderPanel(false);
                    } catch (Throwable e) {
                        ExceptionUtil.print(e);
                        // Reset so a half-finished load does not count as logged in on retry, e.g.
                        // login returned null and setChannelLangs threw.
                        YzfCore.channelInfo = null;
                        renderPanel(true);
                    }
                }
            }.start();
        } else {
            renderPanel(false);
        }
    }

    private void renderLocalLang() {
        HashMap<String, String> lang = LangConfig.getLangWords();

        if (lang != null) {
            setHeaderTitle(lang.get("title"));
            ((TextView) findViewById(R.id.tvErrorTip)).setText(lang.get("netErrorGuides"));
            ((Button) findViewById(R.id.btnRefresh)).setText(lang.get("netErrorRetry"));
        }
    }

    private void renderPanel(final Boolean hasError) {
        // Called from the login thread, so the view changes are posted to the UI thread.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Header and error texts are refreshed from the language table before
                        // either panel appears.
                        renderLocalLang();

                        if (hasError) {
                            showErrorPanel();
                        } else {
                            showMainPanel();
                        }
                    }
                });
    }

    private void showLoading() {
        LinearLayout layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.VISIBLE);

        LinearLayout panelRefresh = (LinearLayout) findViewById(R.id.layoutRefresh);
        FrameLayout panelContainer = (FrameLayout) findViewById(R.id.layoutMain);
        panelRefresh.setVisibility(View.GONE);
        panelContainer.setVisibility(View.GONE);
    }

    private void switchContent(BaseFragment f, Bundle b, Boolean pushStack) {
        BaseFragment from = curContent;

        try {
            // Switching to the screen already shown does nothing: arguments are kept and nothing
            // is pushed.
            if (from != f) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                hideAllFragment(ft);

                if (curContent != null) {
                    ft.hide(curContent);
                }

                // b is null for index and chat, which replaces any arguments set before.
                f.setArguments(b);

                // The first visit adds the fragment to layoutMain; later visits show the hidden
                // instance, so each screen keeps its state across switches.
                if (!f.isAdded()) {
                    ft.add(R.id.layoutMain, f);
                } else {
                    ft.show(f);
                }

                ft.commit();
                // Pushed only once the switch is committed, so a failed one leaves back as it was.
                if (from != null && pushStack) {
                    fragments.push(from);
                }
                // Both stack and current screen change only after commit returns; an exception
                // leaves them as they were.
                curContent = f;
            }
        } catch (Throwable e) {
            ExceptionUtil.print(e);
        }
    }
}
