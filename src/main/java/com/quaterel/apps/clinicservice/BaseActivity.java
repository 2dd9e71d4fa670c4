/*
 * Supplies a shared page frame for activities. onCreate installs a base layout holding a title
 * bar, a warning area and a divider, registers the activity with a shared manager, and then
 * inflates the subclass's own layout into the base container. The subclass hooks then run in a
 * fixed order: findView, setEvent, processLogic. Views are therefore looked up before listeners
 * are attached, and the page logic runs last. Protected helpers let subclasses show, hide or
 * restyle parts of the title bar, and onDestroy unregisters the activity from the manager.
 */
package com.quaterel.apps.clinicservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.utils.BaseManager;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;
import com.quaterel.apps.clinicservice.utils.StatusBarCompat;

/**
 * Subclasses supply the content layout id and the three hooks. They get ctx and preferenceUtil
 * ready to use inside those hooks.
 */
public abstract class BaseActivity extends FragmentActivity {

    private LinearLayout   baseContainer; //内容布局
    private View           dividerLine; //分割线
    private RelativeLayout titleLayout; //标题布局
    private RelativeLayout warnContainer; //提示布局
    private ImageView iv_back; //返回按钮

    private TextView title; //标题

    protected Context ctx;
    protected PreferenceUitl preferenceUtil;//偏好设置;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Paired with removeActivity in onDestroy, so the manager only holds activities that are
        // not yet destroyed.
        BaseManager.getInstance().addActivity(this);  //加入activity栈;
        // Starts every page with a white status bar. A subclass can call setStatusBarColor again
        // from its hooks to change it.
        setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        // Must run before setContentLayout, because inflation targets baseContainer, which stays
        // null until it is found here. Subclass hooks may also use ctx and preferenceUtil.
        initTitleContent();
        setContentLayout(getLayoutId());
    }



    /** 设置状态栏的颜色 */
    protected void setStatusBarColor(int statusBarColor) {
        // A color of 0 selects the StatusBarCompat.compat overload that takes no color.
        if (statusBarColor != 0) {
            StatusBarCompat.compat(this, statusBarColor);
        } else {
            StatusBarCompat.compat(this);
        }
    }

    /** 初始化标题栏及基础布局中的控件 */
    private void initTitleContent() {
        ctx = this;
        preferenceUtil = new PreferenceUitl(this);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        baseContainer = (LinearLayout) findViewById(R.id.base_container);
        warnContainer = (RelativeLayout) findViewById(R.id.warn_container);
        title = (TextView) findViewById(R.id.title);
        dividerLine = findViewById(R.id.divider_line);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /** 设置内容布局的填充 */
    private void setContentLayout(int layoutId) {
        LayoutInflater inflater = getLayoutInflater();
        // With a non-null root, inflate attaches the subclass layout as a child of baseContainer,
        // below the title bar in activity_base.
        inflater.inflate(layoutId, baseContainer);
        // The hooks run only after inflation, so findViewById in findView can reach the subclass's
        // views.
        findView();
        setEvent();
        processLogic();
    }

    /** 获取XML布局的view */
    protected abstract void findView();

    /** 获得子布局的id */
    protected abstract int getLayoutId();

    /** 处理子activity特有的逻辑 */
    protected abstract void processLogic();

    /** 在这里处理子activity事件的触发，一般是click事件 */
    protected abstract void setEvent();

    /**
     * 设置头部标题可见性
     */
    protected void setTitleBarVisibility(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE. The same applies to the other
        // visibility setters below.
        titleLayout.setVisibility(visibility);
    }

    /**
     * 获取标题栏
     */
    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * 设置标题栏背景
     */
    protected void setTitleLayoutBackgroundResource(int resId) {
        titleLayout.setBackgroundResource(resId);
    }

    /**
     * 设置标题
     */
    protected void setActivityTitle(CharSequence charSequence) {
        title.setText(charSequence);
    }

    /**
     * 设置标题
     */
    protected void setActivityTitle(int resId) {
        title.setText(resId);
    }

    /**
     * 设置标题颜色
     */
    protected void setActivityTitleColor(int colorResId) {
        title.setTextColor(colorResId);
    }

    protected void setWarnLayoutVisibiltiy(int visibility) {
        warnContainer.setVisibility(visibility);
    }

    protected void setDividerLineVisibiltiy(int visibility) {
        dividerLine.setVisibility(visibility);
    }

    /** 显示返回键（忽略参数），点击后关闭当前页面 */
    protected void setBackBtnVisibiltiy(int visibiltiy) {
        iv_back.setVisibility(View.VISIBLE);
        // Each call installs a new listener in place of the old one. A click closes only this
        // activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Runs after super.onDestroy, so the activity stays registered until the framework
        // teardown is done.
        BaseManager.getInstance().removeActivity(this);//移除activity栈;
	}
}
