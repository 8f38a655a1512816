/*
 * A popup menu for the home page that shows the current points and balance, and offers five
 * entries. Every entry click closes the dialog and sends a named action to the hosting context,
 * which must implement IPresenter. The width given to the constructor becomes the popup width.
 */
package com.lornenor.education.mall.view.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

public class HomePageDialog extends ParentDialog implements View.OnClickListener {
    private TextView mIntegralTv,mBalanceTv;
    private int mWidth;
    public HomePageDialog(Context context,int width) {
        super(context, R.layout.dialog_home_more);
        // Returned by getPopWindowWidth to size the popup.
        mWidth=width;
        initViews(getRootView());
        setDialogAnimation(R.style.AnimationTopRightFade);
    }

    public void setValue(int integral,String money){
        mIntegralTv.setText(String.valueOf(integral));
        // The amount is appended exactly as given, with no "0.00" fallback for an empty value.
        mBalanceTv.setText(getContext().getString(R.string.mall_current_money)+money);
    }

    private void initViews(View ownView){
        ownView.findViewById(R.id.tv_integral_home_more).setOnClickListener(this);
        ownView.findViewById(R.id.tv_recharge_home_more).setOnClickListener(this);
        ownView.findViewById(R.id.tv_help_home_more_back).setOnClickListener(this);
        ownView.findViewById(R.id.tv_address_home_more_back).setOnClickListener(this);
        ownView.findViewById(R.id.tv_about_home_more_back).setOnClickListener(this);
        mIntegralTv=(TextView)ownView.findViewById(R.id.tv_current_integral_home_more);
        mBalanceTv=(TextView)ownView.findViewById(R.id.tv_current_balance_home_more);
    }

    @Override
    protected int getPopWindowWidth() {
        return mWidth;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first, so it is already dismissed whatever the action leads to.
        closeDialog();
        // A view id that is not listed below leaves the name empty.
        String name="";
        switch (view.getId()){
            case R.id.tv_integral_home_more:
                name= "action.home.jump.integral";
                break;
            case R.id.tv_recharge_home_more:
                name="action.home.jump.balance";
                break;
            case R.id.tv_help_home_more_back:
                name="action.home.jump.recharge";
                break;
            case R.id.tv_address_home_more_back:
                name="action.home.jump.address";
                break;
            case R.id.tv_about_home_more_back:
                name="action.home.jump.about";
                break;
        }
        ((IPresenter)getContext()).doSomething(name,null);
    }
}
