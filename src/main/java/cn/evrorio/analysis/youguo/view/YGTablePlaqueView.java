/*
 * An AlertDialog that holds an inner BaseAdView reporting the table plaque type. Setup calls (seat
 * id, close button, click mode, listener) go straight to that view, and loadAd passes the dialog
 * itself along. onCreate sets the view as the dialog content and sizes the window from the dp size
 * given to setTPViewSize, capped at the screen. Dismissing the dialog also tears down the inner
 * view.
 */
package cn.evrorio.analysis.youguo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;

import cn.evrorio.analysis.data.common.utils.DeviceUtils;
import cn.evrorio.analysis.youguo.AppConfig;
import cn.evrorio.analysis.youguo.YGAdListener;
import cn.evrorio.analysis.youguo.bean.AdInfo;

public class YGTablePlaqueView extends AlertDialog{


    /**
     * Inner, non-static class, so each instance belongs to its dialog; it only picks the ad type
     * for BaseAdView.
     */
    class TableView extends BaseAdView {

        public TableView(Context context) {
            super(context);
        }

        public TableView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        @Override
        protected int getViewType() {
            return AppConfig.TYPE_TABLE_PLAQUE;
        }

    }

    private TableView tableView;
    private Context context;

    public YGTablePlaqueView(Context context, int theme){
        super(context, theme);
        this.context = context;
        // The ad view is made in the constructor, so the setters and loadAd can be used before the
        // dialog is shown.
        tableView = new TableView(context);
    }

    public YGTablePlaqueView(Activity context) {
        super(context);
        this.context = context;
        tableView = new TableView(context);
    }

    public void setShowClose(boolean showClose){
        if(tableView != null){
            tableView.setShowClose(showClose);
        }
    }

    public void setIsCustomClick(boolean isCustomClick){
        if(tableView != null){
            tableView.setIsCustomClick(isCustomClick);
        }
    }

    public void setCloseSize(int w, int h){
        if(tableView != null){
            tableView.setCloseSize(w, h);
        }
    }

    public void setAdSeatId(String adSeatId){
        if(tableView != null){
            tableView.setAdSeatId(adSeatId);
        }
    }

    public void loadAd(){
        if(tableView != null){
            // Passes this dialog, not a bare view, to the inner view's loadAd.
            tableView.loadAd(this);
        }
    }

    public AdInfo getAdInfo(){
        if(tableView != null){
            return tableView.getAdInfo();
        }
        return null;
    }

    public void setYGAdListener(YGAdListener listener){
        if(tableView != null){
            tableView.setYGAdListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure is printed and the dialog keeps whatever size it already had.
        try{
            setContentView(tableView);
            win = this.getWindow();
            lp = win.getAttributes();
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            mWidth = DeviceUtils.dp2px(context,mWidth) > screenWidth ? screenWidth : DeviceUtils.dp2px(context,mWidth);
            lp.width = mWidth;
            mHeight = DeviceUtils.dp2px(context,mHeight) > screenHeight ? screenHeight : DeviceUtils.dp2px(context,mHeight);
            lp.height= mHeight;
            win.setAttributes(lp);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Dismisses only while showing. dismiss calls back into here after super.dismiss, so isShowing
     * is false by then and the calls do not loop.
     */
    public void destory(){
        if(isShowing()){
            dismiss();
        }
        if(tableView != null){
            tableView.destory();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        destory();
    }

    private int mWidth;
    private int mHeight;
    private WindowManager.LayoutParams lp;
    int screenWidth = 0;
    int screenHeight = 0;
    private WindowManager wm;
    private Window win;

    /**
     * Both values are in dp and are turned into pixels in onCreate.
     */
    public void setTPViewSize(int width, int height){
        mWidth = width;
        mHeight = height;
    }
}
